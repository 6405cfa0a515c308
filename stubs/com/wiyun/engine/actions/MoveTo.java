// Stand-in for WiEngine (no registry serves it): moves the node from one point to another.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.actions;

public class MoveTo extends Action {
	private float fromX, fromY, toX, toY;

	public static MoveTo make(float duration, float fromX, float fromY, float toX, float toY) {
		MoveTo a = new MoveTo();
		a.duration = duration;
		a.fromX = fromX; a.fromY = fromY;
		a.toX = toX; a.toY = toY;
		return a;
	}

	@Override
	protected void update(float t) {
		target.setPosition(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t);
	}
}
