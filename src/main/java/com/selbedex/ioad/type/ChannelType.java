/*
 * Each channel constant pairs its numeric id, used as the map key in setChannelProportion, with
 * the class name its channel manager is built from.
 */
package com.selbedex.ioad.type;

/**
 * 广告渠道：渠道ID（权重的键）与渠道实现类名
 */
public enum ChannelType {
    UNITY_AD(1, "com.selbedex.ioad.channel.unity.UnityAdManager");

    private final int channelId;
    private final String channelClassName;

    ChannelType(int channelId, String channelClassName) {
        this.channelId = channelId;
        this.channelClassName = channelClassName;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getChannelClassName() {
        return channelClassName;
    }
}
