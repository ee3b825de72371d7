/*
 * Checks the ad side of AndroidLauncher on a simulated device: the banner is hidden in play and
 * shown on the menu and splash, interstitials show and reload, the banner follows the activity's
 * lifecycle, and links start view intents. Ad events are read back as messages that AdView and
 * InterstitialAd log under the tag "Ads".
 */
package com.pelviza.carparking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Returns the "Ads" messages in the order they were logged, so a test can compare the whole
	 * sequence as one string.
	 */
	static List<String> ads() {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) messages.add(item.msg);
		return messages;
	}

	@Test
	public void theBannerHidesInScreensAndShowsOnTheMenuAndSplash() {
		// play(1) opens level 1 from the levels screen, so the game screen is up here and the
		// banner must be gone.
		Device device = PlayTest.play(1);
		assertEquals(View.GONE, device.activity.adMob.getVisibility());
		// Parking straight in the bay opens the result splash, where the banner shows again.
		PlayTest.park(device, 0);
		assertEquals(View.VISIBLE, device.activity.adMob.getVisibility());
		// Closing the splash of level 1 leads to the levels screen, where the banner is gone
		// again; the menu button then brings back the main menu, where it shows.
		PlayTest.tapClose(device);
		assertEquals(View.GONE, device.activity.adMob.getVisibility());
		device.tapMenuButton();
		assertEquals(View.VISIBLE, device.activity.adMob.getVisibility());
	}

	@Test
	public void showInterShowsTheLoadedInterstitialAndLoadsTheNext() {
		Device device = new Device();
		// The log is cleared so that only the interstitial messages from here on are compared.
		ShadowLog.clear();
		device.activity.showInter();
		device.frames(1);
		// InterstitialAd.show logs only while an ad is loaded and then marks it used, so a second
		// "interstitial shown" holds only if a new ad was loaded after the first show.
		device.activity.showInter();
		device.frames(1);
		assertEquals("[interstitial shown, interstitial shown]", ads().toString());
	}

	@Test
	public void theBannerAndTheGamePauseResumeAndEndWithTheActivity() {
		Device device = new Device();
		// While the activity is paused no frame is drawn, so the frame id stays put over ten
		// frames; after resume it grows by one per frame.
		device.controller.pause();
		long frame = device.activity.getGraphics().getFrameId();
		device.frames(10);
		assertEquals(frame, device.activity.getGraphics().getFrameId());
		device.controller.resume();
		device.frames(10);
		assertEquals(frame + 10, device.activity.getGraphics().getFrameId());
		// Expected order: resume from setup, the pause and resume above, then pause and destroy
		// here; stop adds no banner message.
		device.controller.pause().stop().destroy();
		assertEquals("[banner resumed, banner paused, banner resumed, banner paused, banner destroyed]", ads().toString());
	}

	@Test
	public void openLinkAndOpenUrlStartAViewIntent() {
		Device device = new Device();
		// OpenLink takes no argument and opens a fixed store page, while openURL views the address
		// it is given.
		device.activity.OpenLink();
		Intent link = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.mergecars", link.getDataString());

		device.activity.openURL("https://www.gamestudio.example");
		Intent url = shadowOf(device.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, url.getAction());
		assertEquals("https://www.gamestudio.example", url.getDataString());
	}
}
