// Stand-in for WiEngine (no registry serves it): a texture is its asset name and the pixel size read from
// the PNG header. Nothing is drawn; .anu files are not read.
package com.wiyun.engine.opengl;

import com.wiyun.engine.BaseObject;
import com.wiyun.engine.nodes.Director;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class Texture2D extends BaseObject {
	private String name;
	private float width, height;

	// Reads assets/<name>; a missing file throws.
	public static Texture2D make(String name) {
		// PNG: 8-byte signature, then the IHDR chunk (length, type, width, height, big-endian).
		byte[] head = new byte[24];
		try (InputStream in = Director.getInstance().getContext().getAssets().open(name)) {
			new DataInputStream(in).readFully(head);
		} catch (IOException e) {
			throw new RuntimeException("Texture2D: cannot read assets/" + name, e);
		}
		ByteBuffer b = ByteBuffer.wrap(head);
		Texture2D t = new Texture2D();
		t.name = name;
		t.width = b.getInt(16);
		t.height = b.getInt(20);
		return t;
	}

	public String getName() { return name; }
	public float getWidth() { return width; }
	public float getHeight() { return height; }
}
