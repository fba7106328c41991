// Stand-in for the cocos2d engine's CCRect, written for this project: an axis-aligned rectangle from its
// lower-left origin.
package org.cocos2d.types;

public class CCRect {
	public CCPoint origin;
	public CCSize size;

	private CCRect(float x, float y, float w, float h) {
		origin = CCPoint.ccp(x, y);
		size = CCSize.make(w, h);
	}

	public static CCRect make(float x, float y, float w, float h) {
		return new CCRect(x, y, w, h);
	}

	/** The left and lower edges belong to the rectangle, the right and upper ones do not. */
	public static boolean containsPoint(CCRect r, CCPoint p) {
		return p.x >= r.origin.x && p.y >= r.origin.y
				&& p.x < r.origin.x + r.size.width && p.y < r.origin.y + r.size.height;
	}

	public static boolean intersectsRect(CCRect a, CCRect b) {
		return a.origin.x <= b.origin.x + b.size.width && b.origin.x <= a.origin.x + a.size.width
				&& a.origin.y <= b.origin.y + b.size.height && b.origin.y <= a.origin.y + a.size.height;
	}
}
