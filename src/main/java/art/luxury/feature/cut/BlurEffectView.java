package art.luxury.feature.cut;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import editor.core.util.BitmapUtils;

/**
 * Shows a bitmap with one of three blurs, set by the blur panel's sliders: mode 0 focal (sharp in
 * a circle round the focus, blurred outside it), 1 motion (smeared along an angle), 2 radial
 * (zoomed out from the focus). The focus starts at the centre and follows a touch. The fade is
 * the blur's opacity over the sharp picture. getBitmap renders at the given size.
 */
public class BlurEffectView extends View {

    private final int width, height;
    private final int[] pixels;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Matrix matrix = new Matrix();
    private int mode, motionDistance;
    private float fade = 255, sizeFocal = 75, hardness = 25, blurFocal = 0.0005f, motion, angle, radial;
    private float focusX, focusY;
    private Bitmap rendered;

    public BlurEffectView(Context context, Bitmap bitmap, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        Bitmap src = bitmap.getWidth() == width && bitmap.getHeight() == height ? bitmap
                : Bitmap.createScaledBitmap(bitmap, width, height, true);
        pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);
        focusX = width / 2f;
        focusY = height / 2f;
    }

    /** Maps the bitmap into this view. */
    public void setMatrixSetup(Matrix matrix) {
        this.matrix = new Matrix(matrix);
        invalidate();
    }

    public void setModeView(int mode) {
        this.mode = mode;
        changed();
    }

    /** Opacity of the blur over the sharp picture, 0..255. */
    public void setFadeFocal(float fade) {
        this.fade = fade;
        changed();
    }

    /** Radius of the sharp circle, in view px. */
    public void setSizeFocal(float size) {
        sizeFocal = size;
        changed();
    }

    /** 100: the circle's edge is hard; lower values widen the ramp into the blur. */
    public void setHardness(float hardness) {
        this.hardness = hardness;
        changed();
    }

    /** Focal blur strength, 0..0.002: the blur radius is 20 times this share of the longer side. */
    public void setBlurFocal(float blur) {
        blurFocal = blur;
        changed();
    }

    /** amount 0..1: the smear reaches that share of a tenth of the longer side; distance: the slider's value. */
    public void setMotionBlur(float amount, int distance) {
        motion = amount;
        motionDistance = distance;
        changed();
    }

    public float getDistanceMotion() {
        return motionDistance;
    }

    /** The smear's direction in hundredths of a turn, as the editor's sticker motion blur reads its angle. */
    public void setAngleMotion(float angle) {
        this.angle = angle;
        changed();
    }

    /** Radial strength, 0..0.1: each pixel is averaged over that share of its way to the focus. */
    public void setValueBlurRadius(float radial) {
        this.radial = radial;
        changed();
    }

    /** A new bitmap with the blur as set now. */
    public Bitmap getBitmap() {
        return render().copy(Bitmap.Config.ARGB_8888, true);
    }

    private void changed() {
        rendered = null;
        invalidate();
    }

    private Bitmap render() {
        if (rendered != null) return rendered;
        int[] out;
        float a = fade / 255f;
        if (mode == 0) {
            out = pixels.clone();
            BitmapUtils.boxBlur(out, width, height, Math.round(blurFocal * 20 * Math.max(width, height)), 3);
            float size = sizeFocal / Math.max(1e-3f, matrix.mapRadius(1f));
            float band = size * (100 - hardness) / 100f + 1;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float d = (float) Math.hypot(x - focusX, y - focusY);
                    float w = Math.max(0, Math.min(1, (d - size) / band));
                    int i = y * width + x;
                    out[i] = mix(pixels[i], out[i], a * w);
                }
            }
        } else {
            out = new int[pixels.length];
            double turn = Math.toRadians(angle * 3.6f);
            float reach = motion * Math.max(width, height) / 10f;
            float dx = (float) (reach * Math.cos(turn)), dy = (float) (reach * Math.sin(turn));
            int n = 16;
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (mode == 2) {
                        dx = (x - focusX) * radial;
                        dy = (y - focusY) * radial;
                    }
                    int sa = 0, sr = 0, sg = 0, sb = 0;
                    for (int s = 0; s < n; s++) {
                        float t = mode == 2 ? s / (float) (n - 1) : s / (float) (n - 1) - 0.5f;
                        int c = pixels[clamp(Math.round(y - t * dy), height) * width + clamp(Math.round(x - t * dx), width)];
                        sa += c >>> 24; sr += (c >> 16) & 255; sg += (c >> 8) & 255; sb += c & 255;
                    }
                    int i = y * width + x;
                    out[i] = mix(pixels[i], (sa / n) << 24 | (sr / n) << 16 | (sg / n) << 8 | sb / n, a);
                }
            }
        }
        rendered = Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
        return rendered;
    }

    private static int mix(int c0, int c1, float w) {
        int r = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int v0 = (c0 >>> shift) & 255, v1 = (c1 >>> shift) & 255;
            r |= Math.round(v0 + (v1 - v0) * w) << shift;
        }
        return r;
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : i >= len ? len - 1 : i;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) return false;
        float[] p = {e.getX(), e.getY()};
        inverse.mapPoints(p);
        focusX = p[0];
        focusY = p[1];
        // the blur is worked out again once the finger lifts
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) changed();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(render(), matrix, paint);
    }
}
