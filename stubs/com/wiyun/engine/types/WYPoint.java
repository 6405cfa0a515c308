// Stand-in for WiEngine (no registry serves it): a point.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.types;

public class WYPoint {
	public float x, y;

	public WYPoint(float x, float y) { this.x = x; this.y = y; }
}
