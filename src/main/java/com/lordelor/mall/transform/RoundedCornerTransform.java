/*
 * Glide BitmapTransformation that rounds image corners by drawing a round rectangle filled through
 * a BitmapShader of the source into a same-sized ARGB_8888 bitmap. The radius is fixed in pixels
 * at construction, converted from dp with the system display density, and is mixed into the disk
 * cache key. The output always matches the source size; the outWidth and outHeight Glide asks for
 * are ignored.
 */
package com.lordelor.mall.transform;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class RoundedCornerTransform extends BitmapTransformation {
    /**
     * Corner radius in pixels, already multiplied by the screen density.
     */
    private final float radius;

    /**
     * adds rounded corners to an image
     *
     * @param context
     */
    public RoundedCornerTransform(Context context) {
        // Defaults to a 4 dp radius.
        this(context, 4);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int
            outHeight) {
        return roundCorners(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The rounded radius is part of the cache key, so transforms with different radii are cached
        // separately.
        messageDigest.update((RoundedCornerTransform.class.getName() + Math.round(radius)).getBytes(CHARSET));
    }

    /**
     * adds rounded corners to an image
     *
     * @param context
     * @param dp      corner radius in dp
     */
    public RoundedCornerTransform(Context context, int dp) {
        super();
        // Uses the system display density: 4 dp at density 2.0 gives an 8 px radius.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }


    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap rounded;
        // Reuses a bitmap of matching size from Glide's pool when there is one, and allocates a
        // new one only if the pool returns null.
        rounded = pool.get(source.getWidth(), source.getHeight(),
                Bitmap.Config.ARGB_8888);
        if (rounded == null) {
            rounded = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(rounded);
        Paint paint = new Paint();
        // CLAMP on both axes repeats edge pixels, but the rectangle drawn matches the source
        // exactly, so no clamped area is visible.
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode
                .CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        // Anti-aliasing smooths the curved corner edges.
        paint.setAntiAlias(true);
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return rounded;
    }

}
