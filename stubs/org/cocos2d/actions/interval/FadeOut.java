// Stand-in for the cocos2d engine's FadeOut, written for this project: takes a sprite's opacity from 255
// down to 0 over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.Sprite;

public class FadeOut extends IntervalAction {
	private FadeOut(float duration) {
		super(duration);
	}

	public static FadeOut action(float duration) {
		return new FadeOut(duration);
	}

	@Override
	protected void update(float t) {
		((Sprite) target).setOpacity(Math.round(255 * (1 - t)));
	}
}
