/*
 * Robolectric tests of Home's photo flow: the storage permission request and its dialogs, the
 * camera and gallery intents Home starts, the results it gets back, and the Editor that shows the
 * chosen photo. Permission requests are answered by hand through onRequestPermissionsResult, and
 * MediaProvider, registered under media.test, plays the media store. Photos are 40 by 30 JPEGs
 * written to disk, so Editor's decoded size proves which file it read. Each test sets storage
 * state, the camera feature and granted permissions on shadows before launching Home offline.
 */
package com.bramerel.stickers.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Storage permissions, camera, gallery and Editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    /**
     * The read and write storage permissions, in the order Home's request is expected to list
     * them.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Plays the media store: the DATA column of a picked image is its uri's "data" parameter. */
    public static class MediaProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        /**
         * Gives one row holding one value, so it expects a single-column projection. A test
         * chooses the path Home reads back by encoding it in the uri.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{uri.getQueryParameter("data")});
            return cursor;
        }

        /**
         * Only query is answered; type lookups and writes do nothing.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a 40 by 30 JPEG at quality 90, the size that assertEditorShowsThePhoto checks for.
     */
    private static File writePhoto(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void assertEditorShowsThePhoto(Intent editor) {
        assertEquals(Editor.class.getName(), editor.getComponent().getClassName());
        // Runs Editor from the very intent Home started, so it decodes from whatever extras Home
        // put in.
        Editor screen = Robolectric.buildActivity(Editor.class, editor).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.editor_image)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }

    /** Answers, as the system does, the permission request that a tap started (Home asks with code 0). */
    private static void answerStorageRequest(Home home, int read, int write) {
        // The permission request shows up as a started activity whose extras name the permissions,
        // and the assert checks that both are asked for.
        Intent request = shadowOf(home).getNextStartedActivity();
        assertArrayEquals(STORAGE, request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        home.onRequestPermissionsResult(0, STORAGE, new int[]{read, write});
    }

    private static void tapDialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling runs any work the click posted before the test looks at what Home started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent grantStorage(Home home) {
        answerStorageRequest(home, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // After a grant, Home is expected to start the tapped mode's activity for result, and its
        // intent is returned.
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    @Test
    public void tapWithoutStoragePermissionsAsksForBothAndGrantingOpensTheTappedMode() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        Home home = Launcher.launch(false).get();
        home.findViewById(R.id.button_gallery).performClick();
        // With a rationale due for write, the gallery tap first shows an explaining dialog and
        // starts nothing; its positive button leads to the request.
        assertNull(shadowOf(home).getNextStartedActivity());
        tapDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_PICK, grantStorage(home).getAction());

        // With no rationale, the camera tap goes straight to the request.
        packageManager.setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        home = Launcher.launch(false).get();
        home.findViewById(R.id.button_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, grantStorage(home).getAction());
    }

    @Test
    public void denialWithNoRationaleLeftOffersTheAppDetailsScreen() throws Exception {
        Home home = Launcher.launch(false).get();
        home.findViewById(R.id.button_camera).performClick();
        // Denying read counts as a denial even though write is granted; with no rationale set, the
        // dialog's negative button opens this app's details in Settings.
        answerStorageRequest(home, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        tapDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + home.getPackageName(), settings.getDataString());
    }

    @Test
    public void cameraPhotoOpensTheEditorShowingItEvenAfterRecreationAndNoCameraToasts() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<Home> controller = Launcher.launch(false);
        Home home = controller.get();
        home.findViewById(R.id.button_camera).performClick();
        // Storage is granted but the device has no camera feature yet, so the tap only toasts
        // noCamera.
        assertEquals(home.getString(R.string.noCamera), ShadowToast.getTextOfLatestToast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        home.findViewById(R.id.button_camera).performClick();
        Intent capture = shadowOf(home).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture intent's EXTRA_OUTPUT is a file uri, and the test writes the photo to its
        // path as the camera app would.
        writePhoto(new File(output.getPath()));
        // The system may recreate Home while the camera app is open.
        home = controller.recreate().get();
        // The result reaches the recreated Home, so the output path has to survive recreation for
        // the editor intent to carry it.
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(home.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(output.getPath(), editor.getStringExtra("selectedImagePath"));
        assertEditorShowsThePhoto(editor);
    }

    @Test
    public void galleryPickOpensTheEditorWithItsPathAndRejectsWebPaths() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        File photo = writePhoto(new File(app.getCacheDir(), "picked.jpg"));
        Home home = Launcher.launch(false).get();
        home.findViewById(R.id.button_gallery).performClick();
        // Storage isn't mounted yet, so the tap shows a dialog whose message ends with the state,
        // MEDIA_REMOVED.
        assertEquals(home.getString(R.string.external_storage_message) + Environment.MEDIA_REMOVED,
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home.findViewById(R.id.button_gallery).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The data parameter carries the real path, which MediaProvider returns as the DATA
        // column; Home hands both the path and the uri on to Editor.
        Uri picked = Uri.parse("content://media.test/images/1?data=" + Uri.encode(photo.getPath()));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(photo.getPath(), editor.getStringExtra("selectedImagePath"));
        assertEquals(picked, editor.getParcelableExtra("imageUri"));
        assertEditorShowsThePhoto(editor);

        // A path that can't be decoded: Editor reads the photo through the uri.
        Uri unreadable = Uri.parse("content://media.test/images/2?data=" + Uri.encode("/gone.jpg"));
        // /gone.jpg doesn't exist, so decodeFile fails and the stream registered for this uri
        // supplies the photo.
        shadowOf(app.getContentResolver()).registerInputStream(unreadable, new FileInputStream(photo));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(unreadable));
        assertEditorShowsThePhoto(shadowOf(home).getNextStartedActivity());

        // A path under cache/http counts as a web path: Home toasts read_from_gallery_failed and
        // starts the gallery pick again instead of the editor.
        Uri web = Uri.parse("content://media.test/images/3?data=" + Uri.encode("/cache/http/photo.jpg"));
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(web));
        assertEquals(home.getString(R.string.read_from_gallery_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
    }
}
