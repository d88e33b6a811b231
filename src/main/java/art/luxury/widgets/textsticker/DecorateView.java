/*
 * Gestures change the TextData's matrix step by step. startGesture records the pointer count and
 * the anchor (first finger, or the midpoint of two), plus the spacing and angle for two fingers.
 * Each move posts scale, rotation and translation relative to that record, then records again. Hit
 * tests map the touch back through the inverse matrix and check TextController's text box.
 */
package art.luxury.widgets.textsticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

import app.editor.text.controller.TextController;

/**
 * A text sticker on the canvas, drawn from its TextData. One finger moves it, two fingers scale and
 * rotate it; a tap on it selects it and clicks it (the host opens the editor). Touches outside the
 * text fall through to the views below.
 */
public class DecorateView extends View {

    public interface OnDecorateViewTouchUpListener {
        void onTouchUp(BaseData data);
    }

    /**
     * Held, not copied: moveGesture's matrix edits change the caller's TextData directly.
     */
    private TextData textData;
    private OnDecorateViewTouchUpListener touchUpListener;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int touchSlop;
    private int lastCount;
    /**
     * Values from the last gesture sample; downX/downY stay at the first touch and are used only
     * for the tap slop.
     */
    private float lastX, lastY, lastDistance, lastAngle, downX, downY;
    private boolean moved;

    public DecorateView(Context context, TextData data) {
        super(context);
        textData = data;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDecorateViewTouchUp(OnDecorateViewTouchUpListener listener) {
        touchUpListener = listener;
    }

    public BaseData getData() {
        return textData;
    }

    public TextData getTextData() {
        return textData;
    }

    public void setTextData(TextData data) {
        textData = data;
        invalidate();
    }

    public void setMatrix(MyMatrix matrix) {
        // Null removes the transform, so the text is drawn and hit-tested untransformed.
        textData.matrix = matrix == null ? null : new MyMatrix(matrix);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (textData.getMatrix() != null) {
            canvas.concat(textData.getMatrix());
        }
        TextController.draw(canvas, textData, getWidth());
        // Drawn inside the concat, so the frame turns and scales with the text.
        if (isSelected()) {
            TextController.getBounds(textData, getWidth(), bounds);
            canvas.drawRect(bounds, framePaint);
        }
        canvas.restore();
    }

    /** Whether the view point (x, y) falls on the text's box. */
    private boolean isOnText(float x, float y) {
        float[] point = {x, y};
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted leaves the raw view point to be tested.
        if (textData.getMatrix() != null && textData.getMatrix().invert(inverse)) {
            inverse.mapPoints(point);
        }
        TextController.getBounds(textData, getWidth(), bounds);
        return bounds.contains(point[0], point[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a miss turns down the whole gesture, so its later events go
                // to views beneath.
                if (!isOnText(event.getX(), event.getY())) {
                    setSelected(false);
                    invalidate();
                    return false;
                }
                setSelected(true);
                moved = false;
                downX = event.getX();
                downY = event.getY();
                startGesture(event);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveGesture(event);
                return true;
            case MotionEvent.ACTION_UP:
                // A click fires only when no move step passed the slop or used two fingers.
                if (!moved) {
                    performClick();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (touchUpListener != null) {
                    touchUpListener.onTouchUp(textData);
                }
                return true;
            default:
                return true;
        }
    }

    private void startGesture(MotionEvent event) {
        lastCount = event.getPointerCount();
        lastX = event.getX(0);
        lastY = event.getY(0);
        if (lastCount > 1) {
            lastX = (event.getX(0) + event.getX(1)) / 2;
            lastY = (event.getY(0) + event.getY(1)) / 2;
            lastDistance = distance(event);
            lastAngle = angle(event);
        }
    }

    private void moveGesture(MotionEvent event) {
        // A finger added or lifted switches the anchor between one finger and the midpoint.
        // Re-recording without moving avoids a jump, since pointer down/up events only reach the
        // default branch.
        if (event.getPointerCount() != lastCount) {
            startGesture(event);
            return;
        }
        if (textData.matrix == null) {
            textData.matrix = new MyMatrix();
        }
        MyMatrix matrix = textData.matrix;
        float x = event.getX(0);
        float y = event.getY(0);
        if (lastCount > 1) {
            x = (event.getX(0) + event.getX(1)) / 2;
            y = (event.getY(0) + event.getY(1)) / 2;
            float distance = distance(event);
            if (lastDistance > 0) {
                // Scale and rotation pivot on the old midpoint, then the translation carries it to
                // the new one. Example: fingers 100 px apart moving to 120 px scale by 1.2. A zero
                // old spacing skips the division.
                matrix.postScale(distance / lastDistance, distance / lastDistance, lastX, lastY);
            }
            matrix.postRotate(angle(event) - lastAngle, lastX, lastY);
        }
        matrix.postTranslate(x - lastX, y - lastY);
        if (Math.hypot(event.getX(0) - downX, event.getY(0) - downY) > touchSlop || lastCount > 1) {
            moved = true;
        }
        startGesture(event);
        invalidate();
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        // The angle lies in -180..180 degrees. A jump across that boundary adds a whole turn, so
        // the posted rotation still looks smooth.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
