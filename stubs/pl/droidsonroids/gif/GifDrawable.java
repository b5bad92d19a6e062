// Replacement for android-gif-drawable's GifDrawable (pl.droidsonroids.gif.GifDrawable), whose served artifact
// needs a native library: it decodes and shows the first frame through android.graphics, without animating.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(null, decode(BitmapFactory.decodeFile(filePath), filePath));
    }

    public GifDrawable(File file) throws IOException {
        this(file.getPath());
    }

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        try (InputStream in = res.openRawResource(id)) {
            return decode(BitmapFactory.decodeStream(in), res.getResourceName(id));
        }
    }

    /**
     * Any format BitmapFactory decodes passes here, PNG or JPEG too, whereas the library rejects
     * non-GIF data with an IOException.
     */
    private static Bitmap decode(Bitmap bitmap, String source) throws IOException {
        if (bitmap == null) {
            throw new IOException("not a decodable image: " + source);
        }
        return bitmap;
    }
}
