/*
 * Callbacks the game implements for ad results; AdManager.showAd calls onAdShown, then
 * onRewardedVideoCompleted for rewarded placements, then onAdClosed, in that order.
 */
package com.taltavik.riextensions.admanager;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * Callbacks of the ad service to the game.
 */
public interface AdManagerEvents {
    void onRewardedVideoCompleted();

    void onAdClosed();

    void onVideoSkipped();

    void onAdRequested();

    void onAdShown();

    void onAdEvent(DictionaryKeyValue params);

    void onAdDownloadEvent(String rewardName);

    void onAdDownloadFailed(String reason);
}
