// Stand-in for WiEngine (no registry serves it): a node that may take touches (see WYGLSurfaceView).
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.nodes;

public class Layer extends Node {
	private boolean touchEnabled;

	public static Layer make() { return new Layer(); }
	public void setTouchEnabled(boolean touchEnabled) { this.touchEnabled = touchEnabled; }
	public boolean isTouchEnabled() { return touchEnabled; }

	// Touch callbacks in engine coordinates (origin lower left, y up); id is the MotionEvent pointer id.
	// Returning true keeps the touch from the layers after this one.
	public boolean touchBegan(int id, float x, float y) { return false; }
	public boolean touchMoved(int id, float x, float y) { return false; }
	public boolean touchEnded(int id, float x, float y) { return false; }
}
