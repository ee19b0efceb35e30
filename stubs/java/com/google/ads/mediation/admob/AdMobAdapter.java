package com.google.ads.mediation.admob;

/** Stand-in for Google Mobile Ads (not served here): an ad service, not rebuilt. Nothing ever fills. The class only keys the network extras of an AdRequest. */
public final class AdMobAdapter {
}
