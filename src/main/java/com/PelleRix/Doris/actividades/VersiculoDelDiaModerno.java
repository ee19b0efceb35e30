/*
 * Hosts a WebView page whose start URL, ad switches and URL markers come from Firebase Remote
 * Config, and routes each link the page opens to a download, a share, an outside app or an in-view
 * load. onCreate sets up the layout and the config defaults, then starts fetchRemoteConfig. Its
 * completion callback runs applyRemoteConfig, which builds the WebView, loads the start URL and
 * requests a rewarded ad, so the page appears only after that fetch returns. onResume reads an
 * optional URL extra and registers a download-complete receiver that shares the finished file, and
 * onPause unregisters it. The WebView callbacks and the activity callbacks share the fields
 * loadingFinished, redirect, downloadId, filePathCallback and cameraPhotoPath.
 */
package com.PelleRix.Doris.actividades;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import biblia.de_la_mujer.app.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own pull-to-refresh listener and rewarded-ad listener, so those callbacks
 * below are registered as this.
 */
public class VersiculoDelDiaModerno extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, RewardedVideoAdListener {

    /**
     * Log tag, also used from the anonymous WebViewClient through the outer class name.
     */
    private static String TAG = VersiculoDelDiaModerno.class.getSimpleName();
    /**
     * Both storage permissions are requested together under request code 51 by
     * requestStoragePermission.
     */
    private static String[] STORAGE_PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Bundled asset page that onReceivedError loads in place of any page that fails to load.
     */
    String offlineUrl = "file:///android_asset/offline.png";
    /**
     * Created and given defaults in onCreate, then read only in applyRemoteConfig after a fetch
     * completes.
     */
    private FirebaseRemoteConfig remoteConfig;
    WebView webView;
    ProgressBar progressBar;
    // Page-load state used to tell redirects apart from finished loads
    boolean loadingFinished = true;
    /**
     * Set by shouldOverrideUrlLoading when a new URL arrives before the previous page finished,
     * and cleared again in onPageFinished.
     */
    boolean redirect = false;
    /**
     * Stays null until loadRewardedAd runs with showAds true, and showRewardedAd tests showAds
     * first so that it never touches a null instance.
     */
    private RewardedVideoAd rewardedVideoAd;
    private String rewardAdId;
    /**
     * Substring that, when found in a clicked URL, makes shouldOverrideUrlLoading load the URL in
     * the view (matched with contains).
     */
    private String showInterstitialOn;
    /**
     * Substring that makes shouldOverrideUrlLoading show the rewarded ad before loading the URL.
     */
    private String showRewardedOn;
    /**
     * When true, onResume starts the periodic timer through startReloadTimer.
     */
    private boolean showAdsTimer;
    private boolean showAds;
    /**
     * Start page from remote config, used when neither the intent data nor extraUrl supplies one.
     */
    private String webviewUrl;
    /**
     * URL taken from the launching intent's extras in onResume, and it takes priority over
     * webviewUrl in loadStartUrl.
     */
    private String extraUrl;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the latest timer from startReloadTimer so that onPause and onDestroy can cancel it.
     */
    private Timer timer;
    /**
     * Built during field setup on the thread that creates the activity, so runnables posted from
     * the timer thread run on that thread's looper.
     */
    final Handler handler = new Handler();
    /**
     * Timer delay and period in milliseconds: the first tick comes after 50 s, then one every 50
     * s.
     */
    private long timerDelay = 50000;
    private long timerPeriod = 50000;
    BroadcastReceiver downloadReceiver;
    /**
     * Id of the most recent enqueued download. The receiver reacts only to this id, so if two
     * downloads overlap, only the later one gets the toast and share.
     */
    long downloadId;
    /**
     * Same object as this, kept for building toasts inside the receiver.
     */
    Activity activity;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending WebView file-chooser callback. It is answered once, in onActivityResult or when a
     * new chooser replaces it, and then set to null.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * URI string of the temp photo file, with a "file:" prefix, used as the result when the
     * chooser returns OK with no intent.
     */
    private String cameraPhotoPath;
    private Uri capturedImageUri = null;

