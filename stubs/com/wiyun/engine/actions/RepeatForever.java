// Stand-in for WiEngine (no registry serves it): restarts its inner action each time it ends, so its onStop
// fires each cycle. Nothing is drawn; .anu files are not read.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

// Never done; stopped, only its own onStop fires.
public class RepeatForever extends Action {
	private Action inner;

	public static RepeatForever make(Action inner) {
		RepeatForever a = new RepeatForever();
		a.inner = inner;
		return a;
	}

	@Override
	public void start(Node target) {
		super.start(target);
		inner.start(target);
	}

	@Override
	public void step(float delta) {
		inner.step(delta);
		if (inner.isDone()) {
			inner.stop();
			// its onStop may have stopped this RepeatForever
			if (!stopped)
				inner.start(target);
		}
	}
}
