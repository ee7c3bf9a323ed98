/*
 * Receives the type of the channel whose ad became ready.
 */
package com.selbedex.ioad.listener;

import com.selbedex.ioad.type.ChannelType;

public interface IIOAdLoadedListener {
    void onLoaded(ChannelType channelType);
}
