/*
 * Declares what each ad channel must offer. init receives the Activity and the init and loaded
 * listeners. loadAd receives that channel's params. showAd plays an ad of a given subtype and
 * reports through a select listener and a show listener.
 */
package com.selbedex.ioad.channel;

import android.app.Activity;

import com.selbedex.ioad.data.IOAdChannelParams;
import com.selbedex.ioad.listener.IIOAdListener;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.listener.IIOAdShowSelectListener;
import com.selbedex.ioad.type.AdSubType;

/**
 * One ad channel, created by IOAdManager from ChannelType.getChannelClassName().
 */
public interface IChannelManager {
    void init(Activity context, IIOAdListener listener, IIOAdLoadedListener adLoadedListener);

    void loadAd(IOAdChannelParams channelParams);

    void showAd(IIOAdShowSelectListener showSelectListener, IIOAdShowListener showListener, AdSubType adSubType);

    /**
     * Same as the overload above, with an extra key passed through to the show.
     */
    void showAd(IIOAdShowSelectListener showSelectListener, IIOAdShowListener showListener, AdSubType adSubType, String key);
}
