/*
 * Decodes the photo that the launching intent names and puts it in the editor_image view. It tries
 * the file path first and falls back to the content uri only when the path gives no bitmap.
 */
package com.bramerel.stickers.template;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileNotFoundException;

/** Shows the photo that Home hands on: from selectedImagePath, or else from imageUri. */
public class Editor extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // decodeFile gives null for a path it can't decode, and only that null lets the uri below
        // take over.
        Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra("selectedImagePath"));
        Uri imageUri = getIntent().getParcelableExtra("imageUri");
        if (photo == null && imageUri != null) {
            try {
                photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(imageUri));
            } catch (FileNotFoundException e) {
                Log.e("EDITOR", "Can not open " + imageUri, e);
            }
        }
        ((ImageView) findViewById(R.id.editor_image)).setImageBitmap(photo);
    }
}
