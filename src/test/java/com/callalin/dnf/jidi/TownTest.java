/*
 * Drives the town through GameCase's touch and run helpers: held direction keys walk the role and
 * scroll the parallax, taps on NPCs open paged dialogs, idle voices are read from the Robolectric
 * SoundPool shadow, and walking far right swaps the NPCs for a barrier of monsters. The lookup
 * helpers scan only a parent's direct children for a label's text or a sprite's texture name, and
 * an NPC's private dialog pages are read by reflection. Key positions are in top-left screen
 * pixels, so each y is written as H minus the engine's y.
 */
package com.callalin.dnf.jidi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import android.view.MotionEvent;

import com.callalin.dnf.jidi.monster.Monster;
import com.callalin.dnf.jidi.monster.Monster_GBLxintu_feidao;
import com.callalin.dnf.jidi.monster.Monster_GBshenguan_feidao;
import com.callalin.dnf.jidi.monster.Monster_legeen;
import com.callalin.dnf.jidi.npc.Npc;
import com.callalin.dnf.jidi.npc.Npc_Ailisi;
import com.callalin.dnf.jidi.npc.Npc_Aofeiliya;
import com.callalin.dnf.jidi.npc.Npc_Aolanlailai;
import com.callalin.dnf.jidi.npc.Npc_Boken;
import com.callalin.dnf.jidi.npc.Npc_Kakun;
import com.callalin.dnf.jidi.npc.Npc_Kanila;
import com.callalin.dnf.jidi.npc.Npc_Linnasi;
import com.callalin.dnf.jidi.npc.Npc_Luojie;
import com.wiyun.engine.afcanim.MWSprite;
import com.wiyun.engine.nodes.Label;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.sound.AudioManager;

// The town, walking, the NPCs' voices and dialogs, the way into the dungeon.
public class TownTest extends GameCase {
	/**
	 * BAND is 480 / 2.2, about 218.18; the walk test expects the role's y to stop exactly there
	 * when it walks up.
	 */
	private static final float H = 480, BAND = H / 2.2f;
	// Screen positions (top left origin) of the direction keys.
	private static final float[] RIGHT = { 166, H - 102 }, UP = { 100, H - 164 };
	private static final float[] DOWN = { 100, H - 40 }, LEFT = { 34, H - 102 };

	/**
	 * The release matters: the walk test checks that the role stands still once the key is up.
	 */
	private void hold(float[] key, float seconds) {
		touch(MotionEvent.ACTION_DOWN, key[0], key[1]);
		run(seconds);
		touch(MotionEvent.ACTION_UP, key[0], key[1]);
	}

	private void placeRole(float x, float y) {
		game.role.getMwSprite().setPosition(x, y);
		run(0.05f);
	}

	// Taps the NPC's body where it shows on the screen.
	private void tapNpc(Npc npc) {
		MWSprite s = npc.getMwSprite();
		// The NPC's x is on the scrolled layer, so the parallax offset (zero or negative) gives
		// its screen x; y is flipped against H and aimed 50 pixels above the sprite's position,
		// onto the body.
		tap(s.getPositionX() + game.getParallax().getPositionX(), H - s.getPositionY() - 50);
	}

	private Npc npc(Class<?> kind) {
		for (Npc n : game.getNpcs())
			if (kind.isInstance(n))
				return n;
		// Failing with the class as message makes a missing NPC show up as an assertion, not a
		// null pointer later.
		throw new AssertionError(kind);
	}

	/**
	 * First match wins; null lets the dialog test assert that a part has been removed.
	 */
	private static Label label(Node parent, String text) {
		for (Node n : parent.getChildren())
			if (n instanceof Label && ((Label) n).getText().equals(text))
				return (Label) n;
		return null;
	}

	private static Sprite sprite(Node parent, String texture) {
		for (Node n : parent.getChildren())
			if (n instanceof Sprite && ((Sprite) n).getTexture().getName().equals(texture))
				return (Sprite) n;
		return null;
	}

