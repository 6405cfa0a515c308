package com.callalin.dnf.jidi;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;

/**
 * Starts the game under Robolectric and plays a script of touches (not run by the plain `mvn test`):
 * mvn -q test -Dtest=Play -Dsurefire.failIfNoSpecifiedTests=false -Dscript=play/example.txt
 * Script lines: "tap X Y", "hold X Y SECONDS", "wait SECONDS", "# comment"; X Y in screen pixels, origin top left.
 * After each line it prints every visible node (kind, texture or text, screen position) and the sounds played.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	private View view;

	@Test
	public void play() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		view = activity.findViewById(android.R.id.content);
		idle(0.1f);
		System.out.println("== start");
		print();
		for (String line : Files.readAllLines(new File(System.getProperty("script", "play/example.txt")).toPath())) {
			String[] w = line.trim().split("\\s+");
			if (w[0].isEmpty() || w[0].startsWith("#"))
				continue;
			if (w[0].equals("wait")) {
				idle(Float.parseFloat(w[1]));
			} else if (w[0].equals("tap") || w[0].equals("hold")) {
				float x = Float.parseFloat(w[1]), y = Float.parseFloat(w[2]);
				long down = SystemClock.uptimeMillis();
				touch(down, MotionEvent.ACTION_DOWN, x, y);
				idle(w[0].equals("tap") ? 0.1f : Float.parseFloat(w[3]));
				touch(down, MotionEvent.ACTION_UP, x, y);
			} else {
				throw new IllegalArgumentException("bad script line: " + line);
			}
			System.out.println("== " + line.trim());
			print();
		}
	}

	private void touch(long down, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	private void idle(float seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	private void print() throws Exception {
		float h = Director.getInstance().getWindowSize().height;
		walk(Director.getInstance().getRunningScene(), 0, 0, h, "");
		StringBuilder sounds = new StringBuilder("  sounds:");
		SoundPool pool = AudioManager.getSoundPool();
		if (pool != null) {
			for (Field f : R.raw.class.getFields())
				if (shadowOf(pool).wasResourcePlayed(f.getInt(null)))
					sounds.append(' ').append(f.getName());
			shadowOf(pool).clearPlayed();
		}
		System.out.println(sounds);
	}

	// Prints a visible node and its visible children; px, py: the parent's world position.
	private void walk(Node n, float px, float py, float h, String indent) {
		if (n == null || !n.isVisible())
			return;
		float x = px + n.getPositionX(), y = py + n.getPositionY();
		Class<?> c = n.getClass();
		while (c.getSimpleName().isEmpty())
			c = c.getSuperclass();
		String what = "";
		if (n instanceof Sprite && ((Sprite) n).getTexture() != null)
			what = ((Sprite) n).getTexture().getName();
		else if (n instanceof MWSprite)
			what = ((MWSprite) n).getTextures()[0].getName();
		else if (n instanceof Label)
			what = "\"" + ((Label) n).getText().replace("\n", "\\n") + "\"";
		System.out.printf("  %s%s %s (%d, %d)%n", indent, c.getSimpleName(), what, Math.round(x), Math.round(h - y));
		for (Node child : n.getChildren())
			walk(child, x, y, h, indent + "  ");
	}
}