    /**
     * Runs from the fetch completion on both success and failure, so on a failed fetch the values
     * come from the XML defaults or from earlier activated config.
     */
    private void applyRemoteConfig() {
        webviewUrl = remoteConfig.getString(getString(R.string.fbRemoteConfig_webview_url_key));
        showAds = remoteConfig.getBoolean(getString(R.string.fbRemoteConfig_show_ads_key));
        remoteConfig.getString(getString(R.string.fbRemoteConfig_admob_app_Id_key));
        remoteConfig.getString(getString(R.string.fbRemoteConfig_admob_interstitial_ad_id_key));
        remoteConfig.getString(getString(R.string.fbRemoteConfig_admob_banner_ad_id_key));
        rewardAdId = remoteConfig.getString(getString(R.string.fbRemoteConfig_admob_reward_ad_id_key));
        showInterstitialOn = remoteConfig.getString(getString(R.string.fbRemoteConfig_show_int_on_key));
        showRewardedOn = remoteConfig.getString(getString(R.string.fbRemoteConfig_show_rew_on_key));
        showAdsTimer = remoteConfig.getBoolean(getString(R.string.fbRemoteConfig_show_ads_t_key));
        // webView is assigned only inside setupWebView, so this must come before loadStartUrl,
        // which loads into it.
        setupWebView();
        loadStartUrl();
        loadRewardedAd();
        boolean adsEnabled = showAds;
    }

