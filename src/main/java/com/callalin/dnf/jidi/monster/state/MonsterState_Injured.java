/*
 * Injured state with id 4; entering and leaving do nothing.
 */
package com.callalin.dnf.jidi.monster.state;

public class MonsterState_Injured extends MonsterState {
	public int getId() {
		return 4;
	}
}
