package com.google.ads.consent;

/** Stand-in for the Consent SDK (not served here): the status is kept in the app's preferences, UNKNOWN until chosen; every request is treated as in the EEA. */
public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