	private static String[] pages(Npc npc) throws Exception {
		// dialogContent is private to Npc, so reflection is the only way to compare the shown text
		// with the pages.
		Field f = Npc.class.getDeclaredField("dialogContent");
		f.setAccessible(true);
		return (String[]) f.get(npc);
	}

	@Test
	public void townHoldsRoleNpcsAndControls() {
		Node layer = game.getGameLayer();
		assertEquals(layer, game.role.getMwSprite().getParent());
		HashSet<Class<?>> kinds = new HashSet<Class<?>>();
		for (Npc n : game.getNpcs()) {
			kinds.add(n.getClass());
			assertEquals(layer, n.getMwSprite().getParent());
		}
		// A set comparison ignores duplicates, which is why the count of 8 is checked on its own.
		assertEquals(new HashSet<Class<?>>(Arrays.asList(Npc_Linnasi.class, Npc_Kanila.class, Npc_Kakun.class,
				Npc_Luojie.class, Npc_Ailisi.class, Npc_Aofeiliya.class, Npc_Aolanlailai.class, Npc_Boken.class)), kinds);
		assertEquals(8, game.getNpcs().size());
		String[] words = { "上", "下", "左", "右", "圆圈", "三角", "方块" };
		String[] images = { "up", "down", "left", "right", "circle", "triangle", "square" };
		// Each word label must sit on its button sprite, within 0.01 in both axes.
		for (int i = 0; i < words.length; i++) {
			Label word = label(game, words[i]);
			Sprite button = sprite(game, "btn_" + images[i] + ".png");
			assertNotNull(words[i], word);
			assertNotNull(images[i], button);
			assertEquals(button.getPositionX(), word.getPositionX(), 0.01);
			assertEquals(button.getPositionY(), word.getPositionY(), 0.01);
		}
	}

	@Test
	public void directionKeysWalkTheRoleAndScrollTheView() {
		float x0 = game.role.getPositionX(), y0 = game.role.getPositionY();
		hold(RIGHT, 1);
		float x1 = game.role.getPositionX();
		assertTrue(x1 > x0 + 100);
		assertEquals(y0, game.role.getPositionY(), 0.01);
		assertEquals(0, game.getParallax().getPositionX(), 0.01); // not yet past mid-screen
		run(0.5f);
		assertEquals(x1, game.role.getPositionX(), 0.01); // stops when released
		hold(RIGHT, 2);
		run(0.05f);
		float x2 = game.role.getPositionX();
		assertTrue(x2 > 400);
		// Past x 400 the parallax holds the role at screen x 400: a role at 650 gives a parallax x
		// of -250, within 1 pixel.
		assertEquals(400 - x2, game.getParallax().getPositionX(), 1);
		hold(LEFT, 1);
		assertTrue(game.role.getPositionX() < x2 - 100);
		hold(UP, 3);
		assertEquals(BAND, game.role.getPositionY(), 0.01);
		hold(DOWN, 0.5f);
		assertTrue(game.role.getPositionY() < BAND - 50);
		hold(DOWN, 3);
		// Walking down stops at y 0, just as walking up stops at BAND.
		assertEquals(0, game.role.getPositionY(), 0.01);
	}

	@Test
	public void nearUntriggeredNpcPlaysItsIdleLineEveryTenSeconds() {
		Npc kakun = npc(Npc_Kakun.class);
		float kx = kakun.getMwSprite().getPositionX(), ky = kakun.getMwSprite().getPositionY();
		// gaps 100 + 50: near; Linnasi, at the street's start, is far
		placeRole(kx + 100, ky - 50);
		// Ten seconds is one idle-line interval, so one run is enough for Kakun to speak.
		run(10);
		assertTrue(played(R.raw.effect_kakun_2));
		run(10);
		assertFalse(shadowOf(AudioManager.getSoundPool()).wasResourcePlayed(R.raw.effect_linnasi_2)
				|| shadowOf(AudioManager.getSoundPool()).wasResourcePlayed(R.raw.effect_linnasi_3));
		assertTrue(played(R.raw.effect_kakun_2));
		// gaps 100 + 70: each in range alone, their sum is not
		placeRole(kx + 100, ky - 70);
		run(10);
		assertFalse(played(R.raw.effect_kakun_2));
		// near but triggered
		placeRole(kx + 100, ky - 50);
		// The tap triggers Kakun, and the run after it checks that a triggered NPC stays silent
		// even when near.
		tapNpc(kakun);
		assertTrue(kakun.isTriggered());
		run(10);
		assertFalse(played(R.raw.effect_kakun_2));
	}

