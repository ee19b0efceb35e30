package com.google.android.gms.ads.reward;

/** Stand-in for Google Mobile Ads (not served here): an ad service, not rebuilt. Nothing ever fills. */
public interface RewardItem {
}
