/*
 * A knife-throwing monster on a game layer. The constructor sets its hit box, animation indices
 * and sounds, picks a random facing, and builds and adds the sprite. It then sets the standby
 * state and schedules the tick. Sprite callbacks drive its life cycle: frame changes shift the
 * position by each frame's offset, throw a knife and play the attack sound, or switch to the
 * fallen hit box. Animation ends unblock the state and lead to standby, death or getting up. Each
 * knife is its own sprite, tracked in t_effects while it flies.
 */
package com.callalin.dnf.jidi.monster;

import android.util.Log;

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

public class Monster_GBLxintu_feidao extends Monster {
	public Monster_GBLxintu_feidao(Layer layer) {
		this.layer = layer;
		// Standing hit box; fall frame 3 widens it to 90 by 35, and the end of the get-up
		// animation restores these values.
		width = DP(30); height = DP(77);
		speed = DP(100);
		boomIndex = 0; boomScale = 0.5f;
		effectScale = 0.3f;
		headIndex = "m_head_xintu.png";
		// Right-facing animations are 0 to 5 and left-facing ones 6 to 11; the callbacks switch on
		// these raw numbers, so both must change together.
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
		mwSprite = MWSprite.make("m_gbl_xintu.anu",false,landscapeDirection == RIGHT ? standby_right : standby_left,
				(Texture2D) Texture2D.make("m_gbl_xintu_1.png").autoRelease());
		mwSprite.autoRelease(true);
		mwSprite.setAFCSpriteCallback(this);
		mwSprite.setIgnoreFrameOffset(true);
		layer.addChild(mwSprite,1);
		
		delta_standby = 0.08f;
		setCurrentState(new MonsterState_Standby());
		
		init();
		
		// The tick is scheduled only after the sprite and standby state exist.
		layer.schedule(tickSelector);
	}
	
	@Override
	public void onAFCAnimationEnded(int index) {
		// Ignores callbacks after death or once the sprite stops running.
		if(isDead || mwSprite == null || !mwSprite.isRunning())
			return;
		// Offsets restart at zero for each animation, so the next animation's first frame offset
		// counts in full.
		preOffestX = 0; preOffestY = 0;
		switch (mwSprite.getCurrentAnimationIndex()) {
		case 0:
		case 6:
			if(state != null) {
				state.unBlock();
				// With no target, standby replays and loops forever (-1); with a target nothing is
				// played here and generalFSM picks the next action.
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
			// Nothing happens while isFling is set. Otherwise zero or negative blood means death,
			// and any other value starts getting up, e.g. flyDistance 500 gives 0.5.
			if(!isFling) {
				if(blood <= 0l)
					dead();
				else
					need_GetUp(flyDistance*0.001f);
			}
			break;
		case 5:
		case 11:
			// Restores the standing hit box and clears both fall flags before standby.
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
		// Moves the sprite by the change in frame offset and skips an offset of exactly (0,0);
		// e.g. x offsets 5 then 12 move it by 5 and then 7.
		if(((curX - preOffestX) != 0 || (curY - preOffestY) != 0) && !(curX == 0 && curY == 0)) {
			mwSprite.setPosition(mwSprite.getPositionX() + (curX - preOffestX),mwSprite.getPositionY() + (curY - preOffestY));
			preOffestX = curX; preOffestY = curY;
		}
		switch (mwSprite.getCurrentAnimationIndex()) {
		case 2:
		case 8:
			//攻击动画,launch a flying knife
			if(mwSprite.getCurrentFrame() == 2) {
				if(effect_attack != 0)
					AudioManager.playEffect(effect_attack);
				throwKnife();
			}
			break;
		case 4:
		case 10:
			//fall down
			if(mwSprite.getCurrentFrame() == 3) {
				if(effect_injured != 0)
					AudioManager.playEffect(effect_injured);
				// From frame 3 the monster counts as fallen, with a low, wide hit box.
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
				// Offsets are monster minus target; a Role's nonzero jump y replaces its y.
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
					// State 2 attacks only in range and does nothing otherwise.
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
			// With no target it falls back to standby and loops it.
			standby();
			if(mwSprite != null)
				mwSprite.setLoopCount(-1);
		}
	}
	
	@Override
	protected void playInjuredSoundEffect() {
		// The flag is static, so one injured sound plays at most per 1.5 s window for all monsters
		// of this class; it stays false until resumeEffect runs.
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
		// Knife animation 0 for RIGHT and 1 for LEFT.
		if(landscapeDirection == RIGHT)
			knife.playAnimation(0);
		else 
			knife.playAnimation(1);
		knife.autoRelease();
		knife.setLoopCount(-1);
		// 12.5 frames per second, i.e. 0.08 s per frame.
		knife.setUnitInterval(1 / 12.5f);
		// Starts at the thrower's x and half its current height up, on the thrower's z order.
		knife.setPosition(mwSprite.getPositionX(), mwSprite.getPositionY() + height / 2);
		layer.addChild(knife, mwSprite.getZOrder());
		t_effects.add(knife);
		knife.setAFCSpriteCallback(new AFCSprite.IAFCSpriteCallback() {
			@Override
			public void onAFCAnimationFrameChanged(int arg0) {
				//notify role
				RangedInfo info = new RangedInfo();
				// Every knife frame sends a new RangedInfo with the knife's world collision rect
				// to observers.
				info.setMwSprite(knife);
				info.setAttackRect(knife.getCollisionRectRelativeToWorld(0));
				info.setZOrder(knife.getZOrder());
				Monster_GBLxintu_feidao.this.setChanged();
				Monster_GBLxintu_feidao.this.notifyObservers(info);
			}
			
			@Override
			public void onAFCAnimationEnded(int arg0) {
				
			}
		});
		// Flies 600 DP in 2 seconds, with the sign taken from the facing.
		MoveBy action = MoveBy.make(2, landscapeDirection == RIGHT ? DP(600) : -DP(600), 0);
		action.autoRelease();
		action.setCallback(new Action.Callback() {
			@Override
			public void onUpdate(int arg0, float arg1) {
				
			}
			
			@Override
			public void onStop(int pointer) {
				Action action = Action.from(pointer);
				// Clears the frame callback first, so no RangedInfo follows the final hit.
				knife.setAFCSpriteCallback(null);
				//attack
				attackRect = knife.getCollisionRectRelativeToWorld(0);
				Monster_GBLxintu_feidao.this.setChanged();
				attackInfo.setAttackInfo(Monster_GBLxintu_feidao.this, attackRect);
				attackInfo.setType(1);
				attackInfo.setzOrder(knife.getZOrder());
				Monster_GBLxintu_feidao.this.notifyObservers(attackInfo);
				
				// A finished flight removes the knife at once. A stop before the end hides it and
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
	 * Does the same removal as RemoveTask and also logs.
	 */
	public void remove(float dt, MWSprite knife) {
		Log.i("info", "remove");
		if(t_effects != null)
			t_effects.remove(knife);
		layer.removeChild(knife, true);
	}
	
	/**
	 * Removes one knife from t_effects and the layer when the game thread runs it.
	 */
	class RemoveTask extends TimerTask {
		private MWSprite knife;
		public RemoveTask(MWSprite knife) {
			this.knife = knife;
		}
		@Override
		public void run() {
			// Runs on the game thread, after the onStop that queued it.
			if(t_effects != null)
				t_effects.remove(knife);
			layer.removeChild(knife, true);
		}
	}
	
}
