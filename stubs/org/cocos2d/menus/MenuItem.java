// Stand-in for the cocos2d engine's MenuItem, written for this project: a node that, when its Menu
// activates it, calls its selector, a public method with no arguments, on its target.
package org.cocos2d.menus;

import org.cocos2d.nodes.CocosNode;

public abstract class MenuItem extends CocosNode {
	private final Object target;
	private final String selector;

	protected MenuItem(Object target, String selector) {
		this.target = target;
		this.selector = selector;
	}

	/** The unscaled size that the Menu hit-tests with its scale. */
	public abstract float getWidth();

	public abstract float getHeight();

	public void activate() {
		if (target == null || selector == null)
			return;
		call(target, selector, new Class<?>[0]);
	}
}
