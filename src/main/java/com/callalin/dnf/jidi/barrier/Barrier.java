/*
 * Builds one dungeon on the GameLayer's scrolling layer and tracks when it ends. The constructor
 * widens the street to two screens and spawns four monsters. Each one is tied to the game layer,
 * this barrier and its stats, and made to observe the role and be observed by it. Dying monsters
 * report through monsterDead, which calls GameLayer.barrierCleared once, as soon as the boss is
 * flagged dead or the list is empty. clear tears down the monsters, the items and the role's
 * observers when the role leaves.
 */
package com.callalin.dnf.jidi.barrier;

import com.callalin.dnf.jidi.GameLayer;
import com.callalin.dnf.jidi.monster.Monster;
import com.callalin.dnf.jidi.monster.Monster_GBLxintu_feidao;
import com.callalin.dnf.jidi.monster.Monster_GBshenguan_feidao;
import com.callalin.dnf.jidi.monster.Monster_legeen;
import com.callalin.dnf.jidi.monster.item.MonsterItem;
import com.callalin.dnf.jidi.role.Role;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.ParallaxObject;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;

/**
 * The dungeon: two screens wide, two knife throwers, a legeen and a knife-throwing boss.
 */
public class Barrier {
	/**
	 * One stats record per kind, shared by every monster of that kind.
	 */
	private static final Monster_data XINTU = new Monster_data(1000, 30, 20, 40, 3);
	private static final Monster_data LEGEEN = new Monster_data(2000, 60, 30, 120, 4);
	private static final Monster_data SHENGUAN = new Monster_data(3000, 50, 40, 200, 5);

	private GameLayer gameLayer;
	private int difficulty;
	private ParallaxObject parallax;
	private ArrayList<Monster> monsters = new ArrayList<Monster>();
	private ArrayList<MonsterItem> items = new ArrayList<MonsterItem>();
	private boolean bossDead;
	private boolean cleared;

	public Barrier(GameLayer gameLayer, int difficulty) {
		this.gameLayer = gameLayer;
		this.difficulty = difficulty;
		WYSize s = Director.getInstance().getWindowSize();
		parallax = gameLayer.getParallax();
		// Sets the same street width the town uses, so the role's x clamp and the camera range
		// stay unchanged.
		parallax.setMinX(-s.width);
		// x within [0.6·width, 2·width − 60 DP], y within the walkable band [0, height/2.2]
		spawn(new Monster_GBLxintu_feidao(gameLayer.getGameLayer()), XINTU, "哥布林信徒", s.width * 0.8f, s.height * 0.15f);
		spawn(new Monster_GBLxintu_feidao(gameLayer.getGameLayer()), XINTU, "哥布林信徒", s.width * 1.2f, s.height * 0.3f);
		spawn(new Monster_legeen(gameLayer.getGameLayer()), LEGEEN, "勒京", s.width * 1.5f, s.height * 0.2f);
		// The boss is flagged before spawn, so its death can set bossDead.
		Monster boss = new Monster_GBshenguan_feidao(gameLayer.getGameLayer());
		boss.setBoss(true);
		spawn(boss, SHENGUAN, "哥布林神官", s.width * 1.85f, s.height * 0.25f);
	}

	private void spawn(Monster m, Monster_data data, String name, float x, float y) {
		Role role = gameLayer.role;
		m.setGameLayer(gameLayer);
		m.setCurrentBarrier(this);
		m.setData(data);
		m.getMwSprite().setPosition(x, y);
		// Called after setPosition, so the z order matches the spawn y.
		m.changeZOrder(0);
		m.setName(name);
		// Observing both ways: monsters receive the role's ticks and attacks, and the role
		// receives the monsters' hits.
		role.addObserver(m);
		m.addObserver(role);
		monsters.add(m);
	}

	public ParallaxObject getParallax() {
		return parallax;
	}

	public ArrayList<Monster> getMonsters() {
		return monsters;
	}

	public ArrayList<MonsterItem> getItems() {
		return items;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setBossDead(boolean bossDead) {
		this.bossDead = bossDead;
	}

	public boolean isCleared() {
		return cleared;
	}

	// Called by each dying monster after it left the list.
	public void monsterDead() {
		// cleared guards against a second barrierCleared. If the boss dies with two monsters left,
		// bossDead alone clears the barrier.
		if (!cleared && (bossDead || monsters.isEmpty())) {
			cleared = true;
			gameLayer.barrierCleared();
		}
	}

	// The remaining monsters die (the boss's death asks it).
	public void clearMonsters() {
		// Iterates a copy because each dead() takes its monster out of monsters during the loop.
		for (Monster m : new ArrayList<Monster>(monsters)) {
			m.dead();
		}
	}

	// Leaving the dungeon: the monsters still here and the items go, the role drops its observers.
	public void clear() {
		for (Monster m : new ArrayList<Monster>(monsters)) {
			m.clear();
		}
		monsters.clear();
		Layer layer = gameLayer.getGameLayer();
		for (MonsterItem item : items) {
			layer.removeChild(item.getSprite(), true);
		}
		items.clear();
		// Drops every observer of the role, which were the monsters added in spawn.
		gameLayer.role.deleteObservers();
	}
}
