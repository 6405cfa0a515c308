/*
 * Drives the player's character on the scrolling layer. Each tick advances the animation and walks
 * in the held direction, within the street and the walkable band. After a move it sends a
 * CollideInfo, and every tick it notifies observers with itself so monsters can lock on. An attack
 * sets isAttacking and its parameters. The frame callback sends an AttackInfo on HIT_FRAME, and
 * the end of the animation frees the role. update takes monster hits as lost blood and stops
 * knives that reach it in its lane. isDead, set by dead and cleared by revive, blocks walking,
 * attacking and taking hits.
 */
package com.callalin.dnf.jidi.role;

import com.callalin.dnf.jidi.GameLayer;
import com.callalin.dnf.jidi.biological.AttackInfo;
import com.callalin.dnf.jidi.biological.Biological;
import com.callalin.dnf.jidi.biological.CollideInfo;
import com.callalin.dnf.jidi.biological.RangedInfo;
import com.callalin.dnf.jidi.monster.Monster;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.JumpBy;
import com.wiyun.engine.actions.MoveBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.afcanim.AFCSprite;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.nodes.ParallaxObject;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.TargetSelector;

import java.util.Observable;

/**
 * The player's character. Animations: 0 standby, 1 walk, 2 attack, 3 jump attack, 4 skill,
 * 5 dead. Each attack lands on frame HIT_FRAME of its animation.
 */
public class Role extends Biological implements AFCSprite.IAFCSpriteCallback {
	/**
	 * Direction codes for walk; 0 means no key is held.
	 */
	public static final int UP = 1;
	public static final int DOWN = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;
	private static final int HIT_FRAME = 2;

	private GameLayer gameLayer;
	private long maxBlood = 2000;
	private long blood = maxBlood;
	private int attack = 80;
	private int level = 5;
	// 暴击率（百分比）和暴击伤害（百分比）
	private int crit = 10;
	private int critInjured = 150;
	private int exp;
	/**
	 * Pixels per second, set to DP(150) in the constructor.
	 */
	private float speed;
	// 按住的方向，0 为不走
	private int direction;
	// 朝向：LEFT 或 RIGHT
	private int skillDirection = RIGHT;
	private boolean isAttacking;
	private boolean isJumping;
	// 跳跃中的地面 Y，在地面上为 0
	private float jumpPosY;
	// AttackInfo type and multiple of the running attack
	private int hitType;
	private float multiple;
	/**
	 * A single AttackInfo is reused for every hit, so observers must read it while it is being
	 * sent.
	 */
	private AttackInfo attackInfo = new AttackInfo();
	private TargetSelector tickSelector = new TargetSelector(this, "tick(float)", new Object[] {
			0f});

	public Role(GameLayer gameLayer) {
		this.gameLayer = gameLayer;
		layer = gameLayer.getGameLayer();
		speed = DP(150);
		mwSprite = MWSprite.make("role.anu", false, 0, (Texture2D) Texture2D.make("role.png").autoRelease());
		mwSprite.autoRelease(true);
		// -1 makes the animation repeat.
		mwSprite.setLoopCount(-1);
		mwSprite.setAFCSpriteCallback(this);
		layer.addChild(mwSprite);
		mwSprite.schedule(tickSelector);
	}

	public void tick(float delta) {
		mwSprite.tick(delta);
		boolean canWalk = !isDead && !isAttacking && !isJumping;
		if (canWalk && direction != 0) {
			// Switches to the walk animation only once, so it doesn't restart every frame.
			if (mwSprite.getCurrentAnimationIndex() != 1) {
				loop(1);
			}
			float x = getPositionX();
			float y = getPositionY();
			// At density 2 the speed is 300 px/s, so a 0.016 s frame moves 4.8 pixels.
			float step = speed * delta;
			float newX = x, newY = y;
			switch (direction) {
			case LEFT: newX -= step; break;
			case RIGHT: newX += step; break;
			case UP: newY += step; break;
			case DOWN: newY -= step; break;
			}
			// x stays within [0, street end]: [0, 1600] at width 800.
			newX = Math.max(0, Math.min(newX, -gameLayer.getParallax().getMinX() + s.width));
			// y stays within the walkable band: [0, about 218] at height 480.
			newY = Math.max(0, Math.min(newY, s.height / 2.2f));
			// Pushing against a bound doesn't move the role, so no CollideInfo is sent.
			if (newX != x || newY != y) {
				mwSprite.setPosition(newX, newY);
				changeZOrder(0);
				setChanged();
				notifyObservers(new CollideInfo(mwSprite.getCollisionRectRelativeToWorld(0),
						mwSprite.getZOrder(), newX - x));
			}
		} else if (canWalk && mwSprite.getCurrentAnimationIndex() == 1) {
			// When the role stands free with no key held, the walk loop gives way to standby.
			loop(0);
		}
		// While jumping the z order keeps the take-off lane instead of following the rising y.
		if (!isJumping) {
			changeZOrder(0);
		}
		// 每帧通知自己，怪物据此锁定目标
		setChanged();
		notifyObservers(this);
	}

	private void loop(int index) {
		mwSprite.playAnimation(index);
		mwSprite.setLoopCount(-1);
	}

	// Held direction key; the walk itself happens in tick.
	public void walk(int direction) {
		this.direction = direction;
		if (direction == LEFT || direction == RIGHT) {
			skillDirection = direction;
		}
	}

	public void stopWalk() {
		direction = 0;
	}

