package com.callalin.dnf.jidi.biological;

import com.wiyun.engine.types.WYRect;

/**
 * A pull: what meets the rect in the lane moves to targetPosX at speed; canInjured false holds
 * it still meanwhile; specialType 1 freezes it for specialDelta seconds afterwards.
 */
public class MoveInfo {
	private WYRect wyRect;
	private int zOrder;
	private float targetPosX;
	private float speed;
	private boolean canInjured;
	private int specialType;
	private float specialDelta;

	public MoveInfo(WYRect wyRect, int zOrder, float targetPosX, float speed, boolean canInjured,
			int specialType, float specialDelta) {
		this.wyRect = wyRect;
		this.zOrder = zOrder;
		this.targetPosX = targetPosX;
		this.speed = speed;
		this.canInjured = canInjured;
		this.specialType = specialType;
		this.specialDelta = specialDelta;
	}

	public WYRect getWyRect() {
		return wyRect;
	}

	public int getzOrder() {
		return zOrder;
	}

	public float getTargetPosX() {
		return targetPosX;
	}

	public float getSpeed() {
		return speed;
	}

	public boolean isCanInjured() {
		return canInjured;
	}

	public int getSpecialType() {
		return specialType;
	}

	public float getSpecialDelta() {
		return specialDelta;
	}
}
