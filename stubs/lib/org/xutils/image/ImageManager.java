// Replacement of xUtils3's image manager: loads an http(s) image off the main thread, shapes it per
// ImageOptions and shows it on the main looper, does the real work.
package org.xutils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import org.xutils.http.HttpManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageManager {

    private static final String TAG = "ImageManager";
    private static final int TIMEOUT_MILLIS = 15000;

    private final ExecutorService executor = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "xutils-image");
        thread.setDaemon(true);
        return thread;
    });

    /** The latest bind of each view (main thread only), so that a late answer for an older bind is dropped. */
    private final Map<ImageView, Object> latestBinds = new WeakHashMap<>();

    public void bind(ImageView view, String url) {
        bind(view, url, null);
    }

    public void bind(final ImageView view, final String url, ImageOptions options) {
        final ImageOptions opts = options == null ? ImageOptions.DEFAULT : options;
        final Object bindToken = new Object();
        latestBinds.put(view, bindToken);
        if (TextUtils.isEmpty(url)) {
            showFailure(view, opts);
            return;
        }
        if (opts.loadingDrawableId != 0) {
            view.setImageResource(opts.loadingDrawableId);
        }
        // What this bind put on the view: its answer is dropped if the app has since shown another image.
        final Drawable shown = view.getDrawable();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each bind downloads the image again, with no memory or disk cache, whereas xUtils3
        // serves an address it has already loaded from its caches.
        executor.execute(() -> {
            Bitmap loaded = null;
            try {
                loaded = shape(decode(load(url), opts), opts);
            } catch (Throwable e) {
                Log.w(TAG, "cannot load " + url, e);
            }
            final Bitmap bitmap = loaded;
            mainHandler.post(() -> {
                if (latestBinds.get(view) != bindToken || view.getDrawable() != shown) {
                    return;
                }
                latestBinds.remove(view);
                if (bitmap == null) {
                    showFailure(view, opts);
                    return;
                }
                if (opts.scaleType != null) {
                    view.setScaleType(opts.scaleType);
                }
                view.setImageBitmap(bitmap);
            });
        });
    }

    private static void showFailure(ImageView view, ImageOptions opts) {
        if (opts.failureDrawableId != 0) {
            view.setImageResource(opts.failureDrawableId);
        }
    }

    private static byte[] load(String url) throws IOException {
        // Only http(s) addresses load here. A local path makes the URL constructor or the
        // HttpURLConnection cast throw, so the failure drawable shows, whereas xUtils3 also loads
        // local files and assets.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            return HttpManager.readAll(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /** Decodes, reading a large image at a reduced sample rate when a smaller size is asked for. */
    private static Bitmap decode(byte[] data, ImageOptions opts) throws IOException {
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        if (opts.width > 0 && opts.height > 0) {
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
            int sample = 1;
            while (decodeOptions.outWidth / (sample * 2) >= opts.width
                    && decodeOptions.outHeight / (sample * 2) >= opts.height) {
                sample *= 2;
            }
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = sample;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, decodeOptions);
        if (bitmap == null) {
            throw new IOException("not an image (" + data.length + " bytes)");
        }
        return bitmap;
    }

    private static Bitmap shape(Bitmap bitmap, ImageOptions opts) {
        if (opts.width > 0 && opts.height > 0) {
            bitmap = opts.crop ? centerCrop(bitmap, opts.width, opts.height) : fitInside(bitmap, opts.width, opts.height);
        }
        if (opts.circular) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            return clip(centerCrop(bitmap, side, side), side / 2f);
        }
        if (opts.radius > 0) {
            return clip(bitmap, opts.radius);
        }
        return bitmap;
    }

    private static Bitmap centerCrop(Bitmap source, int width, int height) {
        if (source.getWidth() == width && source.getHeight() == height) {
            return source;
        }
        float scale = Math.max(width / (float) source.getWidth(), height / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    private static Bitmap fitInside(Bitmap source, int width, int height) {
        float scale = Math.min(width / (float) source.getWidth(), height / (float) source.getHeight());
        if (scale >= 1f) {
            return source;
        }
        int scaledWidth = Math.max(1, Math.round(source.getWidth() * scale));
        int scaledHeight = Math.max(1, Math.round(source.getHeight() * scale));
        return Bitmap.createScaledBitmap(source, scaledWidth, scaledHeight, true);
    }

    /** The bitmap with its corners rounded by radius; half the side of a square makes a circle. */
    private static Bitmap clip(Bitmap source, float radius) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        RectF bounds = new RectF(0, 0, source.getWidth(), source.getHeight());
        new Canvas(result).drawRoundRect(bounds, radius, radius, paint);
        return result;
    }
}
