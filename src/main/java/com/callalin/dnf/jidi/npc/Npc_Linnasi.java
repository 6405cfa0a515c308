/*
 * Blacksmith NPC Linnasi: creates a looping animated sprite on the game layer and chooses one of
 * three dialog scripts at random. A fixed clip plays on trigger. A 10-second repeating timer picks
 * one of two further clips at random, but only while the role is within the distance limit and the
 * NPC is untriggered. Construction order is field setup, sprite creation and attachment, init,
 * then the timer action on the sprite.
 */
package com.callalin.dnf.jidi.npc;

import com.callalin.dnf.jidi.GameLayer;
import com.callalin.dnf.jidi.R;
import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.opengl.Texture2D;

public class Npc_Linnasi extends Npc {
	
	public Npc_Linnasi(GameLayer gameLayer) {
		// Math.random() * 3.0 lies in [0, 3), so truncation gives talkID 0, 1 or 2, matching the
		// three dialog branches.
		id = 2; talkID = (int) (Math.random() * 3.0); 
		name = "铁匠·林纳斯"; width = DP(72); height = DP(132);
		head = "task_head_lingnashi.png"; 
		textureId = "npc_linnashi.png"; animationId = "npc_linnashi.anu";
		this.gameLayer = gameLayer; 
		
		layer = gameLayer.getGameLayer();
		mwSprite = MWSprite.make(animationId, false, 0, (Texture2D) Texture2D.make(textureId).autoRelease());
		mwSprite.autoRelease();
		mwSprite.setLoopCount(-1);
		mwSprite.setUnitInterval(0.15f);
		layer.addChild(mwSprite);	
		
		init();
		
		// every 10 seconds, play a random voice line if the role is nearby and the NPC is not triggered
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
				// Sum of absolute x and y differences: gaps of 80 and 40 give 120.
				float dx = Math.abs(mwSprite.getPositionX() - rx) + Math.abs(mwSprite.getPositionY() - ry);
				if(dx <= DP(160) && !isTriggered) {
					// Values above 0.5 play clip 2; 0.5 and below play clip 3, an even split.
					if(Math.random() > 0.5) {
						playEffect(R.raw.effect_linnasi_2);
					} else {
						playEffect(R.raw.effect_linnasi_3);
					}
				}
			}
			
			@Override
			public void onStart(int arg0) {
				
			}
		});
		
		// Re-runs the delay each time it ends, so onStop fires once per 10-second cycle.
		RepeatForever act = RepeatForever.make(delay);
		act.autoRelease();
		mwSprite.runAction(act);

	}
	
	@Override
	public void trigger() {
		// The trigger clip plays first, then the superclass trigger handling.
		playEffect(R.raw.effect_linnasi_1);
		super.trigger();
	}
	
	@Override
	public void displayDialog() {
		if(talkID == 0) {
			dialogContent = new String[1]; 
			dialogContent[0] = "喂！你第一次来格兰之森吧？看你晃来晃去的样子就知道你对这个世界很陌生！如果想打听什么，就来问我吧，阿拉德大陆没有我不知道的事呢！";
		} else if(talkID == 1) {
			// talkID 1 yields a four-page tutorial dialog; any value other than 0 or 1 falls to
			// the three-page else branch.
			dialogContent = new String[4]; 
			dialogContent[0] = "年轻人！你对这个世界很迷惑吧？别担心，我会帮你的。首先，请你记住下面的操作方式。";
			dialogContent[1] = "如果你想右、左、上、下移动，就按屏幕左下方对应的方向键。";
			dialogContent[2] = "另外，【圆圈】键是普通攻击，【三角】键是跳跃攻击，【方块】键是施放技能键。";
			dialogContent[3] = "嗯，了解基本的操作方式了吧？那就去试试吧！";
		} else {
			dialogContent = new String[3]; 
			dialogContent[0] = "最近哥布林安份了不少，它们不再像以前一样骚扰艾尔文防线的居民了，难道是因为冒险家多起来了······";
			dialogContent[1] = "在其他冒险家的帮助下，洛兰的混乱局面已经得到缓解了，你不用去那了。如果你要帮忙，就去赫顿玛尔附近的丛林吧，听说那里出现了比哥布林更恐怖的怪物！";
			dialogContent[2] = "我本来想亲自去收拾它们的，但很多冒险家让我帮忙修理武器，我抽不出时间。你帮我收拾它们吧，我绝对不是因为害怕才让你去的，绝对不是！";
		}
		// Shows whatever pages were just assigned to dialogContent.
		super.displayDialog();
	}
	
	@Override
	public void unDisplayDialog() {
		super.unDisplayDialog();
	}
	
}
