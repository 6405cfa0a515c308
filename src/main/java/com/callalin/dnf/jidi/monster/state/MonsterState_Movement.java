/*
 * Movement state with id 2: entering sets the monster moving and exiting clears that flag.
 */
package com.callalin.dnf.jidi.monster.state;

import com.callalin.dnf.jidi.monster.Monster;

// Monster.tick moves only a moving monster.
public class MonsterState_Movement extends MonsterState {
	public void enter(Monster monster) {
		monster.setMoving(true);
	}

	public void exit(Monster monster) {
		monster.setMoving(false);
	}

	public int getId() {
		return 2;
	}
}
