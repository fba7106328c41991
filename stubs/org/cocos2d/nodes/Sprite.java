// Stand-in for the cocos2d engine's Sprite, written for this project: a node showing a texture, whose
// size is the texture's, unscaled, with an opacity from 0 to 255. Nothing is rendered.
package org.cocos2d.nodes;

import org.cocos2d.opengl.Texture2D;

public class Sprite extends CocosNode {
	private Texture2D texture;
	private int opacity = 255;

	protected Sprite(Texture2D tex) {
		texture = tex;
	}

	public static Sprite sprite(String path) {
		return new Sprite(TextureManager.sharedTextureManager().addImage(path));
	}

	public void setTexture(Texture2D tex) {
		texture = tex;
	}

	public float getWidth() {
		return texture.getWidth();
	}

	public float getHeight() {
		return texture.getHeight();
	}

	public void setOpacity(int o) {
		opacity = Math.max(0, Math.min(255, o));
	}
}
