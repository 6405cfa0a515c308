/*
 * A second knife-throwing monster with the same animation layout, state logic and knife flight as
 * the other monster class, but its own sprite and head image. Frame callbacks shift the sprite by
 * each frame's offset, throw a knife at attack frame 2 and mark the fall at frame 3, without
 * playing sounds there. Animation ends unblock the state and choose standby, death or getting up.
 * generalFSM compares the distance to the target with a 100 by 40 DP box to follow or attack. Each
 * knife reports its rect to observers every frame and as an attack when its move stops.
 */
package com.callalin.dnf.jidi.monster;

import com.callalin.dnf.jidi.R;
import com.callalin.dnf.jidi.biological.RangedInfo;
import com.callalin.dnf.jidi.monster.state.MonsterState_Standby;
import com.callalin.dnf.jidi.role.Role;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.afcanim.AFCSprite;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;

import java.util.TimerTask;

public class Monster_GBshenguan_feidao extends Monster {
	public Monster_GBshenguan_feidao(Layer layer) {
		this.layer = layer;
		// Standing hit box, restored when the get-up animation ends.
		width = DP(30); height = DP(77);
		speed = DP(100);
		boomScale = 0.5f; boomIndex = 0;
		effectScale = 0.3f;
		headIndex = "m_head_shenguan.png";
		// Indices 0 to 5 face right and 6 to 11 face left; the switch cases below use the raw
		// numbers.
		standby_right = 0; standby_left = 6;
		move_left = 1; move_right = 7;
		fall_right = 4; fall_left = 10;
		attack_right = 2; attack_left = 8;
		injured_right = 3; injured_left = 9;
		getup_right = 5; getup_left = 11;
		effect_shout = R.raw.m_gbl_shout; effect_attack = R.raw.m_gbl_attack;
		effect_injured = R.raw.m_gbl_injure; effect_dead = R.raw.m_gbl_dead;
		AudioManager.preloadEffect(effect_shout);
		AudioManager.preloadEffect(effect_attack);
		AudioManager.preloadEffect(effect_injured);
		AudioManager.preloadEffect(effect_dead);
		// RIGHT starts on standby animation 0 and sends knives toward +x; LEFT starts on
		// standby animation 6 and sends them toward -x.
		if(Math.random() > 0.5d)
			landscapeDirection = RIGHT;
		else
			landscapeDirection = LEFT;
		mwSprite = MWSprite.make("m_gbl_shenguan.anu",false,landscapeDirection == RIGHT ? standby_right : standby_left,
				(Texture2D) Texture2D.make("m_gbl_shenguan.png").autoRelease());
		mwSprite.autoRelease(true);
		mwSprite.setAFCSpriteCallback(this);
		mwSprite.setIgnoreFrameOffset(true);
		layer.addChild(mwSprite,1);
		
		delta_standby = 0.08f;
		setCurrentState(new MonsterState_Standby());
		
		init();
		
		// The tick starts last, once the sprite and standby state are set.
		layer.schedule(tickSelector);
	}
	
	@Override
	public void onAFCAnimationEnded(int index) {
		// No reaction after death or once the sprite stops running.
		if(isDead || mwSprite == null || !mwSprite.isRunning())
			return;
		// Offsets reset so each animation's first offset applies from zero.
		preOffestX = 0; preOffestY = 0;
		switch (mwSprite.getCurrentAnimationIndex()) {
		case 0:
		case 6:
			if(state != null) {
				state.unBlock();
				// Standby with no target replays and loops endlessly; with a target, generalFSM
				// chooses the next move.
				if(biological == null) {
					if(landscapeDirection == RIGHT)
						mwSprite.playAnimation(standby_right);
					else
						mwSprite.playAnimation(standby_left);
					mwSprite.setLoopCount(-1);
				}
			}
			break;
		case 1:
		case 7:
			if(state != null) {
				state.unBlock();
				standby();
			}
			break;
		case 2:
		case 8:
			//攻击动画结束
			if(state != null) {
				state.unBlock();
				standby();
			}
			break;
		case 3:
		case 9:
			//受伤动画结束，即可以进入正常状态了
			standby();
			break;
		case 4:
		case 10:
			// Skipped while isFling is set. Blood at or below zero leads to death; otherwise
			// getting up takes flyDistance times 0.001, e.g. 300 gives 0.3.
			if(!isFling) {
				if(blood <= 0l)
					dead();
				else
					need_GetUp(flyDistance*0.001f);
			}
			break;
		case 5:
		case 11:
			// Standing box back, fall flags cleared, then standby.
			width = DP(30); height = DP(77);
			isFall = false;
			isFling = false;
			state.unBlock();
			standby();
			break;
		}
	}
	
