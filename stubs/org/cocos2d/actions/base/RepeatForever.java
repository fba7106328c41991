// Stand-in for the cocos2d engine's RepeatForever, written for this project: starts its action again each
// time it ends.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.nodes.CocosNode;

public class RepeatForever extends Action {
	private final IntervalAction action;

	private RepeatForever(IntervalAction action) {
		this.action = action;
	}

	public static RepeatForever action(IntervalAction action) {
		return new RepeatForever(action);
	}

	@Override
	public void start(CocosNode node) {
		super.start(node);
		action.start(node);
	}

	@Override
	public void step(float dt) {
		action.step(dt);
		if (action.isDone())
			action.start(target);
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
