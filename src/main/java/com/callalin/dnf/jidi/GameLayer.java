/*
 * Builds and runs the game screen: a parallax node scrolls a game layer holding the role and
 * either the town's NPCs or the dungeon's monsters, while the seven buttons, the monster's head
 * and its blood label stay fixed on this layer. Each frame, update centres the view on the role
 * within [minX, 0]. It enters the dungeon when the role reaches the town's right end, and it
 * returns to town at once when the role dies. A cleared barrier schedules the same return three
 * seconds later through pendingReturn. Touches go first to an open NPC dialog, then to the
 * buttons, then to the NPC sprites. npcs is empty while barrier is set, and barrier is null in
 * town.
 */
package com.callalin.dnf.jidi;

import com.callalin.dnf.jidi.barrier.Barrier;
import com.callalin.dnf.jidi.npc.Npc;
import com.callalin.dnf.jidi.npc.Npc_Ailisi;
import com.callalin.dnf.jidi.npc.Npc_Aofeiliya;
import com.callalin.dnf.jidi.npc.Npc_Aolanlailai;
import com.callalin.dnf.jidi.npc.Npc_Boken;
import com.callalin.dnf.jidi.npc.Npc_Kakun;
import com.callalin.dnf.jidi.npc.Npc_Kanila;
import com.callalin.dnf.jidi.npc.Npc_Linnasi;
import com.callalin.dnf.jidi.npc.Npc_Luojie;
import com.callalin.dnf.jidi.role.Role;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.ParallaxObject;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's screen. The role, NPCs and monsters go on the scrolling layer inside the parallax
 * node; the controls, the monster info and NPC dialogs go on this layer, fixed to the screen.
 */
public class GameLayer extends Layer {

	/**
	 * BUTTON_IMAGES, BUTTON_WORDS and the position table share indices. The first four also index
	 * DIRECTIONS, and press maps 4, 5 and 6 to attack, jump attack and skill.
	 */
	private static final String[] BUTTON_IMAGES = { "btn_up.png", "btn_down.png", "btn_left.png",
			"btn_right.png", "btn_circle.png", "btn_triangle.png", "btn_square.png" };
	private static final String[] BUTTON_WORDS = { "上", "下", "左", "右", "圆圈", "三角", "方块" };
	private static final int[] DIRECTIONS = { Role.UP, Role.DOWN, Role.LEFT, Role.RIGHT };

	public Role role;

	private WYSize s = Director.getInstance().getWindowSize();
	private ParallaxObject parallax;
	private Layer gameLayer;
	private Barrier barrier;
	private List<Npc> npcs = new ArrayList<Npc>();
	private Sprite[] buttons = new Sprite[BUTTON_IMAGES.length];
	/**
	 * Id of the touch holding a direction button, or -1 when none is held; only the end of that
	 * touch stops the walk.
	 */
	private int walkPointer = -1;
	private Sprite monsterHead;
	private Label monsterBlood;
	/**
	 * Kept so returnToTown can unschedule it if the role dies during the three seconds.
	 */
	private TargetSelector pendingReturn;

	public GameLayer() {
		setTouchEnabled(true);
		parallax = ParallaxObject.make();
		addChild(parallax);
		gameLayer = Layer.make();
		parallax.addChild(gameLayer);
		// Role reads getGameLayer in its constructor, so gameLayer must exist first. buildTown
		// needs role for zOrderOf and placeRole.
		role = new Role(this);
		buildTown();

		// lower left: the pad around (100, 102); lower right: circle, triangle above it, square left of it
		float[][] at = { { DP(100), DP(164) }, { DP(100), DP(40) }, { DP(34), DP(102) },
				{ DP(166), DP(102) }, { s.width - DP(60), DP(60) }, { s.width - DP(60), DP(140) },
				{ s.width - DP(140), DP(60) } };
		for (int i = 0; i < buttons.length; i++) {
			buttons[i] = Sprite.make(Texture2D.make(BUTTON_IMAGES[i]));
			buttons[i].setPosition(at[i][0], at[i][1]);
			addChild(buttons[i], 10);
			Label word = Label.make(BUTTON_WORDS[i], 16, 0, null, 0);
			word.setPosition(at[i][0], at[i][1]);
			addChild(word, 11);
		}

		schedule(new TargetSelector(this, "update(float)", new Object[] { 0f }));
	}

	private float DP(float x) {
		// Density-independent to pixels: at density 2, DP(100) is 200.
		return x * Director.getInstance().getContext().getResources().getDisplayMetrics().density;
	}

	// The eight NPCs spread along a street twice the screen's width, near the top of the band.
	private void buildTown() {
		// The street is two screens wide, so the parallax x ranges over [-width, 0].
		parallax.setMinX(-s.width);
		npcs.add(new Npc_Linnasi(this));
		npcs.add(new Npc_Kanila(this));
		npcs.add(new Npc_Kakun(this));
		npcs.add(new Npc_Luojie(this));
		npcs.add(new Npc_Ailisi(this));
		npcs.add(new Npc_Aofeiliya(this));
		npcs.add(new Npc_Aolanlailai(this));
		npcs.add(new Npc_Boken(this));
		float y = s.height / 2.2f;
		// At width 800 and density 1, step is (1600 - 350) / 7 ≈ 178.6, which puts the NPCs from x
		// 200 to about 1450.
		float step = (2 * s.width - DP(350)) / (npcs.size() - 1);
		for (int i = 0; i < npcs.size(); i++) {
			MWSprite sprite = npcs.get(i).getMwSprite();
			sprite.setPosition(DP(200) + i * step, y);
			// All the NPCs share one y, so they all get the same z order.
			gameLayer.reorderChild(sprite, role.zOrderOf(y));
		}
		placeRole();
	}

