/*
 * Fixed stats for one monster kind, set in the constructor and read through getters; Barrier
 * shares one instance among monsters of a kind.
 */
package com.callalin.dnf.jidi.barrier;

// One monster kind's record: HP, attack, defense, experience, level.
public class Monster_data {
	private int monster_HP, monster_Atk, monster_DF, monster_EX, monster_lv;

	public Monster_data(int hp, int atk, int df, int ex, int lv) {
		monster_HP = hp;
		monster_Atk = atk;
		monster_DF = df;
		monster_EX = ex;
		monster_lv = lv;
	}

	public int getMonster_HP() {
		return monster_HP;
	}

	public int getMonster_Atk() {
		return monster_Atk;
	}

	public int getMonster_DF() {
		return monster_DF;
	}

	public int getMonster_EX() {
		return monster_EX;
	}

	public int getMonster_lv() {
		return monster_lv;
	}
}
