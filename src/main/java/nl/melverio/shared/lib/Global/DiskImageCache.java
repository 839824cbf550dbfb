/*
 * Gives Volley's ImageLoader a cache that stores each loaded bitmap as a PNG file in an images
 * folder under the app's cache directory. ImageLoader asks getBitmap before it fetches and calls
 * putBitmap after a fetch succeeds. Both go through file, which turns the key string ImageLoader
 * passes (named url here) into a file name.
 */
package nl.melverio.shared.lib.Global;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * An ImageLoader whose cache keeps the bitmaps as files in the app's cache folder, so images
 * survive a restart of the app.
 */
public class DiskImageCache extends ImageLoader {

    public DiskImageCache(RequestQueue queue, Context context) {
        super(queue, new FileCache(new File(context.getCacheDir(), "images")));
    }

    static class FileCache implements ImageCache {
        final File folder;

        FileCache(File folder) {
            this.folder = folder;
        }

        File file(String url) {
            // The file name is the key's hashCode in hex, so a negative hash gives eight digits,
            // e.g. -1 becomes ffffffff.png.
            return new File(folder, Integer.toHexString(url.hashCode()) + ".png");
        }

        @Override
        public Bitmap getBitmap(String url) {
            File file = file(url);
            // A missing file returns null, which makes ImageLoader fetch the image over the
            // network; decodeFile also returns null for a file it cannot decode.
            return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            // mkdirs creates the folder on first use and returns false, ignored here, when it
            // already exists.
            folder.mkdirs();
            try (FileOutputStream out = new FileOutputStream(file(url))) {
                // PNG is lossless, so the quality of 100 has no effect; an IOException is printed
                // and that image is simply left uncached.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
