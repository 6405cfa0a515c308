// Stand-in for WiEngine (no registry serves it): the root node the Director runs.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.nodes;

public class Scene extends Node {
	public static Scene make() {
		return new Scene();
	}
}
