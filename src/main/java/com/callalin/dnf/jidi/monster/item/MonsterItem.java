package com.callalin.dnf.jidi.monster.item;

import com.callalin.dnf.jidi.barrier.Barrier;
import com.wiyun.engine.actions.JumpBy;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;

/**
 * Loot a dead monster leaves on the ground; it stays with its barrier until the dungeon is left.
 */
public class MonsterItem {
	private Sprite sprite;
	private Layer layer;
	private Barrier currBarrier;

	public MonsterItem() {
		sprite = Sprite.make((Texture2D) Texture2D.make("item_drop.png").autoRelease());
		sprite.autoRelease();
	}

	public void setLayer(Layer layer) {
		this.layer = layer;
	}

	public void setCurrBarrier(Barrier currBarrier) {
		this.currBarrier = currBarrier;
	}

	public Sprite getSprite() {
		return sprite;
	}

	// A hop in place onto the ground where the monster died.
	public void drop() {
		float density = Director.getInstance().getContext().getResources().getDisplayMetrics().density;
		JumpBy jumpBy = JumpBy.make(0.4f, 0, 0, 30 * density, 1);
		jumpBy.autoRelease();
		sprite.runAction(jumpBy);
		currBarrier.getItems().add(this);
	}
}
