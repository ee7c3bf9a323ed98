// Stand-in for the Unity Ads SDK, which no registry here serves; an app brings the real SDK.
// Offline and with no video: fill() plays the ad network's side, and setViewerFinish() says how
// the viewer ends a shown ad.
package com.unity3d.ads;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { }

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> filled = new HashSet<>();
    private static boolean initialized;
    private static FinishState viewerFinish = FinishState.COMPLETED;

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    /**
     * Ignores gameId and testMode and reports ready placements within this call, unlike the SDK,
     * which reports them asynchronously.
     */
    public static void initialize(Activity activity, String gameId, boolean testMode) {
        initialized = true;
        for (String placementId : filled) {
            ready(placementId);
        }
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isReady(String placementId) {
        return initialized && filled.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) {
            return;
        }
        for (IUnityAdsListener listener : listeners) {
            listener.onUnityAdsStart(placementId);
        }
        for (IUnityAdsListener listener : listeners) {
            listener.onUnityAdsFinish(placementId, viewerFinish);
        }
    }

    /** The ad network's side: an ad for the placement has arrived. */
    public static void fill(String placementId) {
        filled.add(placementId);
        if (initialized) {
            ready(placementId);
        }
    }

    /** How the viewer ends the ads shown from now on. */
    public static void setViewerFinish(FinishState finishState) {
        viewerFinish = finishState;
    }

    private static void ready(String placementId) {
        for (IUnityAdsListener listener : listeners) {
            listener.onUnityAdsReady(placementId);
        }
    }
}
