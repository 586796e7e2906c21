/*
 * Drives the PlayGame activity under Robolectric through its table view, shake button, reset
 * button and fake accelerometer events. It checks dice and board backgrounds, button states, the
 * vibrator, the sound player and the result toast. Before each test, setup registers the raw sound
 * and an accelerometer, then launches from the launcher intent. A first table tap covers the dice
 * and a second rolls them and shows a toast. FixedFaces replaces random faces so each result rule
 * can be forced.
 */
package com.zenranor.hilo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;

/** Robolectric is the device: it starts PlayGame from the launcher intent, as Android does. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlayGameTest.DeviceToast.class)
public class PlayGameTest {
	/** A device gives a text toast of an app targeting below 30 a LinearLayout; Robolectric gives null. */
	@Implements(Toast.class)
	public static class DeviceToast extends ShadowToast {
		/**
		 * assertResultToast casts this view to LinearLayout and reads an ImageView from its first
		 * child, so the activity must have added the image here.
		 */
		private final LinearLayout view = new LinearLayout(RuntimeEnvironment.getApplication());

		@Implementation
		protected View getView() {
			return view;
		}
	}

	/** Shows the given faces (indices 0..5) in turn instead of random ones. */
	public static class FixedFaces extends PlayGame {
		int[] faces;
		int next;

		@Override
		public int ran() {
			// The index wraps modulo 3, so calls four to six reread faces[0..2] and every later
			// roll repeats the same three faces.
			return faces[next++ % 3];
		}
	}

	/**
	 * Die i and board i are matched by position in these arrays.
	 */
	static final int[] DICE = { R.id.imv1, R.id.imv2, R.id.imv3 }, BOARDS = { R.id.imvTao1, R.id.imvTao2, R.id.imvTao3 };
	/**
	 * Maps each result text to the drawable its toast image must show; the triple and the
	 * sum-of-eleven results share tong.
	 */
	static final Map<String, Integer> PICTURES = Map.of(" ตอง ! ", R.drawable.tong,
			" สิบเอ็ด ไฮโล ! ", R.drawable.tong, " ต่ำ ! ", R.drawable.lo, " สูง ! ", R.drawable.hi);

	Application app = RuntimeEnvironment.getApplication();
	SensorManager sensors = (SensorManager) app.getSystemService(Application.SENSOR_SERVICE);
	ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE));
	/**
	 * The sensor is added to the manager in setup, before launch, so the activity can find and
	 * register for it.
	 */
	Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	ActivityController<? extends PlayGame> controller;
	PlayGame game;

	@Before
	public void startFromLauncher() {
		// ShadowMediaPlayer needs info registered for a data source before a player can load it:
		// here a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zenranor.hilo/" + R.raw.s),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		shadowOf(sensors).addSensor(accelerometer);
		launch(PlayGame.class);
	}

	void launch(Class<? extends PlayGame> activity) {
		// setup() runs the activity through create, start and resume, so sensor registration and
		// initial faces are in place when the test begins.
		controller = Robolectric.buildActivity(activity,
				app.getPackageManager().getLaunchIntentForPackage("com.zenranor.hilo")).setup();
		game = controller.get();
	}

	View view(int id) {
		return game.findViewById(id);
	}

	static int picture(Drawable drawable) {
		// Returns the resource id the drawable was loaded from, letting backgrounds be compared
		// with R.drawable ids.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * face is an index 0..5 into num and taoNum, so 3 means face four.
	 */
	void assertFaces(int face) {
		for (int i = 0; i < 3; i++) {
			assertEquals(game.num[face], picture(view(DICE[i]).getBackground()));
			assertEquals(game.taoNum[face], picture(view(BOARDS[i]).getBackground()));
		}
	}

	void tapTable() {
		view(R.id.tb).performClick();
	}

	void shake(float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}

	void assertResultToast(String text) {
		Toast toast = ShadowToast.getLatestToast();
		assertEquals(text, ShadowToast.getTextOfLatestToast());
		assertEquals(Gravity.CENTER, toast.getGravity());
		View first = ((LinearLayout) toast.getView()).getChildAt(0);
		assertEquals((int) PICTURES.get(text), picture(((ImageView) first).getDrawable()));
	}

	@Test
	public void startShowsFaceFourAndListensToTheAccelerometer() {
		assertFaces(3);
		assertFalse(view(R.id.btnShack).isEnabled());
		assertTrue(view(R.id.btnDefual).isEnabled());
		assertTrue(shadowOf(sensors).hasListener(game, accelerometer));
	}

	@Test
	public void tapCoversTheDice() {
		tapTable();
		assertEquals(R.drawable.janandfa, picture(view(R.id.tb).getBackground()));
		for (int i = 0; i < 3; i++) {
			// Covered dice and boards get a color-0 ColorDrawable instead of a face picture.
			assertEquals(0, ((ColorDrawable) view(DICE[i]).getBackground()).getColor());
			assertEquals(0, ((ColorDrawable) view(BOARDS[i]).getBackground()).getColor());
		}
		assertTrue(view(R.id.btnShack).isEnabled());
		assertFalse(view(R.id.btnDefual).isEnabled());
	}

	@Test
	public void shakeButtonVibratesAndSoundsOnlyWhileCovered() {
		// Before the table is covered, the button must neither vibrate nor play.
		view(R.id.btnShack).performClick();
		assertFalse(vibrator.isVibrating());
		assertFalse(game.s.isPlaying());

		tapTable();
		view(R.id.btnShack).performClick();
		assertTrue(vibrator.isVibrating());
		assertEquals(50, vibrator.getMilliseconds());
		assertTrue(game.s.isPlaying());
	}

	@Test
	public void accelerometerShakesOnlyOnChangesOverNoiseWhileCovered() {
		tapTable();
		shake(9, 9, 9);// baseline only
		assertFalse(vibrator.isVibrating() || vibrator.isCancelled() || game.s.isPlaying());
		shake(10.5f, 9, 9);// under NOISE: no change, so cancel
		assertTrue(vibrator.isCancelled());
		assertFalse(game.s.isPlaying());
		shake(13.5f, 9, 9);// X
		assertTrue(vibrator.isVibrating() && game.s.isPlaying());
		assertEquals(50, vibrator.getMilliseconds());

		// Pausing resets isPlaying so the next assertion reflects only the next event.
		game.s.pause();
		shake(13.5f, 9, 20);// Z alone: X and Y equal, so cancel
		assertFalse(vibrator.isVibrating() || game.s.isPlaying());
		shake(13.5f, 12, 20);// Y
		assertTrue(vibrator.isVibrating() && game.s.isPlaying());

		game.s.pause();
		// Repeating the last values leaves the baseline equal before the roll.
		shake(13.5f, 12, 20);
		tapTable();// rolled: no longer covered
		shake(20, 12, 20);
		assertFalse(vibrator.isVibrating() || game.s.isPlaying());
	}

	@Test
	public void rollShowsMatchingFacesAndTheirResult() {
		// Each pass covers then rolls, and exactly one toast is added per roll, so the count
		// equals roll.
		for (int roll = 1; roll <= 10; roll++) {
			tapTable();
			tapTable();
			int[] faces = new int[3];
			for (int i = 0; i < 3; i++) {
				// Recovers the face index by finding the die's resource id in num; a mismatch
				// gives -1 and fails the lookup.
				int face = Arrays.stream(game.num).boxed().toList().indexOf(picture(view(DICE[i]).getBackground()));
				assertEquals(game.taoNum[face], picture(view(BOARDS[i]).getBackground()));
				faces[i] = face + 1;
			}
			int sum = faces[0] + faces[1] + faces[2];
			assertEquals(roll, ShadowToast.shownToastCount());
			// Triple takes precedence over sum: for faces 3, 3, 5 the sum 11 gives the eleven
			// result, and 4, 4, 4 would give the triple.
			assertResultToast(faces[0] == faces[1] && faces[1] == faces[2] ? " ตอง ! "
					: sum == 11 ? " สิบเอ็ด ไฮโล ! " : sum <= 10 ? " ต่ำ ! " : " สูง ! ");
			assertEquals(R.drawable.jan, picture(view(R.id.tb).getBackground()));
			assertFalse(view(R.id.btnShack).isEnabled());
			assertTrue(view(R.id.btnDefual).isEnabled());
		}
	}

	@Test
	public void resultRules() {
		// Relaunching replaces controller and game with a FixedFaces activity.
		launch(FixedFaces.class);
		// Indices become faces plus one: {4,4,0} gives 5+5+1=11, {3,4,0} gives 10 (low), {5,4,0}
		// gives 12 (high), {2,2,2} gives a triple of threes.
		Object[][] cases = { { new int[] { 2, 2, 2 }, " ตอง ! " }, { new int[] { 4, 4, 0 }, " สิบเอ็ด ไฮโล ! " },
				{ new int[] { 3, 4, 0 }, " ต่ำ ! " }, { new int[] { 5, 4, 0 }, " สูง ! " } };
		for (Object[] c : cases) {
			((FixedFaces) game).faces = (int[]) c[0];
			tapTable();
			tapTable();
			assertResultToast((String) c[1]);
		}
	}

	@Test
	public void resetPutsFaceFourBack() {
		tapTable();
		tapTable();
		// Reset after a roll must restore face four on every die and board.
		view(R.id.btnDefual).performClick();
		assertFaces(3);
		assertFalse(view(R.id.btnShack).isEnabled());
	}

	@Test
	public void pauseStopsListeningAndResumeListensAgain() {
		// Pausing must unregister from every sensor, and resuming must register the accelerometer
		// again.
		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(game));
		controller.resume();
		assertTrue(shadowOf(sensors).hasListener(game, accelerometer));
	}
}
