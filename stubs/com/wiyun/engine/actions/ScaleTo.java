// Stand-in for WiEngine (no registry serves it): scales the node from one scale to another.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.actions;

public class ScaleTo extends Action {
	private float from, to;

	public static ScaleTo make(float duration, float from, float to) {
		ScaleTo a = new ScaleTo();
		a.duration = duration;
		a.from = from; a.to = to;
		return a;
	}

	@Override
	protected void update(float t) {
		target.setScale(from + (to - from) * t);
	}
}
