package com.taltavik.riextensions.admanager;

import com.taltavik.debug.Debug;

import java.util.HashSet;

/**
 * Stand-in for the ad service (not rebuilt): a cached ad is ready at once, and showing it reports
 * it shown and closed through AdManagerEvents; a rewarded ad (placements "video...") also reports
 * it watched. disableAds stops the other (interstitial) ads.
 */
public class AdManager {
    private static AdManagerEvents listener;
    private static boolean adsEnabled = true;
    private static final HashSet<String> cachedAds = new HashSet<>();

    public static void setListener(AdManagerEvents adListener) {
        listener = adListener;
    }

    public static void enableAds() {
        adsEnabled = true;
    }

    public static void disableAds() {
        adsEnabled = false;
    }

    public static synchronized void cacheAd(String placement) {
        cachedAds.add(placement);
    }

    public static boolean isAdLoading(String placement) {
        return false;
    }

    public static synchronized boolean isAdReady(String placement) {
        return cachedAds.contains(placement) && (adsEnabled || isRewarded(placement));
    }

    public static void showAd(String placement) {
        synchronized (AdManager.class) {
            if (!isAdReady(placement)) return;
            cachedAds.remove(placement);
        }
        Debug.log("<<AdManager>> stand-in ad shown: " + placement);
        if (listener == null) return;
        listener.onAdShown();
        if (isRewarded(placement)) listener.onRewardedVideoCompleted();
        listener.onAdClosed();
    }

    private static boolean isRewarded(String placement) {
        return placement.startsWith("video");
    }
}
