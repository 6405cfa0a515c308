// Stand-in for WiEngine (no registry serves it): moves the node by (dx, dy) in `jumps` hops of `height`.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.actions;

public class JumpBy extends MoveBy {
	private float height;
	private int jumps;

	public static JumpBy make(float duration, float dx, float dy, float height, int jumps) {
		JumpBy a = new JumpBy();
		a.duration = duration;
		a.dx = dx; a.dy = dy;
		a.height = height; a.jumps = jumps;
		return a;
	}

	// A parabola of the given height in each hop, over the straight line to dy.
	@Override
	protected float offsetY(float t) {
		float f = t * jumps % 1f;
		return dy * t + height * 4 * f * (1 - f);
	}
}
