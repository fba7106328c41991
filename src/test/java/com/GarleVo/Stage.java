package com.GarleVo;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.Texture2D;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Test helper: starts FlyControl as Android does and drives it as a player, on a 480x320 screen. */
final class Stage {
	private Stage() {
	}

	/** A device learns each sound's length by decoding it; Robolectric is told it: a minute each, so none ends in a test. */
	static ActivityController<FlyControl> launch() {
		// The second argument is the preparation delay of 0 ms, so prepare completes at once.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		return Robolectric.buildActivity(FlyControl.class).setup();
	}

	static void frames(int n) {
		// This rounds up to whole milliseconds: 41 frames are 41059 / 60 = 684 ms, and 1 frame is
		// 17 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((n * 1000L + 59) / 60));
	}

	static Scene scene() {
		// The Director keeps the running scene in a private field.
		return (Scene) get(Director.sharedDirector(), "running");
	}

	/** The running scene's first layer of this class. */
	static <T> T layer(Class<T> type) {
		// Only the scene's direct children are searched.
		for (CocosNode n : scene().getChildren())
			if (type.isInstance(n))
				return type.cast(n);
		throw new AssertionError("no " + type.getSimpleName() + " runs");
	}

	/** A layer of this class once the menu has run its transition. */
	static <T> T after(Class<T> type) {
		// 35 frames are about 584 ms.
		frames(35);
		return layer(type);
	}

	static void touch(int action, float x, float y) {
		View view = (View) get(Director.sharedDirector(), "view");
		long now = SystemClock.uptimeMillis();
		// Android counts y down from the top and the game up from the bottom, so game y 80 is 240
		// from the top of the 320 screen.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, 320 - y, 0);
		view.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap at (x, y), y up from the bottom as the game counts. */
	static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Goes down at the first point, moves through the others and comes up at the last. */
	static void drag(float... xy) {
		// xy holds x, y pairs and needs at least one pair. With a single pair this is a tap with
		// no moves.
		touch(MotionEvent.ACTION_DOWN, xy[0], xy[1]);
		for (int i = 2; i < xy.length; i += 2)
			touch(MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
		touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
	}

	static Texture2D image(String path) {
		return TextureManager.sharedTextureManager().addImage(path);
	}

	/** Whether the sprite shows this asset image now. */
	static boolean shows(Sprite sprite, String path) {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			// This compares pixels, so it holds even for a texture not loaded through the shared
			// cache.
			return BitmapFactory.decodeStream(in).sameAs((Bitmap) get(get(sprite, "texture"), "bitmap"));
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The first sprite below this node that shows this image. */
	static Sprite sprite(CocosNode node, String path) {
		for (CocosNode n : node.getChildren())
			if (n instanceof Sprite && get(n, "texture") == image(path))
				return (Sprite) n;
		throw new AssertionError("nothing shows " + path);
	}

	/** Reads a field kept private, such as a Sprite's texture; of a class, a static one. */
	static Object get(Object o, String name) {
		// The loop walks up the superclasses, since getDeclaredField sees only fields declared in
		// that very class. When o is a Class, f.get ignores its argument, which suits static
		// fields only.
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				continue;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}
}
