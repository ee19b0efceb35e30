/*
 * Shows a swipeable gallery of remote images whose names, categories and start index come from the
 * launching intent, and acts on whichever page is current: save it, share it, open it in the
 * wallpaper screen, or toggle it as a favorite. onCreate reads the intent arrays and sets up
 * ImagePagerAdapter, which loads each page from the fixed upload base plus the image name. Every
 * button and menu action first reads viewPager.getCurrentItem(). The save and share tasks download
 * the bitmap off the main thread, write it into an app-specific pictures folder and pass it to the
 * media scanner; the share task then opens a send chooser. The favorites database and the
 * accelerometer listener are opened or registered in onResume and released in onPause, and the
 * star icon in optionsMenu is refreshed from favoriteRepository lookups.
 */
package com.PelleRix.Doris.actividades;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.database.FavoriteRepository;
import com.PelleRix.Doris.model.Favorite;
import com.PelleRix.Doris.utilities.AdRequestUtils;
import com.github.clans.fab.FloatingActionButton;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class ActivitySlideImage extends AppCompatActivity implements SensorEventListener {

    /**
     * Within this class it is only read in onDestroy, where any callbacks posted to handler with
     * it are removed.
     */
    Runnable pendingRunnable;
    Handler handler;
    /**
     * Starts as the POSITION_ID extra and is then overwritten from viewPager.getCurrentItem()
     * right before each action, so it always names the page the action targets.
     */
    int currentPosition;
    /**
     * Index of the last image, imageNames.length - 1, used to cap the shake advance.
     */
    int lastPosition;
    String[] imageNames;
    String savedCategory;
    String currentImageName;
    /**
     * Parallel to imageNames: the category at index i belongs to the name at index i, which
     * addFavorite relies on.
     */
    String[] imageCategories;
    Toolbar toolbar;
    ViewPager viewPager;
    FloatingActionButton setWallpaperFab, shareFab, saveFab;
    public FavoriteRepository favoriteRepository;

    /**
     * Shared singleton handle, opened in onCreate and onResume and closed in onPause and
     * onDestroy.
     */
    private FavoriteRepository.FavoriteDatabase favoriteDatabase;

    /**
     * Toggled on every accepted shake; the page only advances when it is false, so two shakes are
     * needed per step.
     */
    private boolean flipped = false;
    /**
     * Millisecond time of the last accepted shake; onCreate sets it to the start time, so a shake
     * in the first 200 ms is ignored.
     */
    private long lastShakeTime;

    private SensorManager sensorManager;

    // Every other shake advances to the next image
    private void handleShake(SensorEvent event) {
        float x = event.values[SensorManager.DATA_X];
        float y = event.values[SensorManager.DATA_Y];
        float z = event.values[SensorManager.DATA_Z];
        // No square root is taken, so this is the squared magnitude, and force is (|a| / g)
        // squared. At rest it is about 1; the threshold of 2 needs a magnitude of about 1.41 g.
        // For example, z = 13.9 gives 193.2 / 96.2 ≈ 2.0, which is just enough.
        float accelerationSquared = (x * x + y * y + z * z);
        float force = accelerationSquared / (SensorManager.GRAVITY_EARTH * SensorManager.GRAVITY_EARTH);

        long now = System.currentTimeMillis();
        if (force >= 2f) {
            // Rejected readings do not update lastShakeTime, so a burst of strong readings from
            // one motion counts once per 200 ms window.
            if ((now - lastShakeTime) < 200) {
                return;
            }
            lastShakeTime = now;
            // This arm sets the pager to the page it is already on, so it only consumes the shake.
            if (flipped) {
                currentPosition = viewPager.getCurrentItem();
                viewPager.setCurrentItem(currentPosition);

            } else {
                currentPosition = viewPager.getCurrentItem();

                // Both arms of the conditional yield the incremented index, because they differ
                // only when it already equals lastPosition. Example: on page 2 of 5 (lastPosition
                // 4), the pager moves to page 3.
                viewPager.setCurrentItem(++currentPosition == lastPosition ? lastPosition : currentPosition);
            }
            flipped = !flipped;
       }
    }

    /**
     * Assigned in onCreateOptionsMenu. Item 0 is treated as the favorite star by every icon
     * update, so those updates need the menu to exist first.
     */
    private Menu optionsMenu;

    private AdView bannerAd;
    private InterstitialAd interstitialAd;


    /**
     * Downloads the URL in the first argument on a background thread and decodes it to a bitmap.
     * It then writes a quality-100 JPEG named "Image__" plus the last URL path segment into the
     * saved folder. A non-cancelable progress dialog stays up from onPreExecute until
     * onPostExecute.
     */
    public class SaveJpegTask extends AsyncTask<String, String, String> {
        /**
         * Filled by doInBackground; the second try block reads it after the download block.
         */
        Bitmap bitmap = null;
        private Context context;
        private ProgressDialog progressDialog;


        URL imageUrl;
        File savedFile;


        public SaveJpegTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the context passed in, which both callers give as this activity, because a
            // dialog needs a window-backed context.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.downloading));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                // Only the first argument is used; extra URLs are ignored.
                imageUrl = new URL(aurl[0]);
                HttpURLConnection conection = (HttpURLConnection) imageUrl.openConnection();
                conection.setDoInput(true);
                conection.connect();
                InputStream input = conection.getInputStream();

                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                conection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed download leaves no bitmap: nothing is written, and null reports the failure.
            if (bitmap == null) {
                return null;
            }


            //Code to save image in the phone storage
            try {
                String path = Uri.decode(imageUrl.getPath());
                // Keeps the text after the last slash, e.g. "/upload/rosa.jpg" gives "rosa.jpg".
                // With no slash, lastIndexOf returns -1 and the whole path is kept.
                String imageName = path.substring(path.lastIndexOf('/') + 1);

                File root = ActivitySlideImage.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);  //app-specific pictures directory
                File myDir = new File(root.getAbsolutePath() + "/" + getResources().getString(R.string.saved_folder_name) + "/");
                // mkdirs returns false when the folder already exists; the result is not checked,
                // so a repeat save proceeds normally.
                myDir.mkdirs(); //making folder if there is no this folder

                // Saving the same image again overwrites the earlier file, because the name
                // depends only on the URL.
                String fname = "Image__" + imageName;
                savedFile = new File(myDir, fname);
                FileOutputStream out = new FileOutputStream(savedFile);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                out.flush();
                out.close();
                String[] path1 = new String[]{savedFile.toString()};
                // Registers the new file so gallery apps can list it; the completion callback does
                // nothing.
                MediaScannerConnection.scanFile(ActivitySlideImage.this, path1, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                return savedFile.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // null tells onPostExecute that nothing was saved.
            return null;
        }

        @Override
        protected void onPostExecute(String savedPath) {
            // Runs on the main thread after doInBackground returns, so UI calls are allowed here.
            Toast.makeText(getApplicationContext(), getResources().getString(savedPath != null ? R.string.saved_successfully : R.string.network_error), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

        }
    }

    /**
     * Same download-and-store flow as SaveJpegTask, but encodes PNG. The callers choose it when
     * the image name ends in ".png", which keeps the extension and the content in agreement.
     */
    public class SavePngTask extends AsyncTask<String, String, String> {
        Bitmap bitmap = null;
        private Context context;
        private ProgressDialog progressDialog;


        URL imageUrl;
        File savedFile;


        public SavePngTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.downloading));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                imageUrl = new URL(aurl[0]);
                HttpURLConnection conection = (HttpURLConnection) imageUrl.openConnection();
                conection.setDoInput(true);
                conection.connect();
                InputStream input = conection.getInputStream();

                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                conection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed download leaves no bitmap: nothing is written, and null reports the failure.
            if (bitmap == null) {
                return null;
            }


            //Code to save image in the phone storage
            try {
                String path = Uri.decode(imageUrl.getPath());
                String imageName = path.substring(path.lastIndexOf('/') + 1);

                File root = ActivitySlideImage.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);  //app-specific pictures directory
                File myDir = new File(root.getAbsolutePath() + "/" + getResources().getString(R.string.saved_folder_name) + "/");
                myDir.mkdirs(); //making folder if there is no this folder

                String fname = "Image__" + imageName;
                savedFile = new File(myDir, fname);
                FileOutputStream out = new FileOutputStream(savedFile);

                // PNG is lossless, so the quality argument has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

                out.flush();
                out.close();
                String[] path1 = new String[]{savedFile.toString()};
                MediaScannerConnection.scanFile(ActivitySlideImage.this, path1, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                return savedFile.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String savedPath) {
            Toast.makeText(getApplicationContext(), getResources().getString(savedPath != null ? R.string.saved_successfully : R.string.network_error), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

        }
    }

    /**
     * Downloads and stores a share copy like the save tasks, then opens a system chooser with that
     * file attached. The connection is cast to HttpsURLConnection, so the URL must be https; both
     * callers build it from the https upload base.
     */
    public class ShareImageTask extends AsyncTask<String, String, String> {
        Bitmap bitmap = null;
        private Context context;
        private ProgressDialog progressDialog;


        URL imageUrl;
        File savedFile;


        public ShareImageTask(Context context) {
            this.context = context;
        }

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... aurl) {
            try {
                imageUrl = new URL(aurl[0]);
                HttpsURLConnection conection = (HttpsURLConnection) imageUrl.openConnection();
                conection.setDoInput(true);
                conection.connect();
                InputStream input = conection.getInputStream();

                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                conection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed download leaves no bitmap: nothing is written, and null reports the failure.
            if (bitmap == null) {
                return null;
            }


            //Code to save image in the phone storage
            try {
                String path = Uri.decode(imageUrl.getPath());
                String imageName = path.substring(path.lastIndexOf('/') + 1);

                File root = ActivitySlideImage.this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);  //app-specific pictures directory
                File myDir = new File(root.getAbsolutePath() + "/" + getResources().getString(R.string.saved_folder_name) + "/");
                myDir.mkdirs(); //making folder if there is no this folder

                // The "Compartir__" prefix keeps share copies apart from "Image__" saves in the
                // same folder; sharing the same image again overwrites its earlier share copy.
                String fname = "Compartir__" + imageName;
                savedFile = new File(myDir, fname);
                FileOutputStream out = new FileOutputStream(savedFile);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out); //70 is the quality of jpg saved

                out.flush();
                out.close();
                String[] path1 = new String[]{savedFile.toString()};
                MediaScannerConnection.scanFile(ActivitySlideImage.this, path1, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
                return savedFile.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }


            return null;
        }

        @Override
        protected void onPostExecute(String savedPath) {
            // savedPath is null when the download or the storing failed; the dialog is then closed,
            // the failure is shown and nothing is shared.
            if (savedPath == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                return;
            }

            // This file URI only serves as the intent's initial data; setDataAndType below
            // replaces it.
            Uri uri1 = Uri.parse(String.valueOf("file://" + savedFile.getAbsolutePath()));

            Intent intentShare = new Intent(Intent.ACTION_SEND, uri1);
            Uri uri = Uri.parse("file://" + savedFile.getAbsolutePath());
            File f = new File(uri.getPath());


            Uri fileProviderURI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileProviderURI = FileProvider.getUriForFile(ActivitySlideImage.this, getApplicationContext().getPackageName() + ".provider", f);
            } else {
                fileProviderURI = Uri.fromFile(savedFile);
            }

            intentShare.setType("image/*");
            intentShare.putExtra(Intent.EXTRA_STREAM, fileProviderURI);

            intentShare.setDataAndType(fileProviderURI, "*/*");
            String shareText = "Im\u00e1genes cristianas Biblia de la Mujer: https://app-link.example/app";
            intentShare.putExtra(Intent.EXTRA_TEXT, shareText);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The read grant lets the chosen app open the content URI; setFlags replaces any
                // flags set earlier.
                intentShare.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(Intent.createChooser(intentShare, "Share via"));
            progressDialog.dismiss();


        }
    }

    /**
     * Called from onCreate only when no ad-removal purchase is found, before setupBannerAd.
     */
    private void loadBannerAd() {
        MobileAds.initialize(this, getResources().getString(R.string.admob_banner));
    }

    /**
     * Loads a banner into the adView from the layout, using a request that carries the network
     * extras bundle from AdRequestUtils.getNetworkExtras.
     */
    private void setupBannerAd() {
        bannerAd = (AdView) findViewById(R.id.adView);
        AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, AdRequestUtils.getNetworkExtras(this));

        AdRequest adRequest = builder.build();
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // INVISIBLE hides the banner but keeps its layout space, so the page layout does
                // not shift.
                bannerAd.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdOpened() {
            }
        });


        Log.d("Log", "AdMob Banner is Enabled");
    }

    /**
     * Creates the interstitial with the application context and starts its first load, using the
     * same extras bundle as the banner.
     */
    private void setupInterstitialAd() {
        Log.d("TAG", "showAd");
        interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, AdRequestUtils.getNetworkExtras(this));
        AdRequest interstitialRequest = builder.build();

        interstitialAd.loadAd(interstitialRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Requests another ad, built without the extras bundle the first request carried.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * interstitialAd stays null when the purchase check skipped ad setup, so this is then a no-op.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    /**
     * One page per entry of imageNames. Each page is inflated fresh and filled by Picasso, with a
     * placeholder drawable and a spinner until loading ends.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            // The page count follows the intent array, so imageNames must be set before the
            // adapter is attached.
            return imageNames.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its inflated layout, so identity equality is enough.
            return view.equals(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.view_pager_item, view, false);
            ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
            imageView.setOnTouchListener(new c.a.a.b_2(ActivitySlideImage.this));


            final ProgressBar loadingBar = (ProgressBar) imageLayout.findViewById(R.id.loading);

            RequestCreator creator = Picasso.with(ActivitySlideImage.this)
                    .load("https://img.media-cdn.example/upload/" + imageNames[position].replace(" ", "%20"));
            creator.placeholder(R.drawable.ic_thumbnail);
            // Both callback overrides hide the spinner.
            creator.into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    loadingBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    loadingBar.setVisibility(View.GONE);
                }
            });


            // The layout is both added to the container and returned as the key, which is what
            // isViewFromObject compares.
            view.addView(imageLayout, 0);
            return imageLayout;
        }
    }

    /**
     * Sets the star for the current page: an outline when the lookup finds nothing, white when the
     * first result's name matches. If results exist but none match first, the icon is left as it
     * was. It needs optionsMenu, so call it only after onCreateOptionsMenu.
     */
    public void updateFavoriteIcon() {
        int position = viewPager.getCurrentItem();
        String imageNameFavorite = imageNames[position];
        List<Favorite> favoriteImages = favoriteRepository.getFavorites(imageNameFavorite);
        if (favoriteImages.size() == 0) {
            optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_star_outline));
        } else {
            final String favoriteImageName = favoriteImages.get(0).getImageName();
            if (favoriteImageName.equals(imageNameFavorite)) {
                optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_star_white));
            }
        }
    }

    /**
     * Builds the Favorite from the name alone and deletes it; the icon is then set to the outline
     * star without querying again.
     */
    public void removeFavorite(int position) {

        currentImageName = imageNames[position];
        Favorite favorite = new Favorite(currentImageName);
        favoriteRepository.deleteFavorite(favorite);
        Toast.makeText(getApplicationContext(), "Removed from Favorite", Toast.LENGTH_SHORT).show();
        optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_star_outline));

    }

    /**
     * Stores the category and name found at the same index, so imageCategories must be at least as
     * long as imageNames.
     */
    public void addFavorite(int position) {
        savedCategory = imageCategories[position];
        currentImageName = imageNames[position];
        final Favorite favorite = new Favorite(savedCategory, currentImageName);
        favoriteRepository.insertFavorite(favorite);
        Toast.makeText(getApplicationContext(), "Added to Favorite", Toast.LENGTH_SHORT).show();
        optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_star_white));
    }

    /**
     * Looks up the system status_bar_height dimension and returns its pixel size, or 0 when the
     * resource is not found; onCreate uses it to pad the toolbar top.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Click listeners are attached before imageNames is read from the intent. This works only
     * because they run on later clicks, after onCreate has finished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slider_image);

        Log.d("RTL Mode", "Working in Normal Mode, RTL Mode is Disabled");

        // Ads are loaded only when RemoveAdActivity.isPurchased reports no purchase; in that case
        // interstitialAd stays null.
        if (!RemoveAdActivity.isPurchased(this)) {
            loadBannerAd();
            setupBannerAd();
            setupInterstitialAd();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setPadding(0, getStatusBarHeight(), 0, 0);
        }

        favoriteRepository = new FavoriteRepository(this);
        // Uses the shared singleton so onPause and onResume can close and reopen the same handle.
        favoriteDatabase = FavoriteRepository.FavoriteDatabase.INSTANCE;
        favoriteDatabase.open(getApplicationContext());


        DisplayImageOptions.Builder options_favorites = new DisplayImageOptions.Builder();
        options_favorites.showImageForEmptyUri(R.drawable.ic_thumbnail)
                .showImageOnFail(R.drawable.ic_thumbnail)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig((Bitmap.Config.RGB_565))
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300)).build();


        Bundle bundle3 = new Bundle();
        bundle3.putString("item_id", getResources().getString(R.string.analytics_item_id_2));
        bundle3.putString("item_name", getResources().getString(R.string.analytics_item_name_2));

        setWallpaperFab = (FloatingActionButton) findViewById(R.id.fab_set_as_wallpaper);
        shareFab = (FloatingActionButton) findViewById(R.id.fab_share);
        saveFab = (FloatingActionButton) findViewById(R.id.fab_save);

        setWallpaperFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentPosition = viewPager.getCurrentItem();
                Intent intent = new Intent(getApplicationContext(), ActivitySetAsWallpaper.class);
                // Passes the whole name and category arrays plus the index, so the wallpaper
                // screen gets the same set and starting page.
                intent.putExtra("WALLPAPER_IMAGE_URL", imageNames);
                intent.putExtra("WALLPAPER_IMAGE_CATEGORY", imageCategories);
                intent.putExtra("POSITION_ID", currentPosition);
                startActivity(intent);

            }
        });

        shareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                currentPosition = viewPager.getCurrentItem();
                new ShareImageTask(ActivitySlideImage.this).execute("https://img.media-cdn.example/upload/" + imageNames[currentPosition].replace(" ", "%20"));


            }
        });

        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPosition = viewPager.getCurrentItem();
                // The check is case-sensitive, so a name ending in ".PNG" is saved through the
                // JPEG task.
                if (imageNames[currentPosition].endsWith(".png")) {
                    new SavePngTask(ActivitySlideImage.this).execute("https://img.media-cdn.example/upload/" + imageNames[currentPosition].replace(" ", "%20"));
                } else {
                    new SaveJpegTask(ActivitySlideImage.this).execute("https://img.media-cdn.example/upload/" + imageNames[currentPosition].replace(" ", "%20"));
                }
                // Shown right after the save task starts, while the download runs.
                showInterstitialAd();
            }
        });


        final Intent intent = getIntent();
        // Defaults to the first image when the extra is missing.
        currentPosition = intent.getIntExtra("POSITION_ID", 0);
        // Must not be null: the next lines and the adapter read its length.
        imageNames = intent.getStringArrayExtra("IMAGE_ARRAY");
        imageCategories = intent.getStringArrayExtra("IMAGE_CATNAME");
        intent.getStringArrayExtra("ITEMID");
        // For example, 10 images give lastPosition 9.
        lastPosition = imageNames.length - 1;

        viewPager = (ViewPager) findViewById(R.id.image_slider);
        handler = new Handler();
        ImagePagerAdapter adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);

        // Set after the adapter is attached so the index can be matched to an existing page.
        viewPager.setCurrentItem(currentPosition);


        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Starting the shake clock now suppresses shakes in the first 200 ms.
        this.lastShakeTime = System.currentTimeMillis(); // resetting time when app starts

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reads the pager's current item rather than the callback argument, then refreshes
                // the star with the same rules as updateFavoriteIcon.
                int currentItem = viewPager.getCurrentItem();
                currentImageName = imageNames[currentItem];
                final String imageNameFavorite = currentImageName;
                final List<Favorite> favoriteImages = favoriteRepository.getFavorites(imageNameFavorite);

                if (favoriteImages.size() == 0) {
                    optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_star_outline));

                } else {
                    final String favoriteImageName = favoriteImages.get(0).getImageName();

                    if (favoriteImageName.equals(currentImageName)) {
                        optionsMenu.getItem(0).setIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_star_white));
                    }
                }
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_images, menu);
        // Stored before updateFavoriteIcon runs, since that method reads item 0 of this menu.
        optionsMenu = menu;
        updateFavoriteIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Removes callbacks posted with pendingRunnable and unregisters the sensor listener, which
        // does nothing extra if onPause already did it, then closes the database when a handle
        // exists.
        super.onDestroy();
        handler.removeCallbacks(pendingRunnable);

        sensorManager.unregisterListener(this);

        if (favoriteDatabase != null) favoriteDatabase.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every action reads the current page fresh, so it targets the visible image even after
        // swipes or shakes.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_share:
                currentPosition = viewPager.getCurrentItem();
                new ShareImageTask(this).execute("https://img.media-cdn.example/upload/" + imageNames[currentPosition].replace(" ", "%20"));

                return true;
            case R.id.menu_set_as_wallpaper:
                currentPosition = viewPager.getCurrentItem();
                Intent intent = new Intent(getApplicationContext(), ActivitySetAsWallpaper.class);
                intent.putExtra("WALLPAPER_IMAGE_URL", imageNames);
                intent.putExtra("WALLPAPER_IMAGE_CATEGORY", imageCategories);
                intent.putExtra("POSITION_ID", currentPosition);
                startActivity(intent);
                return true;
            case R.id.menu_save:
                currentPosition = viewPager.getCurrentItem();
                if (imageNames[currentPosition].endsWith(".png")) {
                    new SavePngTask(this).execute("https://img.media-cdn.example/upload/" + imageNames[currentPosition].replace(" ", "%20"));
                } else {
                    new SaveJpegTask(this).execute("https://img.media-cdn.example/upload/" + imageNames[currentPosition].replace(" ", "%20"));
                }
                return true;
            // Toggle rule: no match means add; a first result with the same name means remove;
            // otherwise nothing changes.
            case R.id.menu_fav:
                currentPosition = viewPager.getCurrentItem();
                currentImageName = imageNames[currentPosition];
                final String imageNameFavorite = currentImageName;
                final List<Favorite> favoriteImages = favoriteRepository.getFavorites(imageNameFavorite);

                if (favoriteImages.size() == 0) {
                    addFavorite(currentPosition);
                } else {
                    final String favoriteImageName = favoriteImages.get(0).getImageName();
                    if (favoriteImageName.equals(currentImageName)) {
                        removeFavorite(currentPosition);
                    }
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        // Closes the database and stops shake detection while the screen is not in the foreground;
        // onResume undoes both.
        super.onPause();
        if (!favoriteDatabase.isClosed()) favoriteDatabase.close();
        sensorManager.unregisterListener(this);


    }

    @Override
    protected void onResume() {
        super.onResume();
        if (favoriteDatabase == null) {
            favoriteDatabase = FavoriteRepository.FavoriteDatabase.INSTANCE;
            favoriteDatabase.open(getApplicationContext());
        } else if (favoriteDatabase.isClosed()) {
            favoriteDatabase.open(getApplicationContext());
        }
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only accelerometer events are passed on, since handleShake reads them as acceleration on
        // three axes.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            handleShake(event);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

}
