// Stand-in for WiEngine (no registry serves it): a frame-by-frame sprite whose animations all have 6
// frames; its body is its first texture's size. Nothing is drawn; .anu files are not read.
package com.wiyun.engine.afcanim;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;

public class MWSprite extends AFCSprite {
	private static final int FRAMES = 6;
	private Texture2D[] textures;
	private int animation, frame, loopCount;
	private float unitInterval = 0.1f, elapsed;
	private boolean paused, ended;
	private IAFCSpriteCallback callback;
	// Counts playAnimation/setFrameIndex calls, for tick.
	private int changes;

	public static MWSprite make(String anu, boolean b, int animationIndex, Texture2D... textures) {
		MWSprite sprite = new MWSprite();
		sprite.textures = textures;
		sprite.playAnimation(animationIndex);
		return sprite;
	}

	public static MWSprite from(int pointer) { return (MWSprite) fromPointer(pointer); }
	public Texture2D[] getTextures() { return textures; }

	// Starts at frame 0, plays once (loop count 0); no callback.
	public void playAnimation(int index) {
		animation = index;
		frame = 0;
		loopCount = 0;
		ended = false;
		elapsed = 0;
		changes++;
	}

	public int getCurrentAnimationIndex() { return animation; }
	public int getCurrentFrame() { return frame; }

	public void setFrameIndex(int index) {
		frame = index;
		changes++;
	}

	// -1 loops forever; n plays n more times.
	public void setLoopCount(int loopCount) { this.loopCount = loopCount; }
	// Seconds per frame.
	public void setUnitInterval(float unitInterval) { this.unitInterval = unitInterval; }

	// Advances frames by delta seconds, calling back on each new frame and at the end.
	// A callback that changes the animation ends this tick, so the loop cannot overwrite its change.
	public void tick(float delta) {
		if (paused || ended)
			return;
		elapsed += delta;
		while (elapsed >= unitInterval && !paused && !ended) {
			elapsed -= unitInterval;
			int before = changes;
			if (frame < FRAMES - 1) {
				frame++;
			} else if (loopCount != 0) {
				frame = 0;
				if (loopCount > 0)
					loopCount--;
			} else {
				ended = true; // stays on the last frame
				if (callback != null)
					callback.onAFCAnimationEnded(animation);
				return;
			}
			if (callback != null)
				callback.onAFCAnimationFrameChanged(animation);
			if (changes != before)
				return;
		}
	}

	// Stops the frames only, never the actions.
	public void setPaused(boolean paused) { this.paused = paused; }
	public boolean isPaused() { return paused; }
	public void setAFCSpriteCallback(IAFCSpriteCallback callback) { this.callback = callback; }

	// Frame offsets come from .anu data, which is not read: nothing to ignore, and always (0, 0).
	public void setIgnoreFrameOffset(boolean ignore) {}
	public WYPoint getFrameOffset() { return new WYPoint(0, 0); }

	// In the parent layer's coordinates, from the first texture's size w x h: 0 is the body, standing on
	// the position and centred on x; 1 (the attack box) is the body widened by w/2 on each side.
	public WYRect getCollisionRectRelativeToWorld(int index) {
		float w = textures[0].getWidth();
		float h = textures[0].getHeight();
		if (index == 0)
			return WYRect.make(getPositionX() - w / 2, getPositionY(), w, h);
		return WYRect.make(getPositionX() - w, getPositionY(), 2 * w, h);
	}
}
