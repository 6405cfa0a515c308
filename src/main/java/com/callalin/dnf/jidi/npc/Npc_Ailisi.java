/*
 * Builds one NPC on the game layer. The constructor fixes its look and picks one of four dialog
 * variants at random. It then attaches an animated sprite and starts a repeating ten-second timer
 * that may play an ambient voice line. trigger() adds a greeting sound after the base handling.
 * displayDialog() turns the stored talkID into dialog lines before delegating to the base class.
 */
package com.callalin.dnf.jidi.npc;

import com.callalin.dnf.jidi.GameLayer;
import com.callalin.dnf.jidi.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.opengl.Texture2D;

public class Npc_Ailisi extends Npc {

	
	public Npc_Ailisi(GameLayer gameLayer) {
		this.id = 28;
		// Math.random() is in [0,1), so multiplying by 4 and truncating gives 0 to 3. The value
		// stays fixed for this instance, so every time this NPC's dialog opens it shows the same
		// variant.
		this.talkID = (int) (Math.random()*4);
		this.name = "吟游诗人艾丽丝";
		this.width = DP(71);
		this.height = DP(119);
		this.head = "task_head_ailisi.png";
		this.textureId = "npc_ailisi.png";
		this.animationId = "npc_ailisi.anu";

		this.gameLayer = gameLayer;
		this.layer = gameLayer.getGameLayer();

		mwSprite = MWSprite.make(animationId, false, 0, (Texture2D) Texture2D.make(textureId).autoRelease());
        mwSprite.autoRelease();
        mwSprite.setLoopCount(-1);
        mwSprite.setUnitInterval(0.15f);
		this.layer.addChild(mwSprite);
        
        // Called only after mwSprite is created and added to the layer, so the sprite already
        // exists when init() runs.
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
				
				// This is Manhattan distance, not straight-line distance. With dx=100 and dy=80
				// (in DP units) the sum 180 exceeds 160 and nothing plays, even though the
				// straight-line distance is about 128.
				if(Math.abs(mwSprite.getPositionX() - px) + Math.abs(mwSprite.getPositionY() - py) > DP(160) || isTriggered)
					return;
				
				if(Math.random()>0.5){
					playEffect(R.raw.effect_ailisi_2);
				}else{
					playEffect(R.raw.effect_ailisi_3);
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
		// The base trigger runs first, then the greeting sound.
		super.trigger();
		
		this.playEffect(R.raw.effect_ailisi_1);
	}
	
	public void displayDialog() {
		if(talkID == 0){
			dialogContent = new String[3];
			dialogContent[0] = "你想打听使徒的消息吗？所谓的使徒，是指魔界中的强大生命体。";
			dialogContent[1] = "魔界在异空间飘荡时，很多生命体通过各种方式来到了魔界。他们和魔界的生命体混合，最终把魔界变成了强者的竞技场······";
			dialogContent[2] = "因此也可以说，魔界是一个聚集了全宇宙和异空间最强生命体的不幸世界。";
		}
		else if(talkID == 1){
			dialogContent = new String[1];
			dialogContent[0] = "我是艾丽丝，我是随风传播故事的吟游诗人，同时也是占卜师。";
		}
		else if(talkID == 2){
			dialogContent = new String[2];
			dialogContent[0] = "好奇这世界为什么会变成这样吗？其实这都是那些叫使徒的强大存在引起的。";
			dialogContent[1] = "仔细想想吧，这世界开始变得扭曲，正是从使徒希洛克出现在悲鸣洞穴时开始的。所以想要稳定这个世界的能量，就必须消灭全部的使徒。";
		}
		else{
			dialogContent = new String[4];
			dialogContent[0] = "好奇异变现象是什么吗？";
			dialogContent[1] = "虽然我也没办法说明，但是可以肯定的是，“异变”现象是由异空间的分裂引起的。";
			dialogContent[2] = "换句话说，就是不存在时空限制的异空间和阿拉德大陆的分界区发生了能量分裂。";
			dialogContent[3] = "如果我们没办法阻止这种分裂，那么将来肯定会有更可怕的事情发生。";
		}
		super.displayDialog();
	}
	
	public void unDisplayDialog() {
		super.unDisplayDialog();
	}
}
