/*
 * Shows a toolbar screen that hosts a CategoryFragment in fragment_container, with a banner ad
 * unless RemoveAdActivity.isPurchased reports a purchase. On a first creation, meaning no saved
 * state, it adds the fragment, asks Dexter for the write-storage permission below API 29, and
 * calls AdRequestUtils.init. If the permission is permanently denied, a dialog appears whose
 * positive button opens this app's system settings page. The Back key and the toolbar Up arrow
 * both lead to MenuInicio and close this screen.
 */
package com.PelleRix.Doris.actividades;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import biblia.de_la_mujer.app.R;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.PelleRix.Doris.fragments.CategoryFragment;
import com.PelleRix.Doris.utilities.AdRequestUtils;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

public class ActivityWallpaper extends AppCompatActivity {
    /**
     * Because the field is static, one value is shared by every instance and outlives activity
     * recreation while the process lives. onCreate resets it to 0 only on a first creation, and
     * onSaveInstanceState writes it under "selected_index".
     */
    private static int selectedIndex;
    private AdView adView;

    /**
     * Requests a banner with the AdRequestUtils extras; the listener hides the view in
     * onAdFailedToLoad and shows it again in onAdLoaded.
     */
    private void initBannerAd() {
        adView = (AdView) findViewById(R.id.adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, AdRequestUtils.getNetworkExtras(this));
        AdRequest adRequest = builder.build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {}
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
            @Override
            public void onAdLeftApplication() {}
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdOpened() {}
        });
        Log.d("ActivityWallpaper", "AdMob Banner is Enabled");
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI carrying this app's package name opens the settings screen on this app's
        // own details page, where a permanently denied permission can still be granted.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, 101);
    }

    @TargetApi(16)
    private void requestStoragePermission() {
        // Only one permission is requested, so the report's "all granted" and "any permanently
        // denied" checks both describe WRITE_EXTERNAL_STORAGE. onSameThread delivers the listener
        // callbacks on the thread that called check.
        Dexter.withActivity(this).withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // The request continues at once and shows no explanation UI first, so the system
                // prompt appears again directly.
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    Log.d("Log", "permission granted");
                }
                // This check is independent of the grant check above. If the user denied the
                // permission only once, neither branch runs and nothing is shown.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                Toast.makeText(getApplicationContext(), "Error occurred! " + error.toString(), Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.permisson_title);
        builder.setMessage(R.string.permisson_message);
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is cancelled before the settings screen is started, so it is not left
                // open behind it.
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Back always starts MenuInicio rather than returning to whatever was below. finish() then
        // removes this activity so it does not stay on the stack.
        startActivity(new Intent(this, MenuInicio.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        Log.d("RTL Mode", "Working in Normal Mode, RTL Mode is Disabled");

        // The banner is set up only when no purchase is recorded. Otherwise adView stays null and
        // no ad request is made.
        if (!RemoveAdActivity.isPurchased(this)) {
            initBannerAd();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // On recreation the fragment manager restores CategoryFragment itself, so adding it again
        // here would stack a second copy. This guard also makes the permission request and
        // AdRequestUtils.init run only on a first creation.
        if (savedInstanceState == null) {
            selectedIndex = 0;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, new CategoryFragment(), "collapsing_toolbar");
            ft.commit();
            // Storage permission is requested only below API 29.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.d("Log", "android 10 no necesita permisos");
            } else {
                requestStoragePermission();
            }
            AdRequestUtils.init(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up arrow is handled here, and it is routed to onBackPressed so it
        // behaves like the Back key.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_index", selectedIndex);
    }
}
