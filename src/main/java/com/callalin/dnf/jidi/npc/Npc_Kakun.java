/*
 * Kakun NPC: builds a looping animated sprite on the game layer, picks one of two dialog scripts
 * at random and plays a voice clip when triggered. On a repeating 10-second timer it plays a
 * second clip if the role is close and the NPC is untriggered. The constructor sets the fields,
 * adds the sprite, calls init and then starts the timer on the sprite.
 */
package com.callalin.dnf.jidi.npc;

import com.callalin.dnf.jidi.GameLayer;
import com.callalin.dnf.jidi.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.opengl.Texture2D;

public class Npc_Kakun extends Npc {
	
	public Npc_Kakun(GameLayer gameLayer) {
		// A value in [0, 2) is cast to int, which truncates it, so talkID is 0 or 1; it is fixed
		// here and picks the branch in displayDialog.
		id = 10; talkID = (int) (Math.random() * 2.0);
		name = "卡坤"; width = DP(60); height = DP(137);
		head = "task_head_kakun.png"; 
		textureId = "npc_kakun.png"; animationId = "npc_kakun.anu";
		this.gameLayer = gameLayer; 
		
		layer = gameLayer.getGameLayer();
		mwSprite = MWSprite.make(animationId, false, 0, (Texture2D) Texture2D.make(textureId).autoRelease());
		mwSprite.autoRelease();
		mwSprite.setLoopCount(-1);
		mwSprite.setUnitInterval(0.15f);
		layer.addChild(mwSprite);	
		
		// Called only after mwSprite and layer are assigned and the sprite is added.
		init();
		
		// every 10 seconds, play a voice line if the role is nearby and the NPC is not triggered
		DelayTime delay = DelayTime.make(10f);
		delay.autoRelease();
		delay.setCallback(new Action.Callback() {
			
			@Override
			public void onUpdate(int arg0, float arg1) {
				
			}
			
			@Override
			public void onStop(int arg0) {
				float rx = gameLayer.role.getPositionX();
				float ry = gameLayer.role.getPositionY();
				// Manhattan distance (sum of axis offsets): offsets of 100 and 50 give 150.
				float dx = Math.abs(mwSprite.getPositionX() - rx) + Math.abs(mwSprite.getPositionY() - ry);
				if(dx <= DP(160) && !isTriggered) {
					playEffect(R.raw.effect_kakun_2);
				}
			}
			
			@Override
			public void onStart(int arg0) {
				
			}
		});
		
		// RepeatForever restarts the delay each time it ends, so onStop runs once per 10-second
		// cycle for as long as the sprite runs this action.
		RepeatForever act = RepeatForever.make(delay);
		act.autoRelease();
		mwSprite.runAction(act);
		
	}
	
	@Override
	public void trigger() {
		// The clip starts before the superclass trigger logic runs.
		playEffect(R.raw.effect_kakun_1);
		super.trigger();
	}
	
	@Override
	public void displayDialog() {
		// talkID 0 gives a one-page dialog and 1 gives a two-page one; the array is filled before
		// super.displayDialog is called.
		if(talkID == 0) {
			dialogContent = new String[1]; 
			dialogContent[0] = "我最讨厌做事拖拖拉拉！特别是杀怪的时候，让它慢慢的死，还不如一刀解决痛快！你也这么想的吧？什么！你不这么想？你这家伙还想挨揍吗？";
		} else {
			dialogContent = new String[2]; 
			dialogContent[0] = "你干什么呢！别老在我面前晃，没事就赶紧消失吧！";
			dialogContent[1] = "呃？你想让我帮你修理武器？怎么不早说？因为我的眼神太可怕，所以不敢和我说话？你这家伙找打啊，我有这么可怕吗？";
		}
		super.displayDialog();
	}
	
	@Override
	public void unDisplayDialog() {
		super.unDisplayDialog();
	}
	
}
