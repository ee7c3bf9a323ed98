/*
 * Reads one channel's settings from a JSON object with the org.json opt getters, so an absent key
 * becomes an empty string, 0 or a null array instead of throwing; the getters return the stored
 * values as they are.
 */
package com.selbedex.ioad.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单个渠道广告商参数
 */
public class IOAdChannelParams {
    private String appId;
    private String appKey;
    private String rewardedAdUnitId;
    private JSONArray rewardedAdUnitIdList;
    private int cacheNum;
    private int cacheFailReloadTimes;
    private String testMode;

    /**
     * The unit id list comes from REWARDED_AD_ID_LIST, which is a different key from the single
     * REWARDED_AD_UNIT_ID.
     */
    public IOAdChannelParams(JSONObject obj) {
        this.appId = obj.optString("APP_ID");
        this.rewardedAdUnitId = obj.optString("REWARDED_AD_UNIT_ID");
        this.cacheNum = obj.optInt("CACHE_NUMBER");
        this.cacheFailReloadTimes = obj.optInt("CACHE_FAIL_RELOAD_TIMES");
        // optString gives an empty string for a missing TEST_MODE, which isTestMode reads as
        // false.
        this.testMode = obj.optString("TEST_MODE");
        this.appKey = obj.optString("APP_KEY");
        this.rewardedAdUnitIdList = obj.optJSONArray("REWARDED_AD_ID_LIST");
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Only the exact lowercase string "true" enables test mode.
     */
    public boolean isTestMode() {
        return testMode.equals("true");
    }

    public int getCacheFailReloadTimes() {
        return cacheFailReloadTimes;
    }

    public int getCacheNum() {
        return cacheNum;
    }

    public String getRewardedAdUnitId() {
        return rewardedAdUnitId;
    }

    public JSONArray getRewardedAdUnitIdList() {
        return rewardedAdUnitIdList;
    }


}
