/*
 * Shows one wallpaper image in a crop view and sets the cropped part as the device wallpaper.
 * onCreate starts loading an interstitial ad, reads the image list and position from the launching
 * intent, and loads that image into the crop view. The button starts SetWallpaperTask, which takes
 * the crop on the main thread and hands it to WallpaperManager on a background thread. The ad is
 * shown after the task starts, and only if RemoveAdActivity.isPurchased is false.
 */
package com.PelleRix.Doris.actividades;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import biblia.de_la_mujer.app.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import com.PelleRix.Doris.utilities.AdRequestUtils;
import com.github.clans.fab.FloatingActionButton;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.IOException;

public class ActivitySetAsWallpaper extends AppCompatActivity {

    Toolbar toolbar;
    private InterstitialAd interstitialAd;
    FloatingActionButton setAsWallpaperButton;
    /**
     * Filled from the intent in onCreate; position picks which entry of this array is loaded.
     */
    String[] imageUrls;
    int position;

    /**
     * Loading is asynchronous, so the ad is usually not ready until some time after onCreate
     * returns; showAd depends on that state.
     */
    private void loadAd() {
        Log.d("TAG", "showAd");
        MobileAds.initialize(this, getResources().getString(R.string.admob_id_aplicacion));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
        // Create Ad Request.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, AdRequestUtils.getNetworkExtras(this));
        // Load ads into Interstitial Ads
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
    }

    private void showAd() {
        // If the ad has not finished loading, nothing is shown and the load is not retried.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private CropImageView cropImageView;

    public int getStatusBarHeight() {
        int result = 0;
        // A lookup of the platform dimen resource returns 0 when it is not found, so the method
        // then returns 0 and adds no padding.
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_as_wallpaper);
        Log.d("RTL Mode", "Working in Normal Mode, RTL Mode is Disabled");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Pushes the toolbar content down by the status bar height.
        toolbar.setPadding(0, getStatusBarHeight(), 0, 0);

        loadAd();

        Intent intent = getIntent();
        imageUrls = intent.getStringArrayExtra("WALLPAPER_IMAGE_URL");
        intent.getStringArrayExtra("WALLPAPER_IMAGE_CATEGORY");
        // Defaults to 0, the first image, when the extra is absent.
        position = intent.getIntExtra("POSITION_ID", 0);

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);

        setAsWallpaperButton = (FloatingActionButton) findViewById(R.id.setAsWallpaper);

        setAsWallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // execute runs onPreExecute right away on this thread, so the crop is taken and
                // the dialog shown before the ad below.
                new SetWallpaperTask(ActivitySetAsWallpaper.this).execute("");
                if (!RemoveAdActivity.isPurchased(ActivitySetAsWallpaper.this)) {
                    showAd();
                }
            }
        });
        // The ImageLoader singleton must be initialized before loadImage is called on it.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // The request URL is the fixed base with imageUrls[position] appended. Only the success
        // callback acts; on failure or cancel the crop view stays empty.
        ImageLoader.getInstance().loadImage("https://img.example/upload/" + imageUrls[position], new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                cropImageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * The crop is read on the main thread in onPreExecute; setBitmap runs in doInBackground, and
     * onPostExecute reports the result, between the dialog shown in onPreExecute and its dismissal.
     */
    public class SetWallpaperTask extends AsyncTask<String, String, String> {

        private Context context;
        private ProgressDialog progressDialog;

        public SetWallpaperTask(Context context) {
            this.context = context;
        }

        /**
         * Written in onPreExecute on the main thread and read in doInBackground; AsyncTask runs
         * these in that order.
         */
        Bitmap croppedBitmap = null;

        @Override
        protected String doInBackground(String... params) {
            // No image has loaded yet: there is nothing to set, and null reports the failure.
            if (croppedBitmap == null) {
                return null;
            }

            // The application context is used, so the manager is not tied to this activity.
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

            try {
                wallpaperManager.setBitmap(croppedBitmap);
                // Any non-null result means success; onPostExecute only checks for null.
                return "";
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {

            // The dialog is dismissed on both outcomes, before the result is checked.
            progressDialog.dismiss();

            // A failure leaves the screen open, so the user can try again once the image shows.
            if (result == null) {
                Toast.makeText(ActivitySetAsWallpaper.this, getResources().getString(R.string.wallpaper_not_set), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(ActivitySetAsWallpaper.this, getResources().getString(R.string.wallpaper_set), Toast.LENGTH_SHORT).show();
            // On success the screen closes, so the user returns to the previous screen.
            ActivitySetAsWallpaper.this.finish();

        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            croppedBitmap = cropImageView.getCroppedImage();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);
            // The user cannot dismiss the dialog; it stays up until onPostExecute runs.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
    }

}
