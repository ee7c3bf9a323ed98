/*
 * Robolectric tests drive IOAdManager through init, loadAd and showAd against the UnityAds class.
 * Each callback is recorded as a short string in events, so a test can compare the whole callback
 * sequence in order. UnityAds.fill makes a placement's ad arrive, and setViewerFinish sets how a
 * shown ad ends. cutNetwork removes the active network, so GUtils.isNetworkAvailable returns
 * false.
 */
package com.selbedex.ioad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.selbedex.ioad.listener.IIOAdListener;
import com.selbedex.ioad.listener.IIOAdLoadedListener;
import com.selbedex.ioad.listener.IIOAdShowListener;
import com.selbedex.ioad.service.IOAdManager;
import com.selbedex.ioad.type.AdSubType;
import com.selbedex.ioad.type.ChannelType;
import com.unity3d.ads.UnityAds;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IOAdManagerTest {
    /**
     * Load params keyed by the ChannelType constant's name; tests use replace on the unit id to
     * point the channel at a placement that is never filled.
     */
    private static final String PARAMS = "{\"UNITY_AD\": {\"APP_ID\": \"1234567\", \"REWARDED_AD_UNIT_ID\": \"rewardedVideo\", \"TEST_MODE\": \"true\"}}";

    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();
    private Activity activity;
    private IOAdManager manager;

    @Before
    public void setUp() throws Exception {
        // The manager is a singleton held in a static field; clearing it makes getInstance below
        // build a fresh manager, so init state from an earlier test does not carry over.
        setStatic(IOAdManager.class, "instance", null);
        // UnityAds keeps its init flag, listeners and filled placements in static fields, so each
        // is reset to stop registrations and fills from leaking between tests.
        setStatic(UnityAds.class, "initialized", false);
        ((Collection<?>) getStatic(UnityAds.class, "listeners")).clear();
        ((Collection<?>) getStatic(UnityAds.class, "filled")).clear();
        // Some tests switch the finish to SKIPPED or ERROR, so COMPLETED is restored before each
        // test.
        UnityAds.setViewerFinish(UnityAds.FinishState.COMPLETED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = IOAdManager.getInstance();
    }

    private static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Looks a string resource up by name in the Activity's package, so toast text can be compared
     * with the resource.
     */
    private String string(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private void init(Activity context, IOAdParams params, IIOAdListener listener) {
        // Recorder serves as both the init listener by default and the loaded and show listener;
        // UNITY_AD is the only channel.
        manager.init(context, params, listener, new ArrayList<>(Arrays.asList(ChannelType.UNITY_AD)), recorder);
    }

    private void init() {
        init(activity, new IOAdParams(), recorder);
    }

    private void cutNetwork() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private void initAndLoad() throws Exception {
        init();
        UnityAds.fill("rewardedVideo");
        manager.loadAd(new JSONObject(PARAMS));
        // Drops the init and loaded events so a show test sees only the callbacks of its own
        // shows.
        events.clear();
    }

    @Test
    public void initCreatesTheChannelsAndReportsSuccess() throws Exception {
        init();
        // The single listener registered with UnityAds shows that the channel was built during
        // init.
        assertEquals(Arrays.asList("success"), events);
        // UnityAdManager was created and registered with the SDK at init.
        assertEquals(1, ((Collection<?>) getStatic(UnityAds.class, "listeners")).size());
    }

    @Test
    public void initErrors() {
        init(null, new IOAdParams(), recorder);
        init(activity, null, recorder);
        // A null Activity and null params each report failed 1.
        assertEquals(Arrays.asList("failed 1", "failed 1"), events);
        // With no listener to call, the error is shown as a toast instead.
        init(activity, new IOAdParams(), null);
        assertEquals(string("a_init_param_error"), ShadowToast.getTextOfLatestToast());

        // a_params looked up in a package that doesn't hold it
        Activity elsewhere = Robolectric.buildActivity(ElsewhereActivity.class).setup().get();
        // This package has no a_params resource, which produces failed 3.
        init(elsewhere, new IOAdParams(), recorder);

        init();
        init();
        // Two inits on the same manager add only one success, so the second call reports nothing.
        assertEquals(Arrays.asList("failed 1", "failed 1", "failed 3", "success"), events);
    }

    @Test
    public void debugFlagComesFromParamsAndCanBeChanged() {
        init();
        // Default IOAdParams leave debug off.
        assertFalse(manager.getIOAdConfig().isDebug());
        manager.getIOAdConfig().setDebug(true);
        assertTrue(manager.getIOAdConfig().isDebug());
    }

    @Test
    public void loadReportsTheRewardedUnitReady() throws Exception {
        init();
        UnityAds.fill("rewardedVideo");
        // loadAd initializes UnityAds, which reports the already filled rewardedVideo as ready,
        // giving loaded UNITY_AD.
        manager.loadAd(new JSONObject(PARAMS));
        assertEquals(Arrays.asList("success", "loaded UNITY_AD"), events);
    }

    @Test
    public void loadIgnoresOtherPlacementsAndSkipsChannelsWithoutParams() throws Exception {
        init();
        UnityAds.fill("rewardedVideo");
        manager.loadAd(new JSONObject("{}"));
        // With no entry for UNITY_AD, the channel is skipped and UnityAds is never initialized.
        assertFalse(UnityAds.isInitialized());

        UnityAds.fill("interstitial");
        manager.loadAd(new JSONObject(PARAMS.replace("rewardedVideo", "otherUnit")));
        assertTrue(UnityAds.isInitialized());
        // Filled placements are rewardedVideo and interstitial, but the unit is now otherUnit, so
        // neither ready report raises a loaded event.
        assertEquals(Arrays.asList("success"), events);
    }

    @Test
    public void showOnNamedChannelRewardsTheViewer() throws Exception {
        initAndLoad();
        manager.showAd(ChannelType.UNITY_AD, recorder, AdSubType.REWARDED);
        assertEquals(ChannelType.UNITY_AD, manager.getTheShowingChannelType());
        // A COMPLETED finish maps to the reward callback after start.
        assertEquals(Arrays.asList("start", "reward"), events);
    }

    @Test
    public void showOnNamedChannelErrors() throws Exception {
        init();
        // no params loaded for the channel yet
        manager.showAd(ChannelType.UNITY_AD, recorder, AdSubType.REWARDED);
        manager.loadAd(new JSONObject(PARAMS));
        manager.showAd(ChannelType.UNITY_AD, recorder, AdSubType.REWARDED);
        // The params are loaded but nothing is filled, so this show also gives error 1 and leaves
        // no showing channel.
        assertNull(manager.getTheShowingChannelType());

        // UnityAds is already initialized, so this fill reports ready at once and adds loaded
        // UNITY_AD.
        UnityAds.fill("rewardedVideo");
        UnityAds.setViewerFinish(UnityAds.FinishState.SKIPPED);
        manager.showAd(ChannelType.UNITY_AD, recorder, AdSubType.REWARDED);
        UnityAds.setViewerFinish(UnityAds.FinishState.ERROR);
        manager.showAd(ChannelType.UNITY_AD, recorder, AdSubType.REWARDED);

        cutNetwork();
        // With no network, the show reports error 6 and a toast. Full trace: init gives success;
        // the two unready shows give error 1 each; SKIPPED gives start then skip; ERROR gives
        // start then error 3.
        manager.showAd(ChannelType.UNITY_AD, recorder, AdSubType.REWARDED);
        assertEquals(string("a_no_network"), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("success", "error 1", "error 1", "loaded UNITY_AD", "start", "skip", "start", "error 3", "error 6"), events);
    }

    @Test
    public void showByWeightRewardsTheViewer() throws Exception {
        initAndLoad();
        manager.showAd(recorder, AdSubType.REWARDED);
        manager.showAd(recorder, AdSubType.REWARDED, "key");
        assertEquals(ChannelType.UNITY_AD, manager.getTheShowingChannelType());
        assertEquals(Arrays.asList("start", "reward", "start", "reward"), events);
    }

    @Test
    public void showByWeightErrors() throws Exception {
        init();
        // no params loaded for the channel yet
        manager.showAd(recorder, AdSubType.REWARDED, "key");
        manager.loadAd(new JSONObject(PARAMS));
        Map<Integer, Integer> proportion = new HashMap<>();
        proportion.put(ChannelType.UNITY_AD.getChannelId(), 3);
        // Gives UNITY_AD a weight of 3. As the only channel it is still chosen, but no ad is
        // filled, so both shows report error 1.
        manager.setChannelProportion(proportion);
        manager.showAd(recorder, AdSubType.REWARDED);
        manager.showAd(recorder, AdSubType.REWARDED, "key");

        cutNetwork();
        manager.showAd(recorder, AdSubType.REWARDED);
        manager.showAd(recorder, AdSubType.REWARDED, "key");
        assertEquals(Arrays.asList("success", "error 1", "error 1", "error 1", "error 6", "error 6"), events);
    }

    /**
     * Reports another package, so resource lookups by name in this Activity's package find no
     * a_params.
     */
    public static class ElsewhereActivity extends Activity {
        @Override
        public String getPackageName() {
            return "com.example.elsewhere";
        }
    }

    /**
     * Turns each callback into a short string, appending any code or index, so tests can assert
     * the order.
     */
    private class Recorder implements IIOAdListener, IIOAdLoadedListener, IIOAdShowListener {
        public void onSuccess() { events.add("success"); }
        public void onFailed(int code) { events.add("failed " + code); }
        public void onLoaded(ChannelType channelType) { events.add("loaded " + channelType); }
        public void callback() { events.add("reward"); }
        public void onSkip() { events.add("skip"); }
        public void closeAdCallback() { events.add("close"); }
        public void startShowCallback() { events.add("start"); }
        public void errorAdCallback(int errorCode) { events.add("error " + errorCode); }
        public void onTouchAd(int index) { events.add("touch " + index); }
    }
}
