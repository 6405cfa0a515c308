package com.callalin.dnf.jidi.monster.item;

public class MonsterItem_Factory {
	// An item with chance 0.2 per difficulty step (certain from 5 up), else null.
	public static MonsterItem probability(int difficulty, int level) {
		if (Math.random() < Math.min(1, 0.2 * difficulty)) {
			return new MonsterItem();
		}
		return null;
	}
}