	private boolean startAttack(int attackType, int hitType, float multiple, int animation) {
		// A false return also keeps jumpAttack from starting a jump.
		if (isDead || isAttacking || isJumping) {
			return false;
		}
		isAttacking = true;
		this.attackType = attackType;
		this.hitType = hitType;
		this.multiple = multiple;
		mwSprite.playAnimation(animation);
		return true;
	}

	// 圆圈：普通攻击
	public void attack() {
		// Attack type 0, hit type 0 (same lane only), multiple 1, animation 2.
		startAttack(0, 0, 1, 2);
	}

	// 三角：跳起攻击
	public void jumpAttack() {
		if (startAttack(3, 0, 1, 3)) {
			isJumping = true;
			// Remembers the ground y so the landing can restore it.
			jumpPosY = getPositionY();
			// A 0.6 s jump in place, 60 DP high, done once.
			JumpBy jumpBy = JumpBy.make(0.6f, 0, 0, DP(60), 1);
			jumpBy.autoRelease();
			jumpBy.setCallback(new Action.Callback() {
				public void onUpdate(int pointer, float t) {}
				public void onStop(int pointer) {
					// Puts the role back on the take-off y and frees it for walking and attacking.
					mwSprite.setPosition(getPositionX(), jumpPosY);
					jumpPosY = 0;
					isJumping = false;
				}
				public void onStart(int pointer) {}
			});
			mwSprite.runAction(jumpBy);
		}
	}

	// 方块：技能
	public void skill() {
		// Attack type 2, hit type 1 (the whole rect), double multiple, animation 4.
		startAttack(2, 1, 2, 4);
	}

	public void onAFCAnimationFrameChanged(int index) {
		int animation = mwSprite.getCurrentAnimationIndex();
		// Animations 2 to 4 are the attacks; the hit goes out only when their current frame is
		// HIT_FRAME.
		if (animation >= 2 && animation <= 4 && mwSprite.getCurrentFrame() == HIT_FRAME) {
			// Rect 1 of the frame is the attack's reach, while rect 0 is the body.
			attackRect = mwSprite.getCollisionRectRelativeToWorld(1);
			// Also records the role's z order at the moment of the hit as the hit's lane.
			attackInfo.setAttackInfo(this, attackRect);
			attackInfo.setType(hitType);
			attackInfo.setMultiple(multiple);
			setChanged();
			notifyObservers(attackInfo);
		}
	}

	public void onAFCAnimationEnded(int index) {
		int animation = mwSprite.getCurrentAnimationIndex();
		// Only attack animations end here. Walk and standby loop forever, and the death animation
		// stays.
		if (animation >= 2 && animation <= 4) {
			isAttacking = false;
			loop(0);
		}
	}

	public void update(Observable observable, Object arg) {
		if (isDead) {
			return;
		}
		WYRect body = mwSprite.getCollisionRectRelativeToWorld(0);
		if (arg instanceof AttackInfo) {
			AttackInfo info = (AttackInfo) arg;
			// A monster's hit lands only if the rect meets the body and the lanes differ by at
			// most 3: z orders 40 and 43 hit, 40 and 44 miss.
			if (info.getBiological() instanceof Monster && info.getAttackRect() != null
					&& info.getAttackRect().isIntersect(body)
					&& Math.abs(info.getzOrder() - mwSprite.getZOrder()) <= 3) {
				blood -= ((Monster) info.getBiological()).getAttack();
				// 50 blood against an attack of 60 leaves -10, so the role dies and dead resets
				// the blood to 0.
				if (blood <= 0) {
					dead();
				}
			}
		} else if (arg instanceof RangedInfo) {
			RangedInfo info = (RangedInfo) arg;
			// The knife stops here; its onStop sends the hit.
			if (info.getAttackRect().isIntersect(body)
					&& Math.abs(info.getZOrder() - mwSprite.getZOrder()) <= 3) {
				info.getMwSprite().stopAllActions();
			}
		}
	}

	private void dead() {
		blood = 0;
		isDead = true;
		// Cleared here because the death animation replaces the attack animation, whose end would
		// otherwise free the role after revive.
		isAttacking = false;
		mwSprite.playAnimation(5);
		setChanged();
		// Sends itself so observing monsters can see isDead.
		notifyObservers(this);
	}

	public void revive() {
		blood = maxBlood;
		isDead = false;
		// Back to the standby loop, replacing the death animation.
		loop(0);
	}

	// A small shake back from the hit that landed.
	public void displayRepel() {
		// The role moves 4 DP against its facing and back, taking 0.1 s in all.
		float dx = skillDirection == RIGHT ? -DP(4) : DP(4);
		MoveBy back = MoveBy.make(0.05f, dx, 0);
		back.autoRelease();
		MoveBy forth = MoveBy.make(0.05f, -dx, 0);
		forth.autoRelease();
		Sequence shake = Sequence.make(back, forth);
		shake.autoRelease();
		mwSprite.runAction(shake);
	}

	public int getAttack() {
		return attack;
	}

	public int getLevel() {
		return level;
	}

	public int getCrit() {
		return crit;
	}

	public int getCritInjured() {
		return critInjured;
	}

	public float getJumpPosY() {
		return jumpPosY;
	}

	// One hit effect for every attack.
	public int getCutType() {
		return 0;
	}

	public int getSkillDirection() {
		return skillDirection;
	}

	public ParallaxObject getParallaxNode() {
		return gameLayer.getParallax();
	}

	public int getId() {
		return 1;
	}

	public void addExp(int exp) {
		this.exp += exp;
	}

	public int getExp() {
		return exp;
	}

	public long getBlood() {
		return blood;
	}

	public long getMaxBlood() {
		return maxBlood;
	}
}
