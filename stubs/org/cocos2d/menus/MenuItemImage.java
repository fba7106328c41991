// Stand-in for the cocos2d engine's MenuItemImage, written for this project: a menu item the size of its
// normal image; the selected image is only named, as nothing is rendered.
package org.cocos2d.menus;

import org.cocos2d.nodes.Sprite;

public class MenuItemImage extends MenuItem {
	private final Sprite normal;

	private MenuItemImage(String normalImage, Object target, String selector) {
		super(target, selector);
		normal = Sprite.sprite(normalImage);
	}

	public static MenuItemImage item(String normalImage, String selectedImage, Object target, String selector) {
		return new MenuItemImage(normalImage, target, selector);
	}

	public static MenuItemImage item(String normalImage, String selectedImage) {
		return new MenuItemImage(normalImage, null, null);
	}

	@Override
	public float getWidth() {
		return normal.getWidth();
	}

	@Override
	public float getHeight() {
		return normal.getHeight();
	}
}
