// Stand-in for the cocos2d engine's TextureManager, written for this project: decodes asset images with
// BitmapFactory into cached textures of the images' sizes. Nothing is uploaded to a GPU.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.opengl.Texture2D;

public class TextureManager {
	private static final TextureManager shared = new TextureManager();
	private final Map<String, Texture2D> textures = new HashMap<String, Texture2D>();

	public static TextureManager sharedTextureManager() {
		return shared;
	}

	public Texture2D addImage(String path) {
		Texture2D tex = textures.get(path);
		if (tex == null) {
			try (InputStream in = Director.sharedDirector().getActivity().getAssets().open(path)) {
				Bitmap bmp = BitmapFactory.decodeStream(in);
				if (bmp == null)
					throw new IllegalArgumentException("not an image: " + path);
				tex = new Texture2D(bmp);
			} catch (IOException e) {
				throw new IllegalArgumentException("no asset " + path, e);
			}
			textures.put(path, tex);
		}
		return tex;
	}

	public Texture2D addImage(Bitmap bmp) {
		return new Texture2D(bmp);
	}

	public void removeTexture(Texture2D tex) {
		textures.values().remove(tex);
	}

	public void removeAllTextures() {
		textures.clear();
	}
}
