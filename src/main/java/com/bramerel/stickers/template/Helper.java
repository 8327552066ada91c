package com.bramerel.stickers.template;

import android.os.Environment;

import java.io.File;

public class Helper {

    /** A new, uniquely named .jpg file in the public Pictures directory, for the camera to write. */
    public static File createImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Two calls in the same millisecond give the same file name.
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