	@Test
	public void tappingAnNpcOpensItsDialogAndTapsPageThroughIt() throws Exception {
		// Aofeiliya's dialogs have two or three pages.
		Npc npc = npc(Npc_Aofeiliya.class);
		// H / 4 = 120 puts the role level with the NPC's x, near enough for the tap to open the
		// dialog.
		placeRole(npc.getMwSprite().getPositionX(), H / 4);
		tapNpc(npc);
		assertTrue(played(R.raw.effect_aofeiliya_3));
		assertTrue(npc.isTriggered());
		String[] pages = pages(npc);
		assertNotNull(sprite(game, "task_head_aofeiliya.png"));
		assertNotNull(label(game, "奥菲利亚·贝伊兰斯"));
		Label page = label(game, pages[0]);
		assertNotNull(page);
		// a tap on a control turns the page, and the role does not walk
		float x = game.role.getPositionX();
		hold(RIGHT, 0.5f);
		assertEquals(x, game.role.getPositionX(), 0.01);
		// The RIGHT hold already turned to page 1; with three pages the loop checks page 1, taps,
		// checks page 2 and taps once more, which closes the dialog.
		for (int i = 1; i < pages.length; i++) {
			assertEquals(pages[i], page.getText());
			tapNpc(npc);
		}
		assertFalse(npc.isTriggered());
		assertNull(page.getParent());
		assertNull(sprite(game, "task_head_aofeiliya.png"));
		assertNull(label(game, "奥菲利亚·贝伊兰斯"));
		assertNull(sprite(game, "dialog_bg.png"));
	}

	@Test
	public void walkingOffTheRightEdgeOpensTheDungeon() {
		List<Npc> npcs = new ArrayList<Npc>(game.getNpcs());
		// Eleven seconds of walking carries the role past the street's right edge.
		hold(RIGHT, 11);
		assertNotNull(game.getBarrier());
		assertTrue(game.getNpcs().isEmpty());
		for (Npc n : npcs)
			assertNull(n.getMwSprite().getParent());
		List<Monster> monsters = game.getBarrier().getMonsters();
		List<String> names = new ArrayList<String>();
		int bosses = 0;
		for (Monster m : monsters) {
			assertEquals(game.getGameLayer(), m.getMwSprite().getParent());
			// Expected blood is the base divided by 5: 200 for a knife thrower, 400 for legeen,
			// 600 for any other kind.
			long blood = m instanceof Monster_GBLxintu_feidao ? 1000 / 5
					: m instanceof Monster_legeen ? 2000 / 5 : 3000 / 5;
			assertEquals(blood, m.getBlood());
			assertEquals(blood, m.getMaxblood());
			boolean named = false;
			for (Node n : game.getGameLayer().getChildren())
				named |= n instanceof Label && ((Label) n).getText().equals(m.getName())
						&& Math.abs(n.getPositionX() - m.getPositionX()) < 10 && n.getPositionY() > m.getPositionY();
			assertTrue(m.getName(), named);
			names.add(m.getName());
			if (m.isBoss()) {
				bosses++;
				assertTrue(m instanceof Monster_GBshenguan_feidao);
			}
		}
		// The list order fixes the indices CombatTest relies on: two knife throwers, legeen, then
		// the boss.
		assertEquals(Arrays.asList("哥布林信徒", "哥布林信徒", "勒京", "哥布林神官"), names);
		assertEquals(1, bosses);
	}
}
