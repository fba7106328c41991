// Stand-in for the cocos2d engine's Label, written for this project: keeps its text, font name, size and
// colour; nothing renders it.
package org.cocos2d.nodes;

import org.cocos2d.types.CCColor3B;

public class Label extends CocosNode {
	private String text;
	private final String fontName;
	private final float fontSize;
	private CCColor3B color = new CCColor3B(255, 255, 255);

	private Label(String text, String fontName, float fontSize) {
		this.text = text;
		this.fontName = fontName;
		this.fontSize = fontSize;
	}

	public static Label label(String text, String fontName, float fontSize) {
		return new Label(text, fontName, fontSize);
	}

	public void setString(String s) {
		text = s;
	}

	public void setColor(CCColor3B c) {
		color = c;
	}
}
