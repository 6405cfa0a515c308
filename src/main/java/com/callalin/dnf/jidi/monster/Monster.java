/*
 * Runs one enemy in a side-scrolling fighting level. It chases and attacks a target, takes hits,
 * can be knocked down, launched or juggled, can freeze or bleed, and on death explodes, may drop
 * loot and gives experience. update() is the observer entry point. A Biological argument locks or
 * releases the target and starts or stops the subclass's scheduled generalFSM. AttackInfo,
 * CollideInfo and MoveInfo arguments lead to damage, sideways pushes or forced slides. Every state
 * change goes through setCurrentState. tick() moves the sprite by speedX/speedY, keeps it inside
 * the level and advances the effect sprites. init() must run before any effect is added, and
 * dead()/boom() end in clear().
 */
package com.callalin.dnf.jidi.monster;

import android.app.Activity;
import android.util.Log;

import com.callalin.dnf.jidi.GameLayer;
import com.callalin.dnf.jidi.barrier.Barrier;
import com.callalin.dnf.jidi.barrier.Monster_data;
import com.callalin.dnf.jidi.biological.AttackInfo;
import com.callalin.dnf.jidi.biological.Biological;
import com.callalin.dnf.jidi.biological.CollideInfo;
import com.callalin.dnf.jidi.biological.MoveInfo;
import com.callalin.dnf.jidi.monster.item.MonsterItem;
import com.callalin.dnf.jidi.monster.item.MonsterItem_Factory;
import com.callalin.dnf.jidi.monster.state.MonsterState;
import com.callalin.dnf.jidi.monster.state.MonsterState_Attack;
import com.callalin.dnf.jidi.monster.state.MonsterState_Dead;
import com.callalin.dnf.jidi.monster.state.MonsterState_Fall;
import com.callalin.dnf.jidi.monster.state.MonsterState_Injured;
import com.callalin.dnf.jidi.monster.state.MonsterState_Movement;
import com.callalin.dnf.jidi.monster.state.MonsterState_Standby;
import com.callalin.dnf.jidi.role.Role;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.JumpBy;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.afcanim.AFCSprite;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYColor3B;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Random;
import java.util.Timer;

/**
 * Subclasses supply generalFSM, which drives chasing and attacking once a target is locked, and
 * playInjuredSoundEffect. This class only issues the reactions: follow, attack, injured, fall,
 * bounce, frozen, bleed and dead.
 */
public abstract class Monster extends Biological implements AFCSprite.IAFCSpriteCallback {
	// 行走方向
    public static final int RIGHT = 1;
    /**
     * landscapeDirection holds only RIGHT or LEFT in this class, and it picks between the *_right
     * and *_left animation indices.
     */
    public static final int LEFT = 2;
    public static final int UP = 3;
    public static final int DOWN = 4;
    // 当前状态
    protected MonsterState state;
    // 下一帧等待时间
    protected float delta_standby;
    // 停止状态动画 
    protected int standby_left;
    protected int standby_right; 
    // 移动状态动画
    protected int move_left;
    protected int move_right; 
    // 攻击状态动画
    protected int attack_left; 
    protected int attack_right;
    // 受伤状态动画
    protected int injured_left;
    protected int injured_right;  
    // 被摔倒动画 
    protected int fall_left; 
    /**
     * When fall_left equals standby_left, the monster has no fall animation of its own. injured()
     * then plays a flinch instead of calling fall() or jumpTo().
     */
    protected int fall_right;
    // 起来动画
    protected int getup_left; 
    /**
     * getUp() sets ishavefall when either get-up index equals the matching standby index.
     */
    protected int getup_right;
    // 是否移动
    protected boolean isMoving;
    // 当前横向行走方向
    protected int landscapeDirection;
    // 当前纵向行走方向
    protected int verticalDirection;
    // 血量
    protected long blood;
    // 最大血量
    protected long maxblood;
    // 攻击力
    protected int attack;
    // 防御力
    protected int defense;
    // Y轴方向速度
    protected float speedY;
    // X轴方向速度
    protected float speedX;
    // 速度
    protected float speed;
    // 所有怪物将应用的随机对象
    protected Random random = new Random();
    // 当前所在的游戏层对象
    protected GameLayer gameLayer;
    // 是否被摔倒
    protected boolean isFall;
    // 摔倒的连击次数
    protected int fallCombo;
    // 头像索引
    protected String headIndex;
    // 当前怪物所在的关卡对象
    protected Barrier currentBarrier;
    // 是否可以被攻击
    protected boolean isCanInjured = true;
    // 攻击后死亡给予的经验值
    protected int experience;
    // 是否是boss
    protected boolean isBoss;
    // 等级
    protected int level;
    // 死亡的声音效果
    protected int effect_dead;
    // 怪叫声
    protected int effect_shout;
    // 受除普通攻击外的伤害时的声音效果
    protected int effect_injured;
    // 攻击的声音效果
    protected int effect_attack;
    // 爆炸的索引
    protected int boomIndex;
    // 爆炸动画
    public MWSprite t_boom = MWSprite.make("m_boom.anu", false, boomIndex, (Texture2D) Texture2D
			.make("m_boom.png").autoRelease());
    // 暴击动画
    public MWSprite t_crit = MWSprite.make("t_crit.anu", false, 0, (Texture2D) Texture2D
			.make("t_crit.png").autoRelease());
    // 爆炸倍数
    protected float boomScale = 1;
    // 用于存放怪物身上的动画
    protected ArrayList<MWSprite> t_effects;
    // 用于一定时间内的重复暂时效果
    protected TargetSelector playEffectSelector = new TargetSelector(this, "resumeEffect(float)", new Object[] {
			0f});
    // 用于刷新怪物的状态机
    protected TargetSelector generalFSMSelector = new TargetSelector(this, "generalFSM(float)", new Object[] {
			0f});
    // 执行帧更新
    protected TargetSelector tickSelector = new TargetSelector(this, "tick(float)", new Object[] {
			0f});
    // 持续击中的次数
    protected int bouncingNum;
    // 用来判断离开地面之前的初始坐标
    protected float bounce_StartY;
    // 出血次数
    protected int bleed_num;
    // 冰冻次数
    protected int frozen_num;
    // 冰冻动画
    protected MWSprite t_frozen;
    // 冰冻的缩放倍数
    protected float frozen_scale = 1;
    // 当前怪物的姓名
    protected String name;
    
    /**
     * Horizontal distance of the last fling in pixels. It lengthens the wait before getting up by
     * flyDistance/1000 s on top of 0.2 s, and bounceEnd sets it to 160.
     */
    protected float flyDistance;
    
    /**
     * True from the start of a MoveInfo slide until its MoveBy stops, so a second slide cannot
     * start on top of the first.
     */
    protected boolean isMovingBack;
    
    /**
     * Set while the monster is airborne after fall() or jumpTo(). While it is set, CollideInfo and
     * MoveInfo pushes are ignored.
     */
    protected boolean isFling;
    
