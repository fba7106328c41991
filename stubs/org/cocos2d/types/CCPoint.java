// Stand-in for the cocos2d engine's CCPoint, written for this project: a 2D point and its vector maths.
package org.cocos2d.types;

public class CCPoint {
	public float x, y;

	private CCPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public static CCPoint ccp(float x, float y) {
		return new CCPoint(x, y);
	}

	public static CCPoint make(float x, float y) {
		return new CCPoint(x, y);
	}

	public static CCPoint zero() {
		return new CCPoint(0, 0);
	}

	public static CCPoint ccpSub(CCPoint a, CCPoint b) {
		return new CCPoint(a.x - b.x, a.y - b.y);
	}

	/** The vector's angle in radians, as atan2. */
	public static float ccpToAngle(CCPoint v) {
		return (float) Math.atan2(v.y, v.x);
	}

	public static float ccpDistance(CCPoint a, CCPoint b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}
}
