/*
 * Carries one flying knife's frame to observers: its sprite, its hit rect and its lane. Role stops
 * the knife when the rect meets its body within 3 lanes.
 */
package com.callalin.dnf.jidi.biological;

import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.types.WYRect;

/**
 * A flying knife's frame: the knife, its rect and its lane.
 */
public class RangedInfo {
	private MWSprite mwSprite;
	private WYRect attackRect;
	private int zOrder;

	public MWSprite getMwSprite() {
		return mwSprite;
	}

	public void setMwSprite(MWSprite mwSprite) {
		this.mwSprite = mwSprite;
	}

	public WYRect getAttackRect() {
		return attackRect;
	}

	public void setAttackRect(WYRect attackRect) {
		this.attackRect = attackRect;
	}

	public int getZOrder() {
		return zOrder;
	}

	public void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}
}
