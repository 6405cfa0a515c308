package com.callalin.dnf.jidi.biological;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import android.view.MotionEvent;

import com.callalin.dnf.jidi.GameCase;
import com.callalin.dnf.jidi.barrier.Barrier;
import com.callalin.dnf.jidi.monster.Monster;
import com.callalin.dnf.jidi.monster.Monster_GBLxintu_feidao;
import com.callalin.dnf.jidi.monster.item.MonsterItem_Factory;
import com.callalin.dnf.jidi.monster.state.*;
import com.callalin.dnf.jidi.role.Role;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;

// The dungeon: monster AI, hits both ways, pushes, deaths, the other messages and their rules.
// Monsters: 0, 1 knife throwers, 2 legeen, 3 the boss.
// Screen pixels of the controls: circle (740, 420), triangle (740, 340), square (660, 420), right (166, 378).
public class CombatTest extends GameCase {
	private Role role;
	private List<Monster> all;

	@Before
	public void dungeon() {
		enterDungeon();
		run(1); // the monsters' first standby ends; it loops from then on
		role = game.role;
		all = new ArrayList<Monster>(game.getBarrier().getMonsters());
	}

	// Puts the monster dx right of the role in its lane, its AI held by a blocked state (a hit frees it).
	private Monster put(Monster m, float dx) {
		m.getMwSprite().setPosition(role.getPositionX() + dx, role.getPositionY());
		m.changeZOrder(0);
		MonsterState hold = new MonsterState_Standby();
		m.setCurrentState(hold);
		hold.block();
		return m;
	}

	// A hit of the role's over the monster's body.
	private AttackInfo hit(int type, Monster m) {
		AttackInfo a = new AttackInfo();
		a.setAttackInfo(role, m.getMwSprite().getCollisionRectRelativeToWorld(0));
		a.setType(type);
		return a;
	}

	private void anim(Monster m, int right, int left) {
		int i = m.getMwSprite().getCurrentAnimationIndex();
		assertTrue("animation " + i, i == right || i == left);
	}

	private MWSprite lastOnLayer() {
		List<Node> c = game.getGameLayer().getChildren();
		return (MWSprite) c.get(c.size() - 1);
	}

	private void backInTown() {
		assertNull(game.getBarrier());
		assertEquals(8, game.getNpcs().size());
		assertFalse(role.isDead());
		assertEquals(role.getMaxBlood(), role.getBlood());
	}

	@Test
	public void monsterLocksOnWithin200AndLetsGoBeyond400() {
		Monster m = all.get(0);
		assertNull(m.biological);
		float[] at = { 150, 300, 450 };
		for (float dx : at) {
			m.getMwSprite().setPosition(role.getPositionX() + dx, role.getPositionY());
			run(0.05f);
			assertSame(dx < 400 ? role : null, m.biological);
		}
	}

	@Test
	public void legeenHitsTheRoleWhoDiesAndTheGameGoesBackToTown() {
		Monster l = put(all.get(2), 20);
		l.getMwSprite().playAnimation(4); // attack, hit frames 1 and 2
		run(0.25f);
		assertEquals(role.getMaxBlood() - 2 * l.getAttack(), role.getBlood());
		assertSame(role, l.biological);
		l.setAttack(5000);
		l.getMwSprite().setFrameIndex(1);
		l.onAFCAnimationFrameChanged(4);
		assertEquals(0, role.getBlood());
		assertTrue(role.isDead());
		assertNull(l.biological); // let go of the dead role
		run(0.1f);
		backInTown();
	}

	@Test
	public void knifeStoppedByTheRoleHitsItOneFlyingOutDoesNot() throws InterruptedException {
		Monster_GBLxintu_feidao t = (Monster_GBLxintu_feidao) all.get(0);
		t.getMwSprite().setPosition(400, 100);
		t.changeZOrder(0);
		role.getMwSprite().setPosition(60, 200); // out of reach, not locked on
		t.throwKnife();
		MWSprite knife = lastOnLayer();
		run(0.1f);
		float ahead = 400 + Math.signum(knife.getPositionX() - 400) * 250;
		role.getMwSprite().setPosition(ahead, 60); // in its path, 6 lanes off
		run(2.2f);
		assertEquals(role.getMaxBlood(), role.getBlood());
		assertEquals(600, Math.abs(knife.getPositionX() - 400), 0.01f); // flew its whole way
		assertNull(knife.getParent());
		role.getMwSprite().setPosition(ahead, 100); // in its lane
		t.throwKnife();
		knife = lastOnLayer();
		run(1.5f);
		assertEquals(role.getMaxBlood() - t.getAttack(), role.getBlood());
		assertFalse(knife.isVisible());
		assertTrue(Math.abs(knife.getPositionX() - 400) < 250);
		// A stopped knife leaves the layer with the game's frames, from no other thread.
		t.throwKnife();
		knife = lastOnLayer();
		knife.stopAllActions(); // as the role does where a knife touches it
		Thread.sleep(100);
		assertSame(game.getGameLayer(), knife.getParent());
		run(0.02f);
		assertNull(knife.getParent());
	}

