// Stand-in for the cocos2d engine's MenuItemToggle, written for this project: shows one of its items;
// activating it moves to the next, then calls its selector.
package org.cocos2d.menus;

public class MenuItemToggle extends MenuItem {
	private final MenuItem[] items;
	private int selectedIndex;

	private MenuItemToggle(Object target, String selector, MenuItem[] items) {
		super(target, selector);
		this.items = items;
	}

	public static MenuItemToggle item(Object target, String selector, MenuItem... items) {
		return new MenuItemToggle(target, selector, items);
	}

	/**
	 * Only records the index, whereas cocos2d also swaps which item is shown as its child.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	@Override
	public void activate() {
		selectedIndex = (selectedIndex + 1) % items.length;
		super.activate();
	}

	@Override
	public float getWidth() {
		return items[selectedIndex].getWidth();
	}

	@Override
	public float getHeight() {
		return items[selectedIndex].getHeight();
	}
}
