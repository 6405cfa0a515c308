/*
 * A monster whose animations drive its behaviour: generalFSM picks follow, attack or attack2 from
 * the state id and the distance to the target. Each of these switches state, blocks it and plays
 * an animation. onAFCAnimationEnded then unblocks and returns to standby.
 * onAFCAnimationFrameChanged moves the sprite by per-frame offsets and reports attack rectangles
 * to observers during hit frames. Once an injury finds blood at or below a third of maxblood,
 * isTransformed switches it to other attack indices, a motionless standby in place of movement,
 * and hits without knockback.
 */
package com.callalin.dnf.jidi.monster;

import com.callalin.dnf.jidi.R;
import com.callalin.dnf.jidi.biological.Biological;
import com.callalin.dnf.jidi.monster.state.MonsterState_Attack;
import com.callalin.dnf.jidi.monster.state.MonsterState_Injured;
import com.callalin.dnf.jidi.monster.state.MonsterState_Movement;
import com.callalin.dnf.jidi.monster.state.MonsterState_Standby;
import com.callalin.dnf.jidi.role.Role;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.JumpBy;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;

//特殊怪物，血量降到三分之一以下后变身
public class Monster_legeen extends Monster{

	
	/**
	 * Set to true only in injured() and never cleared here; it selects the transformed animations
	 * in attack, attack2, follow, standby and injured.
	 */
	private boolean isTransformed = false;//默认没有变身
	/**
	 * Animation indices 16 and 17 are handled by the transformed-standby case in
	 * onAFCAnimationEnded.
	 */
	private int standy2Right = 16;
	private int standy2Left = 17;
	/**
	 * follow sets 1 and injured sets 2 while transformed; the end of a transformed standby
	 * animation reads it and resets it to 0.
	 */
	private int transformedStandbyCause=0;//0正常待机，1移动变身待机，2受伤变身待机

	public Monster_legeen(Layer layer) {
		this.layer = layer;

		// Magnitude that follow scales the unit vector toward the target by.
		speed = DP(100);
	
		// Standing hitbox; fall frame 4 swaps in DP(112) by DP(37) and the getup standby restores
		// these values.
		width = DP(43);
		height = DP(98);
		
		boomIndex = 3;
		boomScale = 0.7f;
		effectScale = 0.4f;

		headIndex = "m_head_legeen.png";

		// The initial facing is random and also picks the first animation passed to MWSprite.make.
		if (Math.random() > 0.5)
			landscapeDirection = RIGHT;
		else
			landscapeDirection = LEFT;

		standby_right = 0;
		standby_left = 8;

		move_left = 9;
		move_right = 1;

		fall_right = 3;
		fall_left = 11;

		// attack() plays attack_right or attack_left, or +2 when transformed; attack2 plays +1, or
		// +3 when transformed, giving indices 4 to 7 and 12 to 15.
		attack_right = 4;
		attack_left = 12;

		injured_right = 2;
		injured_left = 10;

		// Getup shares indices 0 and 8 with standby, so the end of a getup lands in the standby
		// case, where ishavefall is handled.
		getup_right = 0;
		getup_left = 8;

		effect_shout = R.raw.m_jiangshi_shout;
		effect_attack = R.raw.m_jiangshi_attack;
		effect_injured = R.raw.m_jiangshi_injured;
		effect_dead = R.raw.m_jiangshi_dead;

		AudioManager.preloadEffect(effect_shout);
		AudioManager.preloadEffect(effect_attack);
		AudioManager.preloadEffect(effect_injured);
		AudioManager.preloadEffect(effect_dead);

		Texture2D t1 = Texture2D.make("m_legeen_1.png");
		Texture2D t2 = Texture2D.make("m_legeen_2.png");
		Texture2D t3 = Texture2D.make("m_legeen_3.png");
		Texture2D t4 = Texture2D.make("m_legeen_4.png");
		Texture2D t5 = Texture2D.make("m_legeen_5.png");
		Texture2D t6 = Texture2D.make("m_legeen_6.png");
		t1.autoRelease();
		t2.autoRelease();
		t3.autoRelease();
		t4.autoRelease();
		t5.autoRelease();
		t6.autoRelease();
		mwSprite = MWSprite.make("m_legeen.anu",false,landscapeDirection == RIGHT ? standby_right : standby_left, t1,t2,t3,t4,t5,t6);
		mwSprite.autoRelease();
		// Routes animation-end and frame-change events from the sprite to the two overrides below.
		mwSprite.setAFCSpriteCallback(this);
		// The sprite does not shift itself by frame offsets; onAFCAnimationFrameChanged applies
		// the offset changes to the position by hand.
		mwSprite.setIgnoreFrameOffset(true);
		layer.addChild(mwSprite, 1);

		delta_standby = 0.16f;

		// The state must exist before the tick is scheduled, because generalFSM reads state on
		// every tick.
		setCurrentState(new MonsterState_Standby());
		this.init();
		layer.schedule(tickSelector);
	}