	private void placeRole() {
		role.getMwSprite().setPosition(DP(60), s.height / 4);
	}

	private void enterDungeon() {
		// Any open dialog is closed before its NPC's sprite goes. Removing the sprite with cleanup
		// also drops the NPC's tick selector.
		for (Npc npc : npcs) {
			if (npc.isTriggered()) {
				npc.unDisplayDialog();
			}
			gameLayer.removeChild(npc.getMwSprite(), true);
		}
		// With npcs empty, touchBegan skips both NPC loops in the dungeon.
		npcs.clear();
		barrier = new Barrier(this, 1);
		placeRole();
	}

	// Scheduled once by barrierCleared(), or called at once when the role dies.
	public void returnToTown(float delta) {
		// Stops the scheduled return from running again after a death has already brought the role
		// back, when barrier is null.
		if (pendingReturn != null) {
			unschedule(pendingReturn);
			pendingReturn = null;
		}
		// barrier.clear removes the monsters, the items and the role's observers, so it must run
		// before barrier is nulled.
		barrier.clear();
		barrier = null;
		unDisplayMonsterInfo();
		role.revive();
		buildTown();
	}

	public void barrierCleared() {
		pendingReturn = new TargetSelector(this, "returnToTown(float)", new Object[] { 0f });
		scheduleOnce(pendingReturn, 3f);
	}

	public void update(float delta) {
		// At width 800 with the role at x 1000, x is -600 and stays as is. With the role at x 100,
		// x is 300 and is clamped to 0.
		float x = s.width / 2 - role.getPositionX();
		parallax.setPosition(Math.max(parallax.getMinX(), Math.min(0, x)), 0);
		if (barrier == null) {
			// At width 800 the threshold is 800 + 800 - 5 = 1595. Role.tick clamps x at 1600, so
			// the role must walk into the last 5 DP.
			if (role.getPositionX() >= -parallax.getMinX() + s.width - DP(5)) {
				enterDungeon();
			}
		} else if (role.isDead()) {
			returnToTown(0);
		}
	}

	@Override
	public boolean touchBegan(int id, float x, float y) {
		// While a dialog is open, any touch turns its page and nothing else is handled.
		for (Npc npc : npcs) {
			if (npc.isTriggered()) {
				npc.nextPage();
				return true;
			}
		}
		for (int i = 0; i < buttons.length; i++) {
			Texture2D t = buttons[i].getTexture();
			// Hit test by half the texture size around the button's position, e.g. a 64-pixel
			// button answers within 32 pixels of its centre.
			if (Math.abs(x - buttons[i].getPositionX()) <= t.getWidth() / 2
					&& Math.abs(y - buttons[i].getPositionY()) <= t.getHeight() / 2) {
				press(i, id);
				return true;
			}
		}
		// Shifts the touch by the scroll offset into the game layer's frame. y needs no shift
		// because the parallax y is kept at 0.
		float lx = x - parallax.getPositionX();
		for (Npc npc : npcs) {
			if (npc.getMwSprite().getCollisionRectRelativeToWorld(0).containsPoint(lx, y)) {
				npc.trigger();
				return true;
			}
		}
		return false;
	}

	private void press(int button, int pointer) {
		// Buttons 0 to 3 are the pad and walk while held. The others start one attack each.
		if (button < DIRECTIONS.length) {
			role.walk(DIRECTIONS[button]);
			walkPointer = pointer;
		} else if (button == 4) {
			role.attack();
		} else if (button == 5) {
			role.jumpAttack();
		} else {
			role.skill();
		}
	}

	@Override
	public boolean touchEnded(int id, float x, float y) {
		// The end of any other touch, such as an attack button, leaves the walk running and is not
		// handled.
		if (id != walkPointer) {
			return false;
		}
		role.stopWalk();
		walkPointer = -1;
		return true;
	}

	// The monster last hit, at the top of the screen: its head and "blood/maxblood".
	public void displayMonsterInfo(String head, long blood, long maxblood) {
		// A new head sprite is made only when the texture name differs, so repeated hits on one
		// monster reuse it.
		if (monsterHead == null || !monsterHead.getTexture().getName().equals(head)) {
			if (monsterHead != null) {
				removeChild(monsterHead, true);
			}
			monsterHead = Sprite.make(Texture2D.make(head));
			monsterHead.setPosition(s.width / 2 - DP(80), s.height - DP(30));
			addChild(monsterHead, 20);
		}
		if (monsterBlood == null) {
			monsterBlood = Label.make("", 16, 0, null, 0);
			monsterBlood.setPosition(s.width / 2 + DP(20), s.height - DP(30));
			addChild(monsterBlood, 20);
		}
		// Negative blood shows as 0: blood -30 with maxblood 1000 reads "0/1000".
		monsterBlood.setText(Math.max(0, blood) + "/" + maxblood);
		// Undoes a hide made by setUnDisplayMonsterBlood.
		monsterBlood.setVisible(true);
	}

	public void unDisplayMonsterInfo() {
		// Both are removed and nulled, so the next displayMonsterInfo makes them anew.
		if (monsterHead != null) {
			removeChild(monsterHead, true);
			monsterHead = null;
		}
		if (monsterBlood != null) {
			removeChild(monsterBlood, true);
			monsterBlood = null;
		}
	}

	// Hides the blood until the next displayMonsterInfo.
	public void setUnDisplayMonsterBlood(boolean b) {
		if (monsterBlood != null) {
			monsterBlood.setVisible(!b);
		}
	}

	public Layer getGameLayer() {
		return gameLayer;
	}

	public ParallaxObject getParallax() {
		return parallax;
	}

	public Barrier getBarrier() {
		return barrier;
	}

	public List<Npc> getNpcs() {
		return npcs;
	}
}
