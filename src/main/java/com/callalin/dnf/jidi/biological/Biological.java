package com.callalin.dnf.jidi.biological;

import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;

import java.util.Observable;
import java.util.Observer;

/**
 * A fighter on the scrolling game layer: the role or a monster. They observe each other.
 */
public abstract class Biological extends Observable implements Observer {
	protected Layer layer;
	protected MWSprite mwSprite;
	// 锁定的目标
	protected Biological biological;
	protected float width, height;
	protected boolean isDead, isCleared;
	protected float effectScale;
	// 上一帧的帧偏移
	protected float preOffestX, preOffestY;
	protected WYRect attackRect;
	// attack type of the hit being landed now (Monster.injured switches on it)
	protected int attackType;
	protected WYSize s = Director.getInstance().getWindowSize();

	public float DP(float x) {
		return x * Director.getInstance().getContext().getResources().getDisplayMetrics().density;
	}

	public float getPositionX() {
		return mwSprite.getPositionX();
	}

	public float getPositionY() {
		return mwSprite.getPositionY();
	}

	public boolean isDead() {
		return isDead;
	}

	public int getAttackType() {
		return attackType;
	}

	public void lockTarget(Biological biological) {
		this.biological = biological;
	}

	public void unLockTarget() {
		biological = null;
	}

	// Lower on the screen is in front; z-orders within 3 (about 20 DP, the melee reach) are the same lane.
	public int zOrderOf(float y) {
		return (int) ((s.height - y) / DP(7));
	}

	public void changeZOrder(int offset) {
		layer.reorderChild(mwSprite, zOrderOf(getPositionY()) + offset);
	}

	public MWSprite getMwSprite() {
		return mwSprite;
	}

	public void clear() {
		layer.removeChild(mwSprite, true);
	}
}
