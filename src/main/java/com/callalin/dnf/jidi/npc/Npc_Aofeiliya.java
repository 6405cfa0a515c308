/*
 * Builds one NPC on the game layer with two dialog variants chosen once at construction and an
 * animated sprite. A sprite-bound ten-second timer plays one of two voice lines when the role is
 * near and the NPC is not triggered. trigger() plays a third voice line before the base handling.
 * displayDialog() fills dialogContent from talkID and then delegates.
 */
package com.callalin.dnf.jidi.npc;

import com.callalin.dnf.jidi.GameLayer;
import com.callalin.dnf.jidi.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.opengl.Texture2D;

public class Npc_Aofeiliya extends Npc {

	public Npc_Aofeiliya(GameLayer gameLayer) {
		this.id = 30;
		// Yields 0 or 1. In displayDialog(), 0 picks the two-line greeting and 1 picks the
		// three-line variant.
		this.talkID = (int) (Math.random()*2);
		this.name = "奥菲利亚·贝伊兰斯";
		this.width = DP(41);
		this.height = DP(111);
		this.head = "task_head_aofeiliya.png";
		this.textureId = "npc_aofeiliya.png";
		this.animationId = "npc_aofeiliya.anu";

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
				// The role position is read anew each time the timer fires. gameLayer here is the
				// constructor argument captured by the anonymous callback.
				float px = gameLayer.role.getPositionX();
				float py = gameLayer.role.getPositionY();
				
				if(Math.abs(mwSprite.getPositionX() - px) + Math.abs(mwSprite.getPositionY() - py) > DP(160) || isTriggered)
					return;
				
				// Values above 0.5 pick the first clip, and 0.5 or below pick the second, which is
				// roughly an even split.
				if(Math.random()>0.5){
					playEffect(R.raw.effect_aofeiliya_1);
				}else{
					playEffect(R.raw.effect_aofeiliya_2);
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
		// The sound is started before super.trigger(), the reverse of the order used in
		// Npc_Ailisi.
		this.playEffect(R.raw.effect_aofeiliya_3);
		super.trigger();
	}
	
	public void displayDialog() {
		if(talkID == 0){
			dialogContent = new String[2];
			dialogContent[0] = "Grand······Blue Lore······";
			dialogContent[1] = "你好啊！欢迎来探索伟大的蓝色真理！只要是对学问研究和知识探索有兴趣的，我们GBL教都欢迎哦，你也来试试吧？";
		}else{
			dialogContent = new String[3];
			dialogContent[0] = "我们GBL教创立的初衷，是为了颂扬伟大的探索家莱斯利大人。莱斯利大人是最早把宫殿建在天帷巨兽背上的伟大学者，也是追求知识真理的嫌弃。";
			dialogContent[1] = "他去世后，学者们继承了他的遗志，创建了以探索知识为基本的宗教组织Grand Blue Lore。";
			dialogContent[2] = "GBL教不只是一个简单的宗教组织，它的建教宗旨是通过知识的积累使人更接近完美！啊！对了，你们不要把GBL教的名字和某些绿色皮肤的生物名字混淆喔。";
		}
		super.displayDialog();
	}
	
	public void unDisplayDialog() {
		super.unDisplayDialog();
	}
}
