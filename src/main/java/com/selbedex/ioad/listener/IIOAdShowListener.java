package com.selbedex.ioad.listener;

/**
 * Reports the lifecycle of a single ad being shown.
 */
public interface IIOAdShowListener {
    /**
     * 广告结束回调
     */
    void callback();

    /**
     * 跳过视频回调
     */
    void onSkip();

    /**
     * 广告关闭回调，在关闭广告时执行
     */
    void closeAdCallback();

    /**
     * 广告开始展示，在展示广告的时候执行
     */
    void startShowCallback();

    /**
     * @param errorCode 错误码
     * 1，由于网络异常或者该渠道未初始化导致广告展示失败
     * 2，出错渠道不存在
     * 3，视频播放失败
     * 6 加载广告的过程中，未开启网络
     */
    void errorAdCallback(int errorCode);

    /**
     *
     * @param index 点击广告 用于统计点击广告渠道（如穿山甲 广点通 等）index：渠道 的 chanelID(ChannelType 枚举)
     */
    void onTouchAd(int index);
}
