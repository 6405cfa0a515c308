/*
 * Attack state with id 3; entering and leaving do nothing.
 */
package com.callalin.dnf.jidi.monster.state;

public class MonsterState_Attack extends MonsterState {
	public int getId() {
		return 3;
	}
}