    /**
     * Returns true only when both permissions are already granted (0 is PERMISSION_GRANTED).
     * Otherwise it starts an async request and returns false, and the grant result goes to
     * onRequestPermissionsResult.
     */
    private boolean requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == 0 && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == 0) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE") || ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 51);
        } else {
            ActivityCompat.requestPermissions(this, STORAGE_PERMISSIONS, 51);
        }
        return false;
    }

    /**
     * Creates a unique file in the app-specific Downloads directory, named "JPEG_" plus a
     * timestamp plus a random suffix that createTempFile adds, ending in .jpg. It throws
     * IOException if the file cannot be created.
     */
    private File createImageFile() throws IOException {
        return File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS));
    }

    /**
     * Deletes the app's cache directory tree; any exception, including one from a listing that
     * fails, is swallowed.
     */
    public static void clearCache(Context context) {
        try {
            deleteRecursive(context.getCacheDir());
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first delete: children first, then the directory itself. It stops at the first failed
     * delete and returns false, leaving the rest in place, and returns false for null or for a
     * path that is neither file nor directory.
     */
    public static boolean deleteRecursive(File file) {
        if (file != null && file.isDirectory()) {
            for (String file2 : file.list()) {
                if (!deleteRecursive(new File(file, file2))) {
                    return false;
                }
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * The && short-circuit matters: rewardedVideoAd is only created when showAds was true, and an
     * ad that has not finished loading is skipped without any wait.
     */
    private void showRewardedAd() {
        if (showAds && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * The cache expiration, in seconds, comes from a string resource and must parse as a long, or
     * Long.parseLong throws. Developer mode forces 0, meaning fetch every time, but onCreate turns
     * developer mode off.
     */
    private void fetchRemoteConfig() {
        long parseLong = Long.parseLong(getResources().getString(R.string.fbRemoteConfig_cache_expiration));
        long cacheExpiration = remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? 0 : parseLong;
        // Binding the listener to the activity scopes it to the activity's lifecycle, and it runs
        // on the main thread after onCreate has returned.
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                }
                // Called even when the fetch failed, so the page still loads offline using default
                // config values.
                applyRemoteConfig();
            }
        });
    }

    /**
     * False when there is no active network at all, or when one exists but is not connected.
     */
    private boolean isNetworkAvailable() {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService("connectivity")).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void loadStartUrl() {
        String str;
        boolean hasIntent = false;
        if (isNetworkAvailable()) {
            Log.i(TAG, "Connected");
            str = extraUrl;
            if (str == null) {
                str = webviewUrl;
            }
            Intent intent = getIntent();
            if (intent != null) {
                hasIntent = true;
            }
            if (hasIntent & (intent.getData() != null)) {
                str = intent.getDataString().replace("fireweb", "http");
            }
        } else {
            // When offline, intent data is ignored, and the no-cache WebView load fails into
            // onReceivedError, which shows the offline asset.
            Toast.makeText(getApplicationContext(), "No hay acceso a Internet \ud83e\udd26\u200d\u2642\ufe0f", Toast.LENGTH_SHORT).show();
            str = extraUrl;
            if (str == null) {
                str = webviewUrl;
            }
        }
        loadUrlSafely(str);
    }

    /**
     * Does nothing when ads are off. When ads are on, it fetches the shared rewarded instance,
     * makes this activity its listener and starts loading an ad with the configured unit id.
     */
    private void loadRewardedAd() {
        if (showAds) {
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
            rewardedVideoAd.setRewardedVideoAdListener(this);
            rewardedVideoAd.loadAd(rewardAdId, new AdRequest.Builder().build());
        }
    }

    /**
     * Any exception from loadUrl, such as a null webView, is dropped without reporting.
     */
    private void loadUrlSafely(String str) {
        try {
            webView.loadUrl(str);
        } catch (Exception e) {
        }
    }

    /**
     * Each call wipes web storage, cookies, form data, history, SSL choices and the HTTP cache,
     * and sets no-cache mode. So every page load goes to the network, and a load with no
     * connection ends in onReceivedError.
     */
    private void setupWebView() {
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        WebStorage.getInstance().deleteAllData();
        // The cookie removal is async with no callback. The flush that follows writes the cookie
        // store's current state to disk.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        webView.clearFormData();
        webView.clearHistory();
        webView.clearSslPreferences();
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAppCacheEnabled(false);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus(View.FOCUS_DOWN | View.FOCUS_UP);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setDomStorageEnabled(false);
        // Lets page media autoplay without a tap. The setting exists from API 17, hence the guard.
        if (Build.VERSION.SDK_INT >= 17) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.clearCache(true);
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            // Stops the refresh spinner and decides whether the progress bar can hide. If load A
            // starts and link B arrives before A ends, redirect becomes true. A's finish then only
            // clears redirect and keeps the bar, and B's finish sets loadingFinished and hides the
            // bar (4 is INVISIBLE).
            public void onPageFinished(WebView view, String url) {
                VersiculoDelDiaModerno.this.swipeRefreshLayout.setRefreshing(false);
                super.onPageFinished(view, url);
                VersiculoDelDiaModerno versiculoDelDiaModerno = VersiculoDelDiaModerno.this;
                if (!versiculoDelDiaModerno.redirect) {
                    versiculoDelDiaModerno.loadingFinished = true;
                }
                VersiculoDelDiaModerno versiculoDelDiaModerno2 = VersiculoDelDiaModerno.this;
                if (!versiculoDelDiaModerno2.loadingFinished || versiculoDelDiaModerno2.redirect) {
                    VersiculoDelDiaModerno.this.redirect = false;
                } else {
                    versiculoDelDiaModerno2.progressBar.setVisibility(4);
                }
            }

            // Any page start marks loading unfinished and shows the bar (0 is VISIBLE), which the
            // finish logic above later hides.
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                VersiculoDelDiaModerno versiculoDelDiaModerno = VersiculoDelDiaModerno.this;
                versiculoDelDiaModerno.loadingFinished = false;
                versiculoDelDiaModerno.progressBar.setVisibility(0);
            }

            // Any error reported through this callback replaces the current page with the bundled
            // offline image.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                VersiculoDelDiaModerno versiculoDelDiaModerno = VersiculoDelDiaModerno.this;
                versiculoDelDiaModerno.webView.loadUrl(versiculoDelDiaModerno.offlineUrl);
            }

            // This overload is called by the framework on API 24 and later. It always returns
            // true, so the WebView never navigates on its own, and every in-view load below is an
            // explicit loadUrl. Branches are tested in order and the first match wins; for
            // example, ".../a.jpg#share" ends with "#share", not ".jpg", so it reaches the share
            // branch.
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest webResourceRequest) {
                String url = webResourceRequest.getUrl().toString();
                VersiculoDelDiaModerno versiculoDelDiaModerno = VersiculoDelDiaModerno.this;
                if (!versiculoDelDiaModerno.loadingFinished) {
                    versiculoDelDiaModerno.redirect = true;
                }
                versiculoDelDiaModerno.loadingFinished = false;
                // An empty VM policy turns off file-URI exposure detection, which the Uri.fromFile
                // intents in the play and share branches need in order not to throw
                // FileUriExposedException on API 24 and later.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                Log.d(VersiculoDelDiaModerno.TAG, "shouldOverrideUrlLoading: urlNewString: " + url);
                // The extension test is case-sensitive and anchored at the very end. ".JPG"
                // matches but ".PNG" does not, and a URL such as ".../a.pdf?x=1" falls through to
                // later branches.
                if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".JPG") || url.endsWith(".jpeg") || url.endsWith(".mp4") || url.endsWith(".3gp") || url.endsWith(".avi") || url.endsWith(".mkv") || url.endsWith(".mp4v") || url.endsWith(".pdf") || url.endsWith(".mp3") || url.endsWith(".wav") || url.endsWith(".acc") || url.endsWith(".mid") || url.endsWith(".bmp") || url.endsWith(".webm") || url.endsWith(".apk")) {
                    String[] split = url.split("/");
                    // The last path segment becomes the local file name, used both for the
                    // existence check and as the download destination.
                    String fileName = split[split.length - 1];
                    Log.d(VersiculoDelDiaModerno.TAG, "shouldOverrideUrlLoading: path: " + split);
                    Log.d(VersiculoDelDiaModerno.TAG, "shouldOverrideUrlLoading: newFileName: " + fileName);
                    final Uri uri = Uri.parse(url);
                    File externalFilesDir = VersiculoDelDiaModerno.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    VersiculoDelDiaModerno.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).mkdirs();
                    // If a file of that name already exists in the app's Downloads directory, the
                    // user is asked before downloading again. Otherwise the download is queued at
                    // once and the system downloads screen opens.
                    if (!new File(externalFilesDir, fileName).exists()) {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.allowScanningByMediaScanner();
                        VersiculoDelDiaModerno.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).mkdirs();
                        request.setDestinationInExternalFilesDir(VersiculoDelDiaModerno.this, Environment.DIRECTORY_DOWNLOADS, fileName);
                        DownloadManager downloadManager = (DownloadManager) VersiculoDelDiaModerno.this.getSystemService("download");
                        // Overwriting downloadId makes the DOWNLOAD_COMPLETE receiver share this
                        // file when it finishes, though shareDownloadedFile quietly skips types
                        // such as .pdf or .wav.
                        VersiculoDelDiaModerno.this.downloadId = downloadManager.enqueue(request);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW_DOWNLOADS");
                        VersiculoDelDiaModerno.this.startActivity(intent);
                        Toast.makeText(VersiculoDelDiaModerno.this.getApplicationContext(), fileName, Toast.LENGTH_LONG).show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(VersiculoDelDiaModerno.this);
                        builder.setTitle("Archivo exite...");
                        builder.setMessage(VersiculoDelDiaModerno.this.getString(R.string.msg_already_downloaded) + VersiculoDelDiaModerno.this.getString(R.string.download_folder_name) + " Folder In gallery");
                        builder.setPositiveButton(R.string.download_again, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Repeats the enqueue with the same name; DownloadManager picks
                                // its own destination name if the file is still there.
                                DownloadManager.Request request = new DownloadManager.Request(uri);
                                request.allowScanningByMediaScanner();
                                request.setDestinationInExternalFilesDir(VersiculoDelDiaModerno.this, Environment.DIRECTORY_DOWNLOADS, fileName);
                                DownloadManager downloadManager = (DownloadManager) VersiculoDelDiaModerno.this.getSystemService("download");
                                VersiculoDelDiaModerno.this.downloadId = downloadManager.enqueue(request);
                                Intent intent = new Intent();
                                intent.setAction("android.intent.action.VIEW_DOWNLOADS");
                                VersiculoDelDiaModerno.this.startActivity(intent);
                                Toast.makeText(VersiculoDelDiaModerno.this.getApplicationContext(), VersiculoDelDiaModerno.this.getString(R.string.msg_file_save), Toast.LENGTH_LONG).show();
                            }
                        });
                        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.cancel();
                            }
                        });
                        builder.show();
                    }
                } else if (url.endsWith("#play")) {
                    String videoUrl = url.replace("#play", "");
                    String[] split = videoUrl.split("/");
                    String fileName = split[split.length - 1];
                    File externalFilesDir = VersiculoDelDiaModerno.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    VersiculoDelDiaModerno.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).mkdirs();
                    File file = new File(externalFilesDir, fileName);
                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "video/*");
                        VersiculoDelDiaModerno.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(videoUrl), "video/*");
                        VersiculoDelDiaModerno.this.startActivity(intent);
                    }
                } else if (url.endsWith("#share")) {
                    // Below API 29 the permission request only starts here; the code goes on at
                    // once without waiting for the grant.
                    if (Build.VERSION.SDK_INT >= 29) {
                        Log.d("Log", "android 10 no necesita permisos");
                    } else {
                        VersiculoDelDiaModerno.this.requestStoragePermission();
                    }
                    String sharedUrl = url.replace("#share", "");
                    String[] split = sharedUrl.split("/");
                    String fileName = split[split.length - 1];
                    File externalFilesDir = VersiculoDelDiaModerno.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                    VersiculoDelDiaModerno.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).mkdirs();
                    File file = new File(externalFilesDir, fileName);
                    // A file already downloaded is shared at once as any type, with a store link
                    // built from the package name as the text.
                    if (file.exists()) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Palabras de Bendiciones");
                        intent.putExtra(Intent.EXTRA_TEXT, "Palabras de Bendiciones: https://play.google.com/store/apps/details?id=" + VersiculoDelDiaModerno.this.getPackageName());
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        intent.setType("*/*");
                        VersiculoDelDiaModerno versiculoDelDiaModerno2 = VersiculoDelDiaModerno.this;
                        versiculoDelDiaModerno2.startActivity(Intent.createChooser(intent, versiculoDelDiaModerno2.getString(R.string.share_with)));
                    } else {
                        // Otherwise the file is downloaded, and the download-complete receiver
                        // shares it once it is done. Any exception while queueing is dropped.
                        try {
                            DownloadManager.Request request2 = new DownloadManager.Request(Uri.parse(sharedUrl));
                            request2.allowScanningByMediaScanner();
                            VersiculoDelDiaModerno.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).mkdirs();
                            request2.setDestinationInExternalFilesDir(VersiculoDelDiaModerno.this, Environment.DIRECTORY_DOWNLOADS, fileName);
                            DownloadManager downloadManager2 = (DownloadManager) VersiculoDelDiaModerno.this.getSystemService("download");
                            VersiculoDelDiaModerno.this.downloadId = downloadManager2.enqueue(request2);
                            VersiculoDelDiaModerno versiculoDelDiaModerno3 = VersiculoDelDiaModerno.this;
                            // The download is queued whether or not the device is online; the
                            // toast and the waiting dialog appear only when a connection exists.
                            if (versiculoDelDiaModerno3.isConnected2(versiculoDelDiaModerno3.getApplicationContext())) {
                                Toast.makeText(VersiculoDelDiaModerno.this, "\u23f3 Preparando el contenido para poder \ud83d\udc8c compartirlo...", Toast.LENGTH_LONG).show();
                                VersiculoDelDiaModerno versiculoDelDiaModerno4 = VersiculoDelDiaModerno.this;
                                versiculoDelDiaModerno4.showPreparingDialog(versiculoDelDiaModerno4.getApplicationContext());
                            }
                        } catch (Exception e) {
                        }
                    }
                } else if (url.contains("googlevideo")) {
                    // The file name is whatever follows the last '=' plus ".mp4", so a URL ending
                    // "?id=abc" saves "abc.mp4".
                    String[] split = url.split("=");
                    String fileName = split[split.length - 1] + ".mp4";
                    DownloadManager.Request request3 = new DownloadManager.Request(Uri.parse(url));
                    request3.allowScanningByMediaScanner();
                    // Unlike the other download branches, this one saves to a public directory
                    // named by download_folder_name, and it downloads again each time without
                    // checking for an existing copy.
                    request3.setDestinationInExternalPublicDir("/" + VersiculoDelDiaModerno.this.getString(R.string.download_folder_name), fileName);
                    DownloadManager downloadManager3 = (DownloadManager) VersiculoDelDiaModerno.this.getSystemService("download");
                    VersiculoDelDiaModerno.this.downloadId = downloadManager3.enqueue(request3);
                    VersiculoDelDiaModerno versiculoDelDiaModerno5 = VersiculoDelDiaModerno.this;
                    if (versiculoDelDiaModerno5.isConnected2(versiculoDelDiaModerno5.getApplicationContext())) {
                        VersiculoDelDiaModerno versiculoDelDiaModerno6 = VersiculoDelDiaModerno.this;
                        versiculoDelDiaModerno6.showPreparingDialog(versiculoDelDiaModerno6.getApplicationContext());
                    }
                } else if (url.contains("whatsapp://")) {
                    // Messaging-app schemes go to the system, and if no app can handle them, the
                    // exception is swallowed.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        VersiculoDelDiaModerno.this.startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (url.contains("fb-messenger://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        VersiculoDelDiaModerno.this.startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (url.contains("play.")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        VersiculoDelDiaModerno.this.startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (url.contains("###")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    VersiculoDelDiaModerno.this.startActivity(intent);
                } else if (url.contains(VersiculoDelDiaModerno.this.showInterstitialOn)) {
                    VersiculoDelDiaModerno.this.webView.loadUrl(url);
                } else if (url.contains(VersiculoDelDiaModerno.this.showRewardedOn)) {
                    // Shows the rewarded ad if one is loaded, and the URL loads in the view
                    // whether or not an ad appears.
                    showRewardedAd();
                    VersiculoDelDiaModerno.this.webView.loadUrl(url);
                } else if (url.contains("whatsapp2://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    VersiculoDelDiaModerno.this.startActivity(intent);
                } else if (url.contains("fb-messenger2://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    VersiculoDelDiaModerno.this.startActivity(intent);
                } else if (url.contains("http://youtu.be") || url.contains("https://www.youtube.com/watch?v") || url.contains("https://youtube.com/")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    VersiculoDelDiaModerno.this.startActivity(intent);
                } else {
                    // Any URL not matched by any branch loads in the view.
                    VersiculoDelDiaModerno.this.webView.loadUrl(url);
                }
                return true;
            }
        });
        // The chrome handler looks up the app bar and video background views in its constructor,
        // so it depends on setContentView having run in onCreate.
        webView.setWebChromeClient(new WebChromeHandler());
    }

    /**
     * Listener callbacks that RewardedVideoAdListener requires. Of all of them, only
     * onRewardedVideoAdClosed does any work.
     */
    public void onRewardedVideoAdLoaded() {
    }

    public void onRewardedVideoAdOpened() {
    }

    public void onRewardedVideoStarted() {
    }

    public void onRewarded(RewardItem rewardItem) {
    }

    /**
     * Each call makes a new Timer and replaces the field, so only the latest one can be cancelled.
     * Ticks run on the timer's background thread and are handed to the main thread through
     * handler.
     */
    public void startReloadTimer() {
        Timer timer = new Timer();
        this.timer = timer;
        timer.schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                    }
                });
            }
        }, this.timerDelay, this.timerPeriod);
    }

    /**
     * Pull-to-refresh shows the spinner and reloads, and onPageFinished turns the spinner off.
     */
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        webView.reload();
    }

    /**
     * Request code 1 matches the chooser started in onShowFileChooser. On API 21 and later a null
     * array tells the WebView that nothing was picked. An OK result with no intent means the
     * camera wrote to cameraPhotoPath, and an intent with data means a file was picked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Uri[] uriArr = null;
        if (Build.VERSION.SDK_INT >= 21) {
            if (requestCode != 1 || filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent);
                return;
            }
            if (resultCode == RESULT_OK) {
                if (intent == null) {
                    String str = cameraPhotoPath;
                    if (str != null) {
                        uriArr = new Uri[]{Uri.parse(str)};
                    }
                } else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        uriArr = new Uri[]{Uri.parse(dataString)};
                    }
                }
            }
            // The callback is answered on every result, OK or not, and then cleared so that the
            // page can open another chooser.
            filePathCallback.onReceiveValue(uriArr);
            filePathCallback = null;
        } else if (Build.VERSION.SDK_INT <= 19) {
            // Legacy single-file upload callback
            if (requestCode == 1 && uploadMessage != null) {
                if (requestCode == 1) {
                    ValueCallback<Uri> valueCallback = uploadMessage;
                    if (valueCallback == null) {
                        return;
                    }
                    Uri uri = null;
                    if (resultCode == RESULT_OK) {
                        try {
                            // Uses the picked URI, or capturedImageUri when the result has no
                            // intent.
                            uri = intent == null ? this.capturedImageUri : intent.getData();
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "activity :" + e, Toast.LENGTH_LONG).show();
                        }
                    }
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                }
                return;
            }
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Back steps through WebView history first. With no history left, it opens MenuInicio and
     * finishes this activity; any exception is swallowed.
     */
    public void onBackPressed() {
        try {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                startActivity(new Intent(this, MenuInicio.class));
                finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * setContentView must come before every findViewById. The config fetch starts before
     * progressBar is assigned, but its callback cannot run until onCreate returns, so the
     * WebViewClient always finds progressBar set.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        activity = this;
        setContentView(R.layout.biblia_activity_nuevo_webview);
        // Keeps the screen awake for as long as this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        swipeRefreshLayout.setColorSchemeResources(R.color.blue, R.color.green, R.color.orange);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Resource flag that turns off pull-to-refresh entirely, so onRefresh never fires.
        if (getResources().getBoolean(R.bool.hide_pull_to_refresh)) {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setRefreshing(false);
        }
        if (getResources().getBoolean(R.bool.show_fullscreen)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.content_main);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // With developer mode off, fetchRemoteConfig uses the expiration from the string resource
        // instead of 0.
        builder.setDeveloperModeEnabled(false);
        remoteConfig.setConfigSettings(builder.build());
        // XML defaults answer every config read until a fetched config is activated.
        remoteConfig.setDefaults(R.xml.biblia_config);
        fetchRemoteConfig();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.title_versiculos_del_dia);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        Button button = (Button) findViewById(R.id.action_back);
        Button button2 = (Button) findViewById(R.id.action_forward);
        // Only below API 29 is storage permission requested at start.
        if (Build.VERSION.SDK_INT >= 29) {
            Log.d("Log", "android 10 no necesita permisos");
        } else {
            requestStoragePermission();
        }
    }

    /**
     * The menu and the top app bar appear only when show_menu is true. Returning true still shows
     * a menu, which stays empty if nothing was inflated.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        if (getResources().getBoolean(R.bool.show_menu)) {
            getMenuInflater().inflate(R.menu.biblia_menu_nuevo_webview, menu);
            ((AppBarLayout) findViewById(R.id.apptopbar)).setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Stops the timer before the activity goes away.
     */
    public void onDestroy() {
        Timer timer = this.timer;
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Menu actions drive the WebView directly. Home runs loadStartUrl again, which checks the
     * network and the intent data once more. Every case then falls through to super, whose return
     * value is used.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_back:
                try {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.action_clearcache:
                // Clears only the app's cache directory tree through clearCache, not the WebView's
                // in-memory state.
                clearCache(this);
                Toast.makeText(this, "Elimin\u00e9 los datos de la cach\u00e9 fuera de l\u00ednea.", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_forward:
                try {
                    if (webView.canGoForward()) {
                        webView.goForward();
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.action_home:
                loadStartUrl();
                break;
            case R.id.action_refresh:
                try {
                    webView.reload();
                } catch (Exception e) {
                }
                break;
            case R.id.regresar_home:
                startActivity(new Intent(this, MenuInicio.class));
                finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Unregistering matches the registration in onResume. If no receiver is registered, the
     * exception is caught and printed, and the timer cancel that follows it is skipped.
     */
    public void onPause() {
        super.onPause();
        try {
            unregisterReceiver(downloadReceiver);
            Timer timer = this.timer;
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty, so the grant or denial of storage permission changes nothing here.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Each resume reads extraUrl again from the launching intent, creates a fresh receiver and
     * registers it, and onPause undoes the registration.
     */
    public void onResume() {
        super.onResume();
        Intent intent = getIntent();
        if (!(intent == null || intent.getExtras() == null)) {
            extraUrl = intent.getExtras().getString(getString(R.string.key_weburl));
        }
        IntentFilter intentFilter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        downloadReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                DownloadManager downloadManager = (DownloadManager) VersiculoDelDiaModerno.this.getSystemService("download");
                // This is DownloadManager's download-id extra. The -1 default matches no id that
                // enqueue returns.
                long longExtra = intent.getLongExtra("extra_download_id", -1);
                if (downloadId == longExtra) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(longExtra);
                    // Reads the status and local URI of the finished download. These are the
                    // standard DownloadManager column names.
                    Cursor cursor = downloadManager.query(query);
                    cursor.moveToFirst();
                    int i = cursor.getInt(cursor.getColumnIndex("status"));
                    String string = cursor.getString(cursor.getColumnIndex("local_uri"));
                    cursor.close();
                    // A failed download has no local file.
                    String replace = string != null ? string.replace("file://", "") : null;
                    Log.d("savedFilePath", "" + replace);
                    String string2 = VersiculoDelDiaModerno.this.getString(R.string.msg_file_save);
                    // 2 = running, 8 = successful, 16 = failed
                    if (i != 2) {
                        if (i == 8) {
                            Toast.makeText(VersiculoDelDiaModerno.this.getApplicationContext(), string2, Toast.LENGTH_LONG).show();
                            shareDownloadedFile(replace);
                        } else if (i == 16) {
                            Toast.makeText(activity, "Descarga fallida Int\u00e9ntalo de nuevo...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "STATUS_RUNNING", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
        registerReceiver(downloadReceiver, intentFilter);
        // The timer is started again on each resume only when the remote flag enabled it.
        if (showAdsTimer) {
            startReloadTimer();
        }
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * Same check as isNetworkAvailable but against a given context, and it asks for the active
     * network twice.
     */
    public boolean isConnected2(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Chooses the MIME type from the lowercase extension: images, four video types, .mp3 and .apk.
     * Any other extension, or an uppercase one, returns without opening a share chooser.
     */
    public void shareDownloadedFile(String str) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        if (str.endsWith(".jpg") || str.endsWith(".jpeg") || str.endsWith(".png") || str.endsWith(".gif")) {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(str)));
            intent.putExtra("android.intent.extra.SUBJECT", "Palabras de Bendiciones");
            intent.putExtra("android.intent.extra.TEXT", "Palabras de Bendiciones para ti: https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.setType("image/*");
        } else if (str.endsWith(".mp4") || str.endsWith(".3gp") || str.endsWith(".avi") || str.endsWith(".mkv")) {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(str)));
            intent.setType("video/*");
        } else if (str.endsWith(".mp3")) {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(str)));
            intent.putExtra("android.intent.extra.SUBJECT", "Palabras de Bendiciones");
            intent.putExtra("android.intent.extra.TEXT", "Escucha un devocional diario: https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.setType("audio/*");
        } else if (!str.endsWith(".apk")) {
            return;
        } else {
            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(str)));
            intent.setType("application/vnd.android.package-archive");
        }
        startActivity(Intent.createChooser(intent, "Compartir con"));
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    /**
     * Handles fullscreen video, JavaScript dialogs and the file chooser for the WebView. It saves
     * the window's orientation and system UI flags before going fullscreen, and restores them on
     * hide.
     */
    private class WebChromeHandler extends WebChromeClient {
        AppBarLayout appBar;
        private View customView;
        /**
         * Saved in onShowCustomView and restored in onHideCustomView, along with
         * originalSystemUiVisibility.
         */
        private int originalOrientation;
        private CustomViewCallback customViewCallback;
        Button videoBackground;
        private int originalSystemUiVisibility;

        WebChromeHandler() {
            this.appBar = (AppBarLayout) findViewById(R.id.apptopbar);
            this.videoBackground = (Button) findViewById(R.id.videobg);
        }

        /**
         * Gives a bundled poster bitmap only while a fullscreen custom view is showing, and null
         * otherwise.
         */
        public Bitmap getDefaultVideoPoster() {
            if (this.customView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.default_video_poster);
        }

        /**
         * Reverses onShowCustomView: it hides the video background (8 is GONE), shows the app bar
         * again if the menu is enabled, removes the fullscreen view, restores UI flags and
         * orientation, then tells the WebView and clears the callback.
         */
        public void onHideCustomView() {
            this.videoBackground.setVisibility(8);
            if (getResources().getBoolean(R.bool.show_menu)) {
                this.appBar.setVisibility(0);
            }
            ((FrameLayout) getWindow().getDecorView()).removeView(this.customView);
            this.customView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.originalSystemUiVisibility);
            setRequestedOrientation(this.originalOrientation);
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }

        /**
         * Returning true means the app shows the dialog itself. The JsResult must be confirmed, or
         * the page's script stays blocked, so the dialog cannot be cancelled and its only button
         * confirms.
         */
        public boolean onJsAlert(WebView view, String url, String message, final JsResult jsResult) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VersiculoDelDiaModerno.this);
            builder.setTitle("Atenci\u00f3n !");
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    jsResult.confirm();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            return true;
        }

        /**
         * Same pattern as onJsAlert, with two buttons that each settle the result, so the page
         * gets true or false.
         */
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult jsResult) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VersiculoDelDiaModerno.this);
            builder.setTitle("Confirmar !");
            builder.setMessage(message);
            builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    jsResult.confirm();
                }
            });
            builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    jsResult.cancel();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            return true;
        }

        /**
         * No input field is shown, and the only button calls the base confirm() with no text
         * supplied.
         */
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult jsPromptResult) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VersiculoDelDiaModerno.this);
            builder.setTitle("Importante !");
            builder.setMessage(message);
            builder.setPositiveButton("ACEPTAR", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    jsPromptResult.confirm();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
            return true;
        }

        /**
         * A second show request while a view is already up hides it instead. Otherwise it saves
         * the current UI flags and orientation, adds the view over the whole decor (-1 is
         * MATCH_PARENT) and switches to immersive fullscreen.
         */
        public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
            if (this.customView != null) {
                onHideCustomView();
                return;
            }
            this.appBar.setVisibility(8);
            this.videoBackground.setVisibility(0);
            this.customView = view;
            this.originalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.originalOrientation = getRequestedOrientation();
            this.customViewCallback = customViewCallback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(-1, -1));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        /**
         * Any pending callback is answered with null first, because the WebView expects each one
         * to be settled. When a camera app exists, its intent writes to a fresh temp file. The
         * chooser offers any openable file, with the camera as an extra option, under request code
         * 1, which onActivityResult handles.
         */
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
            }
            filePathCallback = callback;
            File file = null;
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (intent.resolveActivity(getPackageManager()) != null) {
                try {
                    file = createImageFile();
                    intent.putExtra("PhotoPath", cameraPhotoPath);
                } catch (IOException e) {
                    Log.e(VersiculoDelDiaModerno.TAG, "No se puede crear un Archivo de Imagen", e);
                }
                if (file != null) {
                    // The "file:" prefix lets Uri.parse in onActivityResult rebuild a file URI
                    // from this string.
                    cameraPhotoPath = "file:" + file.getAbsolutePath();
                    // "output" is the standard capture-output extra, so the camera writes the full
                    // image into the temp file.
                    intent.putExtra("output", Uri.fromFile(file));
                } else {
                    // If the temp file could not be made, the camera option is left out of the
                    // chooser.
                    intent = null;
                }
            }
            Intent intent2 = new Intent("android.intent.action.GET_CONTENT");
            intent2.addCategory("android.intent.category.OPENABLE");
            intent2.setType("*/*");
            Intent[] intentArr = intent != null ? new Intent[]{intent} : new Intent[0];
            Intent intent3 = new Intent("android.intent.action.CHOOSER");
            intent3.putExtra("android.intent.extra.INTENT", intent2);
            intent3.putExtra("android.intent.extra.TITLE", "Seleccionar archivo");
            intent3.putExtra("android.intent.extra.INITIAL_INTENTS", intentArr);
            startActivityForResult(intent3, 1);
            return true;
        }
    }

    /**
     * A dialog, built on the activity, that the share branches show while a download is being
     * prepared; its single button only dismisses it.
     */
    public void showPreparingDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Espera un momento... \ud83d\udcf2 Preparando el contenido para poder compartirlo....");
        builder.setPositiveButton("LISTO \ud83d\udc4d...", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Loads the next rewarded ad as soon as one closes, so showRewardedAd can find one ready.
     */
    public void onRewardedVideoAdClosed() {
        loadRewardedAd();
    }

    public void onRewardedVideoAdLeftApplication() {
    }

    public void onRewardedVideoCompleted() {
    }
}
