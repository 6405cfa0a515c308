/*
 * Standby state with id 1; entering and leaving do nothing.
 */
package com.callalin.dnf.jidi.monster.state;

public class MonsterState_Standby extends MonsterState {
	public int getId() {
		return 1;
	}
}
