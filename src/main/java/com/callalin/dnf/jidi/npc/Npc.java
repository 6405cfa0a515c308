package com.callalin.dnf.jidi.npc;

import com.callalin.dnf.jidi.GameLayer;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.sound.AudioManager;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

/**
 * A town NPC: an idle animation on the scrolling layer and a paged dialog fixed to the screen.
 * Subclasses make mwSprite, then call init(); they fill dialogContent before super.displayDialog().
 */
public class Npc {

	protected int id, talkID;
	protected String name;
	protected float width, height;
	protected String head, textureId, animationId;
	protected GameLayer gameLayer;
	protected Layer layer;
	protected MWSprite mwSprite;
	protected boolean isTriggered;
	protected String[] dialogContent;

	private int page;
	private Sprite dialogBg, headSprite;
	private Label nameLabel, pageLabel;

	public float DP(float x) {
		return x * Director.getInstance().getContext().getResources().getDisplayMetrics().density;
	}

	// The selector lives on the sprite, so removing the sprite with cleanup drops it.
	protected void init() {
		mwSprite.schedule(new TargetSelector(this, "tick(float)", new Object[] { 0f }));
	}

	public void tick(float delta) {
		mwSprite.tick(delta);
	}

	public void trigger() {
		isTriggered = true;
		displayDialog();
	}

	// Background, head, name and the first page, on the GameLayer above everything else.
	public void displayDialog() {
		WYSize s = Director.getInstance().getWindowSize();
		float cx = s.width / 2, cy = DP(90);
		dialogBg = Sprite.make(Texture2D.make("dialog_bg.png"));
		dialogBg.setPosition(cx, cy);
		gameLayer.addChild(dialogBg, 100);
		headSprite = Sprite.make(Texture2D.make(head));
		headSprite.setPosition(cx - DP(290), cy);
		gameLayer.addChild(headSprite, 101);
		nameLabel = Label.make(name, 16, 0, null, 0);
		nameLabel.setPosition(cx - DP(120), cy + DP(50));
		gameLayer.addChild(nameLabel, 101);
		page = 0;
		pageLabel = Label.make(dialogContent[0], 14, 0, null, DP(560));
		pageLabel.setPosition(cx + DP(40), cy - DP(10));
		gameLayer.addChild(pageLabel, 101);
	}

	public void nextPage() {
		if (++page < dialogContent.length) {
			pageLabel.setText(dialogContent[page]);
		} else {
			unDisplayDialog();
		}
	}

	public void unDisplayDialog() {
		gameLayer.removeChild(dialogBg, true);
		gameLayer.removeChild(headSprite, true);
		gameLayer.removeChild(nameLabel, true);
		gameLayer.removeChild(pageLabel, true);
		dialogBg = headSprite = null;
		nameLabel = pageLabel = null;
		isTriggered = false;
	}

	public boolean isTriggered() {
		return isTriggered;
	}

	public void playEffect(int resId) {
		AudioManager.playEffect(resId);
	}

	public MWSprite getMwSprite() {
		return mwSprite;
	}
}
