// Stand-in for the cocos2d engine's CCColor3B, written for this project: an RGB colour, 0 to 255 each.
package org.cocos2d.types;

public class CCColor3B {
	public int r, g, b;

	public CCColor3B(int r, int g, int b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}
}
