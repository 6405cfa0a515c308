// Stand-in for WiEngine (no registry serves it): runs its actions in turn, firing each one's onStart and
// onStop; stopped early, only its own onStop fires. Nothing is drawn; .anu files are not read.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class Sequence extends Action {
	private Action[] actions;
	private int index;

	public static Sequence make(Action... actions) {
		Sequence a = new Sequence();
		a.actions = actions;
		return a;
	}

	@Override
	public void start(Node target) {
		super.start(target);
		index = 0;
		actions[0].start(target);
	}

	@Override
	public void step(float delta) {
		Action current = actions[index];
		current.step(delta);
		if (current.isDone()) {
			current.stop();
			// its onStop may have stopped this Sequence
			if (stopped)
				return;
			if (++index < actions.length)
				actions[index].start(target);
			else
				done = true;
		}
	}
}
