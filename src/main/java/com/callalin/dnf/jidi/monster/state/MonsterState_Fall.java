/*
 * Fall state with id 5; entering and leaving do nothing.
 */
package com.callalin.dnf.jidi.monster.state;

public class MonsterState_Fall extends MonsterState {
	public int getId() {
		return 5;
	}
}
