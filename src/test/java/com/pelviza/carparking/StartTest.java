/*
 * Launches the game and checks that the main menu shows its four entries and that the banner view
 * sits in the activity's layout, printing what it found.
 */
package com.pelviza.carparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsTheMainMenuAndTheBanner() {
		Device device = new Device();
		device.frames(2);

		assertEquals("[PLAY, SCORES, HELP, CREDITS]", Device.texts(device.game.stage).toString());
		assertSame(device.activity.layout, device.activity.adMob.getParent());
		System.out.println("Main menu: " + Device.texts(device.game.stage) + ", banner shown");
	}
}