	@Override
	public void onAFCAnimationEnded(int i) {
		if(isDead)return;

		if (mwSprite != null && mwSprite.isRunning()) {

			// Resetting here makes the next animation's offsets count from zero instead of from
			// the last frame of this one.
			preOffestX = 0.0f;
			preOffestY = 0.0f;

			switch (mwSprite.getCurrentAnimationIndex()) {

			case 0:// standby right
			case 8:// standby left
			{

				// After a fall, the standby that ends here is the getup, so the standing hitbox
				// and the fall flags are restored before a normal standby.
				if(ishavefall){
					width = DP(43);
					height = DP(98);

					isFall = false;

					isFling = false;
					state.unBlock();
					ishavefall = false;
					standby();
					break;
				}

				state.unBlock();
				// This choice depends on whether a target exists, not on landscapeDirection.
				if(biological == null){
					mwSprite.playAnimation(standby_right);
				}else{
					mwSprite.playAnimation(standby_left);
				}
				mwSprite.setLoopCount(-1);
			}
				break;
				
			case 1:// move right
			case 9:// move left
				state.unBlock();
				standby();
				break;
			
			case 2:// injured right
			case 10:// injured left
			{
				// No unBlock here, because injured() already unblocked the state when the hit
				// arrived.
				standby();
			}
				break;

			case 3:// fall right
			case 11:// fall left
			{
				// While still flung nothing happens. Otherwise it dies at zero blood or waits to
				// get up, and the wait grows with flyDistance: 500 gives 0.5.
				if (!isFling) {

					if (blood <= 0) {
						dead();
						break;
					}

					need_GetUp(flyDistance * 0.001f);

				}

			}
				break;

			
			// All eight attack animations end the same way, freeing the FSM and returning to
			// standby.
			case 4:// attack right
			case 5:// attack right
			case 6:// attack right
			case 7:// attack right

			case 12:// attack left
			case 13:// attack left
			case 14:// attack left
			case 15:// attack left
			{
				
				state.unBlock();
				standby();

			}
				break;

			
			case 17://变身待机 左
			case 16:{ //变身待机 右
				// transformedStandbyCause records why the transformed standby was started. 0 keeps it
				// looping, while 1 (from follow) and 2 (from injured) reset to 0 and go back through
				// standby().
				switch (transformedStandbyCause) {
				case 0://正常待机
					state.unBlock();
					if(biological == null){
						mwSprite.playAnimation(standy2Right);
					}else{
						mwSprite.playAnimation(standy2Left);
					}
					mwSprite.setLoopCount(-1);
					break;
				case 1://移动变身待机
					transformedStandbyCause = 0;
					state.unBlock();
					standby();
					break;
				case 2://受伤变身待机
					transformedStandbyCause = 0;
					standby();
					break;
				}
				// Any transformed standby that finishes also clears the lying flag.
				if (isFall) {
					isFall = false;
				}
				
			}
				break;
			}
		}
	}

