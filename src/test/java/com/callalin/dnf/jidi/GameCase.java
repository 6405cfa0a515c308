package com.callalin.dnf.jidi;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.sound.AudioManager;

/**
 * Starts the game from MainActivity, as the launcher does; the game's clock runs only in run().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCase {
	protected MainActivity activity;
	protected GameLayer game;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		game = (GameLayer) Director.getInstance().getRunningScene().getChildren().get(0);
		run(0.1f);
	}

	// Lets the game's clock run for that many seconds.
	protected void run(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	// A touch at screen pixels, origin top left, as Android sends it.
	protected void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.findViewById(android.R.id.content).dispatchTouchEvent(e);
		e.recycle();
	}

	protected void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(0.1f);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	// Whether the sound was played since the last call; forgets what was played.
	protected boolean played(int resId) {
		boolean played = shadowOf(AudioManager.getSoundPool()).wasResourcePlayed(resId);
		shadowOf(AudioManager.getSoundPool()).clearPlayed();
		return played;
	}

	// Walks the role off the town's right edge into the dungeon.
	protected void enterDungeon() {
		float edge = -game.getParallax().getMinX() + Director.getInstance().getWindowSize().width;
		game.role.getMwSprite().setPosition(edge, game.role.getPositionY());
		run(0.1f);
	}
}
