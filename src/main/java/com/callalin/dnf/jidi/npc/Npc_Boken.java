/*
 * Builds one NPC on the game layer with two one-line dialog variants and a looping animated
 * sprite. A repeating ten-second timer on that sprite plays one of two voice lines when the role
 * is within 160 DP (summed axis distance) and the NPC is not triggered. trigger() and
 * unDisplayDialog() only delegate to the base class.
 */
package com.callalin.dnf.jidi.npc;

import com.callalin.dnf.jidi.GameLayer;
import com.callalin.dnf.jidi.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.opengl.Texture2D;

public class Npc_Boken extends Npc {

	public Npc_Boken(GameLayer gameLayer) {
		this.id = 117;
		// Gives 0 or 1, fixed for this instance; 1 selects the monster-weakness line.
		this.talkID = (int) (Math.random()*2);
		this.name = "博肯";
		this.width = DP(59);
		this.height = DP(153);
		this.head = "ask_head_boken.png";
		this.textureId = "npc_boken.png";
		this.animationId = "npc_boken.anu";

		this.gameLayer = gameLayer;
		this.layer = gameLayer.getGameLayer();

		mwSprite = MWSprite.make(animationId, false, 0, (Texture2D) Texture2D.make(textureId).autoRelease());
        mwSprite.autoRelease();
        mwSprite.setLoopCount(-1);
        mwSprite.setUnitInterval(0.15f);
		this.layer.addChild(mwSprite);
        
        init();
        
        // every 10 seconds, play a random voice line if the role is close and the NPC is not triggered
        DelayTime delay = DelayTime.make(10.0f);
        delay.autoRelease();
        delay.setCallback(new Action.Callback() {
			
			@Override
			public void onUpdate(int arg0, float arg1) {
			}
			
			@Override
			public void onStop(int arg0) {
				float px = gameLayer.role.getPositionX();
				float py = gameLayer.role.getPositionY();
				
				// isTriggered is read each time the timer fires, so triggering the NPC mutes the
				// ambient lines without stopping the timer.
				if(Math.abs(mwSprite.getPositionX() - px) + Math.abs(mwSprite.getPositionY() - py) > DP(160) || isTriggered)
					return;
				
				if(Math.random()>0.5){
					playEffect(R.raw.effect_boken_1);
				}else{
					playEffect(R.raw.effect_boken_2);
				}
			}
			
			@Override
			public void onStart(int arg0) {
			}
		});
        RepeatForever repeat = RepeatForever.make(delay);
        repeat.autoRelease();
        mwSprite.runAction(repeat);
        
	}
	
	public void trigger() {
		super.trigger();
	}
	
	public void displayDialog() {
		// Both variants have one line, so the array is sized once before the branch and only its
		// single slot differs.
		dialogContent = new String[1];
		if(talkID == 0){
			dialogContent[0] = "我不会轻易透露我的身份，不过你放心，到了该让你中的的时候我会告诉你的。";
		}else{
			dialogContent[0] = "想了解怪物的弱点？这不是件容易的事，通常需要和它们战斗并不断积累经验。如果你要尝试，就多和它们较量并找出它们的弱点吧！";
		}
		super.displayDialog();
	}
	
	public void unDisplayDialog() {
		super.unDisplayDialog();
	}
}
