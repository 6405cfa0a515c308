/*
 * Kanila NPC: sets up a looping animated sprite on the game layer and picks one of two dialog
 * scripts at random. It plays one voice clip when triggered and, every 10 seconds, another clip if
 * the role is nearby and the NPC is untriggered. All timing comes from a DelayTime whose onStop
 * callback does the proximity check, wrapped in RepeatForever and run on the sprite.
 */
package com.callalin.dnf.jidi.npc;

import com.callalin.dnf.jidi.GameLayer;
import com.callalin.dnf.jidi.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.opengl.Texture2D;

public class Npc_Kanila extends Npc {

	public Npc_Kanila(GameLayer gameLayer) {
		// Truncating Math.random() * 2.0 yields only 0 or 1.
		id = 22; talkID = (int) (Math.random() * 2.0);
		name = "杂货店的卡妮娜"; width = DP(35); height = DP(105);
		head = "task_head_kanila.png"; 
		textureId = "npc_kanila.png"; animationId = "npc_kanila.anu";
		this.gameLayer = gameLayer; 
		
		layer = gameLayer.getGameLayer();
		mwSprite = MWSprite.make(animationId, false, 0, (Texture2D) Texture2D.make(textureId).autoRelease());
		mwSprite.autoRelease();
		mwSprite.setLoopCount(-1);
		mwSprite.setUnitInterval(0.15f);
		layer.addChild(mwSprite);	
		
		// Runs after the sprite exists and is attached to the layer.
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
				// Adds the horizontal and vertical gaps: a sprite at (300, 200) with the role at
				// (250, 260) gives 50 + 60 = 110.
				float dx = Math.abs(mwSprite.getPositionX() - rx) + Math.abs(mwSprite.getPositionY() - ry);
				if(dx <= DP(160) && !isTriggered) {
					playEffect(R.raw.effect_kanina_1);
				}
			}
			
			@Override
			public void onStart(int arg0) {
				
			}
		});
		
		// Each time the delay finishes, it is restarted, so the check repeats every 10 seconds.
		RepeatForever act = RepeatForever.make(delay);
		act.autoRelease();
		mwSprite.runAction(act);
		
	}
	
	@Override
	public void trigger() {
		// Plays before delegating to the superclass trigger.
		playEffect(R.raw.effect_kanina_2);
		super.trigger();
	}
	
	@Override
	public void displayDialog() {
		// The branch depends only on talkID, so a given instance always shows the same script.
		if(talkID == 0) {
			dialogContent = new String[1]; 
			dialogContent[0] = "欢迎光临，您想要点什么？我的店铺里有初级冒险家最喜欢的首饰物品哦，物美价廉，您一定会喜欢的！挑选一件吧？";
		} else {
			dialogContent = new String[2]; 
			dialogContent[0] = "你说我店铺的物品有点贵？我倒一点也不觉得。";
			dialogContent[1] = "你想想，如果我给你降价，那么我就得用更低的价进货。我现在的进货价已经是阿拉德大陆最低的，所有一分钱也不能再少了。";
		}
		super.displayDialog();
	}
	
	@Override
	public void unDisplayDialog() {
		// Only delegates; adds no behaviour.
		super.unDisplayDialog();
	}
	
}
