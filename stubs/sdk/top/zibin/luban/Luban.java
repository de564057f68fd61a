// Stand-in for top.zibin.luban.Luban (Luban, which no registry here serves): re-encodes each loaded image as a
// smaller JPEG (longest side at most 1280 px, quality 60) in <cache dir>/luban, on a background thread, with
// BitmapFactory and Bitmap.compress. Images under ignoreBy() KB, and paths the filter refuses, are handed back
// as they are. onStart/onSuccess/onError run on the main thread.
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "luban");
        thread.setDaemon(true);
        return thread;
    });
    private static final AtomicLong COUNTER = new AtomicLong();

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {

        private final Context mContext;
        private final List<File> mFiles = new ArrayList<>();
        private int mIgnoreSizeKb = 100;
        private CompressionPredicate mPredicate;
        private OnCompressListener mListener;

        private Builder(Context context) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            mFiles.add(file);
            return this;
        }

        /** Images of at most this many KB are not re-encoded. */
        public Builder ignoreBy(int sizeKb) {
            mIgnoreSizeKb = sizeKb;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            mPredicate = predicate;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            mListener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final File targetDir = new File(mContext.getCacheDir(), "luban");
            for (final File file : mFiles) {
                main.post(() -> {
                    if (mListener != null) {
                        mListener.onStart();
                    }
                });
                EXECUTOR.execute(() -> {
                    try {
                        final File result = compress(file, targetDir);
                        main.post(() -> {
                            if (mListener != null) {
                                mListener.onSuccess(result);
                            }
                        });
                    } catch (final Throwable e) {
                        main.post(() -> {
                            if (mListener != null) {
                                mListener.onError(e);
                            }
                        });
                    }
                });
            }
        }

        private File compress(File file, File targetDir) throws IOException {
            String path = file.getAbsolutePath();
            if (mPredicate != null && !mPredicate.apply(path)) {
                return file;
            }
            if (!file.isFile()) {
                throw new IOException("no such image: " + path);
            }
            if (file.length() <= mIgnoreSizeKb * 1024L) {
                return file;
            }
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            // The sample size here halves until the longest side falls under 1280 px. Luban
            // instead picks its sample size from the ratio of the short side to the long side and
            // the long side's length, so the output size can differ from Luban's for the same
            // image.
            int sample = 1;
            int longest = Math.max(bounds.outWidth, bounds.outHeight);
            while (longest / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            // The bitmap is encoded as decoded, with no turn for a JPEG's EXIF orientation,
            // whereas Luban rotates a JPEG source by that tag before it writes the result.
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                throw new IOException("not a readable image: " + path);
            }
            if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
                throw new IOException("cannot create " + targetDir);
            }
            File out = new File(targetDir, System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg");
            try (OutputStream stream = new FileOutputStream(out)) {
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream)) {
                    throw new IOException("cannot encode " + path);
                }
            } finally {
                bitmap.recycle();
            }
            return out;
        }
    }
}
