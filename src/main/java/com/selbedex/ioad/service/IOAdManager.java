/*
 * Coordinates several ad channels behind one shared instance. init reads the raw config and
 * creates one IChannelManager per requested ChannelType by reflection. loadAd hands each channel
 * its JSON params, and showAd either targets one channel or picks one at random by weight. Channel
 * instances are cached in channelMap and created on demand when missing. The weighted path retries
 * by moving each failed channel to the end of the candidate range of initChannels, so that list's
 * order changes from call to call. init must succeed before loadAd or showAd, because both use
 * context and initChannels.
 */
package com.selbedex.ioad.service;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.selbedex.ioad.IOAdParams;
import com.selbedex.ioad.channel.IChannelManager;
import com.selbedex.ioad.data.IOAdChannelParams;
import com.selbedex.ioad.data.IOAdConfig;
import com.selbedex.ioad.listener.IIOAdListener;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.listener.IIOAdShowSelectListener;
import com.selbedex.ioad.type.AdSubType;
import com.selbedex.ioad.type.ChannelType;
import com.selbedex.ioad.utils.GUtils;
import com.selbedex.ioad.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class IOAdManager {
    /**
     * Weight per channel id; initUnits gives each channel 1, and getNextIndex counts a missing
     * entry as 0.
     */
    private Map<Integer, Integer> channelProportion;
    private static IOAdManager instance;
    private IOAdConfig ioAdConfig;
    private Activity context;
    private boolean isInit;
    private ArrayList<ChannelType> initChannels;//容器内存放ChannelType
    private ArrayList<IChannelManager> channels; // 已创建的渠道实例
    /**
     * Holds at most one instance per type; both getChannel overloads look here before creating
     * one.
     */
    private Map<ChannelType, IChannelManager> channelMap;
    /**
     * Set when a channel starts a show and cleared when a show fails.
     */
    private ChannelType theShowingChannelType;

    public ChannelType getTheShowingChannelType() {
        return theShowingChannelType;
    }

    /**
     * Created on the first call and returned on every later call.
     */
    public static IOAdManager getInstance() {
        if (instance == null) {
            instance = new IOAdManager();
        }
        return instance;
    }

    public IOAdConfig getIOAdConfig() {
        return ioAdConfig;
    }

    public void init(Activity context, IOAdParams params, IIOAdListener listener, ArrayList<ChannelType> channels, IIOAdLoadedListener channelInitListener) {
        // isInit turns true only at the end of a successful init, so a failed call can be retried
        // and a second successful call is ignored.
        if (isInit) {
            Log.d("IOAd", "inited");
            return;
        }
        if (listener == null) {
            //调用者要求必须传递IIOAdListener接口来捕获初始化失败异常
            // listener为null，不能执行到这里再报错，因为listener为null，异常不能被捕获
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_init_param_error"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (context == null || params == null) {
            Log.e("IOAd", "init failed. every param can not be null");
            listener.onFailed(1);
            return;
        }
        Properties properties;
        try {
            // A missing or unreadable raw resource ends init with code 3, before any channel is
            // created.
            properties = ResourceUtils.getProperties(context, "R.raw.a_params");
        } catch (Exception e) {
            Log.e("IOAd", "init:", e);
            listener.onFailed(3);
            return;
        }
        ioAdConfig = new IOAdConfig(params, properties);

        // initUnits reads both context and initChannels, so they must be assigned first.
        this.context = context;
        this.initChannels = channels;

        initUnits(channelInitListener);
        // Success is reported even if some channels could not be created, because initChannel logs
        // those errors and swallows them.
        listener.onSuccess();
        isInit = true;
    }

    /**
     * 初始化managers
     */
    public void initUnits(IIOAdLoadedListener channelInitListener) {
        // All three collections are rebuilt, so weights set earlier through setChannelProportion
        // are replaced by the defaults.
        channels = new ArrayList<>();
        channelMap = new HashMap<>();
        channelProportion = new HashMap<>();
        for (ChannelType type : initChannels) {
            initChannel(type, channelInitListener);
            // 每个渠道默认权重为1
            channelProportion.put(type.getChannelId(), 1);
        }
    }

    /**
     * 初始化渠道，使用渠道实例缓存策略，即：每个渠道使用一个实例
     * @param type channelType
     * @param channelInitListener 渠道实例初始化监听器
     */
    private void initChannel(ChannelType type, IIOAdLoadedListener channelInitListener) {
        try {
            // The class named by the type is built through its no-argument constructor. Any
            // failure here or in its init is logged and leaves the type out of channelMap, so the
            // next getChannel tries to create it again.
            IChannelManager channelManager = (IChannelManager) Class.forName(type.getChannelClassName()).newInstance();
            channels.add(channelManager);
            channelManager.init(context, new IIOAdListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(int code) {
                    // Only code 4, a channel config error, is surfaced, as a log line and a toast
                    // posted to the UI thread; every other code is ignored.
                    if (code == 4) {
                        Log.e("IOAd", ResourceUtils.getString(context, "R.string.a_config_error"));
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_config_error"), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }, channelInitListener);
            this.channelMap.put(type, channelManager);
        } catch (Exception e) {
            Log.e("IOAd", "init channel error:", e);
            e.printStackTrace();
        }
    }

    private IChannelManager getChannel(String channelName) {
        // valueOf throws IllegalArgumentException for a name that matches no ChannelType.
        ChannelType type = ChannelType.valueOf(channelName);
        // A type missing from channelMap is created here with a listener that ignores load events.
        if (channelMap.get(type) == null) {
            initChannel(type, new IIOAdLoadedListener() {
                @Override
                public void onLoaded(ChannelType channelType) { }
            });
        }
        return channelMap.get(type);
    }

    /**
     * Returns null when creation fails again, and callers treat that as an unavailable channel.
     */
    private IChannelManager getChannel(ChannelType key) {
        if (channelMap.get(key) == null) {
            initChannel(key, new IIOAdLoadedListener() {
                @Override
                public void onLoaded(ChannelType channelType) { }
            });
        }
        return channelMap.get(key);
    }

    public void loadAd(JSONObject channelsParams) {
        //多广告商读取不同的广告商参数
        for (ChannelType channelType : initChannels) {
            // Params are keyed by the enum constant's name, e.g. an entry "UNITY_AD" feeds the
            // UNITY_AD channel. A type without an entry is not loaded by this call.
            JSONObject channelParamObj = channelsParams.optJSONObject(channelType.name());
            if (channelParamObj != null) {
                IOAdChannelParams params = new IOAdChannelParams(channelParamObj);
                getChannel(channelType).loadAd(params);
            } else {
                Log.w("IOAd", "loadAd error! not channel params :" + channelType.name() + " the channel will not show");
            }
        }
    }

    public void showAd(ChannelType channelType, final IIOAdShowListener showListener, final AdSubType
            adSubType) {
        // When offline, the caller gets a toast and code 6 before any channel is touched.
        if (!GUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_no_network"), Toast.LENGTH_SHORT).show();
            showListener.errorAdCallback(6);
            return;
        }
        IChannelManager channel = getChannel(channelType);
        // Code 2 means the channel could not be created.
        if (channel == null) {
            showListener.errorAdCallback(2);
            return;
        }

        // The selector records which channel is showing on success, or clears it and sends code 1
        // on failure; there is no retry on this path.
        channel.showAd(new IIOAdShowSelectListener() {
            @Override
            public void showSuccess() {//广告展示成功
                theShowingChannelType = channelType;
            }

            @Override
            public void showFailed() {//广告展示失败
                theShowingChannelType = null;// 置空
                showListener.errorAdCallback(1);
            }
        }, showListener, adSubType);
    }

    /**
     * Picks among the first length entries of initChannels, where length must be at least 1. A
     * missing or refusing channel is swapped to the last slot of that range, and the search
     * repeats over the shorter range. Example: with [A, B, C], if A fails the list becomes [C, B,
     * A] and the retry chooses between C and B. When all of them fail, code 1 is sent, so each
     * channel is tried at most once per call.
     */
    private void tryShowAd(final IIOAdShowListener showListener, final AdSubType adSubType, final int length) {
        final int index = getNextIndex(length);
        IChannelManager channel = getChannel(initChannels.get(index));
        if (channel == null) {
            // 该渠道不可用，换到末尾后在剩余渠道中重试
            if (length - 1 > 0) {
                Collections.swap(initChannels, index, length - 1);
                tryShowAd(showListener, adSubType, length - 1);
            } else {
                showListener.errorAdCallback(1);
            }
            return;
        }
        channel.showAd(new IIOAdShowSelectListener() {
            @Override
            public void showSuccess() {//广告展示成功
                Log.d("IOAd", "show ad channel type" + initChannels.get(index));
                theShowingChannelType = initChannels.get(index);

            }

            @Override
            public void showFailed() {//广告展示失败
                theShowingChannelType = null;// 置空
                // The retry runs inside the failure callback, so the call depth grows by one for
                // each channel that refuses.
                if (length - 1 > 0) {
                    Collections.swap(initChannels, index, length - 1);
                    tryShowAd(showListener, adSubType, length - 1);
                } else {
                    showListener.errorAdCallback(1);
                }
            }
        }, showListener, adSubType);
    }


    /**
     * The same search as the three-argument tryShowAd, with key passed through to each channel's
     * keyed showAd.
     */
    private void tryShowAd(final IIOAdShowListener showListener, final AdSubType adSubType, final int length, final String key) {
        final int index = getNextIndex(length);
        IChannelManager channel = getChannel(initChannels.get(index));
        if (channel == null) {
            // 该渠道不可用，换到末尾后在剩余渠道中重试
            if (length - 1 > 0) {
                Collections.swap(initChannels, index, length - 1);
                tryShowAd(showListener, adSubType, length - 1, key);
            } else {
                showListener.errorAdCallback(1);
            }
            return;
        }
        channel.showAd(new IIOAdShowSelectListener() {
            @Override
            public void showSuccess() {//广告展示成功
                Log.d("IOAd", "show ad channel type" + initChannels.get(index));
                theShowingChannelType = initChannels.get(index);
            }

            @Override
            public void showFailed() {//广告展示失败
                theShowingChannelType = null;// 置空

                if (length - 1 > 0) {
                    Collections.swap(initChannels, index, length - 1);
                    tryShowAd(showListener, adSubType, length - 1, key);
                } else {
                    showListener.errorAdCallback(1);
                }
            }
        }, showListener, adSubType, key);
    }

    /**
     * 按渠道权重在前length个渠道中随机选取一个下标
     */
    private int getNextIndex(int length) {
        // Draws randNumber in 1..proportionSum, since Math.random() is below 1. It returns the
        // first index whose window [sum, sum + weight] holds the draw. Example with weights {2,
        // 1}: the total is 3, draws 1 and 2 give index 0, and draw 3 gives index 1.
        if (channelProportion != null) {
            int proportionSum = 0;
            for (int i = 0; i < length; i++) {
                proportionSum += channelProportion.get(initChannels.get(i).getChannelId()) != null
                        ? channelProportion.get(initChannels.get(i).getChannelId()) : 0;
            }
            int randNumber = (int) (Math.random() * proportionSum + 1);
            int sum = 0;
            for (int i = 0; i < length; i++) {
                int proportion = channelProportion.get(initChannels.get(i).getChannelId()) != null
                        ? channelProportion.get(initChannels.get(i).getChannelId()) : 0;
                if (sum <= randNumber && randNumber <= sum + proportion) {
                    return i;
                } else {
                    sum += proportion;
                }
            }
        }
        // Reached with no weight map, or when no window matched. Example: if all weights are 0,
        // the draw is 1 and every window is [0, 0]. The pick is then uniform over the first length
        // channels.
        return (int) (Math.random() * length);
    }

    public void showAd(final IIOAdShowListener showListener, final AdSubType adSubType) {
        if (!GUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_no_network"), Toast.LENGTH_SHORT).show();
            showListener.errorAdCallback(6);
            return;
        }
        // Every channel listed at init is a candidate on the first attempt.
        tryShowAd(showListener, adSubType, initChannels.size());
    }

    public void showAd(final IIOAdShowListener showListener, final AdSubType adSubType, final String key) {
        if (!GUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.a_no_network"), Toast.LENGTH_SHORT).show();
            showListener.errorAdCallback(6);
            return;
        }
        tryShowAd(showListener, adSubType, initChannels.size(), key);
    }

    /**
     * Replaces the weights, keyed by channel id. initUnits overwrites them, so this only takes
     * effect when called after init. With null, getNextIndex picks uniformly.
     */
    public void setChannelProportion(Map<Integer, Integer> channelProportion) {
        this.channelProportion = channelProportion;
    }
}
