// Stand-in for Luban 1.1 (top.zibin.luban.Luban): compresses images to JPEG files on a background thread.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Images are done one after another, in the order loaded, so the callbacks come in that order.
 * An image is decoded with a power-of-two inSampleSize that brings its long side near 1280 px and
 * written as JPEG at quality 60. Images of ignoreBy KB or less, and those the filter refuses, are
 * handed back unchanged.
 */
public class Luban {

    private static final Executor SERIAL = Executors.newSingleThreadExecutor();
    private static final int QUALITY = 60;
    private static final int TARGET_LONG_SIDE = 1280;

    private final Context mContext;
    private final List<File> mFiles = new ArrayList<>();
    private int mLeastCompressSize = 100;
    private String mTargetDir;
    private CompressionPredicate mCompressionPredicate;
    private OnCompressListener mCompressListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context.getApplicationContext());
    }

    public Luban load(List<File> files) {
        mFiles.addAll(files);
        return this;
    }

    /** Images of this size in KB or less are not compressed. */
    public Luban ignoreBy(int size) {
        mLeastCompressSize = size;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban filter(CompressionPredicate compressionPredicate) {
        mCompressionPredicate = compressionPredicate;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mCompressListener = listener;
        return this;
    }

    public void launch() {
        for (final File file : mFiles) {
            SERIAL.execute(() -> {
                mHandler.post(() -> {
                    if (mCompressListener != null) mCompressListener.onStart();
                });
                try {
                    final File result = compress(file);
                    mHandler.post(() -> {
                        if (mCompressListener != null) mCompressListener.onSuccess(result);
                    });
                } catch (final Exception e) {
                    mHandler.post(() -> {
                        if (mCompressListener != null) mCompressListener.onError(e);
                    });
                }
            });
        }
    }

    private File compress(File source) throws IOException {
        String path = source.getAbsolutePath();
        boolean wanted = mCompressionPredicate == null || mCompressionPredicate.apply(path);
        if (!wanted || (mLeastCompressSize > 0 && source.length() <= ((long) mLeastCompressSize << 10))) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) throw new IOException("Not an image: " + path);
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (longSide / (sampleSize * 2) >= TARGET_LONG_SIDE) sampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // No EXIF orientation is read here, so a turned camera photo is written unturned, while
        // Luban rotates the bitmap by the JPEG's orientation tag.
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) throw new IOException("Cannot decode " + path);
        File dir = mTargetDir != null ? new File(mTargetDir) : new File(mContext.getCacheDir(), "luban_disk_cache");
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
        File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out)) throw new IOException("Cannot write " + target);
        } finally {
            bitmap.recycle();
        }
        return target;
    }
}
