// Stand-in for WiEngine (no registry serves it): a rectangle, origin at its lower left.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.types;

public class WYRect {
	public float x, y, width, height;

	public WYRect(float x, float y, float width, float height) {
		this.x = x; this.y = y;
		this.width = width; this.height = height;
	}

	public static WYRect make(float x, float y, float width, float height) {
		return new WYRect(x, y, width, height);
	}

	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	// True when the two overlap with a positive area.
	public boolean isIntersect(WYRect o) {
		return x < o.x + o.width && o.x < x + width && y < o.y + o.height && o.y < y + height;
	}

	public boolean containsPoint(float px, float py) {
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}
}