	@Override
	public void onAFCAnimationFrameChanged(int i) {
		if(isDead)return;
		if (mwSprite != null && mwSprite.isRunning()) {
			
		    float offestX_cur = mwSprite.getFrameOffset().x;
		    float offestY_cur = mwSprite.getFrameOffset().y;

			// Moves the sprite by the change in offset since the last frame: from (0,0) to (6,0)
			// it moves 6 right and stores 6. Frames whose offset is (0,0) neither move it nor
			// reset the stored offset.
			if((offestX_cur - preOffestX != 0.0f || offestY_cur - preOffestY != 0.0f)
					&& (offestX_cur != 0.0f || offestY_cur != 0.0f)){
		    	float curX = mwSprite.getPositionX();
	            float curY = mwSprite.getPositionY();
	            float positionX_new = curX + (offestX_cur - preOffestX);
	            float positionY_new = curY + (offestY_cur - preOffestY);
	            mwSprite.setPosition(positionX_new, positionY_new);
	                  
	            preOffestX = offestX_cur;
	            preOffestY = offestY_cur;
		    }
			
			switch (mwSprite.getCurrentAnimationIndex()) {

			case 4:// attack right
			case 12:// attack left
				// Frames 1 and 2 of the plain first attack play the sound and publish collision
				// rect 1 to observers; other frames clear attackRect.
				switch (mwSprite.getCurrentFrame()) {
				case 1:
				case 2:
					if (effect_attack != 0) {

						AudioManager.playEffect(effect_attack);

					}
					attackRect = mwSprite.getCollisionRectRelativeToWorld(1);
					setChanged();
					attackInfo.setAttackInfo(this, attackRect);
					notifyObservers(attackInfo);

					break;

				default:
					attackRect = null;
					
					break;
				}
				break;
			// Same hit frames as above, without sound, for the plain second attack and the
			// transformed first attack.
			case 5:// attack right
			case 13:// attack left
			case 6:// attack right
			case 14:// attack left
				switch (mwSprite.getCurrentFrame()) {
				case 1:
				case 2:
					attackRect = mwSprite.getCollisionRectRelativeToWorld(1);
					setChanged();
					attackInfo.setAttackInfo(this, attackRect);
					notifyObservers(attackInfo);

					break;

				default:
					attackRect = null;
					
					break;
				}
				break;
			case 7:// attack right
			case 15:// attack left
				// The transformed second attack also hits on frame 3.
				switch (mwSprite.getCurrentFrame()) {
				case 1:
				case 2:
				case 3:
					attackRect = mwSprite.getCollisionRectRelativeToWorld(1);
					setChanged();
					attackInfo.setAttackInfo(this, attackRect);
					notifyObservers(attackInfo);

					break;

				default:
					attackRect = null;
					
					break;
				}
				break;
			case 3:// fall right
			case 11:// fall left
				// Frame 4 of the fall is where the monster lies flat, so from here hits take the
				// lying branch of injured().
				if (mwSprite.getCurrentFrame() == 4) {
					isFall = true;

					width = DP(112);
					height = DP(37);

				}
				break;
			}
		}
	}

