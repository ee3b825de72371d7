package com.pelviza.carparking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.pelviza.carparking.device.ShadowAndroidGraphics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** AndroidLauncher on the stand-in device, used as a person would: taps, keys and frames. */
class Device {
	final ActivityController<AndroidLauncher> controller;
	final AndroidLauncher activity;
	final CarParking game;

	/** Preferences as the game keeps them, to be set before the start. */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("purking_master", Context.MODE_PRIVATE);
	}

	Device() {
		controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
		activity = controller.get();
		frames(2);
		game = (CarParking) activity.getApplicationListener();
	}

	void frames(int count) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShadowAndroidGraphics.FRAME_MS * count));
	}

	/** Touches the middle of the actor where it shows on the screen and lets go a frame later. */
	void tap(Actor actor) {
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		tapAt(at.x, game.H - at.y);
	}

	void tap(String name) {
		tap(game.stage.getRoot().findActor(name));
	}

	/** Taps the menu button, top right. */
	void tapMenuButton() {
		tapAt(game.W - 24, 24);
	}

	void tapAt(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		((AndroidGraphics) activity.getGraphics()).getView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		frames(1);
	}

	void key(int action, int code) {
		activity.dispatchKeyEvent(new KeyEvent(action, code));
		frames(1);
	}

	void press(int code) {
		key(KeyEvent.ACTION_DOWN, code);
		key(KeyEvent.ACTION_UP, code);
	}

	/** The texts of the labels that the stage shows, in drawing order. */
	static List<String> texts(Stage stage) {
		List<String> texts = new ArrayList<>();
		collect(stage.getRoot(), texts);
		return texts;
	}

	private static void collect(Group group, List<String> texts) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
			if (actor instanceof Group) collect((Group) actor, texts);
		}
	}
}
