// Stand-in for the cocos2d engine's Texture2D, written for this project: wraps a bitmap and keeps its size;
// nothing is uploaded to a GPU.
package org.cocos2d.opengl;

import android.graphics.Bitmap;

public class Texture2D {
	private final Bitmap bitmap;
	private final int width, height;

	public Texture2D(Bitmap bmp) {
		bitmap = bmp;
		width = bmp.getWidth();
		height = bmp.getHeight();
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
