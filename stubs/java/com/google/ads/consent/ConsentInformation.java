package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

/** Stand-in for the Consent SDK (not served here): the status is kept in the app's preferences, UNKNOWN until chosen; every request is treated as in the EEA. The app shows ads of one network, so its one provider is listed. */
public class ConsentInformation {
    private static final String PREFS = "consent_stand_in";
    private static final String STATUS = "consent_status";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void addTestDevice(String deviceId) {
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public List<AdProvider> getAdProviders() {
        return Collections.singletonList(new AdProvider("Google", "https://policies.google.com/privacy"));
    }

    public ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(STATUS, ConsentStatus.UNKNOWN.name()));
    }

    public void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(STATUS, status.name()).apply();
    }
}