    /**
     * Set only in getUp(), when the get-up animation is the same as standby.
     */
    protected boolean ishavefall;
    
	// 当前怪物的头顶的名字提示
    protected Label nameLabel;
  
    /**
     * Cancelled and nulled in clear(). jumpTo's landing callback checks it for null, so a landing
     * that arrives after clear() does nothing.
     */
    protected Timer timer = new Timer();
   
    private Activity context = (Activity) Director.getInstance().getContext();

	public AttackInfo attackInfo = new AttackInfo();
    
    /**
     * Must run before tick(), boom(), frozen(), displayBlood() or playInjuredEffect(), because all
     * of them use t_effects without a null check.
     */
    protected void init() {
    	t_effects = new ArrayList<MWSprite>();
    }
	
    /**
     * Sets isDead and isCleared first, so tick() and any pending action callbacks stop touching
     * the sprite. Each resource is nulled after it is released, so the null checks below skip it
     * on a later pass.
     */
    public void clear() {
		isDead = true;
		isCleared = true;
		deleteObservers();
		if (t_effects != null) {
			for (int i = 0; i < t_effects.size(); i++) {
				// Effect sprites are removed from the layer before the list is dropped; otherwise
				// explosions, crit banners or ice would stay on screen.
				layer.removeChild(t_effects.get(i), true);
			}
			t_effects.clear();
			t_effects = null;
		}
		// 清除显示在屏幕上面的怪物信息
		gameLayer.unDisplayMonsterInfo();
		// Unscheduling stops the layer from calling tick, generalFSM and resumeEffect on a monster
		// that no longer has a sprite or state.
		if (tickSelector != null) {
			layer.unschedule(tickSelector);
			tickSelector = null;
		}
		if (generalFSMSelector != null) {
			layer.unschedule(generalFSMSelector);
			generalFSMSelector = null;
		}
		if (playEffectSelector != null) {
			layer.unschedule(playEffectSelector);
			playEffectSelector = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Lets the current state run its exit hook before the reference is dropped.
		if (state != null) {
			state.exit(this);
			state = null;
		}
		if(nameLabel!=null){
	        layer.removeChild(nameLabel, true);
	        nameLabel=null;
		}
		random = null ;
        currentBarrier = null;
		// Runs last, because every step above still uses layer.
		super.clear();
	}
	
	/**
	 * Current and maximum blood both start at a fifth of the data table's HP. For example, HP 1000
	 * gives blood 200 and maxblood 200.
	 */
	public void setData(Monster_data monster_data) {
		blood=monster_data.getMonster_HP()/5;
		maxblood = blood;
		attack = monster_data.getMonster_Atk();
		defense = monster_data.getMonster_DF();
		experience = monster_data.getMonster_EX();
		level = monster_data.getMonster_lv();
	}
   
    /**
     * Returns false only when the current state refuses the new one, and callers then skip their
     * reaction. For example, a blocked Fall state refusing Movement leaves follow() doing nothing.
     * A dead monster gets true with no change. Callers pass a fresh state object each time, so the
     * new state's enter hook runs on every successful call.
     */
    public boolean setCurrentState(MonsterState state) {
    	if (!isDead) {
    		if (this.state != null) {
        		if (!this.state.canTransition(state)) {
        			return false;
        		} else {
        			this.state.exit(this);
        		}
        	}
        	if (state != this.state) {
        		this.state = state;
        		this.state.enter(this);
        	}
    	}
    	return true;
    }

	/**
	 * Runs in order: advance the animation, move the name label to head height, apply velocity,
	 * then clamp. Effects keep ticking after death until clear(), so the explosion finishes
	 * playing.
	 */
	public void tick(float delta) {
		if (!isDead) {
			mwSprite.tick(delta);
			float positionPreX = mwSprite.getPositionX();
			float positionPreY = mwSprite.getPositionY();
			if (nameLabel != null) {
				nameLabel.setPosition(positionPreX, positionPreY + height);
				layer.reorderChild(nameLabel, mwSprite.getZOrder());
			}
			// Right edge of the level in layer coordinates. For example, a parallax minimum X of
			// -800 and screen width 480 give 1280.
			float screenMaxX = -currentBarrier.getParallax().getMinX() + s.width;
			if (isMoving) {
				// Velocity applies only while a target is locked.
				if (biological != null) {
					changeZOrder(0);
					float speedXDelta = speedX * delta;
					float speedYDelta = speedY * delta;
					// A component is cancelled only when it would cross a border in its own
					// direction, so a monster already past an edge can still walk back. The
					// vertical limit is screen height / 2.2; for example, 320 gives about 145.
					if ((positionPreX + speedXDelta < 0 && speedXDelta < 0) || positionPreX + speedXDelta > screenMaxX && speedXDelta > 0) {
						speedXDelta = 0;
					}
					if ((positionPreY + speedYDelta < 0 && speedYDelta < 0) || positionPreY + speedYDelta > s.height / 2.2f && speedYDelta > 0) {
						speedYDelta = 0;
					}
					mwSprite.setPosition(positionPreX + speedXDelta, positionPreY + speedYDelta);
					
					positionPreX = positionPreX + speedXDelta;
					positionPreY = positionPreY + speedYDelta;
				}
			}
			// 防止怪物移动到屏幕之外
			if (positionPreX < 0) {
				mwSprite.setPosition(0, positionPreY);
			} else if (positionPreX > screenMaxX) {
				mwSprite.setPosition(screenMaxX, positionPreY);
			}
		}
		if (!isCleared) {
			// The bound is re-checked on each pass because an effect's tick can end its animation,
			// and that callback removes the effect from the list.
			if (!t_effects.isEmpty()) {
				for (int i = 0;i < t_effects.size(); i++) {
					if (i < t_effects.size()) {
						t_effects.get(i).tick(delta);
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * The role notifies the monster with its own position, attack boxes, body boxes and slide
	 * requests. Every case is ignored once the monster is dead.
	 */
	public void update(Observable observable, Object arg) {
		if (!isDead) {
			if (arg instanceof Biological) {
				Biological biological = ((Biological) arg);
				float targetX = biological.getPositionX();
				float targetY = biological.getPositionY();
				float positionPreX = mwSprite.getPositionX();
				float positionPreY = mwSprite.getPositionY();
				if (!biological.isDead()) {
					// The distance is Manhattan. The target locks at or below DP(200) and unlocks
					// at or above DP(400), so a distance between them keeps whatever lock exists.
					// For example, with DP(200)=200, a target 150 to the side and 40 above (190)
					// locks. A fallen monster keeps its target.
					if (this.biological == null && 
							Math.abs(targetX - positionPreX) + Math.abs(targetY - positionPreY) <= DP(200)) {
						lockTarget(biological);
						// 启动线程
						layer.schedule(generalFSMSelector);
					} else if (this.biological != null && 
							Math.abs(targetX - positionPreX) + Math.abs(targetY - positionPreY) >= DP(400) 
							&& !(state instanceof MonsterState_Fall)) {
						unLockTarget();
						// 关闭线程
						layer.unschedule(generalFSMSelector);
					}
				} else if (this.biological != null) {
					unLockTarget();
					// 关闭线程
					layer.unschedule(generalFSMSelector);
				}
			} else if (arg instanceof AttackInfo) {
				AttackInfo attackInfo = (AttackInfo) arg;
				WYRect attackRect = attackInfo.getAttackRect();
				if (!isDead) {
					WYRect collideRect = mwSprite.getCollisionRectRelativeToWorld(0);
					Biological biological = attackInfo.getBiological();
					float InjuredMultiple = attackInfo.getMultiple();
					int type = attackInfo.getType();
					// An empty collision rect, such as a frame without a hit box, makes the
					// monster unhittable for that frame.
					if (!collideRect.isEmpty() && attackRect.isIntersect(collideRect)) {
						// A hit locks the attacker even when it is beyond the 200 DP range.
						if (this.biological == null) {
							lockTarget(biological);
							// 启动线程
							layer.schedule(generalFSMSelector);
						}
						// Type 0 hits only land within 3 z-order steps, which is the same depth
						// lane. Type 1 ignores depth. Type 2 first cancels a single pending juggle
						// (action tag 10).
						if (type == 0) {
							int role_ZOrder = attackInfo.getzOrder();
							int monster_ZOrder = mwSprite.getZOrder();
							if (Math.abs(role_ZOrder - monster_ZOrder) <= 3) {
								injured(biological, InjuredMultiple);
							}
						} else if (type == 1) {
							injured(biological, InjuredMultiple);
						} else if (type == 2) {
							if (bouncingNum == 1) {
								mwSprite.stopAction(10);
							}
							injured(biological, InjuredMultiple);
						} 
					}
					// Types 3 and 4 end a juggle whether or not the boxes overlap. Type 3 lets the
					// drop move sideways and type 4 drops straight.
					if (type == 3) {
						bounceEnd(biological, true);
					} else if (type == 4) {
						bounceEnd(biological, false);
					}
				}
			} else if (arg instanceof CollideInfo) {
				CollideInfo collideInfo = (CollideInfo) arg;
				WYRect collideRect = collideInfo.getWyRect();
				// Body contact pushes a standing, unfrozen monster in the same lane sideways by
				// the role's offset. Fallen or flung monsters are not pushed.
				if (!isDead && frozen_num == 0) {
					WYRect monsterCollideRect = mwSprite.getCollisionRectRelativeToWorld(0);
					if (!monsterCollideRect.isEmpty() && collideRect.isIntersect(monsterCollideRect)) {
						int role_ZOrder = collideInfo.getzOrder();
						int monster_ZOrder = mwSprite.getZOrder();
						if (Math.abs(role_ZOrder - monster_ZOrder) <= 3 && !isFall && !isFling) {
							float offestX = collideInfo.getOffestX();
							mwSprite.setPosition(mwSprite.getPositionX() + offestX ,mwSprite.getPositionY());
						}
					}
				}
			} else if (arg instanceof MoveInfo) {
				final MoveInfo moveInfo = (MoveInfo) arg;
				WYRect moveRect = moveInfo.getWyRect();
				if (!isDead && frozen_num == 0) {
					WYRect monsterCollideRect = mwSprite.getCollisionRectRelativeToWorld(0);
					if (!monsterCollideRect.isEmpty() && moveRect.isIntersect(monsterCollideRect)) {
						int role_ZOrder = moveInfo.getzOrder();
						int monster_ZOrder = mwSprite.getZOrder();
						if (Math.abs(role_ZOrder - monster_ZOrder) <= 3 && !isFall && !isFling && !isMovingBack) {
							// The slide lasts |dx / speed|. For example, target X 300, monster at
							// 100 and speed 400 give a 0.5 s MoveBy of +200.
							float x = moveInfo.getTargetPosX() - mwSprite.getPositionX();
							// 以给定速度移动到目标X坐标
							float delta = Math.abs(x / moveInfo.getSpeed());
							MoveBy moveBy = MoveBy.make(delta, x, 0);
							moveBy.autoRelease();
							moveBy.setCallback(new Action.Callback() {
								public void onUpdate(int pointer, float dt) {}
								public void onStop(int pointer) {
									// When the slide carries a non-damaging hit, the monster
									// flinches and is held (state blocked, sprite paused) for the
									// whole slide, then released here. Special type 1 freezes it
									// for the given time after it arrives.
									if (!moveInfo.isCanInjured()) {
										state.unBlock();
				                        mwSprite.setPaused(false);
									}
									if (moveInfo.getSpecialType() == 1 && !isDead) {
										frozen(moveInfo.getSpecialDelta());
									}
									isMovingBack = false;
								}
								public void onStart(int pointer) {}
							});
							mwSprite.runAction(moveBy);
							if (!moveInfo.isCanInjured()) {
								injured();
								state.block();
				                mwSprite.setPaused(true);
							}
							isMovingBack = true;
						}
					}
				}
			}
		}
	}
	// 停止
	protected void standby() {
		// There is a 10% chance to shout. isFall is cleared even when the transition is refused.
		if (!isDead) {
			if (setCurrentState(new MonsterState_Standby())) {
				// 有10%的几率发出怪叫声
				if (Math.random() > 0.9f) {
					AudioManager.playEffect(effect_shout);
				}
				state.block();
				if (landscapeDirection == RIGHT) {
					mwSprite.playAnimation(standby_right);
				} else {
					mwSprite.playAnimation(standby_left);
				}
			}
			isFall = false;
		}
	}
	// 跟踪状态
	protected void follow(int isWall) {
		if (!isDead) {
			if (setCurrentState(new MonsterState_Movement())) {
				state.block();
				float positionPreX = mwSprite.getPositionX();
				float positionPreY = mwSprite.getPositionY();
				float x = biological.getPositionX() - positionPreX;
				float targetY = biological.getPositionY();
				
				// 目标跳跃中时以跳跃前的Y坐标为准
				if (biological instanceof Role) {
					float positionBY = ((Role)biological).getJumpPosY();
					if (positionBY != 0) {
						targetY = positionBY;
					}
				}
				float y = targetY - positionPreY;

				x = Math.abs(x);
				y = Math.abs(y);
				// Approximates the straight-line distance as x + y - min/2 - min/4 + min/16. For
				// example, x 300 and y 400 give 700 - 150 - 75 + 18 = 493, against a true 500.
				// Dividing by it makes the speed close to `speed` in any direction.
				int min = (int) Math.min(x, y);
				float z = (x + y - (min >> 1) - (min >> 2) + (min >> 4));
				speedX = speed * (biological.getPositionX() - positionPreX) / z;
				speedY = speed * (targetY - positionPreY) / z;
				// 怪物在屏幕之外时按靠近人物处理
				if (positionPreX < 0 || positionPreX > -currentBarrier.getParallax().getMinX() + s.width) {
					isWall = 1;
				}
				// When approaching, the monster faces the target. An independent 20% chance flips
				// each axis, so it sometimes walks away or sideways.
				if (isWall == 1) {
					if (biological.getPositionX() - positionPreX > 0) {
						landscapeDirection = RIGHT;
					} else {
						landscapeDirection = LEFT;
					}
					// 在该情况下怪物80%的几率靠近人物+ 20%的几率遁走
					if (Math.random() > 0.8f) {
						if (landscapeDirection == RIGHT) {
							landscapeDirection = LEFT;
						} else {
							landscapeDirection = RIGHT;
						}
						speedX = -speedX;
					}
					if (Math.random() > 0.8f) {
						speedY = -speedY;
					}
				} else {
					// When retreating, the monster faces and walks away horizontally. The vertical
					// speed is set to plus or minus the new horizontal speed, which gives a 45°
					// diagonal.
					if (biological.getPositionX() - positionPreX > 0) {
						landscapeDirection = LEFT;
					} else {
						landscapeDirection = RIGHT;
					}
					speedX = -speedX;
					if (Math.random() > 0.5) {
						speedY = speedX;
					} else {
						speedY = -speedX;
					}
				}
				
				if (landscapeDirection == RIGHT) {
					mwSprite.playAnimation(move_right);
				} else {
					mwSprite.playAnimation(move_left);
				}
			}
		}
	}
	// 攻击状态
	protected void attack() {
		if (!isDead) {
			if (setCurrentState(new MonsterState_Attack())) {
				state.block();
				float positionPreX = mwSprite.getPositionX();
				if (biological.getPositionX() - positionPreX > 0) {
					landscapeDirection = RIGHT;
				} else {
					landscapeDirection = LEFT;
				}
				if (landscapeDirection == RIGHT) {
					mwSprite.playAnimation(attack_right);
				} else {
					mwSprite.playAnimation(attack_left);
				}
			}
		}
	}
	// 受伤状态
	protected void injured(Biological biological, final float InjuredMultiple) {
		if (!isDead) {
			state.unBlock();
			if (setCurrentState(new MonsterState_Injured())) {
				if (isCanInjured) {
					// 是否要更新怪物状态
					boolean isUpdate = false;
					float positionPreX = mwSprite.getPositionX();
					float positionBX = biological.getPositionX();
					if (positionBX - positionPreX > 0) {
						landscapeDirection = RIGHT;
					} else {
						landscapeDirection = LEFT;
					}
					final Role role = (Role) biological;
					role.displayRepel();
					// A standing monster takes damage and reacts by attack type. Type 0 flinches.
					// Types 1, 2 and 4 knock it down. Type 3 launches it upward. Type 5 juggles it
					// 120 DP high with a push for 0.85 s. Type 6 juggles it 160 DP high in place
					// for 1 s.
					if (!isFall) {
						damageCalculation(role, InjuredMultiple);
						isUpdate = true;
						int attackType = biological.getAttackType();
						switch (attackType) {
							case 0: 
								{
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
								break;
							case 1: 
								{
									// 设定摔倒的触发概率
									if (Math.random() > 0.0d && fall_left != standby_left && frozen_num == 0) {
										fall(biological);
									} else {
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
								{
									if (fall_left != standby_left && frozen_num == 0) {
										fall(biological);
									} else {
										injured();
									}
								}
								break;
							case 3: 
								{
									if (fall_left != standby_left && frozen_num == 0) {
										jumpTo(biological);
									} else {
										injured();
									}
								}
								break;
							case 5: 
								{
									bounce(biological, true, DP(120), 0.85f);
								}
								break;
							case 6: 
								{
									bounce(biological, false, DP(160), 1);
								}
								break;
					}
					playInjuredSoundEffect();
					int attackCutType = role.getCutType();
					playInjuredEffect(attackCutType);
				} else if (biological.getAttackType() != 4) {
					damageCalculation(role, InjuredMultiple);
					isUpdate = true;
					// 倒地时受击的小幅弹跳
					JumpBy jumpBy;
					if (landscapeDirection == RIGHT) {
						float Delta = -DP(random.nextInt(5) + 5);
						if (positionPreX + Delta < 0) {
							Delta = -positionPreX;
						}
						jumpBy = 
							JumpBy.make(0.2f, Delta, 0, DP(random.nextInt(10) + 8), 1);
					} else {
						float Delta = DP(random.nextInt(5) + 5);
						if (positionPreX + Delta > -currentBarrier.getParallax().getMinX() + s.width) {
							Delta = -currentBarrier.getParallax().getMinX() + s.width - positionPreX;
						}
						jumpBy = 
							JumpBy.make(0.2f, Delta, 0, DP(random.nextInt(10) + 8), 1);
					}
					
					// 设置个回调
					jumpBy.autoRelease();
					jumpBy.setCallback(new Action.Callback() {
						public void onUpdate(int pointer, float dt) {}
						public void onStop(int pointer) {
							// 摔倒后随机等待一段时间起来
							if (blood <= 0) {
								dead();
							} else {
								isCanInjured = true;
								need_GetUp(random.nextInt(100) * 0.001f);
							}
						}
						// The hop adds a pending landing, and getUp() plays only after every
						// pending landing has been answered.
						public void onStart(int pointer) {
							isCanInjured = false;
							fallCombo++;
						}
					});
					mwSprite.runAction(jumpBy);
					playInjuredSoundEffect();
					int attackCutType = role.getCutType();
					playInjuredEffect(attackCutType);
				}
				// The HUD blood bar is refreshed only when damage was dealt.
				if (isUpdate) {
					// 设置显示在屏幕上面的怪物信息
					gameLayer.displayMonsterInfo(headIndex, blood, maxblood);
					if (blood <= 0 && !isFall) {
						dead();
					}
				}
			}
			}
		}
	}
	
	/**
	 * Does not restart the flinch if it is already playing, so rapid hits do not stutter the
	 * animation.
	 */
	protected void injured() {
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
	
	protected void playInjuredEffect(int cutType) {
		if (!isDead) {
			// Role id 2 shows no hit spark here. Any other role gets one spark at mid-height,
			// scale 0.67, played once and removed from both the list and the layer when its
			// animation ends.
			if (gameLayer.role.getId() == 2) {
				// 该角色不在此处显示受伤特效
				switch (cutType) {
					default:
						break;
				}
			} else {
				final MWSprite t_injured_effect = 
					MWSprite.make("m_injured_role2.anu", false, 0, 
							(Texture2D) Texture2D.make("m_injured_role2.png")
							.autoRelease());
				t_injured_effect.autoRelease(true);
				t_effects.add(t_injured_effect);
				t_injured_effect.setScale(0.67f);
				t_injured_effect.setPosition(mwSprite.getPositionX(), mwSprite.getPositionY() + height / 2);
				t_injured_effect.setUnitInterval(0.08f);
				t_injured_effect.setLoopCount(0);
				layer.addChild(t_injured_effect, mwSprite.getZOrder());
				t_injured_effect.setAFCSpriteCallback(new AFCSprite.IAFCSpriteCallback() {
					public void onAFCAnimationFrameChanged(int index) {}
					public void onAFCAnimationEnded(int index) {
						t_effects.remove(t_injured_effect);
						layer.removeChild(t_injured_effect, true);
					}
				});
			}
		}
	}
	
	/**
	 * Target of playEffectSelector. It does nothing in this class.
	 */
	public void resumeEffect(float delta) {
	}

	// 摔倒状态
	protected void fall(final Biological biological) {
		if (!isDead && !mwSprite.isPaused()) {
			// 设置当前状态
			if (setCurrentState(new MonsterState_Fall())) {
				isFling = false;
				fallCombo = 1;
				state.block();
				mwSprite.setUnitInterval(0.06f);
				if (landscapeDirection == RIGHT) {
					mwSprite.playAnimation(fall_right);
				} else {
					mwSprite.playAnimation(fall_left);
				}
				// 设定飞起来的触发概率
				if (Math.random() > 0.5d) {
					isCanInjured = false;
					isFling = true;
					// 被摔起再摔倒
					JumpBy jumpBy;
					if (landscapeDirection == RIGHT) {
						float Delta = -DP(150) - random.nextInt(150);
						if (mwSprite.getPositionX() + Delta < 0) {
							Delta = -mwSprite.getPositionX();
						}
						flyDistance = -Delta;
						jumpBy = 
								JumpBy.make(-Delta * 0.001f, Delta, 0, -Delta/4, 1);
					} else {
						Role role = (Role) biological;
						float Delta = DP(150) + random.nextInt(150);
						float MinX = role.getParallaxNode().getMinX();
						if (mwSprite.getPositionX() + Delta > -MinX + s.width) {
							Delta = -MinX + s.width - mwSprite.getPositionX();
						}
						flyDistance = Delta;
						jumpBy = 
								JumpBy.make(Delta * 0.001f, Delta, 0, Delta/4, 1);
					}
					jumpBy.autoRelease();
					jumpBy.setCallback(new Action.Callback() {
						public void onUpdate(int pointer, float dt) {}
						public void onStop(int pointer) {
							if (blood <= 0) {
								dead();
							} else {
								need_GetUp(0.2f + flyDistance * 0.001f);
							}
						}
						public void onStart(int pointer) {}
					});
					mwSprite.runAction(jumpBy);
				}
			}
		}
	}
	
	/**
	 * The delay runs as an action on the monster sprite, so it ends together with that sprite's
	 * actions.
	 */
	protected void need_GetUp(float delta) {
		if (!isDead) {
			DelayTime delayTime = DelayTime.make(delta);
			delayTime.autoRelease();
			delayTime.setCallback(new Action.Callback() {
				public void onUpdate(int pointer, float dt) {}
				public void onStop(int pointer) {
					getUp();
				}
				public void onStart(int pointer) {}
			});
			mwSprite.runAction(delayTime);
		}
	}
	
	// 起立状态
	protected void getUp() {
		if (!isDead) {
			if (--fallCombo == 0) {
				isCanInjured = true;
				// 判断起来动画是否与停止动画相同
				if (getup_left == standby_left || getup_right == standby_right) {
					ishavefall = true;
				}
				if (landscapeDirection == RIGHT) {
					mwSprite.playAnimation(getup_right);
				} else {
					mwSprite.playAnimation(getup_left);
				}
			}
		}
	}
	
	// 攻击跳跃状态
	protected void jumpTo(Biological biological) {
		if (!isDead && !mwSprite.isPaused()) {
			isFling = true;
			isCanInjured = false;
			float positionBX = biological.getPositionX();
			float positionPreX = mwSprite.getPositionX();
			if (positionBX - positionPreX > 0) {
				landscapeDirection = RIGHT;
			} else {
				landscapeDirection = LEFT;
			}
			if (landscapeDirection == RIGHT) {
				mwSprite.playAnimation(fall_right);
			} else {
				mwSprite.playAnimation(fall_left);
			}
			JumpBy jumpBy = 
					JumpBy.make((float) Math.random() * 0.2f + 0.7f, 0, 0, 
							DP(80) + random.nextInt(30), 1);
			
			jumpBy.autoRelease();
			jumpBy.setCallback(new Action.Callback() {
				public void onUpdate(int pointer, float dt) {}
				public void onStop(int pointer) {
					// 摔倒反弹再摔倒在起来
					isCanInjured = true;
					fallCombo++;
					if (timer != null) {
						try {
							if (blood <= 0) {
								dead();
							} else {
								need_GetUp(0.2f + flyDistance * 0.001f);
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
				public void onStart(int pointer) {
					state.block();
				}
			});
			mwSprite.runAction(jumpBy);
		}
	}
	
	/**
	 * Juggle. The first hit records the ground Y, and later hits cancel the running bounce (tag
	 * 10) before starting a new one. The sprite is held on frame 1 of the flinch while airborne.
	 */
	protected void bounce(Biological biological, boolean isOffest, float High, float delta) {
		if (!isDead && frozen_num == 0) {
			if (bouncingNum++ == 0) {
				bounce_StartY = mwSprite.getPositionY();
			} else {
				mwSprite.stopAction(10);
			}
			float positionBX = biological.getPositionX();
			float positionPreX = mwSprite.getPositionX();
			if (positionBX - positionPreX > 0) {
				landscapeDirection = RIGHT;
			} else {
				landscapeDirection = LEFT;
			}
			if (landscapeDirection == RIGHT) {
				mwSprite.playAnimation(injured_right);
			} else {
				mwSprite.playAnimation(injured_left);
			}
			// 暂停第一帧
			mwSprite.setFrameIndex(1);
			mwSprite.setPaused(true);
			Role role = (Role) biological;
			float x = 0;
			// Skill direction RIGHT pushes the monster to at least 150 DP right of the attacker; any
			// other direction pushes it to 150 DP left. x stays 0 if the monster is already past
			// that line. For example, attacker at 100, monster at 200 and DP(150)=150 give x=50.
			if (role.getSkillDirection() == Role.RIGHT) {
				if (positionPreX < DP(150) + positionBX) {
					x = DP(150) + positionBX - positionPreX;
				}
			} else {
				if (positionPreX > positionBX - DP(150)) {
					x = positionBX - DP(150) - positionPreX;
				}
			}
			if (!isOffest) {
				x = 0;
			}
			JumpBy jumpBy = JumpBy.make(delta, x, 0, High, 1);
			jumpBy.autoRelease();
			jumpBy.setTag(10);
			jumpBy.setCallback(new Action.Callback() {
				public void onUpdate(int pointer, float dt) {}
				public void onStop(int pointer) {
					mwSprite.setPaused(false);
					// Only a bounce that ran to the end counts, because a bounce cut short by a
					// new hit is not done. If the monster is still above the ground, the count is
					// forced to 1 so that bounceEnd's decrement reaches 0 and the drop starts.
					if (Action.from(pointer).isDone() && bouncingNum > 0) {
						// 判断是否离开地面
						if (!(mwSprite.getPositionY() == bounce_StartY)) {						
							bouncingNum = 0;
							bouncingNum++;
							bounceEnd(biological, isOffest);
						} else {
							bouncingNum = 0;
						}
					}
				}
				public void onStart(int pointer) {}
			});
			mwSprite.runAction(jumpBy);
		}
	}
	
	/**
	 * Each call removes one pending bounce, and only the last one drops the monster. It falls 160
	 * DP away from the attacker, clamped to the level, back to the recorded ground Y.
	 */
	protected void bounceEnd(Biological biological, boolean isOffest) {
		if (bouncingNum > 0) {
			bouncingNum--;
			if (!isDead && frozen_num == 0 && bouncingNum == 0 ) {					
				isFall = true;
				isFling = false;
				fallCombo = 1;
				flyDistance = 160;
				float positionBX = biological.getPositionX();
				float positionPreX = mwSprite.getPositionX();
				float offest;
				float dropSpeed;

				if (positionPreX > positionBX) {
					mwSprite.playAnimation(fall_left);
					offest = DP(160);
				} else {
					mwSprite.playAnimation(fall_right);
					offest = DP(-160);
				}
				// 设置落地位置
				if (positionPreX + offest < 0) {
					offest = -positionPreX;
				} else if (positionPreX + offest > -currentBarrier.getParallax().getMinX() + s.width) {
					offest = -currentBarrier.getParallax().getMinX() + s.width - positionPreX;
				}
				
				// The drop speed is DP(160) per 0.2 s, so a full 160 takes 0.2 s and a drop
				// clamped to 40 takes 0.05 s. The duration is taken before a straight drop zeroes
				// the offset.
				dropSpeed = DP(160) / 0.2f;
				float delta = Math.abs(offest / dropSpeed);
				
				if (!isOffest) {
					offest = 0;
				}
				JumpBy jumpBy = 
					JumpBy.make(delta, offest, bounce_StartY - mwSprite.getPositionY(), 0, 1);
				jumpBy.autoRelease();
				mwSprite.runAction(jumpBy);
			}
		}
	}
	
	 /**
	  * The state is unblocked so that Dead can replace it. Removing the monster from the barrier's
	  * list and the role's observers stops further updates. Non-boss monsters explode at once and
	  * may drop an item chosen by difficulty and level. Experience is awarded either way.
	  */
	 public void dead() {
			if (!isDead) {
				state.unBlock();
				if (setCurrentState(new MonsterState_Dead())) {
					isDead = true;
					deleteObservers();
					currentBarrier.getMonsters().remove(this);
					gameLayer.role.deleteObserver(this);
					if(effect_dead!=0){
						AudioManager.playEffect(effect_dead);
					}
					if (!isBoss) {
						boom();
					}
					MonsterItem item = null;
					if (!isBoss) {
						item = MonsterItem_Factory.probability(
								currentBarrier.getDifficulty(), level);
					}
					if (item != null) {
						item.setLayer(layer);
						item.setCurrBarrier(currentBarrier);
						Sprite sprite = item.getSprite();
						sprite.setPosition(mwSprite.getPositionX(), mwSprite.getPositionY());
						sprite.setScale(0.67f);
						layer.addChild(sprite, mwSprite.getZOrder());
						item.drop();
					}
					gameLayer.role.addExp(experience);
					if (isBoss) {
						currentBarrier.setBossDead(true);
					}
					currentBarrier.monsterDead();

					// 清除掉了屏幕上面的显示信息
					gameLayer.setUnDisplayMonsterBlood(true);
					// A boss slows the game to 0.3 speed and spins a splash for 0.4 s. It then
					// explodes, speed returns to normal, and the barrier clears its remaining
					// monsters.
					if (isBoss) {
						// Boss死亡效果
						Director.getInstance().setTickFactor(0.3f);
						final Sprite deadSprite = Sprite.make((Texture2D) Texture2D
								.make("m_boss_dead_2.png").autoRelease());
						deadSprite.autoRelease();
						deadSprite.setPosition(mwSprite.getPositionX(), 
								mwSprite.getPositionY() + height / 2);
						layer.addChild(deadSprite, mwSprite.getZOrder());

						ScaleTo scaleTo = ScaleTo.make(0.4f, 2, 0.1f);
						scaleTo.autoRelease();
						RotateBy rotateBy = RotateBy.make(0.4f, 40);
						rotateBy.autoRelease();
						rotateBy.setCallback(new Action.Callback() {
							public void onUpdate(int pointer, float dt) {}
							public void onStop(int pointer) {
								boom();
								Director.getInstance().setTickFactor(1.0f);
								deadSprite.setVisible(false);
							}
							public void onStart(int pointer) {}
						});
						deadSprite.runAction(scaleTo);
						deadSprite.runAction(rotateBy);
						// 清除关卡中的怪物
						currentBarrier.clearMonsters();
					}
				}
			} 
		}
	/**
	 * Hides the monster, then plays the explosion once at boomScale. It holds 0.8 s, fades for 0.6
	 * s, and then calls clear(). The explosion goes in t_effects so tick keeps animating it after
	 * death.
	 */
	protected void boom() {
		mwSprite.setVisible(false);
		t_boom.autoRelease(true);
		t_boom.setUnitInterval(0.03f);
		t_boom.setLoopCount(0);
		t_boom.setScale(boomScale);
		t_boom.setPosition(mwSprite.getPositionX(), mwSprite.getPositionY());
		layer.addChild(t_boom);
		t_effects.add(t_boom);
		
		DelayTime delayTime = DelayTime.make(0.8f);
		delayTime.autoRelease();
		FadeOut fadeOut = FadeOut.make(0.6f);
		fadeOut.autoRelease();
		fadeOut.setCallback(new Action.Callback() {
			public void onUpdate(int pointer, float dt) {}
			public void onStop(int pointer) {	
				clear();
			}
			public void onStart(int pointer) {}
		});
		Sequence action = Sequence.make(delayTime, fadeOut);
		action.autoRelease();
		t_boom.runAction(action);
	}
	/**
	 * Reference-counted. The first call tints the sprite and starts a repeating 0.3 s toggle (tag
	 * 5) between white and pink, with green 158 telling which is showing. Each call schedules one
	 * unBleed after its own delay. For example, bleed(2) and then bleed(3) one second later stop
	 * at t=4.
	 */
	protected void bleed(float delta) {
		if (bleed_num++ == 0) {
			mwSprite.setColor(new WYColor3B(255, 112, 138));
			DelayTime colorChange = DelayTime.make(0.3f);
			colorChange.autoRelease();
			colorChange.setCallback(new Action.Callback() {
				public void onUpdate(int pointer, float dt) {}
				public void onStop(int pointer) {
					if (mwSprite.getColor().g == 158) {
						mwSprite.setColor(new WYColor3B(255, 255, 255));
					} else {
						mwSprite.setColor(new WYColor3B(255, 158, 185));
					}
				}
				public void onStart(int pointer) {}
			});
			RepeatForever action = RepeatForever.make(colorChange);
			action.autoRelease();
			action.setTag(5);
			action.setCallback(new Action.Callback() {
				public void onUpdate(int pointer, float dt) {}
				public void onStop(int pointer) {
					mwSprite.setColor(new WYColor3B(255, 255, 255));
				}
				public void onStart(int pointer) {}
			});
			mwSprite.runAction(action);
		}
		DelayTime delayTime = DelayTime.make(delta);
		delayTime.autoRelease();
		delayTime.setCallback(new Action.Callback() {
			public void onUpdate(int pointer, float dt) {}
			public void onStop(int pointer) {
				unBleed();
			}
			public void onStart(int pointer) {}
		});
		mwSprite.runAction(delayTime);
	}
	
	protected void unBleed() {
		if (--this.bleed_num == 0) {
			// Stopping tag 5 triggers its onStop, which sets the colour back to white.
			mwSprite.stopAction(5);
		}
	}
	
	/**
	 * Only the call that finds frozen_num at zero hides and pauses the monster, blocks its state,
	 * shows the ice sprite and schedules the thaw.
	 */
	public void frozen(float delta) {
		if (frozen_num++ == 0) {
			state.block();
			mwSprite.setPaused(true);
			mwSprite.setVisible(false);
			t_frozen = 
					MWSprite.make("t_state_frozen.anu", false, 0, 
					(Texture2D) Texture2D.make("t_state_frozen_1.png").autoRelease(), 
					(Texture2D) Texture2D.make("t_state_frozen_2.png").autoRelease(), 
					(Texture2D) Texture2D.make("t_state_frozen_3.png").autoRelease());
			t_frozen.autoRelease();
			t_frozen.setScale(frozen_scale);
			t_frozen.setPosition(mwSprite.getPositionX(), mwSprite.getPositionY());
			t_frozen.setUnitInterval(0.08f);
			t_frozen.setLoopCount(0);
			layer.addChild(t_frozen, mwSprite.getZOrder());
			t_effects.add(t_frozen);
			DelayTime delayTime = DelayTime.make(delta);
			delayTime.autoRelease();
			delayTime.setCallback(new Action.Callback() {
				public void onUpdate(int pointer, float dt) {}
				public void onStop(int pointer) {
					// Thaws only if the delay ran its full length. A delay stopped early, for
					// example by removing the ice sprite, skips it.
					if (Action.from(pointer).isDone()) {
						unFrozen();
					}
				}
				public void onStart(int pointer) {}
			});
			t_frozen.runAction(delayTime);
		}
	}
	
	/**
	 * Plays the ice-break animation (index 1). The monster reappears at its frame 1, and control
	 * returns and the ice is removed when it ends.
	 */
	protected void unFrozen() {
		if (--frozen_num == 0) {
			t_frozen.setAFCSpriteCallback(new AFCSprite.IAFCSpriteCallback() {
				public void onAFCAnimationFrameChanged(int index) {
					if (t_frozen.getCurrentAnimationIndex() == 1 && 
							t_frozen.getCurrentFrame() == 1) {
						mwSprite.setVisible(true);
					}
				}
				public void onAFCAnimationEnded(int index) {
					if (t_frozen.getCurrentAnimationIndex() == 1) {
						state.unBlock();
						mwSprite.setPaused(false);
						t_effects.remove(t_frozen);
						layer.removeChild(t_frozen, true);
						t_frozen = null;
					}
				}
			});
			t_frozen.playAnimation(1);
		}
	}
	
	/**
	 * Damage is (1 + 0.05 × level gap) × role attack × (1 − def/(def + 200 × level)) × multiple,
	 * then crit and a 0.85 to 1.15 roll. For example, attack 100, levels 10 vs 8, defense 400 and
	 * multiple 1 give 1.1 × 100 × 0.8 = 88, or 132 on a 150% crit. The result is floored at 1 and
	 * truncated to int, and blood stops at 0.
	 */
	public void damageCalculation(Role role, float InjuredMultiple) {
		float roleAttack = role.getAttack();
		float roleLevel = role.getLevel();
		float critChance = role.getCrit() / 100f;
		float critMultiple = role.getCritInjured() / 100f;
		float damage = (1 + (roleLevel - level) * 0.05f) * roleAttack *
				(1 - defense / (defense + level * 200f)) * InjuredMultiple;
		// 是否暴击
		boolean isCrit = false;
		if (Math.random() < critChance) {
			// 暴击累计伤害加成
			damage *= critMultiple;
			isCrit = true;
		}
		// 随机浮动0.85-1.15
		damage *= (random.nextInt(31) + 85) / 100f;
		if (damage <= 1) {
			damage = 1;
		}
		displayBlood((int) damage, isCrit);
		blood -= (int) damage;
		if (blood < 0) {
			blood = 0;
		}
	}
	
	/**
	 * Runs at once on the game thread that takes the hit, so a killing blow shows too. Each digit
	 * sprite starts 22 DP apart (3 digits give −22, 0, 22). It slides to 15 DP spacing over 0.1 s,
	 * holds 0.5 s, then rises 40 DP while fading and is removed. A crit raises the digits 30 DP and
	 * starts them 15 DP higher.
	 */
	protected void displayBlood(final int blood, final boolean isCrit) {
		new Runnable() {
			public void run() {
				if (!isDead) {
					float offestY = 0;
					float crit_scale = 0;
					float crit_offestY = 0;
					float positionPreX = mwSprite.getPositionX();
					float positionPreY = mwSprite.getPositionY();
					int ZOrder = mwSprite.getZOrder();
					
					// The crit banner is one shared sprite per monster, reached again in callbacks
					// through its pointer p.
					if (isCrit) {
						offestY = DP(30);
						crit_scale = 1.4f;
						crit_offestY = DP(15);
						t_effects.add(t_crit);
						t_crit.setUnitInterval(0.08f);
						t_crit.setLoopCount(-1);
						t_crit.setAlpha(255);
						t_crit.setPosition(positionPreX, positionPreY + height);
						layer.addChild(t_crit, ZOrder);
						
						final int p = t_crit.getPointer();
						ScaleTo scaleTo = ScaleTo.make(0.1f, crit_scale, 1);
						scaleTo.autoRelease();
						scaleTo.setCallback(new Action.Callback() {
							public void onUpdate(int pointer, float dt) {}
							public void onStop(int pointer) {
								MoveBy move = MoveBy.make(0.5f, 0, 0);
								move.autoRelease();
								move.setCallback(new Action.Callback() {
									public void onUpdate(int pointer, float dt) {}
									public void onStop(int pointer) {
										MoveBy moveBy = MoveBy.make(0.2f, 0, DP(40));
										moveBy.autoRelease();
										FadeOut fadeOut = FadeOut.make(0.21f);
										fadeOut.autoRelease();
										fadeOut.setCallback(new Action.Callback() {
											public void onUpdate(int pointer, float dt) {}
											public void onStop(int pointer) {
												// After clear(), the banner has already been removed
												// with the other t_effects, so it is skipped.
												if (!isCleared) {
													MWSprite sprite = MWSprite.from(p);
													t_effects.remove(sprite);
													layer.removeChild(sprite, true);
												}
											}
											public void onStart(int pointer) {}
										});
										MWSprite sprite = MWSprite.from(p);
										sprite.runAction(moveBy);
										sprite.runAction(fadeOut);
									}
									public void onStart(int pointer) {}
								});
								MWSprite sprite = MWSprite.from(p);
								sprite.runAction(move);
							}
							public void onStart(int pointer) {}
						});
						t_crit.runAction(scaleTo);
					}
					// Each decimal digit picks its own texture. For example, 4 digits start at
					// -22, 0, 22 and 44 DP.
					char[] ch = Integer.toString(blood).toCharArray();
					for (int i = 0; i < ch.length; i++) {
						int c = Integer.parseInt(String.valueOf(ch[i]));
						String id = "";
						switch (c) {
						case 0: id = "blood_0.png"; break;
						case 1: id = "blood_1.png"; break;
						case 2: id = "blood_2.png"; break;
						case 3: id = "blood_3.png"; break;
						case 4: id = "blood_4.png"; break;
						case 5: id = "blood_5.png"; break;
						case 6: id = "blood_6.png"; break;
						case 7: id = "blood_7.png"; break;
						case 8: id = "blood_8.png"; break;
						case 9: id = "blood_9.png"; break;
						}
						Sprite sprite = 
								Sprite.make((Texture2D) Texture2D.make(id).autoRelease());
						sprite.autoRelease(true);
						sprite.setScale(1.4f);
						sprite.setPosition(positionPreX - ((ch.length + 1) / 2) * DP(22) 
								+ (i + 1) * DP(22), positionPreY + 
								height + offestY);
						layer.addChild(sprite, ZOrder);
						
						final int p = sprite.getPointer();
						ScaleTo scaleTo = ScaleTo.make(0.1f, 1.4f, 1);
						scaleTo.autoRelease();
						MoveTo moveTo = MoveTo.make(0.1f, sprite.getPositionX(),
								sprite.getPositionY() + crit_offestY, positionPreX - ((ch.length + 1) / 2) * DP(15) + 
								(i + 1) * DP(15), sprite.getPositionY());
						moveTo.autoRelease();
						moveTo.setCallback(new Action.Callback() {
							public void onUpdate(int pointer, float dt) {}
							public void onStop(int pointer) {
								MoveBy move = MoveBy.make(0.5f, 0, 0);
								move.autoRelease();
								move.setCallback(new Action.Callback() {
									public void onUpdate(int pointer, float dt) {}
									public void onStop(int pointer) {
										MoveBy moveBy = MoveBy.make(0.2f, 0, DP(40));
										moveBy.autoRelease();
										FadeOut fadeOut = FadeOut.make(0.21f);
										fadeOut.autoRelease();
										fadeOut.setCallback(new Action.Callback() {
											public void onUpdate(int pointer, float dt) {}
											public void onStop(int pointer) {
												// Digit sprites are not in t_effects, so they are
												// removed here directly, provided the layer still
												// exists.
												if (layer != null) {
													layer.removeChild(Sprite.from(p), true);
												}
											}
											public void onStart(int pointer) {}
										});
										Sprite sprite = Sprite.from(p);
										sprite.runAction(moveBy);
										sprite.runAction(fadeOut);
									}
									public void onStart(int pointer) {}
								});
								Sprite sprite = Sprite.from(p);
								sprite.runAction(move);
							}
							public void onStart(int pointer) {} 
						});
						sprite.runAction(scaleTo);
						sprite.runAction(moveTo);
					}
				}
			}
		}.run();
	}
	/**
	 * Scheduled by update() once a target is locked. It is unscheduled when the target is released
	 * or dies, and in clear().
	 */
	public abstract void generalFSM(float delta);
	/**
	 * Called after every damaging reaction in injured().
	 */
	protected abstract void playInjuredSoundEffect();
	public boolean isMoving() {
		return isMoving;
	}
	public void setMoving(boolean isMoving) {
		this.isMoving = isMoving;
	}
	public float getDelta_standby() {
		return delta_standby;
	}
	public void setDelta_standby(float delta_standby) {
		this.delta_standby = delta_standby;
	}
	public long getBlood() {
		return blood;
	}
	/**
	 * Changes the number only: there is no HUD refresh and no death check.
	 */
	public void setBlood(long blood) {
		this.blood = blood;
	}
	public int getAttack() {
		return attack;
	}
	public void setAttack(int attack) {
		this.attack = attack;
	}
	public int getDefense() {
		return defense;
	}
	public void setDefense(int defense) {
		this.defense = defense;
	}
	public int getExperience() {
		return experience;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public GameLayer getGameLayer() {
		return gameLayer;
	}
	public void setGameLayer(GameLayer gameLayer) {
		this.gameLayer = gameLayer;
	}
	public Barrier getCurrentBarrier() {
		return currentBarrier;
	}
	public void setCurrentBarrier(Barrier currentBarrier) {
		this.currentBarrier = currentBarrier;
	}
	public boolean isDead() {
		return isDead;
	}
	/**
	 * Sets the flag only, without running dead(). While it is true, most methods here return
	 * early.
	 */
	public void setDead(boolean isDead) {
		this.isDead = isDead;
	}
	public long getMaxblood() {
		return maxblood;
	}
	public void setMaxblood(long maxblood) {
		this.maxblood = maxblood;
	}
	public boolean isBoss() {
		return isBoss;
	}
	public void setBoss(boolean isBoss) {
		this.isBoss = isBoss;
	}
	public String getName() {
		return name;
	}
	/**
	 * Needs mwSprite and layer to be set. It adds a red 14-point label at head height, which
	 * tick() then keeps above the monster and clear() removes.
	 */
	public void setName(String name) {
		Log.i("info", "setName");
		this.name = name;
		nameLabel = Label.make(name, 14, 0, null, 0);
		nameLabel.autoRelease();
		// 显示在怪物头上的名字
		nameLabel.setColor(new WYColor3B(255, 0, 0));
		nameLabel.setPosition(mwSprite.getPositionX(),
				mwSprite.getPositionY() + height);
		layer.addChild(nameLabel, mwSprite.getZOrder());
	}
}
