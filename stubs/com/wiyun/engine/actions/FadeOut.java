// Stand-in for WiEngine (no registry serves it): takes the node's alpha from 255 to 0.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.actions;

public class FadeOut extends Action {
	public static FadeOut make(float duration) {
		FadeOut a = new FadeOut();
		a.duration = duration;
		return a;
	}

	@Override
	protected void update(float t) {
		target.setAlpha((int) (255 * (1 - t)));
	}
}
