// Stand-in for the cocos2d engine's CCMacros, written for this project: angle conversions.
package org.cocos2d.types;

public class CCMacros {
	public static float CC_RADIANS_TO_DEGREES(float radians) {
		return (float) Math.toDegrees(radians);
	}

	public static float CC_DEGREES_TO_RADIANS(float degrees) {
		return (float) Math.toRadians(degrees);
	}
}
