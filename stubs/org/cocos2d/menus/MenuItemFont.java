// Stand-in for the cocos2d engine's MenuItemFont, written for this project: keeps its text, font name,
// size and colour. Nothing renders it, so it has a line's height but no width to touch.
package org.cocos2d.menus;

import org.cocos2d.types.CCColor3B;

public class MenuItemFont extends MenuItem {
	private static final String FONT_NAME = "Marker Felt";
	private static final int FONT_SIZE = 32;
	private final String text;
	private final String fontName = FONT_NAME;
	private final int fontSize = FONT_SIZE;
	private CCColor3B color = new CCColor3B(255, 255, 255);

	private MenuItemFont(String text) {
		super(null, null);
		this.text = text;
	}

	public static MenuItemFont item(String text) {
		return new MenuItemFont(text);
	}

	public void setColor(CCColor3B c) {
		color = c;
	}

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return fontSize;
	}
}
