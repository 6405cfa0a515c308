package com.callalin.dnf.jidi.biological;

import com.wiyun.engine.types.WYRect;

/**
 * A hit: who lands it, where, in which lane, how hard. Monsters read type 0 as the same lane
 * only, type 1 as the whole rect, 2 to 4 as bounce messages.
 */
public class AttackInfo {
	private Biological biological;
	private WYRect attackRect;
	private float multiple = 1;
	private int type;
	private int zOrder;

	public void setAttackInfo(Biological biological, WYRect attackRect) {
		this.biological = biological;
		this.attackRect = attackRect;
		zOrder = biological.getMwSprite().getZOrder();
	}

	public Biological getBiological() {
		return biological;
	}

	public WYRect getAttackRect() {
		return attackRect;
	}

	public float getMultiple() {
		return multiple;
	}

	public void setMultiple(float multiple) {
		this.multiple = multiple;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getzOrder() {
		return zOrder;
	}

	public void setzOrder(int zOrder) {
		this.zOrder = zOrder;
	}
}
