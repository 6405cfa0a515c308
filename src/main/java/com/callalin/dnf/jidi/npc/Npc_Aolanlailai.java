/*
 * Builds one NPC on the game layer. The constructor sets its identity and picks one of three
 * dialog variants. It attaches a looping animated sprite and runs a repeating timer on that sprite
 * that can play one of two ambient voice lines. trigger() and unDisplayDialog() only delegate to
 * the base class, so unlike its siblings this NPC plays no sound on trigger. displayDialog()
 * builds the lines for the chosen variant first.
 */
package com.callalin.dnf.jidi.npc;

import com.callalin.dnf.jidi.GameLayer;
import com.callalin.dnf.jidi.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.opengl.Texture2D;

public class Npc_Aolanlailai extends Npc {

	public Npc_Aolanlailai(GameLayer gameLayer) {
		this.id = 23;
		// Gives 0, 1 or 2. The value 2 falls into the final else branch of displayDialog() and
		// shows three lines.
		this.talkID = (int) (Math.random()*3);
		this.name = "奥兰奶奶";
		this.width = DP(43);
		this.height = DP(93);
		this.head = "task_head_aolanlailai.png";
		this.textureId = "npc_aolanlailai.png";
		this.animationId = "npc_aolanlailai.anu";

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
				
				// The timer keeps firing while the NPC is triggered or far away; this check only
				// skips the sound. For example, a role 200 DP away on the x axis alone is already
				// past the 160 DP limit.
				if(Math.abs(mwSprite.getPositionX() - px) + Math.abs(mwSprite.getPositionY() - py) > DP(160) || isTriggered)
					return;
				
				if(Math.random()>0.5){
					playEffect(R.raw.effect_aolannainai_1);
				}else{
					playEffect(R.raw.effect_aolannainai_2);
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
	
	/**
	 * On every call, a new array sized to the chosen variant (1, 1 or 3 lines) replaces
	 * dialogContent.
	 */
	public void displayDialog() {
		if(talkID == 0){
			dialogContent = new String[1];
			dialogContent[0] = "你问我是做什么的？我这老太婆专门收养没有主人照顾的宠物，呵呵。你的宠物要好好照顾了，如果让它饿着或不管它，那可不行，啧啧······";
		}
		else if(talkID == 1){
			dialogContent = new String[1];
			dialogContent[0] = "我告诉你一些关于宠物装备的知识吧，宠物装备是穿戴在宠物身上的考验提高宠物能力的道具。它考验分为红、蓝、绿三类，至于各类装备的功能，我以后会一一告诉你。";
		}else{
			dialogContent = new String[3];
			dialogContent[0] = "一般来说，红色宠物装备考验提高宠物的物理攻击力。不过，不是所有的红色宠物装备都能提高宠物的物理攻击力，一定要仔细确认后再给宠物穿戴。";
			dialogContent[1] = "蓝色宠物装备会提高宠物的魔法攻击力，可以把它给那些使用魔法攻击的宠物穿戴。";
			dialogContent[2] = "不过，不是所有的蓝色宠物装备都能提高宠物的魔法攻击力，一定要仔细确认后再给宠物穿戴。";
		}
		super.displayDialog();
	}
	
	public void unDisplayDialog() {
		super.unDisplayDialog();
	}
}
