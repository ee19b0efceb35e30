package com.google.ads.consent;

/** Stand-in for the Consent SDK (not served here): the status is kept in the app's preferences, UNKNOWN until chosen; every request is treated as in the EEA. */
public class AdProvider {
    private final String name;
    private final String privacyPolicyUrlString;

    AdProvider(String name, String privacyPolicyUrlString) {
        this.name = name;
        this.privacyPolicyUrlString = privacyPolicyUrlString;
    }

    public String getName() {
        return name;
    }

    public String getPrivacyPolicyUrlString() {
        return privacyPolicyUrlString;
    }
}
