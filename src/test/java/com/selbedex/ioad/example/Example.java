package com.selbedex.ioad.example;

import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: mvn -q test -Dtest=Example. The Unity Ads stand-in plays the ad network
 * filling the rewarded placement, then Robolectric runs the game's Activity.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void play() {
        // The fill comes first so GameActivity's loadAd finds the placement ready and its onLoaded
        // shows the ad.
        UnityAds.fill("rewardedVideo");
        Robolectric.buildActivity(GameActivity.class).setup();
    }
}