	@Override
	public void generalFSM(float delta) {
		// Without a target it keeps looping standby and makes no decisions.
		if (biological == null) {
			standby();
			if (mwSprite != null)
				mwSprite.setLoopCount(-1);
			return;
		}

		// A blocked state means an animation is still playing, so no new decision is made until
		// its end handler unblocks.
		if (state == null || state.isBlock())
			return;

		float distanceX = mwSprite.getPositionX()
				- biological.getPositionX();
		float distanceY = mwSprite.getPositionY()
				- biological.getPositionY();
		
		//角色跳跃时以跳跃高度计算纵向距离
		if (biological instanceof Role) {
			Role role = (Role) biological;
			float jumpposy = role.getJumpPosY();
			if (jumpposy != 0) {
				distanceY = mwSprite.getPositionY() - jumpposy;
			}
		}

		switch (state.getId()) {
		
		// Far from the target (more than DP(60) across or at least DP(20) vertically) it follows
		// 80% of the time and otherwise attacks, with either move at even odds; close by, half the
		// time it attacks and half the time it retreats with follow(2).
		case 1:
			
			if (Math.abs(distanceX) > DP(60) || Math.abs(distanceY) >= DP(20)) {
				
				if(Math.random() < 0.8f)
					follow(1);
				else{
					if(Math.random() < 0.5)
						attack();
					 else attack2();
				}
			}else{
				
				if(Math.random() < 0.5){
					
					if(Math.random() < 0.5)
						attack();
					else attack2();
				}
				else follow(2);
			}

			break;
		case 2:{
			// Attacks only when close on both axes; otherwise it waits.
			if (Math.abs(distanceX) <= DP(60)
					&& Math.abs(distanceY) <= DP(20)) {
				if(Math.random() < 0.5)
					attack();
				 else attack2();

			}
		}
			break;
			
		case 3:{
			// Follows only when far on both axes, since this test uses and, not or.
			if (Math.abs(distanceX) >= DP(60)
					&& Math.abs(distanceY) >= DP(20)) {
				follow(1);

			}
		}break;
		}
	}

	@Override
	protected void attack() {
		

		if(mwSprite == null)return;
		if(isDead)return;

		// Nothing happens unless setCurrentState accepts the new state; blocking keeps generalFSM
		// idle until the attack animation ends.
		if(setCurrentState(new MonsterState_Attack())){

			state.block();
			
			float curx = mwSprite.getPositionX();

			float distanceX = biological.getPositionX()
					- curx;

			// A target at exactly the same x counts as left.
			if (distanceX > 0)
				landscapeDirection = RIGHT;
			else
				landscapeDirection = LEFT;

			if(!isTransformed){
				if (landscapeDirection == RIGHT) {
					mwSprite.playAnimation(attack_right);

				} else {
					mwSprite.playAnimation(attack_left);

				}}else{
					
					if (landscapeDirection == RIGHT) {
						mwSprite.playAnimation(attack_right+2);

					} else {
						mwSprite.playAnimation(attack_left+2);

					}
				}

		}
	}
	
	
	protected void attack2() {
		

		if(mwSprite == null)return;
		if(isDead)return;

		if(setCurrentState(new MonsterState_Attack())){

			state.block();
			
			float curx = mwSprite.getPositionX();

			float distanceX = biological.getPositionX()
					- curx;

			if (distanceX > 0)
				landscapeDirection = RIGHT;
			else
				landscapeDirection = LEFT;

			if(!isTransformed){
			if (landscapeDirection == RIGHT) {
				mwSprite.playAnimation(attack_right+1);

			} else {
				mwSprite.playAnimation(attack_left+1);

			}}else{
				
				if (landscapeDirection == RIGHT) {
					mwSprite.playAnimation(attack_right+3);

				} else {
					mwSprite.playAnimation(attack_left+3);

				}
			}

		}
	}

