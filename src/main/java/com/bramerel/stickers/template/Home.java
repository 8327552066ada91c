/*
 * Runs the home screen, where the user takes a photo or picks one from the gallery and the chosen
 * image is passed to Editor, while ads are shown through WAMS. Taps reach onClick, which either
 * opens the source directly or, if storage permission is missing, stores the wanted source in
 * MODE_SELECTED and requests permission. onRequestPermissionsResult then resumes that source. Both
 * sources come back through onActivityResult, keyed by the mode used as request code. A loading
 * overlay is removed either by the countdown in initLoading or by onInterstitialClose after a
 * start interstitial; the timer's finish clears showAppStart so a later onAppStartLoaded shows
 * nothing, and onAppStartLoaded cancels the timer.
 */
package com.bramerel.stickers.template;

import CustomComponents.CountDownTimer;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;
import com.wamslib.manager.ProviderManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;

import promotion.PromoWall;

/**
 * Acts as the click listener for all three buttons, so onClick dispatches on the view id, and
 * receives the WAMS ad callbacks overridden below.
 */
public class Home extends WAMSActivity implements View.OnClickListener {

    ImageLoader imageLoader;

    private ImageView _CameraButton;
    private ImageView _GalleryButton;
    private ImageView _MoreAppsButton;

    private Animation _AnimationPop1;
    private Animation _AnimationPop2;
    private Animation _AnimationPop3;
    private Animation _AnimationPopLogo;
    private Animation _AnimationPopLogo1;

    /**
     * Holds the image path handed to Editor: set before the camera starts or from the gallery
     * lookup, and kept across recreation under "selectedImagePath".
     */
    private String _SelectedImagePath;

    public static int _Counter = 0;

    private RelativeLayout BannerLayout;
    private RelativeLayout NativeHolder;
    NativeAd nativeAd;

    /**
     * The loading countdown; showAppStart stays true until it finishes. resumeCounter becomes true
     * on the first pause, so onResume only resumes a timer that was paused.
     */
    CountDownTimer mCountDownTimer = null;
    boolean showAppStart = true;
    boolean resumeCounter = false;

    /**
     * Set only by a gallery result; a camera result passes whatever it holds, which is null if
     * nothing was picked yet.
     */
    private Uri _ChosenImageUri;

    private static final int MODE_CAMERA = 0;
    private static final int MODE_GALLERY = 1;
    /**
     * Remembers which source to open once a permission request started from onClick is granted.
     */
    private int MODE_SELECTED = MODE_CAMERA;

    private static int PERMISSION_REQUEST;
    private static String[] PERMISSION_LIST = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True when both storage permissions are held, or always below API 23; onClick asks for
     * permission while it is false.
     */
    private boolean appIsUsable;

    AVLoadingIndicatorView avi;
    RelativeLayout loadingHolder;
    boolean appStart = true;

