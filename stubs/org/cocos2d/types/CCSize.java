// Stand-in for the cocos2d engine's CCSize, written for this project: a width and a height.
package org.cocos2d.types;

public class CCSize {
	public float width, height;

	private CCSize(float width, float height) {
		this.width = width;
		this.height = height;
	}

	public static CCSize make(float width, float height) {
		return new CCSize(width, height);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
