// Stand-in for the cocos2d engine's Action, written for this project: something that changes its target
// node a step at a time, as the ActionManager steps it.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CocosNode;

public abstract class Action {
	protected CocosNode target;

	public void start(CocosNode node) {
		target = node;
	}

	public abstract void step(float dt);

	public abstract boolean isDone();
}