	@Override
	public void onAFCAnimationFrameChanged(int index) {
		if(isDead || mwSprite == null || !mwSprite.isRunning())
			return;
		float curX = mwSprite.getFrameOffset().x; float curY = mwSprite.getFrameOffset().y;
		// Applies only the change since the last offset; a (0,0) offset is skipped. E.g. y offsets
		// 4 then 10 move the sprite 4 and then 6.
		if(((curX - preOffestX) != 0 || (curY - preOffestY) != 0) && !(curX == 0 && curY == 0)) {
			mwSprite.setPosition(mwSprite.getPositionX() + (curX - preOffestX),mwSprite.getPositionY() + (curY - preOffestY));
			preOffestX = curX; preOffestY = curY;
		}
		switch (mwSprite.getCurrentAnimationIndex()) {
		case 2:
		case 8:
			//攻击动画,launch a flying knife
			if(mwSprite.getCurrentFrame() == 2) {
				throwKnife();
			}
			break;
		case 4:
		case 10:
			//fall down
			if(mwSprite.getCurrentFrame() == 3) {
				// From frame 3 the hit box becomes 90 by 35.
				isFall = true;
				width = DP(90);height = DP(35);
			}
			break;
		}
	}
	
	@Override
	public void generalFSM(float delta) {
		if(biological != null) {
			if(state != null && !state.isBlock()) {
				// Monster minus target; a nonzero Role jump y replaces the target's y.
				float offsetX = mwSprite.getPositionX() - biological.getPositionX();
				float offsetY = mwSprite.getPositionY() - biological.getPositionY();
				if(biological instanceof Role) {
					Role role = (Role) biological;
					float jy = role.getJumpPosY();
						if(jy != 0)
							offsetY = mwSprite.getPositionY() - jy;
				}
				switch(state.getId()) {
				case 1:
					//out of range: mostly follow; in range: mostly move away
					if(Math.abs(offsetX) >= DP(100) || Math.abs(offsetY) >= DP(40)) {
						if(Math.random() < 0.8f)
							follow(1);
						else
							attack();
					} else {
						if(Math.random() < 0.2f)
							attack();
						else
							follow(2);
					}
					break;
				case 2:
					// Attacks only inside the box and otherwise waits.
					if(Math.abs(offsetX) <= DP(100) && Math.abs(offsetY) <= DP(40)) {
						//attack
						attack();
					}
					break;
				case 3:
					//out of range: attack or follow
					if(Math.abs(offsetX) >= DP(100) || Math.abs(offsetY) >= DP(40)) {
						if(Math.random() < 0.2f)
							attack();
						else
							follow(1);
					}
					break;
				}
			}
		}
		else {
			// Without a target it returns to standby and loops it.
			standby();
			if(mwSprite != null)
				mwSprite.setLoopCount(-1);
		}
	}
	
	@Override
	protected void playInjuredSoundEffect() {
		// The flag is static, so one 1.5 s cooldown covers every monster of this class until
		// resumeEffect resets it.
		if(canPlayEffect) {
			canPlayEffect = false;
			AudioManager.playEffect(effect_injured);
			layer.scheduleOnce(playEffectSelector, 1.5f);
		}
		
	}
	