	@Override
	protected void injured(Biological attacker, float multiple) {
		
		if(mwSprite == null)return;
		if(isDead)return;
		
		// Unblocking first lets a hit interrupt an attack or a move in progress.
		state.unBlock();

		if(setCurrentState(new MonsterState_Injured())){
			
			// The state has already become injured even when this early return skips the reaction.
			if(!isCanInjured)return;

			boolean isInjured = false;

			float curx = mwSprite.getPositionX();
			float injuredx = attacker.getPositionX();

			if (injuredx - curx > 0.0f)
				landscapeDirection = RIGHT;
			else
				landscapeDirection = LEFT;
			
			// Uses blood before this hit's damage: with maxblood 300, blood 100 transforms now,
			// while blood 101 waits for a later hit.
			if(getBlood() <= (maxblood / 3)){
				if(!isTransformed)
					isTransformed = true;
			}
			
			// The attacker is cast to Role, so only a Role can be passed in here.
			Role injuredRole = (Role) attacker;
			injuredRole.displayRepel();

			if((!isFall) && (!isTransformed)){//不是倒
				
				damageCalculation(injuredRole, multiple);
				isInjured = true;
				int attackType = attacker.getAttackType();
				
				// Attack type picks the reaction: 0 flinches, 1 falls 30% of the time and
				// otherwise flinches, 2 and 4 fall, and 3 calls jumpTo.
				switch (attackType) {
				case 0: {
					if (landscapeDirection == RIGHT) {

						// An injured animation already playing is not restarted, so rapid hits do
						// not reset it.
						if (mwSprite.getCurrentAnimationIndex() != injured_right) {

							mwSprite.playAnimation(injured_right);
						}

					} else {

						if (mwSprite.getCurrentAnimationIndex() != injured_left) {

							mwSprite.playAnimation(injured_left);

						}
					}
				}
					break;
				case 1: {
					if(Math.random() > 0.7f){
						fall(attacker);
					}else {
						if (landscapeDirection == RIGHT) {

							if (mwSprite.getCurrentAnimationIndex() != injured_right) {

								mwSprite.playAnimation(injured_right);
							}

						} else {

							if (mwSprite.getCurrentAnimationIndex() != injured_left) {

								mwSprite.playAnimation(injured_left);

							}
						}
					}
				}
					break;
				case 2:
				case 4:
					fall(attacker);
					break;
				case 3:
					jumpTo(attacker);
					break;
				}

				playInjuredSoundEffect();
				int index = injuredRole.getCutType();
				playInjuredEffect(index);

			}else if(isFall&&(!isTransformed)){
				// For a lying monster the attack type comes from biological, not attacker, and
				// type 4 does nothing.
				if(biological.getAttackType() != 4){
				damageCalculation(injuredRole, multiple);
				isInjured = true;

				// A 0.2 s single bounce that pushes 5 to 9 DP away from the attacker's side and
				// rises 8 to 17 DP.
				JumpBy jumpby;
				if (landscapeDirection == RIGHT)
					jumpby = JumpBy.make(
							0.2f,
							-DP(5 + random
									.nextInt(5)),
							0.0f,
							DP(8 + random
									.nextInt(10)), 1);
				else
					jumpby = JumpBy.make(
							0.2f, DP(5 + random
									.nextInt(5)),
							0.0f,
							DP(8 + random
									.nextInt(10)), 1);

				jumpby.autoRelease();
				jumpby.setCallback(new Action.Callback() {

					@Override
					public void onUpdate(int action, float t) {

					}

					@Override
					public void onStop(int action) {

						if (blood <= 0) {
							dead();
						} else {
							isCanInjured = true;
							need_GetUp(0.5f
									+ flyDistance * 0.001f);

						}

					}

					@Override
					public void onStart(int action) {
						// Hits are refused during the bounce, and each bounce counts toward
						// fallCombo.
						isCanInjured = false;
						fallCombo++;
					}
				});
				mwSprite.runAction(jumpby);
				displayBlood(random.nextInt(1000),false);

				playInjuredSoundEffect();
				int index = injuredRole.getCutType();
				playInjuredEffect(index);
				
				}

			}else if(isTransformed){
				 damageCalculation(injuredRole, multiple);
				 isInjured = true;
                 
				 transformedStandbyCause=2;
                 if(landscapeDirection == RIGHT){
                         if( mwSprite.getCurrentAnimationIndex() != standy2Right){
                                 mwSprite.playAnimation(standy2Right);
                         }
                 }
                 else{
                         if( mwSprite.getCurrentAnimationIndex() != standy2Left){
                         mwSprite.playAnimation(standy2Left);
                         }
                 }
			}
			if(isInjured){
				gameLayer.displayMonsterInfo(headIndex, blood, maxblood);

				// Only a standing monster dies here; a lying one dies in the fall end handler or
				// in the bounce's onStop.
				if(blood <= 0 && (!isFall)){

					dead();

				}

			}

		}
	}