	// Blood taken, and the monster's head and "blood/max" at the top of the screen.
	private void hurt(Monster m, String head) {
		assertTrue(m.getBlood() < m.getMaxblood());
		String shown = "", text = "";
		for (Node n : game.getChildren()) {
			if (n instanceof Sprite && n.getPositionY() > 400)
				shown = ((Sprite) n).getTexture().getName();
			if (n instanceof Label && n.getPositionY() > 400)
				text = ((Label) n).getText();
		}
		assertEquals(head, shown);
		assertEquals(m.getBlood() + "/" + m.getMaxblood(), text);
		m.getMwSprite().setPosition(1500, 0); // out of the next hit's way
	}

	@Test
	public void attackJumpAttackAndSkillHurtFlinchHopAndFell() {
		Monster m = put(all.get(0), 20);
		tap(740, 420); // circle
		run(0.2f);
		anim(m, 3, 9); // flinch
		hurt(m, "m_head_xintu.png");
		run(0.4f);
		m = put(all.get(1), 20);
		float y = m.getPositionY();
		tap(740, 340); // triangle
		run(0.3f);
		anim(m, 4, 10);
		assertTrue(m.getPositionY() > y + 20); // hop
		hurt(m, "m_head_xintu.png");
		run(0.5f);
		m = put(all.get(3), 20);
		tap(660, 420); // square
		run(0.2f);
		anim(m, 4, 10); // fall
		hurt(m, "m_head_shenguan.png");
	}

	@Test
	public void walkingIntoAMonsterPushesIt() {
		Monster m = put(all.get(0), 50);
		float r = role.getPositionX(), x = m.getPositionX();
		touch(MotionEvent.ACTION_DOWN, 166, 378);
		run(0.5f);
		touch(MotionEvent.ACTION_UP, 166, 378);
		assertTrue(role.getPositionX() - r > 60);
		assertTrue(m.getPositionX() - x > 40);
		// Bodies 40 and 30 wide touch below 35; each push restores the gap of before the role's step.
		float gap = m.getPositionX() - role.getPositionX();
		assertTrue("gap " + gap, gap >= 35 && gap < 38);
	}

	@Test
	public void killsGiveExperienceAndTheBossClearsTheDungeon() {
		Monster m = put(all.get(0), 20);
		m.setBlood(1);
		tap(740, 420);
		run(0.2f);
		assertTrue(m.isDead());
		assertEquals(m.getExperience(), role.getExp());
		run(0.4f);
		put(all.get(3), 20).setBlood(1);
		tap(740, 420);
		run(0.2f);
		assertEquals(0.3f, Director.getInstance().getTickFactor(), 0.001f);
		int exp = 0;
		for (Monster x : all) {
			assertTrue(x.isDead());
			exp += x.getExperience();
		}
		assertEquals(exp, role.getExp());
		assertTrue(game.getBarrier().getMonsters().isEmpty());
		run(2);
		assertEquals(1f, Director.getInstance().getTickFactor(), 0.001f);
		assertNotNull(game.getBarrier());
		run(2.5f);
		backInTown();
	}

	@Test
	public void bouncesEndInFallsAndAPullFreezes() {
		Monster m = put(all.get(3), 20);
		float y = m.getPositionY(), x = m.getPositionX();
		role.attackType = 6; // bounce in place
		m.update(role, hit(2, m));
		run(0.4f);
		assertTrue(m.getPositionY() > y + 50);
		run(0.7f);
		assertEquals(y, m.getPositionY(), 0.01f); // falls back
		assertEquals(x, m.getPositionX(), 0.01f);
		role.attackType = 5; // bounce pushed away
		m.update(role, hit(2, m));
		run(0.3f);
		assertTrue(m.getPositionX() > x + 30);
		x = m.getPositionX();
		m.update(role, hit(3, m)); // falls 160 further away
		anim(m, 4, 10);
		run(0.3f);
		assertTrue(m.getPositionX() > x + 150);

		Monster n = put(all.get(1), 20);
		x = n.getPositionX();
		role.attackType = 6;
		n.update(role, hit(2, n));
		run(0.3f);
		n.update(role, hit(4, n));
		anim(n, 4, 10);
		run(0.3f);
		assertEquals(x, n.getPositionX(), 0.01f);

		Monster f = put(all.get(0), 20);
		float to = f.getPositionX() + 100;
		f.update(role, new MoveInfo(role.getMwSprite().getCollisionRectRelativeToWorld(0),
				role.getMwSprite().getZOrder(), to, 200, false, 1, 0.5f));
		assertTrue(f.getMwSprite().isPaused());
		run(0.6f);
		assertEquals(to, f.getPositionX(), 0.01f);
		MWSprite ice = null;
		for (Node c : game.getGameLayer().getChildren())
			if (c instanceof MWSprite && ((MWSprite) c).getTextures()[0].getName().equals("t_state_frozen_1.png"))
				ice = (MWSprite) c;
		assertNotNull(ice);
		assertFalse(f.getMwSprite().isVisible());
		run(1.2f);
		assertNull(ice.getParent());
		assertTrue(f.getMwSprite().isVisible());
		assertFalse(f.getMwSprite().isPaused());
	}

