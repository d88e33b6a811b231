/*
 * Draws a bitmap with a solid colored outline and inner edge shading, scaled to fit and centered
 * in a given area. renderBorder is the single entry for both onDraw and getFinalBitmap. It calls
 * drawStroke, whose createStrokeBitmap grows the shape's alpha by blurring and thresholding it,
 * cuts inner-shadow masks from it, then composites outline, source and the source's inner shadow
 * in the stroke color. The bitmap helpers build new bitmaps instead of changing their inputs.
 * Setters for width, color, shading and bitmap invalidate the view, so the next onDraw renders the
 * whole border again.
 */
package app.editor.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

public class BorderStrokeView extends View {

    public Context context;
    public Matrix matrix = new Matrix();
    public Matrix drawMatrix = new Matrix();
    public Matrix inverse = new Matrix();
    public Path path;
    /**
     * Stroke width in px, used as the blur radius that grows the outline. A value of exactly 0
     * selects the no-stroke branch of renderBorder.
     */
    public float strokeRaw  = 10f ;
    public float innerShadow = 2.f;
    public float factor = 2.f;
    /**
     * Stroke color. The outline and inner shadows are alpha-only bitmaps drawn with a paint of
     * this color.
     */
    public int colorFill = Color.WHITE;
    public Bitmap bitmap;
    /**
     * Fit area used by onDraw. The constructor seeds it from the display metrics, and the fragment
     * overrides it.
     */
    public int widthScreen;
    public int heightScreen;
    public BorderStrokeView(Context context, Bitmap bitmap) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        path = new Path();
        // drawMatrix is still identity here, so inverse also becomes identity.
        drawMatrix.invert(inverse);
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        widthScreen = dm.widthPixels;
        heightScreen = dm.heightPixels;
    }

    public final void configurePaint(Paint paint) {
    }

    /**
     * Multiplies alpha by 255, so any pixel with alpha 1 or more saturates to 255. The result is a
     * hard-edged mask of the shape, in ALPHA_8 when keepColor is false.
     */
    public final Bitmap createCopy(Bitmap source, Paint paint, boolean keepColor) {
        return applyAlphaMatrix(source, paint, keepColor, 255f);
    }

    public final Bitmap createBlurOutline(Bitmap source, Paint paint, float radius,
                                     RectF rect, float x, float y) {

        Paint blurPaint = new Paint(paint.getFlags());
        configurePaint(blurPaint);

        // The outline bitmap is larger than the rect by the blur radius on each side
        float sizeIncrease = 2 * radius;
        float bitmapSizeF = rect.width() + sizeIncrease;
        float bitmapHeightF = rect.height() + sizeIncrease;
        // Worked: a 512 x 512 rect with radius 14 gives a 540 x 540 bitmap. ceil rounds fractional
        // sizes up to whole pixels.
        int postiveBitmapSizeX = (int)Math.ceil(bitmapSizeF);
        int postiveBitmapSizeY = (int)Math.ceil(bitmapHeightF);

        Bitmap result = Bitmap.createBitmap(postiveBitmapSizeX, postiveBitmapSizeY,
                Bitmap.Config.ALPHA_8 );
        // With radius 0 the result stays fully transparent, because nothing is drawn.
        if (radius > 0) {
            blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL ));
            Canvas c = new Canvas(result);
            Bitmap blurOut = createCopy(source, blurPaint, false);
            // drawStroke passes x = rect.left - radius and y = rect.top - radius, so offsetting by
            // -x, -y places the shape radius pixels in from each edge. For rect (0,0,512,512) and
            // radius 14 it lands at (14,14,526,526), leaving room for the blur to spread.
            c.drawBitmap(blurOut, null /* src */, offsetRect(rect, -x, -y), blurPaint);
        }

        return result;
    }

    public final Bitmap createInnerShadowMask(Bitmap source, Paint paint, float radius) {
        // The mask has the source's size and stays empty when radius is 0.
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ALPHA_8);
        if (radius > 0) {
            Paint blurPaint = new Paint(paint.getFlags());
            configurePaint(blurPaint);

            Canvas c = new Canvas(result);
            Bitmap bmShadow = createCopy(source, blurPaint, false);

            // Draw the shape, then clear it with an inner blur so only the inner shadow remains
            c.drawBitmap(bmShadow, 0, 0, blurPaint);
            blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER));
            c.drawBitmap(bmShadow, 0, 0, blurPaint);
        }
        return result;

    }

    public final Bitmap createStrokeBitmap(Bitmap source, Paint paint, float radius,
                                      RectF rect, int strokeColor, float innerShadow, float finalAlpha,
                                      boolean isFirstTime,  float x, float y) {

        Paint bitmapPaint = new Paint(paint.getFlags());
        configurePaint(bitmapPaint);

        Canvas alphaCanvas = new Canvas();
        bitmapPaint.setColor(strokeColor);

        Bitmap blurOut = createBlurOutline(source, bitmapPaint, radius, rect, x, y);
        Bitmap res = Bitmap.createBitmap(blurOut.getWidth(), blurOut.getHeight(), Bitmap.Config.ALPHA_8);
        alphaCanvas.setBitmap(res);

        // Thresholding the blurred outline gives a solid shape grown by about the blur radius;
        // this is the stroke outline.
        alphaCanvas.drawBitmap(createCopy(blurOut, bitmapPaint, false), 0, 0, bitmapPaint);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Get the inner shadow
        Bitmap maskBitmap = createInnerShadowMask(blurOut, bitmapPaint,innerShadow);

        // Clear the scaled inner shadow out of the outline
        Bitmap firstShadeOutline = applyAlphaMatrix(maskBitmap, bitmapPaint, false, finalAlpha );
        // The CLEAR paint erases res wherever the mask is set, in proportion to the mask's alpha
        // after scaling by finalAlpha. With a factor of 2, mask alpha 100 erases as 200, and 200
        // clamps at 255.
        alphaCanvas.drawBitmap(firstShadeOutline, 0, 0, bitmapPaint);

        // The transfer mode must be reset, or every later draw would erase instead of paint.
        bitmapPaint.setXfermode(null);

        // renderBorder always passes true, so on the paths shown this cut-out of the source shape
        // is skipped.
        if (!isFirstTime) {
            // Cut out the original bitmap.
            bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Bitmap clipper = createCopy(source, bitmapPaint, false);
            alphaCanvas.drawBitmap(clipper, null /* src */, offsetRect(rect, -x, -y), bitmapPaint);
            bitmapPaint.setXfermode(null);
        }

        // The merge bitmap uses the source's config so it can hold the source's color pixels.
        Bitmap merge = Bitmap.createBitmap(res.getWidth(), res.getHeight(), source.getConfig());
        alphaCanvas.setBitmap(merge);

        RectF dstRect = offsetRect(rect, -x, -y);
        // Insetting by -radius grows the rect to the full merge size, so (14,14,526,526) becomes
        // (0,0,540,540).
        RectF adjustedDest = insetRect(dstRect, -radius, -radius);

        // An ALPHA_8 bitmap draws in the paint color, so the outline appears in strokeColor
        // beneath the source.
        alphaCanvas.drawBitmap(res, null, adjustedDest, bitmapPaint); // res is border

        alphaCanvas.drawBitmap(source, null, dstRect, bitmapPaint); // src

        // The source's own inner shadow is drawn over it in the stroke color, which tints its
        // edges inward.
        Bitmap maskBitmap2 = createInnerShadowMask(source, bitmapPaint, innerShadow);
        Bitmap firstShadeOutline2 = applyAlphaMatrix(maskBitmap2, bitmapPaint, false, finalAlpha );
        alphaCanvas.drawBitmap(firstShadeOutline2, null, dstRect, bitmapPaint);


        return merge;
    }

    public final RectF insetRect(RectF srcRect, float x, float y)
    {
        RectF rectCpy = new RectF(srcRect);
        rectCpy.inset(x, y);
        return rectCpy;
    }

    public final void drawStroke(Bitmap source,  Paint paint,  float radius,  RectF rect,  int strokeColor, float innerShadow, float finalAlpha, boolean isFirstTime, Canvas canvas) {


        // The stroke bitmap is radius larger on each side, so drawing it at (rect.left - radius,
        // rect.top - radius) centers it over rect.
        float left = rect.left - radius;
        float top = rect.top - radius;
        Bitmap res = createStrokeBitmap(source, paint, radius, rect, strokeColor, innerShadow, finalAlpha, isFirstTime, left, top );
        canvas.drawBitmap(res, left, top, paint );

    }

    /**
     * Each of these setters invalidates the view, and onDraw then rebuilds the whole border.
     */
    public void setInnerShadow(float innerShadow) {
        this.innerShadow = innerShadow;
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeRaw;
    }

    public void setStrokeWidth(float strokeRaw) {
        this.strokeRaw = strokeRaw;
        invalidate();
    }

    public int getColorFill() {
        return colorFill;
    }

    public void setColorFill(int colorFill) {
        this.colorFill = colorFill;
        invalidate();
    }

    public void setFactor(float factor) {
        this.factor = factor;
        invalidate();
    }


    /**
     * Returns a fresh render at the source bitmap's size, without the on-screen fit scaling.
     */
    public Bitmap getFinalBitmap() {
        return renderBorder();
    }

    public Bitmap renderBorder() {
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);

        RectF srcRect = new RectF();
        srcRect.left = 0;
        srcRect.top = 0;
        srcRect.bottom = bitmap.getHeight();
        srcRect.right = bitmap.getWidth();

        // Without a stroke the inner shadow is not applied
        if (strokeRaw == 0.0f) {
            // With radius 0, innerShadow 0 and alpha 0, the outline and masks stay empty, so only
            // the source itself is drawn.
            drawStroke( bitmap, new Paint(),  strokeRaw, srcRect, colorFill, 0, 0, true, canvas );

        }

        else {
            // innerShadow is the inner-shadow blur radius and factor the alpha multiplier for the
            // masks; both default to 2.
            drawStroke( bitmap, new Paint(),  strokeRaw, srcRect, colorFill, innerShadow, factor, true, canvas );
        }

        return mutableBitmap;
    }

    // Copies the bitmap with its alpha channel multiplied by the given factor
    public final Bitmap applyAlphaMatrix(Bitmap src, Paint paint, boolean keepColor, float alpha) {
        Paint bitmapPaint = new Paint(paint.getFlags());
        configurePaint(bitmapPaint);
        // With keepColor false only alpha survives, in ALPHA_8; with true, color is kept in
        // ARGB_8888.
        Bitmap.Config config = keepColor ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8;
        Bitmap tgtBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), config);
        // src is first drawn into an ARGB_8888 temporary so the matrix works on a four-channel
        // image whatever src's config is.
        Bitmap tmpBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888 );

        Canvas canvas = new Canvas(tmpBitmap);
        canvas.drawBitmap( src, 0, 0, bitmapPaint);

        // Leaves RGB unchanged and multiplies only alpha; results are clamped to 0..255.
        float m[] = { 1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, alpha, 0 };

        bitmapPaint.setColorFilter(new ColorMatrixColorFilter(m));

        Canvas canvas2 = new Canvas(tgtBitmap);
        canvas2.drawBitmap(tmpBitmap, 0, 0, bitmapPaint);

        return tgtBitmap;
    }

    public final RectF offsetRect(RectF srcRect, float x, float y)
    {
        RectF rectCpy = new RectF(srcRect);
        rectCpy.offset(x, y);
        return rectCpy;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The border is rebuilt from scratch on every draw, then scaled and centered by
        // createFitMatrix.
        Bitmap sticker = renderBorder();
        Matrix matrix = createFitMatrix(sticker);
        canvas.drawBitmap(sticker, matrix, null);
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public Path getPath() {
        return this.path;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setupMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    // Scales the bitmap down to fit the screen along its longer side, relative to the screen, and
    // centers it
    public final Matrix createFitMatrix(Bitmap sticker) {
        float scale = 1f;

        // Only the side longer relative to the screen is compared (width / widthScreen against
        // height / heightScreen); fitting it fits the other. The scale never exceeds 1, so small
        // stickers are not enlarged. A tie takes the height check.
        if (sticker.getWidth() * (float) heightScreen > sticker.getHeight() * (float) widthScreen) {
            if (sticker.getWidth() > widthScreen) {
                scale = widthScreen / (float) sticker.getWidth();
            }
        } else {
            if (sticker.getHeight() > heightScreen) {
               scale = heightScreen / (float) sticker.getHeight();
            }
        }

        // Worked: a 2160 x 1080 sticker in a 1080 x 1880 area takes the width branch with scale
        // 0.5, drawing at 1080 x 540 with offsets (1080 - 1080) / 2 = 0 and (1880 - 540) / 2 =
        // 670.
        float centerX = (widthScreen - sticker.getWidth() * scale) / 2;
        float centerY = (heightScreen - sticker.getHeight() * scale) / 2;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    public void setHeightScreen(int heightScreen) {
        this.heightScreen = heightScreen;
    }

    public void setWidthScreen(int widthScreen) {
        this.widthScreen = widthScreen;
    }
}
