// Stand-in for WiEngine (no registry serves it): a width and a height.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.types;

public class WYSize {
	public float width, height;

	public WYSize(float width, float height) { this.width = width; this.height = height; }
}
