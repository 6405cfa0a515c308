// Stand-in for WiEngine (no registry serves it): a node showing one texture.
// Nothing is drawn; .anu files are not read.
package com.wiyun.engine.nodes;

import com.wiyun.engine.opengl.Texture2D;

public class Sprite extends Node {
	private Texture2D texture;

	public static Sprite make(Texture2D texture) {
		Sprite sprite = new Sprite();
		sprite.texture = texture;
		return sprite;
	}

	public static Sprite from(int pointer) { return (Sprite) fromPointer(pointer); }
	public Texture2D getTexture() { return texture; }
}
