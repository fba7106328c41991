// Stand-in for the cocos2d engine's MoveTo, written for this project: moves its node in a straight line to
// a position over its duration.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class MoveTo extends IntervalAction {
	private final float endX, endY;
	private float startX, startY;

	private MoveTo(float duration, float x, float y) {
		super(duration);
		endX = x;
		endY = y;
	}

	public static MoveTo action(float duration, float x, float y) {
		return new MoveTo(duration, x, y);
	}

	@Override
	public void start(CocosNode node) {
		super.start(node);
		startX = node.getPositionX();
		startY = node.getPositionY();
	}

	@Override
	protected void update(float t) {
		target.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
	}
}
