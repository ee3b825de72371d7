/*
 * Plays levels on the simulated device: opens a level from the levels screen, drives with keys or
 * held on-screen arrows, and sets the car straight into the bay or against obstacles to reach the
 * result splash. The helpers wait until the game's second counter passes 1, move the car body and
 * its four wheels together, then give frames so the physics and the game's checks run. Tests then
 * read the splash labels, the game's fields, the stored preferences and the count of sound effects
 * played.
 */
package com.pelviza.carparking;

import static android.view.KeyEvent.ACTION_DOWN;
import static android.view.KeyEvent.ACTION_UP;
import static android.view.KeyEvent.KEYCODE_A;
import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_D;
import static android.view.KeyEvent.KEYCODE_MINUS;
import static android.view.KeyEvent.KEYCODE_O;
import static android.view.KeyEvent.KEYCODE_PLUS;
import static android.view.KeyEvent.KEYCODE_S;
import static android.view.KeyEvent.KEYCODE_W;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/** Starts the game with the levels up to the given one open and opens that level from LEVELS. */
	static Device play(int level) {
		// Levels up to the given one are open; LEVELS is "menu0" and the level's button is named
		// level - 1, since button names count from 0.
		Device.prefs().edit().putInt("level", level).commit();
		Device device = new Device();
		device.tap("menu0");
		device.tap(Integer.toString(level - 1));
		return device;
	}

	/** The texts on the stage past the score and time: the splash's. */
	static String splash(Device device) {
		// The first two labels on the stage are the score and the clock, so the splash's texts
		// start at index 2.
		List<String> texts = Device.texts(device.game.stage);
		return texts.subList(2, texts.size()).toString();
	}

	static void tapClose(Device device) {
		// Child 1 of the splash group is the control the tests tap to close the splash.
		device.tap(device.game.grpSplash.getChildren().get(1));
	}

	/** Past the first two seconds, holds W until the splash opens. */
	static void driveUntilTheSplash(Device device) {
		while (device.game.countSec <= 1) device.frames(1);
		// W is held until the game pauses for the splash, for at most 600 frames, about 9.6 s at
		// 16 ms a frame.
		device.key(ACTION_DOWN, KEYCODE_W);
		for (int i = 0; i < 600 && !device.game.paused; i++) device.frames(1);
		device.key(ACTION_UP, KEYCODE_W);
	}

	/** Sets the whole car, wheels too, standing at the place (world units) turned to the angle (degrees). */
	static void place(Device device, Vector2 at, float degrees) {
		CarParking game = device.game;
		// Every body turns about the car body's centre: its offset from that centre is rotated by
		// the turn and added to the target, so the wheels keep their places around the car.
		Vector2 centre = game.carBody.getPosition().cpy();
		// The turn in radians from the present angle to the target; from angle 0 a target of 180
		// degrees gives about 3.14.
		float turn = degrees * game.D2R - game.carBody.getAngle();
		for (Body body : new Body[] {game.leftWheel, game.rightWheel, game.leftRearWheel, game.rightRearWheel, game.carBody}) {
			body.setTransform(at.cpy().add(body.getPosition().cpy().sub(centre).rotateRad(turn)), body.getAngle() + turn);
			// Velocities are cleared so the car stands still at the new place.
			body.setLinearVelocity(0, 0);
			body.setAngularVelocity(0);
		}
		// angleCar is set too so the game's own heading agrees with the bodies; two frames then
		// let the world step and the game react, such as by opening the splash.
		game.angleCar = degrees * game.D2R;
		device.frames(2);
	}

	/** Past the first two seconds, sets the car onto the bay's point, turned from the bay by the degrees. */
	static void park(Device device, float degrees) {
		CarParking game = device.game;
		while (game.countSec <= 1) device.frames(1);
		// actPoint's stage position is divided by sc and then by ss to give world units; the car
		// is turned to the bay's rotation plus the offset.
		place(device, new Vector2(game.actPoint.getX(), game.actPoint.getY()).scl(1 / game.sc / game.ss),
				game.actPlace.getRotation() + degrees);
	}

	@Test
	public void anOpenLevelStartsWithTheCarTheControlsAndTheClock() {
		// Level 1 has a ground image too, which has no texture.
		Device device = play(1);
		CarParking game = device.game;

		assertEquals("game", game.status);
		// Level 1 starts the car at world point (40, 8).
		assertTrue(game.carBody.getPosition().epsilonEquals(40, 8, 0.01f));
		assertEquals("[Score: 0, 00:00:00]", Device.texts(game.stage).toString());
		// The four arrows are rows 0, 64, 128 and 192 of one texture, in the order left, right,
		// up, down.
		int[] arrowRows = {0, 64, 128, 192};
		Image[] arrows = {game.btnLeft, game.btnRight, game.btnUp, game.btnDown};
		for (int i = 0; i < 4; i++) {
			assertSame(game.grpCtrl, arrows[i].getParent());
			assertEquals(arrowRows[i], Device.region(arrows[i]).getRegionY());
		}
		assertSame(game.grpCtrl, game.btnPause.getParent());
		assertSame(game.grpCtrl, game.btnSound.getParent());
		// Hitting the stage 24 units in from the top right finds the actor under the spot
		// tapMenuButton touches, which is (W - 24, 24) with y down.
		Actor menuButton = game.stage.hit(game.W - 24, game.H - 24, true);
		assertSame(game.grpCtrl, menuButton.getParent());

		while (game.lblTime.getText().toString().equals("00:00:00")) device.frames(1);
		// The clock first shows 00:00:01; 63 frames of 16 ms, 1008 ms, then take it one second
		// further.
		assertEquals("00:00:01", game.lblTime.getText().toString());
		device.frames(63);
		assertEquals("00:00:02", game.lblTime.getText().toString());
		// At 59 minutes and 59 seconds the next second rolls both over, giving 01:00:00.
		game.countSec = 59;
		game.countMin = 59;
		device.frames(63);
		assertEquals("01:00:00", game.lblTime.getText().toString());
	}

	@Test
	public void keysAndArrowsDriveAndSteerTheCar() {
		Device device = play(1);
		CarParking game = device.game;
		Body car = game.carBody;
		// Heading 180 degrees from (40, 0) points the car down the open road.
		Vector2 from = new Vector2(40, 0);

		// Heading down the open road, W drives ahead and the car rolls on once it is let go.
		place(device, from, 180);
		device.key(ACTION_DOWN, KEYCODE_W);
		device.frames(15);
		device.key(ACTION_UP, KEYCODE_W);
		device.frames(15);
		// More than 4 units along the heading after 15 frames of W and 15 with W released.
		assertTrue(ahead(car, from) > 4);
		// S reverses from a stop as W drives ahead.
		place(device, from, 180);
		device.key(ACTION_DOWN, KEYCODE_S);
		device.frames(15);
		device.key(ACTION_UP, KEYCODE_S);
		assertTrue(ahead(car, from) < -2);
		place(device, from, 180);
		device.key(ACTION_DOWN, KEYCODE_W);
		// W with A turns the angle more than 0.2 radians past 180 degrees; D then turns it back by
		// more than 0.2.
		device.key(ACTION_DOWN, KEYCODE_A);
		device.frames(20);
		assertTrue(car.getAngle() > 180 * game.D2R + 0.2f);
		device.key(ACTION_UP, KEYCODE_A);
		float angle = car.getAngle();
		device.key(ACTION_DOWN, KEYCODE_D);
		device.frames(40);
		assertTrue(car.getAngle() < angle - 0.2f);
		device.key(ACTION_UP, KEYCODE_D);
		device.key(ACTION_UP, KEYCODE_W);

		place(device, from, 180);
		// hold puts one finger on each arrow given, so two arrows together use two pointers.
		device.hold(15, game.btnUp);
		assertTrue(ahead(car, from) > 2);
		place(device, from, 180);
		device.hold(20, game.btnUp, game.btnLeft);
		assertTrue(car.getAngle() > 180 * game.D2R + 0.2f);
		angle = car.getAngle();
		device.hold(40, game.btnRight, game.btnUp);
		assertTrue(car.getAngle() < angle - 0.2f);
		place(device, from, 180);
		device.hold(15, game.btnDown);
		assertTrue(ahead(car, from) < -2);
		// None of these drives reached the splash.
		assertFalse(game.paused);
	}

	/** How far the car has gone along its heading. */
	static float ahead(Body car, Vector2 from) {
		// Projects the move onto (0, 1) turned by the car's angle, the car's forward axis; at 180
		// degrees that axis is (0, -1), so a drop in y counts as ahead.
		return car.getPosition().cpy().sub(from).dot(new Vector2(0, 1).rotateRad(car.getAngle()));
	}

	@Test
	public void parkingMarksSavesAndOpensTheNextLevel() {
		Device device = play(1);
		CarParking game = device.game;
		driveUntilTheSplash(device);

		// The drive's time varies by a few frames, so only the last digit of the seconds is
		// matched; level 1 scores 3000, entered into the top table at once.
		assertTrue(splash(device), splash(device).matches("\\[CLOSE, EXCELLENT!, Time: 00:00:0\\d, Score: 3000\\]"));
		assertEquals(3000, Device.prefs().getInt("scores1", 0));
		tapClose(device);
		assertEquals("levels", game.status);
		// Closing the splash opens level 2 and stores level 1's score.
		assertEquals(2, Device.prefs().getInt("level", 0));
		assertEquals(3000, Device.prefs().getInt("scoresLevel1", 0));
		assertEquals("[1, 3000, 2, 0]", Device.texts(game.stage).subList(0, 4).toString());

		device.tap("1");
		park(device, 0);
		// park waits until countSec passes 1, so the clock reads 00:00:02; the score 6000 is level
		// 1's 3000 plus 3000 here.
		assertEquals("[CLOSE, EXCELLENT!, Time: 00:00:02, Score: 6000]", splash(device));
		// masScoresLevel counts from 0, so index 1 is level 2.
		assertEquals(3000, (int) game.masScoresLevel.get(1));
	}

	@Test
	public void theMarkFollowsTheAngleToTheBay() {
		Device device = play(4);
		String[] marks = {"EXCELLENT!", "GOOD!", "NORMAL!", "POOR!"};
		// Each offset from the bay gives the mark at the same index: 2 degrees EXCELLENT!, -7
		// GOOD!, 12 NORMAL!, -25 POOR!.
		float[] degrees = {2, -7, 12, -25};
		for (int i = 0; i < 4; i++) {
			park(device, degrees[i]);
			assertTrue(splash(device), splash(device).startsWith("[CLOSE, " + marks[i]));
			// Closing each splash leads to the levels screen, and button "3" opens level 4 again
			// for the next offset.
			tapClose(device);
			device.tap("3");
		}
	}

	@Test
	public void afterTheLastLevelLevel24IsPlayedAgainAndItsTotalEnteredOnce() {
		// Level 24 is the last; parking enters 3000 as row 1 of the top table and leaves row 2
		// empty.
		Device device = play(24);
		CarParking game = device.game;
		park(device, 0);
		assertEquals(0, Device.prefs().getInt("scores2", 0));

		// Closing the splash here restarts level 24 with the car at its start point instead of
		// going to the levels screen, and no second total is entered.
		tapClose(device);
		assertEquals("game", game.status);
		assertEquals(24, game.level);
		assertFalse(game.paused);
		assertTrue(game.carBody.getPosition().epsilonEquals(game.CAR_STARTING_POS, 0.01f));
		assertEquals(3000, Device.prefs().getInt("scores1", 0));
		assertEquals(0, Device.prefs().getInt("scores2", 0));
	}

	@Test
	public void touchingAParkedCarSoundsTheAlarmAndPlaysTheLevelAgain() {
		Device device = play(2);
		CarParking game = device.game;
		// Sound effects are counted from here, so only those of this attempt count: three play
		// from the drive to the splash.
		int plays = device.plays();
		driveUntilTheSplash(device);

		assertTrue(splash(device), splash(device).startsWith("[CLOSE, TRY ONCE MORE!"));
		assertEquals(3, device.plays() - plays);
		tapClose(device);
		assertEquals("game", game.status);
		assertEquals(2, game.level);
		assertFalse(game.paused);
		// Level 2 starts the car at (40, 6).
		assertTrue(game.carBody.getPosition().epsilonEquals(40, 6, 0.01f));
	}

	@Test
	public void touchingABorderEndsTheAttemptAsAParkedCarDoes() {
		Device device = play(4);
		// At (20.9, 30) heading 90 degrees the car touches a border of level 4.
		place(device, new Vector2(20.9f, 30), 90);
		assertTrue(splash(device), splash(device).startsWith("[CLOSE, TRY ONCE MORE!"));
		tapClose(device);
		// Closing the failed attempt replays level 4; three MINUS presses then step down to level
		// 1, where the second border is tried.
		for (int i = 0; i < 3; i++) device.press(KEYCODE_MINUS);
		place(device, new Vector2(40, 33.1f), 0);
		assertTrue(splash(device), splash(device).startsWith("[CLOSE, TRY ONCE MORE!"));
	}

	@Test
	public void pauseStopsTheGameAndSoundSwitchesTheEffects() {
		Device device = play(1);
		CarParking game = device.game;
		// 70 frames take the game past its first second before the pause.
		device.frames(70);
		device.tap(game.btnPause);
		assertTrue(game.paused);
		// The pause button shows the region at x 0 while paused and at x 64 while playing.
		assertEquals(0, Device.region(game.btnPause).getRegionX());

		String time = game.lblTime.getText().toString();
		Vector2 from = game.carBody.getPosition().cpy();
		device.key(ACTION_DOWN, KEYCODE_W);
		// While paused, 90 frames of W move neither the car nor the clock.
		device.frames(90);
		assertEquals(from, game.carBody.getPosition());
		assertEquals(time, game.lblTime.getText().toString());
		device.tap(game.btnPause);
		assertEquals(64, Device.region(game.btnPause).getRegionX());
		device.frames(15);
		float ahead = ahead(game.carBody, from);
		// With W still held after unpausing, 15 frames carry the car between 1 and 4 units ahead.
		assertTrue(ahead > 1 && ahead < 4);
		device.key(ACTION_UP, KEYCODE_W);

		// The sound button shows x 0 with sound on and x 64 with it off; with sound off a pause
		// and unpause play nothing, and with it back on the pause tap plays one effect.
		assertEquals(0, Device.region(game.btnSound).getRegionX());
		device.tap(game.btnSound);
		assertEquals(64, Device.region(game.btnSound).getRegionX());
		int plays = device.plays();
		device.tap(game.btnPause);
		device.tap(game.btnPause);
		assertEquals(plays, device.plays());
		device.tap(game.btnSound);
		assertEquals(0, Device.region(game.btnSound).getRegionX());
		device.tap(game.btnPause);
		assertEquals(plays + 1, device.plays());
	}

	@Test
	public void theMenuButtonInPlayReturnsToTheMenuAndEntersNoTotalTwice() {
		// A total of 3000 is already in row 1 before the start.
		Device.prefs().edit().putInt("scoresLevel1", 3000).putInt("scores1", 3000).commit();
		Device device = play(1);
		device.frames(70);
		// Leaving by the menu button in play must keep rows 1 and 2 as they were.
		device.tapMenuButton();

		assertEquals(MenuTest.MENU, Device.texts(device.game.stage).toString());
		assertEquals(3000, Device.prefs().getInt("scores1", 0));
		assertEquals(0, Device.prefs().getInt("scores2", 0));
	}

	@Test
	public void keysInPlayStepLevelsSwitchTheDebugViewAndGoBack() {
		Device device = play(1);
		CarParking game = device.game;

		// PLUS held for 10 frames still steps only one level, so the step comes once per press; O
		// held the same way switches the debug view only once.
		device.key(ACTION_DOWN, KEYCODE_PLUS);
		device.frames(10);
		device.key(ACTION_UP, KEYCODE_PLUS);
		assertEquals(2, game.level);
		assertTrue(game.carBody.getPosition().epsilonEquals(40, 6, 0.01f));
		device.press(KEYCODE_MINUS);
		assertEquals(1, game.level);

		device.key(ACTION_DOWN, KEYCODE_O);
		device.frames(10);
		device.key(ACTION_UP, KEYCODE_O);
		assertTrue(game.drawDebug);
		device.press(KEYCODE_O);
		assertFalse(game.drawDebug);

		// BACK in play goes straight to the main menu.
		device.press(KEYCODE_BACK);
		assertEquals("menu", game.status);
		assertEquals(MenuTest.MENU, Device.texts(game.stage).toString());
	}

	@Test
	public void progressAndScoresSurviveANewStart() {
		Device device = play(1);
		driveUntilTheSplash(device);
		tapClose(device);
		// Pausing, stopping and destroying the activity ends this run; the new Device below reads
		// progress and scores from the same preferences.
		device.controller.pause().stop().destroy();

		Device again = new Device();
		again.tap("menu0");
		// Level 1 with 3000, level 2 open with 0, then the single "0" of locked level 3.
		assertEquals("[1, 3000, 2, 0, 0]", Device.texts(again.game.stage).subList(0, 5).toString());
		again.tapMenuButton();
		again.tap("menu1");
		assertEquals("[1., Car, 3000]", Device.texts(again.game.stage2).subList(0, 3).toString());
	}

	@Test
	public void everyLevelFileHoldsTheCarTheBayAndThePoint() {
		Device device = play(1);
		CarParking game = device.game;
		// Walks levels 1 to 24 by pressing PLUS after each check; every body except the ground
		// must carry a GameObject with a name.
		for (int level = 1; level <= 24; level++) {
			assertEquals(level, game.level);
			assertSame(game.grpGame, game.objCar.img.getParent());
			assertSame(game.grpGame, game.actPlace.getParent());
			assertSame(game.grpGame, game.actPoint.getParent());
			Array<Body> bodies = new Array<Body>();
			game.world.getBodies(bodies);
			assertTrue(bodies.contains(game.carBody, true));
			for (Body body : bodies)
				if (body != game.groundBody) assertNotNull(((GameObject) body.getUserData()).name);
			device.press(KEYCODE_PLUS);
		}
	}
}