	@Override
	protected void playInjuredSoundEffect() {
		
	}

	@Override
	protected void follow(int type) {
		

		if(mwSprite == null)return;
		if(isDead)return;

		if(setCurrentState(new MonsterState_Movement())){

			state.block();

			float curx = mwSprite.getPositionX();
			float cury = mwSprite.getPositionY();
			float rolex = biological.getPositionX();
			float roley = biological.getPositionY();

			if (biological instanceof Role) {
				Role role = (Role) biological;
				float jumpposy = role.getJumpPosY();
				if (jumpposy != 0) {
					roley = jumpposy;
				}
			}

			// speed times the unit vector toward the target: dx 30, dy 40 and speed 100 give 60
			// and 80.
			speedX = (float) (speed * (rolex - curx) / (Math.sqrt((rolex - curx)
					* (rolex - curx) + (roley - cury) * (roley - cury))));
			speedY = (float) (speed * (roley - cury) / (Math.sqrt((rolex - curx)
					* (rolex - curx) + (roley - cury) * (roley - cury))));
			
			// Beyond DP(50) left of zero, or past the right bound built from the parallax minimum,
			// an untransformed monster always approaches.
			if((curx < -DP(50) || curx > -currentBarrier.getParallax().getMinX()+s.width+DP(50))&&(!isTransformed)){
				type = 1;
			}

			// Approach faces the target, then independently reverses x or y, each with a 20%
			// chance, for a wandering path.
			if (type == 1 && (!isTransformed)) {
				if (rolex - curx > 0.0f)
					landscapeDirection = RIGHT;
				else
					landscapeDirection = LEFT;
				if(Math.random() > 0.8f){
					if(landscapeDirection == RIGHT)
						landscapeDirection = LEFT;
					else landscapeDirection = RIGHT;
					speedX = -speedX ;
				}
				if(Math.random() > 0.8f){
					speedY = -speedY;
				}
			}

			else if (type == 2 && (!isTransformed)) {
				if (rolex - curx > 0.0f)
					landscapeDirection = LEFT;
				else
					landscapeDirection = RIGHT;
				
				speedX = -speedX;
				if(Math.random() > 0.5)
					speedY = speedX ;
				else
					speedY = -speedX;
				
			}else if(isTransformed){
				if (rolex - curx > 0.0f)
					landscapeDirection = RIGHT;
				else
					landscapeDirection = LEFT;
				
				speedX = 0.0f;
				speedY = 0.0f;
			}

			if(!isTransformed){
				if (landscapeDirection == RIGHT) {
					mwSprite.playAnimation(move_right);

				} else {
					mwSprite.playAnimation(move_left);
				}
			}else{
				
				// Cause 1 makes the end handler unblock and return to standby, so the FSM picks
				// again.
				transformedStandbyCause=1;
				if (landscapeDirection == RIGHT) {
					mwSprite.playAnimation(standy2Right);

				} else {
					mwSprite.playAnimation(standy2Left);
				}
				
			}

		}

	}

	@Override
	protected void standby() {

		if(mwSprite == null)return;
		if(isDead)return;

		if(setCurrentState(new MonsterState_Standby())){


			// Shouts on about 10% of standbys.
			if(Math.random() > 0.9f){
				AudioManager.playEffect(effect_shout);
			}

			// Blocked until the standby animation ends; the end handler keeps it looping and
			// unblocks.
			state.block();
			if(!isTransformed){
				if (landscapeDirection == RIGHT) {
					mwSprite.playAnimation(standby_right);

				} else {
					mwSprite.playAnimation(standby_left);

				}
			}else{
				
				if (landscapeDirection == RIGHT) {
					mwSprite.playAnimation(standy2Right);

				} else {
					mwSprite.playAnimation(standy2Left);

				}
			}
			
			

		}


	}

}
