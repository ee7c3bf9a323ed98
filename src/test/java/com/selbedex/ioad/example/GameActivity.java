/*
 * Sample game Activity. onCreate inits IOAdManager with a one-channel list, using itself as init,
 * loaded and show listener, then loads ads with a JSON object keyed by the channel's name. Once a
 * channel reports it is loaded, it asks for a rewarded ad chosen by weight. Every other callback
 * just prints what happened.
 */
package com.selbedex.ioad.example;

import android.app.Activity;
import android.os.Bundle;

import com.selbedex.ioad.IOAdParams;
import com.selbedex.ioad.listener.IIOAdListener;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.service.IOAdManager;
import com.selbedex.ioad.type.AdSubType;
import com.selbedex.ioad.type.ChannelType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A game's Activity: inits ioad with the Unity Ads channel, loads its ads and shows a rewarded ad
 * once one is loaded, printing each callback it gets.
 */
public class GameActivity extends Activity implements IIOAdListener, IIOAdLoadedListener, IIOAdShowListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ChannelType> channels = new ArrayList<>();
        channels.add(ChannelType.UNITY_AD);
        // The Activity implements all three listener interfaces, so it passes itself as each of
        // them.
        IOAdManager.getInstance().init(this, new IOAdParams(), this, channels, this);
        try {
            JSONObject unity = new JSONObject()
                    .put("APP_ID", "1234567")
                    .put("REWARDED_AD_UNIT_ID", "rewardedVideo")
                    .put("TEST_MODE", "true");
            // The outer key UNITY_AD matches the ChannelType constant's name; the inner keys match
            // the tests' PARAMS.
            IOAdManager.getInstance().loadAd(new JSONObject().put("UNITY_AD", unity));
        } catch (JSONException e) {
            // JSONException is checked, so it is rethrown unchecked instead of being declared on
            // onCreate.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onSuccess() {
        System.out.println("init succeeded");
    }

    @Override
    public void onFailed(int code) {
        System.out.println("init failed: " + code);
    }

    @Override
    public void onLoaded(ChannelType channelType) {
        System.out.println("loaded " + channelType);
        // Showing from inside the loaded callback plays the ad as soon as the channel is ready;
        // with UNITY_AD the only channel passed to init, the weighted choice falls on it.
        IOAdManager.getInstance().showAd(this, AdSubType.REWARDED);
    }

    @Override
    public void callback() {
        System.out.println("reward: the ad was watched");
    }

    @Override
    public void onSkip() {
        System.out.println("ad skipped");
    }

    @Override
    public void closeAdCallback() {
        System.out.println("ad closed");
    }

    @Override
    public void startShowCallback() {
        System.out.println("ad started");
    }

    @Override
    public void errorAdCallback(int errorCode) {
        System.out.println("ad error: " + errorCode);
    }

    @Override
    public void onTouchAd(int index) {
        System.out.println("ad touched: " + index);
    }
}
