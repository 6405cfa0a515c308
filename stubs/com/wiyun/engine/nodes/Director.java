// Stand-in for WiEngine (no registry serves it): the running scene and the frame loop, about 60 frames a
// second on the main Looper, feeding selectors and actions. Nothing is drawn; .anu files are not read.
package com.wiyun.engine.nodes;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.opengl.WYGLSurfaceView;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Director {
	private static final Director instance = new Director();

	private Context context;
	private Scene scene;
	private float tickFactor = 1;
	private Handler handler;
	private long last;
	// Copy-on-write: each frame goes over a snapshot, and actions may be stopped meanwhile.
	final List<Action> actions = new CopyOnWriteArrayList<Action>();
	private final List<Scheduled> selectors = new CopyOnWriteArrayList<Scheduled>();

	private static class Scheduled {
		Node node;
		TargetSelector selector;
		float delay; // seconds left for a one-time selector; < 0 for every frame
	}

	private final Runnable frame = new Runnable() {
		public void run() {
			handler.postDelayed(this, 16);
			long now = SystemClock.uptimeMillis();
			float delta = (now - last) / 1000f * tickFactor;
			last = now;
			for (Scheduled s : selectors) {
				if (!selectors.contains(s))
					continue; // unscheduled earlier in this frame
				if (s.delay >= 0) {
					s.delay -= delta;
					if (s.delay > 0)
						continue;
					selectors.remove(s);
				}
				s.selector.invoke(delta);
			}
			for (Action a : actions) {
				if (!actions.contains(a))
					continue; // stopped earlier in this frame
				a.step(delta);
				if (a.isDone())
					stop(a);
			}
		}
	};

	public static Director getInstance() { return instance; }
	public Context getContext() { return context; }

	// Takes the view's context and starts over: no scene, actions or selectors, tick factor 1.
	public void attachInView(WYGLSurfaceView view) {
		if (handler != null)
			handler.removeCallbacks(frame);
		context = view.getContext();
		scene = null;
		actions.clear();
		selectors.clear();
		tickFactor = 1;
		handler = new Handler(Looper.getMainLooper());
		last = SystemClock.uptimeMillis();
		handler.postDelayed(frame, 16);
	}

	public void runWithScene(Scene scene) { this.scene = scene; }
	// The game thread is the frame loop's: the runnable runs there after the current frame.
	public void runOnGLThread(Runnable runnable) { handler.post(runnable); }
	public Scene getRunningScene() { return scene; }

	// Display size in pixels.
	public WYSize getWindowSize() {
		DisplayMetrics m = context.getResources().getDisplayMetrics();
		return new WYSize(m.widthPixels, m.heightPixels);
	}

	// Game speed: frame deltas are multiplied by it.
	public void setTickFactor(float tickFactor) { this.tickFactor = tickFactor; }
	public float getTickFactor() { return tickFactor; }

	// Takes the action out of the loop and fires its onStop; isDone() tells whether it finished.
	void stop(Action a) {
		if (actions.remove(a))
			a.stop();
	}

	void schedule(Node node, TargetSelector selector, float delay) {
		for (Scheduled s : selectors)
			if (s.selector == selector)
				return;
		Scheduled s = new Scheduled();
		s.node = node;
		s.selector = selector;
		s.delay = delay;
		selectors.add(s);
	}

	// Drops the selectors scheduled on the node, or the given selector.
	void unschedule(Node node, TargetSelector selector) {
		for (Scheduled s : selectors)
			if (s.node == node || s.selector == selector)
				selectors.remove(s);
	}
}
