package com.PelleRix.Doris.utilities;

import android.content.Context;
import android.os.Bundle;

import biblia.de_la_mujer.app.R;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

/**
 * The ad-request extras that follow the user's consent choice: every request carries them through
 * AdMobAdapter, and they ask for non-personalized ads unless PERSONALIZED was chosen.
 */
public class AdRequestUtils {

    /**
     * Refreshes the consent status, which the consent SDK keeps for the next getNetworkExtras.
     */
    public static void init(Context context) {
        String[] publisherIds = {context.getString(R.string.id_desarrollador)};
        ConsentInformation.getInstance(context).requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
            }
        });
    }

    /**
     * "npa" = "1" (non-personalized ads) unless the stored choice is PERSONALIZED.
     */
    public static Bundle getNetworkExtras(Context context) {
        Bundle extras = new Bundle();
        if (ConsentInformation.getInstance(context).getConsentStatus() != ConsentStatus.PERSONALIZED) {
            extras.putString("npa", "1");
        }
        return extras;
    }
}
