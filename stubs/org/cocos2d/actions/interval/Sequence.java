// Stand-in for the cocos2d engine's Sequence, written for this project: runs its actions one after the
// other, each started when the one before it ends.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CocosNode;

public class Sequence extends IntervalAction {
	private final IntervalAction[] actions;
	private int current;

	private Sequence(IntervalAction[] actions) {
		super(total(actions));
		this.actions = actions;
	}

	private static float total(IntervalAction[] actions) {
		float d = 0;
		for (IntervalAction a : actions)
			d += a.duration;
		return d;
	}

	public static Sequence actions(IntervalAction... actions) {
		return new Sequence(actions);
	}

	@Override
	public void start(CocosNode node) {
		super.start(node);
		current = -1;
	}

	/** Ends the actions before the one that time t falls in, starting each in turn, then updates that one. */
	@Override
	protected void update(float t) {
		float at = t * duration, begin = 0;
		for (int i = 0; i < actions.length && at >= begin; begin += actions[i++].duration) {
			IntervalAction a = actions[i];
			if (i > current) {
				a.start(target);
				current = i;
			}
			if (i == current || at < begin + a.duration)
				a.update(a.duration > 0 ? Math.min(1, (at - begin) / a.duration) : 1);
		}
	}
}
