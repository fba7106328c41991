// Stand-in for the cocos2d engine's ActionManager, written for this project: holds each node's running
// actions; the Director steps those of the running scene's nodes every frame.
package org.cocos2d.actions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.Action;
import org.cocos2d.nodes.CocosNode;

public class ActionManager {
	private static final ActionManager shared = new ActionManager();
	private final Map<CocosNode, List<Action>> actions = new HashMap<CocosNode, List<Action>>();

	public static ActionManager sharedManager() {
		return shared;
	}

	public void addAction(Action action, CocosNode target) {
		action.start(target);
		actions.computeIfAbsent(target, k -> new ArrayList<Action>()).add(action);
	}

	public void step(CocosNode target, float dt) {
		List<Action> running = actions.get(target);
		if (running == null)
			return;
		for (Action a : new ArrayList<Action>(running)) {
			a.step(dt);
			if (a.isDone())
				running.remove(a);
		}
	}

	public void removeAllActions(CocosNode target) {
		actions.remove(target);
	}

	public void removeAllActions() {
		actions.clear();
	}
}
