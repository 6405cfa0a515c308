package com.callalin.dnf.jidi.biological;

import com.wiyun.engine.types.WYRect;

/**
 * A walking step: the walker's body rect, lane and step in X, which pushes what it meets.
 */
public class CollideInfo {
	private WYRect wyRect;
	private int zOrder;
	private float offestX;

	public CollideInfo(WYRect wyRect, int zOrder, float offestX) {
		this.wyRect = wyRect;
		this.zOrder = zOrder;
		this.offestX = offestX;
	}

	public WYRect getWyRect() {
		return wyRect;
	}

	public int getzOrder() {
		return zOrder;
	}

	public float getOffestX() {
		return offestX;
	}
}
