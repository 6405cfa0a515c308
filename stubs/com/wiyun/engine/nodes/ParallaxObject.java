// Stand-in for WiEngine (no registry serves it): the scrolling node; it only stores how far left it may go.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.nodes;

public class ParallaxObject extends Node {
	private float minX;

	public static ParallaxObject make() { return new ParallaxObject(); }

	// How far left the scrolling content may go (<= 0). The caller scrolls with setPosition.
	public void setMinX(float minX) { this.minX = minX; }
	public float getMinX() { return minX; }
}