	// Least and most damage of 1000 role hits, plain ones and crits (above split) apart.
	private int[] damages(Monster m, int level, int defense, int split) {
		m.setLevel(level);
		m.setDefense(defense);
		int[] r = { 9999, 0, 9999, 0 };
		for (int i = 0; i < 1000; i++) {
			m.setBlood(9999);
			m.damageCalculation(role, 1);
			int d = (int) (9999 - m.getBlood()), k = d > split ? 2 : 0;
			r[k] = Math.min(r[k], d);
			r[k + 1] = Math.max(r[k + 1], d);
		}
		return r;
	}

	@Test
	public void damageLevelDefenseCritSpreadAndFloors() {
		// The role: attack 80, level 5, crit 10% at 150%. Two levels above: 88, at 85-115% 74..101.
		Monster m = all.get(0);
		int[] r = damages(m, 3, 0, 105);
		assertArrayEquals(new int[] { 74, 101 }, new int[] { r[0], r[1] });
		assertTrue(r[2] >= 112 && r[3] <= 151 && r[3] > 0);
		// Defense 300 at level 5: 80 * (1 - 300/1300) = 61.5, so 52..70 (integer division: 68..92).
		r = damages(m, 5, 300, 74);
		assertArrayEquals(new int[] { 52, 70 }, new int[] { r[0], r[1] });
		assertTrue(r[2] >= 78 && r[3] <= 106 && r[3] > 0);
		m.setBlood(5);
		m.damageCalculation(role, 1);
		assertEquals(0, m.getBlood());
		r = damages(m, 40, 0, 1); // the level factor is negative
		assertArrayEquals(new int[] { 1, 1, 0 }, new int[] { r[0], r[1], r[3] });
	}

	@Test
	public void statesBlockDeadAndMovement() {
		Monster m = all.get(0);
		MonsterState attack = new MonsterState_Attack();
		assertTrue(m.setCurrentState(attack));
		attack.block();
		assertFalse(m.setCurrentState(new MonsterState_Standby()));
		attack.unBlock();
		assertTrue(m.setCurrentState(new MonsterState_Movement()));
		assertTrue(m.isMoving());
		MonsterState dead = new MonsterState_Dead();
		assertTrue(m.setCurrentState(dead));
		assertFalse(m.isMoving());
		dead.unBlock();
		assertFalse(m.setCurrentState(new MonsterState_Standby()));
	}

	@Test
	public void lanesType0SameLaneType1WholeRect() {
		Monster m = all.get(3);
		long blood = m.getBlood();
		int z = m.getMwSprite().getZOrder();
		AttackInfo a = hit(0, m);
		a.setzOrder(z + 4);
		m.update(role, a);
		assertEquals(blood, m.getBlood());
		a.setzOrder(z - 3);
		m.update(role, a);
		assertTrue(m.getBlood() < blood);
		blood = m.getBlood();
		a.setType(1);
		a.setzOrder(z + 40);
		m.update(role, a);
		assertTrue(m.getBlood() < blood);
		blood = m.getBlood();
		a.getAttackRect().x += 200; // off the body
		m.update(role, a);
		assertEquals(blood, m.getBlood());
	}

	@Test
	public void legeenChangesAtAThirdOfItsBloodAndStillTakesHits() {
		Monster l = all.get(2);
		l.setDefense(1000000); // every hit takes 1
		l.setBlood(l.getMaxblood() / 3 + 1);
		l.update(role, hit(1, l));
		assertEquals(l.getMaxblood() / 3, l.getBlood());
		anim(l, 2, 10);
		l.update(role, hit(1, l));
		assertEquals(l.getMaxblood() / 3 - 1, l.getBlood());
		anim(l, 16, 17);
		l.setBlood(1);
		l.update(role, hit(1, l));
		assertTrue(l.isDead());
	}

	@Test
	public void itemChanceAndLootOnlyFromMonstersNotTheBoss() {
		int got = 0;
		for (int i = 0; i < 200; i++) {
			assertNull(MonsterItem_Factory.probability(0, 3));
			assertNotNull(MonsterItem_Factory.probability(5, 3));
			got += MonsterItem_Factory.probability(1, 3) == null ? 0 : 1;
		}
		assertTrue(got > 0 && got < 200);
		Barrier hard = new Barrier(game, 5);
		List<Monster> ms = new ArrayList<Monster>(hard.getMonsters());
		ms.get(0).dead();
		assertEquals(1, hard.getItems().size());
		assertSame(game.getGameLayer(), hard.getItems().get(0).getSprite().getParent());
		ms.get(3).dead(); // the boss; the two others die with it
		assertEquals(3, hard.getItems().size());
	}
}
