// Stand-in for WiEngine (no registry serves it): an action that the Director's frame loop steps on its
// node; here also the base of the timed (interval) actions. Nothing is drawn; .anu files are not read.
package com.wiyun.engine.actions;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.nodes.Node;

public abstract class Action extends BaseObject {
	public interface Callback {
		void onStart(int pointer);
		void onStop(int pointer);
		void onUpdate(int pointer, float t);
	}

	private Callback callback;
	private int tag = -1;
	protected Node target;
	protected boolean done;
	// set once onStop has fired, so a composite knows its own callback stopped it
	protected boolean stopped;
	// interval actions: t = min(1, elapsed / duration); duration 0 ends on the first step
	protected float duration;
	private float elapsed;

	public static Action from(int pointer) { return (Action) fromPointer(pointer); }
	public void setCallback(Callback callback) { this.callback = callback; }
	public void setTag(int tag) { this.tag = tag; }
	public int getTag() { return tag; }
	// True only for an action that ran to its end; false when it was stopped early.
	public boolean isDone() { return done; }

	// Engine side, called by Node and the Director.
	public Node getTarget() { return target; }

	public void start(Node target) {
		this.target = target;
		elapsed = 0;
		done = false;
		stopped = false;
		if (callback != null)
			callback.onStart(getPointer());
	}

	public void step(float delta) {
		elapsed += delta;
		float t = duration <= 0 ? 1 : Math.min(1, elapsed / duration);
		update(t);
		done = t >= 1;
		if (callback != null)
			callback.onUpdate(getPointer(), t);
	}

	// Sets the node for progress t in [0, 1].
	protected void update(float t) {}

	public void stop() {
		stopped = true;
		if (callback != null)
			callback.onStop(getPointer());
	}
}
