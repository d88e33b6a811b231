/*
 * Turns a stream of MotionEvents into a running rotation angle for a listener. The first finger
 * down and the next extra finger form a pair. Each move measures the angle of the line between
 * them, adds the wrapped change to the total and notifies the listener. Lifting one of the pair
 * keeps the remaining finger as first, so a new second finger resumes the same total.
 */
package common.app.gesture.rotate;

import android.view.MotionEvent;

/**
 * Follows a two-finger twist. getAngle() is the total turn in degrees, counter-clockwise on screen
 * positive; each new gesture carries on from the total the last one left.
 */
public class RotationGestureDetector {

    public interface OnRotationListener {
        void onRotate(RotationGestureDetector detector);
    }

    private final OnRotationListener listener;
    /**
     * INVALID_POINTER_ID in secondId means no twist is active, and moves are ignored.
     */
    private int firstId = MotionEvent.INVALID_POINTER_ID, secondId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Direction of the line from the first finger to the second at the previous event, in degrees.
     */
    private float lastLineAngle;
    private float angle;

    public RotationGestureDetector(OnRotationListener listener) {
        this.listener = listener;
    }

    public float getAngle() {
        return angle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstId = event.getPointerId(0);
                secondId = MotionEvent.INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the first extra finger pairs with the first one; third and later fingers
                // are ignored.
                if (secondId == MotionEvent.INVALID_POINTER_ID && firstId != MotionEvent.INVALID_POINTER_ID) {
                    secondId = event.getPointerId(event.getActionIndex());
                    // Baseline for the first move, so a twist starts from zero change instead of
                    // the line's absolute direction.
                    lastLineAngle = lineAngle(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (firstId != MotionEvent.INVALID_POINTER_ID && secondId != MotionEvent.INVALID_POINTER_ID
                        && event.findPointerIndex(firstId) >= 0 && event.findPointerIndex(secondId) >= 0) {
                    float line = lineAngle(event);
                    // screen y grows downwards, so a counter-clockwise turn lowers the line's angle
                    float delta = lastLineAngle - line;
                    // atan2 jumps at ±180. Example: the line goes from 170 to -170, so the raw
                    // delta is 340 and is wrapped to -20.
                    if (delta > 180) delta -= 360;
                    if (delta < -180) delta += 360;
                    angle += delta;
                    lastLineAngle = line;
                    if (listener != null) listener.onRotate(this);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int index = event.getActionIndex(), id = event.getPointerId(index);
                if (id == firstId || id == secondId) {
                    // a finger that stays down may start the next twist
                    secondId = MotionEvent.INVALID_POINTER_ID;
                    // Keeps the pointer at index 1 when index 0 lifted, otherwise the one at index
                    // 0.
                    firstId = event.getPointerId(index == 0 ? 1 : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                firstId = secondId = MotionEvent.INVALID_POINTER_ID;
                break;
            default:
                break;
        }
        // Always consumes the event, so the caller keeps receiving the rest of the gesture.
        return true;
    }

    private float lineAngle(MotionEvent event) {
        int a = event.findPointerIndex(firstId), b = event.findPointerIndex(secondId);
        // Direction from the first finger to the second in degrees, from -180 to 180, with screen
        // y pointing down.
        return (float) Math.toDegrees(Math.atan2(event.getY(b) - event.getY(a), event.getX(b) - event.getX(a)));
    }
}
