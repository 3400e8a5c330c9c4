package android.support.media;

import java.io.IOException;

/**
 * STAND-IN for the old support library's ExifInterface, which Picasso 2.71828 links and no
 * registry serves any more: it hands on to the platform's android.media.ExifInterface.
 */
public class ExifInterface {

    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