    /**
     * Reacts to the request made by requestPermissions and reopens the source recorded in
     * MODE_SELECTED on success.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // Any denial of either permission makes the app unusable until a later request
            // succeeds.
            if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_DENIED || grantResults[1] == PackageManager.PERMISSION_DENIED)) {
                appIsUsable = false;
                // When neither permission may show a rationale after a denial, the system will not
                // prompt again, so the dialog offers the app settings screen instead.
                if(!(ActivityCompat.shouldShowRequestPermissionRationale(Home.this, permissions[0])
                        || ActivityCompat.shouldShowRequestPermissionRationale(Home.this, permissions[1]))) {
                    AlertDialog.Builder adb = new AlertDialog.Builder(this);
                    adb.setTitle(getString(R.string.permission_have_to));
                    adb.setNegativeButton(getString(R.string.settings), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // Opens this package's details screen in a new task, kept out of
                            // history and recents.
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    });
                    adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    adb.create().show();

                }
            } else if (grantResults.length == 2 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                Log.v("PERMISSION_TEST", "wams instantiate 1");
                appIsUsable = true;

                if (MODE_SELECTED == MODE_CAMERA) {
                    openCamera();
                } else {
                    openGalleryForImage();
                }
            }
        }
    }

    /**
     * Shows an explanation dialog first when the system asks for a rationale, and requests only
     * after OK; otherwise it requests at once. Both paths end in onRequestPermissionsResult.
     */
    private void requestPermissions() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(Home.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(Home.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(getString(R.string.permission_have_to));
            adb.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(Home.this, PERMISSION_LIST, PERMISSION_REQUEST);
                }
            });
            adb.create().show();
        } else {
            ActivityCompat.requestPermissions(Home.this, PERMISSION_LIST, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Restores the camera target path so a camera result can still find its file after the
        // activity was recreated.
        if (savedInstanceState != null) {
            _SelectedImagePath = savedInstanceState.getString("selectedImagePath");
        }


        AdSettings.addTestDevice("07482ada6b2a3e4bd351e009912a9a99");
        AdSettings.addTestDevice("3f7e2399a5f9a7aad92d157deaa9cb21");

        NativeHolder = findViewById(R.id.main_native_ad_holder);

        // Runtime permissions exist from API 23; below that they are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(Home.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(Home.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                appIsUsable = true;
            } else {
                appIsUsable = false;
            }
        } else {
            appIsUsable = true;
        }

        WAMS.getInstance().init(this, this, this);
        WAMS.getInstance().setShowLog(true);

        BannerLayout = findViewById(R.id.adsdkContent);

        // init must run before setClickListeners and setAnimations, which both use the buttons it
        // looks up.
        init();
        setClickListeners();
        initImageLoader();

        setAnimations(100);

        initLoading();
    }


    private void initLoading() {
        avi = findViewById(R.id.avi);
        avi.show();

        loadingHolder = findViewById(R.id.loading_holder);

        // The total length comes from the loading_time_ms string resource, with one-second ticks
        // that do nothing; only onFinish matters.
        mCountDownTimer = new CountDownTimer(Integer.parseInt(getString(R.string.loading_time_ms)), 1000) {
            public void onTick(long millisUntilFinished) {

            }

            // Hides the spinner and fades the overlay out unless onAppStartLoaded cancelled the
            // timer first.
            public void onFinish() {
                showAppStart = false;
                avi.hide();
                // The overlay fades for 500 ms and is then set to GONE, which removes it from
                // layout and touch handling.
                loadingHolder.animate().alpha(0).setDuration(500).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        loadingHolder.setVisibility(View.GONE);
                    }
                });
                Log.e("TICK", "FINISH");
            }
        }.start();
    }

    private void init() {
        _CameraButton = findViewById(R.id.button_camera);
        _GalleryButton = findViewById(R.id.button_gallery);
        _MoreAppsButton = findViewById(R.id.button_more_apps);
        // A has_more_apps value of 0 hides the button; onClick handles 1 and 2, and any other
        // nonzero value shows a button that only animates.
        if (Integer.parseInt(getString(R.string.has_more_apps)) == 0) {
            _MoreAppsButton.setVisibility(View.GONE);
        } else {
            _MoreAppsButton.setVisibility(View.VISIBLE);
        }
    }

    private void openCamera() {
        _CameraButton.startAnimation(_AnimationPop1);
        // Without a camera feature only a toast is shown and no file is created.
        if (Home.hasCamera(this)) {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            // The capture path is stored before the camera starts, because the camera result
            // returns no path. onActivityResult for MODE_CAMERA reads this field, which
            // onSaveInstanceState keeps if Home is recreated meanwhile.
            File f = Helper.createImageFile();
            _SelectedImagePath = f.getAbsolutePath();
            Log.v("FILE_TEST", _SelectedImagePath);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
            // The request code is the mode, MODE_CAMERA here and MODE_GALLERY for the gallery;
            // onActivityResult switches on it.
            startActivityForResult(cameraIntent, MODE_CAMERA);
        } else {
            Toast.makeText(this, this.getString(R.string.noCamera), Toast.LENGTH_SHORT).show();
        }
    }

    private void openGalleryForImage() {
        String state = Environment.getExternalStorageState();
        _GalleryButton.startAnimation(_AnimationPop1);
        // The picker needs mounted external storage; otherwise a dialog shows the message followed
        // by the raw state string.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            openGallery(this);
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.external_storage_message) + state)
                    .setCancelable(true)
                    .create()
                    .show();
        }
    }

    private void initImageLoader() {
        // Images are cached on disk, stretched to the target size and decoded as RGB_565, two
        // bytes per pixel, and the weak memory cache lets the garbage collector reclaim bitmaps.
        // createNativeAd uses this loader for the ad icon.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache());
        ImageLoaderConfiguration config = builder.build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config);
    }

    private void setClickListeners() {
        _CameraButton.setOnClickListener(this);
        _GalleryButton.setOnClickListener(this);
        _MoreAppsButton.setOnClickListener(this);
    }

    private void setAnimations(int BASE_DELAY) {
        _AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
        _AnimationPop2 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
        _AnimationPop3 = AnimationUtils.loadAnimation(this, R.anim.animation_pop);
        _AnimationPopLogo = AnimationUtils.loadAnimation(this, R.anim.animation_pop_logo);
        _AnimationPopLogo1 = AnimationUtils.loadAnimation(this, R.anim.animation_pop_logo);

        // With BASE_DELAY 100 the buttons pop in at 250 ms (gallery), 375 ms (camera) and 438 ms
        // (more apps), so they appear one after another.
        _AnimationPop1.setStartOffset((long) (2.5 * BASE_DELAY));
        _GalleryButton.startAnimation(_AnimationPop1);
        _AnimationPopLogo1.setStartOffset((long) (2 * BASE_DELAY));
        _AnimationPop2.setStartOffset((long) (3.75 * BASE_DELAY));
        _CameraButton.startAnimation(_AnimationPop2);
        _AnimationPop3.setStartOffset((long) (4.38 * BASE_DELAY));
        _MoreAppsButton.startAnimation(_AnimationPop3);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path so onActivityResult can still read it after a recreation.
        outState.putString("selectedImagePath", _SelectedImagePath);
    }

    public void onClick(View v) {
        // Replaces the entry animation in _AnimationPop1 with the click pop, so openCamera and
        // openGalleryForImage then play the click animation.
        _AnimationPop1 = AnimationUtils.loadAnimation(this, R.anim.animation_click_pop);

        switch (v.getId()) {
            case R.id.button_gallery: {
                if (appIsUsable) {
                    openGalleryForImage();
                } else {
                    // Recorded before asking, so a later grant opens the gallery rather than the
                    // camera.
                    MODE_SELECTED = MODE_GALLERY;
                    requestPermissions();
                }
                break;
            } case R.id.button_camera: {
                _CameraButton.startAnimation(_AnimationPop1);
                if (appIsUsable) {
                    openCamera();
                } else {
                    MODE_SELECTED = MODE_CAMERA;
                    requestPermissions();
                }
                break;
            } case R.id.button_more_apps: {
                _MoreAppsButton.startAnimation(_AnimationPop1);
                // A value of 1 opens the in-app PromoWall; 2 opens the link_to_channel URL in
                // whatever app handles it.
                if (Integer.parseInt(getString(R.string.has_more_apps)) == 1) {
                    Intent more = new Intent(this, PromoWall.class);
                    startActivity(more);

                } else if (Integer.parseInt(getString(R.string.has_more_apps)) == 2) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_to_channel)));
                    startActivity(intent);
                }

                break;
            } default: {
                break;
            }
        }
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public static boolean isOnline(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
                && cm.getActiveNetworkInfo().isConnected();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_home, menu);
        return true;
    }

    public void openGallery(Context con) {
        // Picks from the external image store, limited to image types, with MODE_GALLERY as
        // request code.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, MODE_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MODE_CAMERA: {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.messageSaved), Toast.LENGTH_LONG).show();
                    // Broadcasts a media scan of the saved file so the new photo shows up in the
                    // media store.
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                    File f = new File(_SelectedImagePath);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                    // Editor gets the path, the current URI and the request code, which tells it
                    // the image came from the camera.
                    Intent i = new Intent(this, Editor.class);
                    i.putExtra("selectedImagePath", _SelectedImagePath);
                    i.putExtra("imageUri", _ChosenImageUri);
                    i.putExtra("requestCode", requestCode);
                    startActivity(i);
                    break;
                }

                case MODE_GALLERY: {
                    // A path that contains "http" is treated as a remote image and rejected, and so
                    // is a pick whose path can't be looked up, such as one with no DATA row.
                    _ChosenImageUri = data.getData();
                    try {
                        // Resolves the content URI to a file path through getPath; any exception
                        // there lands in the catch below.
                        _SelectedImagePath = getPath(_ChosenImageUri);
                        if (!checkIfImageIsURL(_SelectedImagePath)) {
                            Intent i = new Intent(this, Editor.class);
                            i.putExtra("selectedImagePath", _SelectedImagePath);
                            i.putExtra("requestCode", requestCode);
                            i.putExtra("imageUri", _ChosenImageUri);
                            startActivity(i);
                        } else {
                            Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, getString(R.string.read_from_gallery_failed), Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Looks up the file path for a content URI by querying its DATA column and reading the first
     * row. managedQuery ties the cursor to this activity's lifecycle.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        // On an empty result getString throws, and onActivityResult catches it.
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    /**
     * Case-sensitive substring test anywhere in the path.
     */
    protected boolean checkIfImageIsURL(String imagePath) {
        if (imagePath.contains("http")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Asks the package manager for the camera system feature; openCamera falls back to a toast
     * when it is absent.
     */
    public static boolean hasCamera(Context context) {
        return context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onStop() {
        super.onStop();
        appStart = false;
    }

    @Override
    public void onBackPressed() {

        // Exits at once only when no exit interstitial is shown; otherwise onInterstitialClose
        // with the Exit action finishes the activity.
        if (!WAMS.getInstance().showInterstitial(Home.this,
                getString(R.string.Exit), this)) {
            WAMS.getInstance().finish();
            System.gc();
            Home.this.finish();
        }
    }

    @Override
    public void onInterstitialClose(String actionId) {
        // Action ids are matched without case against the Start and Exit string resources: Start
        // removes the loading overlay, Exit shuts WAMS down and finishes.
        if (actionId.equalsIgnoreCase(getString(R.string.Start))) {
            Log.e("START", "ACTION START");
            loadingHolder.setVisibility(View.GONE);
        } else if (actionId.equalsIgnoreCase(getString(R.string.Exit))) {
            Log.e("START", "ACTION EXIT");
            WAMS.getInstance().finish();
            System.gc();
            Runtime.getRuntime().gc();
            Home.this.finish();
        }
    }

    @Override
    public void onAppStartAllFailed() {

    }

    @Override
    public void onAppStartLoaded(int action, ProviderManager providerManager) {
        // Acts only while the loading timer has not finished; it shows the start interstitial and
        // cancels the timer, which leaves the overlay to onInterstitialClose.
        if (showAppStart) {
            Log.e("START", "APP START LOADED");
            avi.hide();
            WAMS.getInstance().showInterstitialAtStart(Home.this, this,
                    providerManager);
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onWAMSBannerReady(String actionId) {
        // Asks WAMS for a banner view under the Banner action id.
        View v_banner = WAMS.getInstance()
                .addBanner(this, getString(R.string.Banner));

        Log.e("START", "BANNER READY");

        // A null banner leaves the layout's existing content untouched.
        if (v_banner != null) {
            BannerLayout.removeAllViews();
            BannerLayout.addView(v_banner);
        }

    }

    @Override
    public void onWAMSReady(boolean status) {
    }

    @Override
    public void onAppStartReady(boolean status) {
        // Loading of the start interstitial is requested only when WAMS reports the start ad
        // ready.
        if (status) {
            Log.e("START", "LOAD INTERSTITIAL AT START");
            WAMS.getInstance().loadInterstitialAtStart(this, this);
        }

    }

    @Override
    public void onWAMSNativeReady(String actionId) {
        // The native ad may be null; createNativeAd then hides the holder.
        nativeAd = WAMS.getInstance().getNativeAd(this, getString(R.string.Native));
        createNativeAd(nativeAd);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Resumes only a timer that onPause paused before.
        if (mCountDownTimer != null && resumeCounter)
            mCountDownTimer.resume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the countdown while the activity is in the background, so time spent away from it
        // does not count.
        if (mCountDownTimer != null) {
            mCountDownTimer.pause();
            resumeCounter = true;
        }
    }


    /**
     * Builds the native ad view from main_native_ad and puts it in NativeHolder, or hides the
     * holder when there is no ad.
     */
    private void createNativeAd(final NativeAd nativeAd) {
        if (nativeAd != null && NativeHolder != null) {
            LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout nativeContainer = (RelativeLayout) inflater.inflate(R.layout.main_native_ad, null);


            ImageView nativeIcon = nativeContainer.findViewById(R.id.main_native_icon);
            // A failed icon load is only logged, and the rest of the ad is still built.
            try {

                imageLoader.displayImage(nativeAd.getAdIcon().getUrl(), nativeIcon);
            } catch (Exception e) {
                Log.e("NATIVE_TEST", "Can not load ad icon for error: " + e.toString());
            }

            TextView nativeText = nativeContainer.findViewById(R.id.main_native_title);
            String titleText = nativeAd.getAdTitle();
            // Titles over 30 characters become 27 characters plus "...", so a 35-character title
            // shows as 30. Call-to-action texts over 25 characters are cut the same way to 22 plus
            // "...".
            if(titleText.length() > 30) {
                titleText = titleText.substring(0,27) + "...";
            }
            nativeText.setText(titleText);

            TextView nativeButton = nativeContainer.findViewById(R.id.main_native_cta_text);
            String buttonText = nativeAd.getAdCallToAction();
            if(buttonText.length() > 25) {
                buttonText = buttonText.substring(0,22) + "...";
            }
            nativeButton.setText(buttonText);

            RelativeLayout nativeAdClick = nativeContainer.findViewById(R.id.main_native_click);
            // Only the main_native_click area is registered, so taps there count as ad clicks.
            nativeAd.registerViewForInteraction(nativeAdClick);

            AdChoicesView nativeChoiceView = new AdChoicesView(this, nativeAd, true);
            RelativeLayout chView = nativeContainer.findViewById(R.id.choise_holder);
            if (nativeChoiceView != null) {
                chView.removeAllViews();
                chView.addView(nativeChoiceView);
            }

            // Replaces any earlier native ad and makes the holder visible, since a previous empty
            // callback may have hidden it.
            NativeHolder.removeAllViews();
            NativeHolder.setVisibility(View.VISIBLE);
            NativeHolder.addView(nativeContainer);

        } else {
            NativeHolder.setVisibility(View.GONE);
            Log.v("NATIVE_TEST", "object NOT received");
        }
    }
}
