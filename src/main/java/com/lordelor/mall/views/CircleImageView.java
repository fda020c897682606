/*
 * Draws the image drawable cropped to a circle with a ring border around it, unless the default
 * ImageView drawing is switched on. onDraw paints the drawable into an offscreen layer stretched
 * to the view, then draws a cached oval mask with DST_IN so only pixels under the oval stay. The
 * border is drawn after the layer is restored so the mask does not clip it. The mask bitmap is
 * kept between draws and rebuilt only when missing, recycled or of another size than the view.
 */
package com.lordelor.mall.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    private android.graphics.Paint maskPaint;
    private static final Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

    /**
     * 遮罩bitmap，可以釋放掉
     */
    private Bitmap maskBitmap;

    /**
     * 圖像邊框的顏色
     */
    private int borderColor = Color.parseColor("#f2f2f2");
    /**
     * 圖像邊框的厚度
     */
    private int borderWidth = 10;

    /**
     * 保持ImageView的默认样式显示
     */
    private boolean useDefaultStyle = false;

    /**
     * 绘制边框
     *
     * @param canvas
     * @param width
     * @param height
     */
    private void drawBorder(Canvas canvas, int width, int height) {

        if (borderWidth == 0) {
            return;
        }

        Paint borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        // The stroke is centred on the radius, so the outer edge meets the view's edge: width 100
        // and borderWidth 4 give radius 48, with the stroke covering 46 to 50. The radius comes
        // from the width only.
        canvas.drawCircle(width >> 1, height >> 1, (width - borderWidth) >> 1, borderPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (useDefaultStyle) {
            super.onDraw(canvas);
            return;
        }

        Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        if (drawable instanceof NinePatchDrawable) {
            // Nine-patch drawables, like a missing drawable, leave the view blank.
            return;
        }

        if (null == maskPaint) {
            maskPaint = new Paint();
            maskPaint.setFilterBitmap(false);
            maskPaint.setAntiAlias(true);
            maskPaint.setXfermode(maskXfermode);
        }

        int width = getWidth();
        int height = getHeight();
        // 先将Drawable画进来，并使用新的图层覆盖在原来的图层之上。
        int sc = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        // 因为Drawable可以画多次，所以不能假设画的时候就是原始的bound
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        // The mask is reused across draws and is only rebuilt when missing, recycled or of another
        // size than the view.
        if (maskBitmap == null || maskBitmap.isRecycled()
                || maskBitmap.getWidth() != width || maskBitmap.getHeight() != height) {
            maskBitmap = createMask(width, height);
        }
        // DST_IN keeps the layer's pixels only where the mask is opaque, cutting the drawable to
        // the oval.
        canvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
        // 将我们刚刚画上去的Drawable覆盖在上面，并且清除图层
        canvas.restoreToCount(sc);

        // Drawn on the restored canvas, after the masked layer, so the border lies on top and is
        // not clipped.
        drawBorder(canvas, width, height);
    }

    public void setUseDefaultStyle(boolean useDefaultStyle) {
        this.useDefaultStyle = useDefaultStyle;
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Border is 2dp rounded to whole pixels: density 2.0 gives (int)(4.0 + 0.5) = 4. The
        // one-argument constructor skips this and keeps the field's 10.
        int density = (int) (2f * context.getResources().getDisplayMetrics().density + 0.5f);
        borderWidth = density;
    }


    public CircleImageView(Context context) {
        super(context);
    }

    public Bitmap createMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();

        // The oval is inset by three pixels less than the border width, so the image reaches under
        // the ring: borderWidth 4 gives an inset of 1.
        int padding = (borderWidth-3);

        canvas.drawOval(new RectF(padding, padding, width - padding, height - padding), paint);
        return mask;
    }
}
