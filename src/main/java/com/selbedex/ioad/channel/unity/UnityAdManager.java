/*
 * Adapts the Unity Ads SDK to IChannelManager for rewarded ads. init registers one SDK listener
 * and reports success at once. loadAd starts the SDK with the channel's app id and test flag and
 * keeps the params. show checks that the SDK is ready before asking it to play. The inner listener
 * turns SDK events into calls on the loaded listener passed to init and on the show listener saved
 * by the most recent show request.
 */
package com.selbedex.ioad.channel.unity;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.selbedex.ioad.channel.IChannelManager;
import com.selbedex.ioad.data.IOAdChannelParams;
import com.selbedex.ioad.listener.IIOAdListener;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.listener.IIOAdShowSelectListener;
import com.selbedex.ioad.type.AdSubType;
import com.selbedex.ioad.type.ChannelType;

public class UnityAdManager implements IChannelManager {
    /**
     * Set by loadAd; the ready callback compares each placement against this object's rewarded
     * unit id, so readiness is only reported after loadAd.
     */
    private IOAdChannelParams channelParams;

    public Activity context;
    private IIOAdLoadedListener adLoadedListener;
    private IIOAdShowListener showListener;

    @Override
    public void init(Activity context, IIOAdListener listener, IIOAdLoadedListener adLoadedListener) {
        this.context = context;
        this.adLoadedListener = adLoadedListener;
        // Events reach this manager only after the listener is added, so init has to run before
        // loadAd starts the SDK.
        UnityAds.addListener(new UnityAdsListener());
        // Success is reported without contacting the SDK; the SDK is started later, in loadAd.
        listener.onSuccess();
    }

    @Override
    public void loadAd(IOAdChannelParams channelParams) {
        this.channelParams = channelParams;
        UnityAds.initialize(context, channelParams.getAppId(), channelParams.isTestMode());
    }

    /**
     * @param showSelectListener 展示是否成功的回调
     * @param showListener       显示广告所必须的接口参数
     */
    @Override
    public void showAd(IIOAdShowSelectListener showSelectListener, IIOAdShowListener showListener, AdSubType adSubType) {
        // Only REWARDED is handled; any other subtype returns without calling either selector
        // method, so the caller hears neither success nor failure.
        switch (adSubType) {
            case REWARDED:
                // channelParams is set by loadAd. Before loadAd there is no unit, and the show fails.
                show(showSelectListener, showListener, channelParams != null ? channelParams.getRewardedAdUnitId() : null);
                break;
        }
    }

    @Override
    public void showAd(IIOAdShowSelectListener showSelectListener, IIOAdShowListener showListener, AdSubType adSubType, String key) {
        switch (adSubType) {
            case REWARDED:
                // The key is not used; the rewarded unit from loadAd is shown, as in the overload
                // above.
                show(showSelectListener, showListener, channelParams != null ? channelParams.getRewardedAdUnitId() : null);
                break;
        }
    }


    private void show(IIOAdShowSelectListener showSelectListener, IIOAdShowListener showListener, String adUnitId) {
        // Saved before the readiness check, so later SDK start and finish events go to the
        // listener of the latest request, even if that request failed.
        this.showListener = showListener;
        if (adUnitId != null && UnityAds.isInitialized() && UnityAds.isReady(adUnitId)) {
            // showSuccess fires before UnityAds.show, so IOAdManager records the showing channel
            // before any SDK callback arrives.
            showSelectListener.showSuccess();
            UnityAds.show(context, adUnitId);
        } else {
            showSelectListener.showFailed();
        }
    }


    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {
            // Readiness of any other placement is ignored.
            if (placementId.equals(channelParams.getRewardedAdUnitId())) {
                adLoadedListener.onLoaded(ChannelType.UNITY_AD);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            // An exception from the start callback is logged instead of reaching the SDK,
            // including the one raised when no show has set showListener yet.
            try {
                showListener.startShowCallback();
            } catch (Exception e) {
                Log.w("IOAd", e.getMessage());
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // ERROR uses code 3, which IIOAdShowListener documents as a video playback failure;
            // any other finish state triggers nothing.
            if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                showListener.callback();
            } else if (finishState.equals(UnityAds.FinishState.SKIPPED)) {
                showListener.onSkip();
            } else if (finishState.equals(UnityAds.FinishState.ERROR)) {
                showListener.errorAdCallback(3);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            // SDK errors are only logged; no show listener is told about them.
            Log.e("IOAd", unityAdsError + " " + message);
        }
    }
}