	private static boolean canPlayEffect = true;
	
	@Override
	public void resumeEffect(float delta) {
		canPlayEffect = true;
	}
	
	
	public void throwKnife() {
		final MWSprite knife = MWSprite.make("m_feidao.anu", false, 0,
				(Texture2D) Texture2D.make("m_feidao.png").autoRelease());
		// The knife plays animation 0 for RIGHT and 1 for LEFT.
		if(landscapeDirection == RIGHT)
			knife.playAnimation(0);
		else 
			knife.playAnimation(1);
		knife.autoRelease();
		knife.setLoopCount(-1);
		// 0.08 s per knife frame.
		knife.setUnitInterval(1 / 12.5f);
		// Spawns at the thrower's x, half its height up, with the same z order, and is added to
		// t_effects.
		knife.setPosition(mwSprite.getPositionX(), mwSprite.getPositionY() + height / 2);
		layer.addChild(knife, mwSprite.getZOrder());
		t_effects.add(knife);
		knife.setAFCSpriteCallback(new AFCSprite.IAFCSpriteCallback() {
			@Override
			public void onAFCAnimationFrameChanged(int arg0) {
				// Each knife frame notifies observers with its world collision rect.
				RangedInfo info = new RangedInfo();
				info.setMwSprite(knife);
				info.setAttackRect(knife.getCollisionRectRelativeToWorld(0));
				info.setZOrder(knife.getZOrder());
				Monster_GBshenguan_feidao.this.setChanged();
				Monster_GBshenguan_feidao.this.notifyObservers(info);
			}
			
			@Override
			public void onAFCAnimationEnded(int arg0) {
				
			}
		});
		// 600 DP over 2 seconds, in the facing direction.
		MoveBy action = MoveBy.make(2, landscapeDirection == RIGHT ? DP(600) : -DP(600), 0);
		action.autoRelease();
		action.setCallback(new Action.Callback() {
			@Override
			public void onUpdate(int arg0, float arg1) {
				
			}
			
			@Override
			public void onStop(int pointer) {
				Action action = Action.from(pointer);
				// The frame callback is removed first, so the final hit is the last report.
				knife.setAFCSpriteCallback(null);
				//attack
				attackRect = knife.getCollisionRectRelativeToWorld(0);
				Monster_GBshenguan_feidao.this.setChanged();
				attackInfo.setAttackInfo(Monster_GBshenguan_feidao.this, attackRect);
				attackInfo.setType(1);
				attackInfo.setzOrder(knife.getZOrder());
				Monster_GBshenguan_feidao.this.notifyObservers(attackInfo);
				
				// A completed move removes the knife immediately. An early stop hides it and
				// removes it after this frame, on the game thread.
				if(action.isDone()) {
					if(t_effects != null)
						t_effects.remove(knife);
					layer.removeChild(knife, true);
				} else {
					knife.setVisible(false);
					Director.getInstance().runOnGLThread(new RemoveTask(knife));
				}
			}
			
			@Override
			public void onStart(int arg0) {
			}
		});
		knife.runAction(action);
	}
	
	/**
	 * Removes the knife from t_effects and the layer right away.
	 */
	public void remove(float dt, MWSprite knife) {
		if(t_effects != null)
			t_effects.remove(knife);
		layer.removeChild(knife, true);
	}
	
	/**
	 * Task for the game thread that drops one knife from t_effects and the layer.
	 */
	class RemoveTask extends TimerTask {
		private MWSprite knife;
		public RemoveTask(MWSprite knife) {
			this.knife = knife;
		}
		@Override
		public void run() {
			// Runs on the game thread after the early stop that queued it.
			if(t_effects != null)
				t_effects.remove(knife);
			layer.removeChild(knife, true);
		}
	}
	
}
