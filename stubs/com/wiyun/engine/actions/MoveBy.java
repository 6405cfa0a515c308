// Stand-in for WiEngine (no registry serves it): moves the node by (dx, dy), by deltas each step so that
// it stacks with other moves. Nothing is drawn; .anu files are not read.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class MoveBy extends Action {
	protected float dx, dy;
	private float startX, startY, lastX, lastY;

	public static MoveBy make(float duration, float dx, float dy) {
		MoveBy a = new MoveBy();
		a.duration = duration;
		a.dx = dx; a.dy = dy;
		return a;
	}

	@Override
	public void start(Node target) {
		startX = target.getPositionX(); startY = target.getPositionY();
		lastX = 0; lastY = 0;
		super.start(target);
	}

	// The y offset from the start at progress t.
	protected float offsetY(float t) {
		return dy * t;
	}

	@Override
	protected void update(float t) {
		float ox = dx * t;
		float oy = offsetY(t);
		float x = target.getPositionX() + ox - lastX;
		float y = target.getPositionY() + oy - lastY;
		lastX = ox; lastY = oy;
		// At the end, rounding left over from the steps is removed when nothing else moved the node.
		if (t >= 1 && Math.abs(x - startX - dx) < 0.01f && Math.abs(y - startY - dy) < 0.01f) {
			x = startX + dx; y = startY + dy;
		}
		target.setPosition(x, y);
	}
}
