package com.callalin.dnf.jidi.monster.state;

import com.callalin.dnf.jidi.monster.Monster;

/**
 * A monster's state. A blocked state refuses a change until unblocked.
 */
public abstract class MonsterState {
	private boolean isBlock;

	public void enter(Monster monster) {
	}

	public void exit(Monster monster) {
	}

	public boolean canTransition(MonsterState state) {
		return !isBlock;
	}

	public void block() {
		isBlock = true;
	}

	public void unBlock() {
		isBlock = false;
	}

	public boolean isBlock() {
		return isBlock;
	}

	public abstract int getId();
}
