package com.callalin.dnf.jidi.monster.state;

// The last state: it refuses every change.
public class MonsterState_Dead extends MonsterState {
	public boolean canTransition(MonsterState state) {
		return false;
	}

	public int getId() {
		return 6;
	}
}
