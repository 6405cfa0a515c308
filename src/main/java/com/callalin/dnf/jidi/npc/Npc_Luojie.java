/*
 * Producer NPC Luojie: creates a looping animated sprite on the game layer and picks one of two
 * dialog scripts at random. It adds no repeating timer, so its only sound here is one of two
 * clips, chosen at random when triggered.
 */
package com.callalin.dnf.jidi.npc;

import com.callalin.dnf.jidi.GameLayer;
import com.callalin.dnf.jidi.R;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.opengl.Texture2D;

public class Npc_Luojie extends Npc {
	
	public Npc_Luojie(GameLayer gameLayer) {
		// Truncation leaves talkID at 0 or 1.
		id = 11; talkID = (int) (Math.random() * 2.0);
		name = "生产商罗杰"; width = DP(60); height = DP(140);
		head = "task_head_luojie.png"; 
		textureId = "npc_luojie.png"; animationId = "npc_luojie.anu";
		this.gameLayer = gameLayer; 
		
		layer = gameLayer.getGameLayer();
		mwSprite = MWSprite.make(animationId, false, 0, (Texture2D) Texture2D.make(textureId).autoRelease());
		mwSprite.autoRelease();
		mwSprite.setLoopCount(-1);
		mwSprite.setUnitInterval(0.15f);
		layer.addChild(mwSprite);	
		
		init();
	}
	
	@Override
	public void trigger() {
		// Greater than 0.5 picks clip 1, otherwise clip 2, so each has about half the chance.
		if(Math.random() > 0.5) {
			playEffect(R.raw.effect_luojie_1);
		} else {
			playEffect(R.raw.effect_luojie_2);
		}
		super.trigger();
	}
	
	@Override
	public void displayDialog() {
		// talkID 0 gives two pages, 1 gives three; the content is set before the superclass
		// displays it.
		if(talkID == 0) {
			dialogContent = new String[2]; 
			dialogContent[0] = "欢迎光临勒西商店！我这儿的材料可以说是整个阿拉德大陆最齐全的。哈哈，只要你说出想要的东西，我会用最快的速度给你找来噢。";
			dialogContent[1] = "哈哈，来选一些你喜欢的材料吧，我可以给你贵宾价。";
		} else {
			dialogContent = new String[3]; 
			dialogContent[0] = "贝尔玛公国8%以上的收入都是通过西海岸港口获得的。";
			dialogContent[1] = "因为它临近5个国家，又是大陆唯一的摩伽陀停泊港口。每天都有超过3000艘船和150艘摩伽陀出入。";
			dialogContent[2] = "我从外航船那购买了一些贵金属和香料，也赚了不少钱呢。";
		}
		super.displayDialog();
	}
	
	@Override
	public void unDisplayDialog() {
		// Just delegates to the superclass.
		super.unDisplayDialog();
	}
	
}
