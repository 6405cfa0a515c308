// Stand-in for WiEngine (no registry serves it): an RGB colour, 0-255 each.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.types;

public class WYColor3B {
	public int r, g, b;

	public WYColor3B(int r, int g, int b) { this.r = r; this.g = g; this.b = b; }
}
