// Stand-in for WiEngine (no registry serves it): a node holding a text; size, style, font and width are
// ignored. Nothing is drawn; .anu files are not read.
package com.wiyun.engine.nodes;

public class Label extends Node {
	private String text;

	public static Label make(String text, float size, int style, String font, float width) {
		Label label = new Label();
		label.text = text;
		return label;
	}

	public void setText(String text) { this.text = text; }
	public String getText() { return text; }
}
