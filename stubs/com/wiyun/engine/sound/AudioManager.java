// Stand-in for WiEngine (no registry serves it): sound effects handed to android.media.SoundPool.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.sound;

import android.content.Context;
import android.media.SoundPool;

import com.wiyun.engine.nodes.Director;

import java.util.HashMap;
import java.util.Map;

public class AudioManager {
	private static SoundPool pool;
	private static Context poolContext;
	// raw resource id -> SoundPool sound id
	private static final Map<Integer, Integer> sounds = new HashMap<Integer, Integer>();

	// The pool of the Director's current context, made anew when that context changes.
	public static SoundPool getSoundPool() {
		Context context = Director.getInstance().getContext();
		if (pool == null || poolContext != context) {
			if (pool != null)
				pool.release();
			pool = new SoundPool.Builder().setMaxStreams(8).build();
			poolContext = context;
			sounds.clear();
		}
		return pool;
	}

	public static void preloadEffect(int resId) {
		SoundPool p = getSoundPool();
		if (!sounds.containsKey(resId))
			sounds.put(resId, p.load(poolContext, resId, 1));
	}

	public static void playEffect(int resId) {
		preloadEffect(resId);
		getSoundPool().play(sounds.get(resId), 1, 1, 0, 0, 1);
	}
}
