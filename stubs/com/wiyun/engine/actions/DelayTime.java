// Stand-in for WiEngine (no registry serves it): waits for its duration.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.actions;

public class DelayTime extends Action {
	public static DelayTime make(float duration) {
		DelayTime a = new DelayTime();
		a.duration = duration;
		return a;
	}
}
