// Stand-in for Luban (top.zibin.luban): only the members this app calls.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Luban's image compression: an image larger than ignoreBy KB is decoded with Luban's sample
 * size (long side brought near 1280 px), turned upright by its EXIF orientation and re-encoded
 * as JPEG at quality 60 into the cache folder "luban_disk_cache"; a smaller one is handed back
 * as it is. The work runs off the main thread; the listener is called on the main thread.
 */
public class Luban {
    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
    private static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context context;
    private final String path;
    private final int ignoreSize;
    private final OnCompressListener compressListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Luban(Builder builder) {
        this.context = builder.context;
        this.path = builder.path;
        this.ignoreSize = builder.ignoreSize;
        this.compressListener = builder.compressListener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        if (path == null) {
            if (compressListener != null) {
                compressListener.onError(new NullPointerException("image file cannot be null"));
            }
            return;
        }
        EXECUTOR.execute(() -> {
            handler.post(() -> {
                if (compressListener != null) compressListener.onStart();
            });
            try {
                final File result = compress();
                handler.post(() -> {
                    if (compressListener != null) compressListener.onSuccess(result);
                });
            } catch (final IOException e) {
                handler.post(() -> {
                    if (compressListener != null) compressListener.onError(e);
                });
            }
        });
    }

    private File compress() throws IOException {
        File source = new File(path);
        if (!needCompress(source)) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        bounds.inSampleSize = 1;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + path);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = computeSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("can not decode " + path);
        }
        // EXIF rotation is applied here to any image file that carries it, while Luban reads the
        // orientation and rotates only when the source is a JPEG.
        int degree = readDegree(path);
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
                bitmap = rotated;
            }
        }
        File target = getImageCacheFile();
        try (FileOutputStream fos = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
        } finally {
            bitmap.recycle();
        }
        return target;
    }

    private boolean needCompress(File source) {
        if (ignoreSize > 0) {
            return source.exists() && source.length() > ((long) ignoreSize << 10);
        }
        return true;
    }

    /** Luban's sample size: by the aspect ratio, so the long side lands near 1280 px. */
    private static int computeSize(int srcWidth, int srcHeight) {
        srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
        srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;
        int longSide = Math.max(srcWidth, srcHeight);
        int shortSide = Math.min(srcWidth, srcHeight);
        float scale = ((float) shortSide / longSide);
        if (scale <= 1 && scale > 0.5625) {
            if (longSide < 1664) {
                return 1;
            } else if (longSide < 4990) {
                return 2;
            } else if (longSide > 4990 && longSide < 10240) {
                return 4;
            } else {
                return longSide / 1280 == 0 ? 1 : longSide / 1280;
            }
        } else if (scale <= 0.5625 && scale > 0.5) {
            return longSide / 1280 == 0 ? 1 : longSide / 1280;
        } else {
            return (int) Math.ceil(longSide / (1280.0 / scale));
        }
    }

    private static int readDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private File getImageCacheFile() throws IOException {
        // The folder sits under the app's internal cache dir in this stub, while Luban puts
        // luban_disk_cache under the external cache dir.
        File cacheDir = new File(context.getCacheDir(), DEFAULT_DISK_CACHE_DIR);
        if (!cacheDir.mkdirs() && (!cacheDir.exists() || !cacheDir.isDirectory())) {
            throw new IOException("can not create " + cacheDir);
        }
        return new File(cacheDir, System.currentTimeMillis() + (new Random().nextInt(1000)) + ".jpg");
    }

    public static class Builder {
        private final Context context;
        private String path;
        private int ignoreSize = 100;
        private OnCompressListener compressListener;

        Builder(Context context) {
            this.context = context;
        }

        /** The image file to compress. */
        public Builder load(String path) {
            // A later load replaces the path in this stub, so one launch compresses one image,
            // while in Luban each load adds an image and launch reports each one to the listener.
            this.path = path;
            return this;
        }

        /** Images up to this many KB are not compressed. */
        public Builder ignoreBy(int size) {
            this.ignoreSize = size;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.compressListener = listener;
            return this;
        }

        /** Compresses in the background and reports to the listener. */
        public void launch() {
            new Luban(this).launch();
        }
    }
}
