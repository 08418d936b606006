// Stand-in for top.zibin.luban.Luban, the image-compression library, which no registry serves.
// Only what the app calls: Luban.with(context).load(...).ignoreBy(kb).filter(...).get().
// Compression decodes each image with BitmapFactory (sampled down so its long side stays near
// 1280 px), applies the EXIF rotation of JPEGs, and writes a JPEG (PNGs with transparency stay
// PNG) into the app's cache dir. Inputs that the filter rejects, that are no larger than ignoreBy,
// or that cannot be decoded come back as the source file itself, one result per input, in order.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Luban {

    private Luban() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private static final int LONG_SIDE = 1280;
        private static final int QUALITY = 60;

        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreKb = 100;
        private CompressionPredicate predicate;
        private File targetDir;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
        }

        public Builder load(File file) {
            paths.add(file == null ? null : file.getAbsolutePath());
            return this;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        /** Images of this many kilobytes or fewer are handed back uncompressed. */
        public Builder ignoreBy(int kb) {
            this.ignoreKb = kb;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setTargetDir(String dir) {
            this.targetDir = dir == null ? null : new File(dir);
            return this;
        }

        /** Compresses every loaded input on the calling thread; one file per input. */
        public List<File> get() throws IOException {
            List<File> result = new ArrayList<>(paths.size());
            for (String path : paths) {
                if (TextUtils.isEmpty(path)) {
                    throw new IOException("Luban: empty image path");
                }
                File source = new File(path);
                if (!source.isFile()) {
                    throw new IOException("Luban: no image at " + path);
                }
                boolean wanted = predicate == null || predicate.apply(path);
                if (wanted && source.length() > ignoreKb * 1024L) {
                    result.add(compress(source));
                } else {
                    result.add(source);
                }
            }
            return result;
        }

        private File compress(File source) throws IOException {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                // Not an image BitmapFactory can read: hand it back as it is.
                return source;
            }
            int longSide = Math.max(bounds.outWidth, bounds.outHeight);
            int sample = 1;
            while (longSide / (sample * 2) >= LONG_SIDE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
            if (bitmap == null) {
                return source;
            }
            boolean png = "image/png".equals(bounds.outMimeType) && bitmap.hasAlpha();
            if (!png) {
                bitmap = rotate(bitmap, exifDegrees(source));
            }
            File dir = targetDir != null ? targetDir : new File(context.getCacheDir(), "luban_disk_cache");
            if (!dir.isDirectory() && !dir.mkdirs()) {
                bitmap.recycle();
                throw new IOException("Luban: cannot create " + dir);
            }
            File target = new File(dir, System.currentTimeMillis() + "_"
                    + (int) (Math.random() * 1000) + (png ? ".png" : ".jpg"));
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            // A compressed copy that came out larger than its source is of no use.
            if (target.length() == 0 || target.length() >= source.length()) {
                target.delete();
                return source;
            }
            return target;
        }

        private static int exifDegrees(File source) {
            String name = source.getName().toLowerCase(Locale.ROOT);
            if (!name.endsWith(".jpg") && !name.endsWith(".jpeg")) {
                return 0;
            }
            try {
                int orientation = new ExifInterface(source.getAbsolutePath())
                        .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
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

        private static Bitmap rotate(Bitmap bitmap, int degrees) {
            if (degrees == 0) {
                return bitmap;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            return rotated;
        }
    }
}
