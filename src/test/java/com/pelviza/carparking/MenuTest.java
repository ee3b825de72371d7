/*
 * Drives the main menu and its four screens on a simulated device, with progress and score tables
 * written to the "purking_master" preferences before the game starts. Tests tap actors by name
 * ("menu0" to "menu3" for the menu, "0" to "23" for level buttons) and compare the label texts the
 * stages show in drawing order, the game's status and what SaveScores writes back.
 */
package com.pelviza.carparking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Label texts of the main menu in drawing order; PlayTest compares against it too.
	 */
	static final String MENU = "[PLAY, SCORES, HELP, CREDITS]";

	@Test
	public void playOpensTheLevelsScreenWithItsOpenAndLockedLevels() {
		// Levels 1 to 3 are open and levels 1 and 2 have scores, so level 3 shows a score of 0.
		Device.prefs().edit().putInt("level", 3).putInt("scoresLevel1", 3000).putInt("scoresLevel2", 2000).commit();
		Device device = new Device();
		device.tap("menu0");

		// Each open level gives two labels, number then score; each of the 21 locked levels (n = 3
		// to 23) gives a single "0", so the first 27 labels are 6 + 21.
		List<String> texts = new ArrayList<>(Arrays.asList("1", "3000", "2", "2000", "3", "0"));
		for (int n = 3; n < 24; n++) texts.add("0");
		assertEquals(texts, Device.texts(device.game.stage).subList(0, 27));
		Image first = device.game.stage.getRoot().findActor("0");
		for (int n = 0; n < 24; n++) {
			// 6 columns 84 pixels apart by 4 rows 88 pixels apart, from the top left
			Image button = device.game.stage.getRoot().findActor(Integer.toString(n));
			// n % 6 is the column and n / 6 the row, so button 7 sits one column right (x + 84)
			// and one row down (y - 88) of button 0; y falls because stage y grows upward.
			assertEquals(first.getX() + n % 6 * 84, button.getX(), 0);
			assertEquals(first.getY() - n / 6 * 88, button.getY(), 0);
			// Open buttons use the texture region at x 0 and take touches; locked ones use the
			// region at x 64 and ignore them.
			assertEquals(n < 3 ? 0 : 64, Device.region(button).getRegionX());
			assertEquals(n < 3 ? Touchable.enabled : Touchable.disabled, button.getTouchable());
		}

		// Button "3" is level 4, locked and disabled, so the tap changes nothing: the status stays
		// "levels" and the labels are the same.
		device.tap("3");
		assertEquals("levels", device.game.status);
		assertEquals(texts, Device.texts(device.game.stage).subList(0, 27));

		// Button names count from 0, so "2" opens level 3.
		device.tap("2");
		assertEquals("game", device.game.status);
		assertEquals(3, device.game.level);
	}

	@Test
	public void scoresShowsTheTableFromThePreferences() {
		// Only rows 1 and 2 are stored; row 2 has no time and shows 00:00:00, and rows 3 to 10
		// show score 0.
		Device.prefs().edit().putInt("scores1", 5000).putString("time1", "00:01:05").putInt("scores2", 3000).commit();
		Device device = new Device();
		device.tap("menu1");

		// Each of the ten rows gives four labels: rank with a dot, "Car", score and time.
		List<String> rows = new ArrayList<>(Arrays.asList("1.", "Car", "5000", "00:01:05", "2.", "Car", "3000", "00:00:00"));
		for (int n = 3; n <= 10; n++) rows.addAll(Arrays.asList(n + ".", "Car", "0", "00:00:00"));
		assertEquals(rows, Device.texts(device.game.stage2));
	}

	@Test
	public void helpAndCreditsShowTheirLines() {
		Device device = new Device();
		device.tap("menu2");
		assertEquals("[Try to park your car., Drive slowly to win., Use arrows for controls.]",
				Device.texts(device.game.stage2).toString());

		// Help and credits share stage2; the menu button has to bring back the main menu before
		// "menu3" can be tapped.
		device.tapMenuButton();
		device.tap("menu3");
		assertEquals("[Ivan Petrov (c) 2014, www.gamestudio.example]", Device.texts(device.game.stage2).toString());
	}

	@Test
	public void theMenuButtonReturnsToTheMainMenuFromEachScreen() {
		Device device = new Device();
		for (String item : new String[] {"menu0", "menu1", "menu2", "menu3"}) {
			device.tap(item);
			assertFalse(device.game.status.equals("menu"));
			device.tapMenuButton();
			assertEquals("menu", device.game.status);
			assertEquals(MENU, Device.texts(device.game.stage).toString());
		}
	}

	@Test
	public void saveScoresPutsATieAboveKeepsTenAndNeverEntersZero() {
		// Ten rows stored from 10000 down to 1000, each with the time "old".
		for (int i = 1; i <= 10; i++) Device.prefs().edit().putInt("scores" + i, (11 - i) * 1000).putString("time" + i, "old").commit();
		Device device = new Device();
		CarParking game = device.game;

		// 9000 ties row 2 and goes above it, pushing the old 9000 to row 3 and 1000 off the end;
		// the score of 0 that follows must leave the table as it is.
		game.score = 9000;
		game.GameTime = "00:00:09";
		game.SaveScores();
		game.score = 0;
		game.SaveScores();

		int[] scores = {10000, 9000, 9000, 8000, 7000, 6000, 5000, 4000, 3000, 2000};
		for (int i = 1; i <= 10; i++) {
			assertEquals(scores[i - 1], Device.prefs().getInt("scores" + i, -1));
			assertEquals(i == 2 ? "00:00:09" : "old", Device.prefs().getString("time" + i, null));
		}
		// The table in memory stays at ten entries and no eleventh key is written.
		assertEquals(10, game.masScores.size);
		assertFalse(Device.prefs().contains("scores11"));
	}
}
