package com.pelviza.carparking;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.pelviza.carparking.device.ShadowAndroidGraphics;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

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

	/** Where the middle of the actor shows on the screen, y down. */
	Vector2 screen(Actor actor) {
		Vector2 at = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return at.set(at.x, game.H - at.y);
	}

	/** Touches the middle of the actor and lets go a frame later. */
	void tap(Actor actor) {
		Vector2 at = screen(actor);
		tapAt(at.x, at.y);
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
		send(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	void send(MotionEvent event) {
		((AndroidGraphics) activity.getGraphics()).getView().dispatchTouchEvent(event);
		frames(1);
	}

	void key(int action, int code) {
		activity.dispatchKeyEvent(new KeyEvent(action, code));
		frames(1);
	}

	/** Holds the arrows with one finger each for the given frames. */
	void hold(int frames, Actor... arrows) {
		int count = arrows.length;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = screen(arrows[i]).x;
			at[i].y = screen(arrows[i]).y;
		}
		for (int i = 0; i < count; i++) pointers(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, i, i + 1, ids, at);
		frames(frames);
		for (int i = count - 1; i >= 0; i--) pointers(i == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, i, i + 1, ids, at);
	}

	private void pointers(int action, int index, int count, MotionEvent.PointerProperties[] ids, MotionEvent.PointerCoords[] at) {
		long now = SystemClock.uptimeMillis();
		send(MotionEvent.obtain(now, now, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT, count, ids, at,
				0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** How many sound effects the game has played. */
	int plays() {
		SoundPool pool = ReflectionHelpers.getField(Gdx.audio, "soundPool");
		return ReflectionHelpers.<List<?>>getField(shadowOf(pool), "playedSounds").size();
	}

	void press(int code) {
		key(KeyEvent.ACTION_DOWN, code);
		key(KeyEvent.ACTION_UP, code);
	}

	/** The part of its texture that an image shows. */
	static TextureRegion region(Image image) {
		return ((TextureRegionDrawable) image.getDrawable()).getRegion();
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
