// Stand-in for WiEngine (no registry serves it): the base of frame-by-frame sprites and their callback.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.afcanim;

import com.wiyun.engine.nodes.Node;

public abstract class AFCSprite extends Node {
	// Both get the current animation index.
	public interface IAFCSpriteCallback {
		void onAFCAnimationFrameChanged(int index);
		void onAFCAnimationEnded(int index);
	}
}
