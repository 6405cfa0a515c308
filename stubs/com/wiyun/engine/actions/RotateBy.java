// Stand-in for WiEngine (no registry serves it): turns the node by an angle in degrees.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.actions;

import com.wiyun.engine.nodes.Node;

public class RotateBy extends Action {
	private float angle, startAngle;

	public static RotateBy make(float duration, float angle) {
		RotateBy a = new RotateBy();
		a.duration = duration;
		a.angle = angle;
		return a;
	}

	@Override
	public void start(Node target) {
		startAngle = target.getRotation();
		super.start(target);
	}

	@Override
	protected void update(float t) {
		target.setRotation(startAngle + angle * t);
	}
}
