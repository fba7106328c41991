// Stand-in for the cocos2d engine's Menu, written for this project: a touch-enabled layer of items. A
// touch that goes down on an item is taken; the item is activated if the touch comes up on it again.
package org.cocos2d.menus;

import android.view.MotionEvent;

import org.cocos2d.layers.Layer;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.types.CCPoint;

public class Menu extends Layer {
	private static final float PADDING = 5;
	private MenuItem selected;

	private Menu(MenuItem[] items) {
		isTouchEnabled_ = true;
		for (MenuItem item : items)
			addChild(item);
	}

	public static Menu menu(MenuItem... items) {
		return new Menu(items);
	}

	/** Stacks the items about the menu's centre, the first on top. */
	public void alignItemsVertically() {
		float height = -PADDING;
		for (CocosNode child : getChildren())
			height += ((MenuItem) child).getHeight() * child.getScaleY() + PADDING;
		float y = height / 2;
		for (CocosNode child : getChildren()) {
			float h = ((MenuItem) child).getHeight() * child.getScaleY();
			child.setPosition(0, y - h / 2);
			y -= h + PADDING;
		}
	}

	/** The visible item whose scaled box, about its position in this menu's coordinates, holds the touch. */
	private MenuItem itemAt(MotionEvent event) {
		CCPoint p = Director.sharedDirector().convertToGL(event.getX(), event.getY());
		for (CocosNode n = this; n != null; n = n.getParent()) {
			p.x -= n.getPositionX();
			p.y -= n.getPositionY();
		}
		for (CocosNode child : getChildren()) {
			MenuItem item = (MenuItem) child;
			if (item.isVisible()
					&& Math.abs(p.x - item.getPositionX()) < item.getWidth() * item.getScaleX() / 2
					&& Math.abs(p.y - item.getPositionY()) < item.getHeight() * item.getScaleY() / 2)
				return item;
		}
		return null;
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		selected = itemAt(event);
		return selected != null;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		return selected != null;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		MenuItem item = selected;
		selected = null;
		if (item == null)
			return false;
		if (itemAt(event) == item)
			item.activate();
		return true;
	}
}
