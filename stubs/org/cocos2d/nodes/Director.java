// Stand-in for the cocos2d engine's Director, written for this project. There is no renderer: once a scene
// runs, frames run on the main looper, 60 a second, until pause(). Each frame calls the scheduled methods
// and steps the actions of the running scene's nodes, then calls draw() on its visible nodes with a GL10
// that ignores every call. Touches on the attached view go to the running scene's touch-enabled layers,
// menus first.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCSize;

public class Director {
	private static final int FPS = 60;
	private static final Director shared = new Director();
	private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
	private final Runnable frame = this::frame;
	private Handler handler;
	private View view;
	private Scene running;
	private long start, frames;

	public static Director sharedDirector() {
		return shared;
	}

	public void attachInView(View v) {
		view = v;
		if (handler != null)
			handler.removeCallbacks(frame);
		handler = new Handler(Looper.getMainLooper());
	}

	public Activity getActivity() {
		return (Activity) view.getContext();
	}

	public CCSize winSize() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		return CCSize.make(dm.widthPixels, dm.heightPixels);
	}

	public void runWithScene(Scene scene) {
		running = scene;
		resume();
	}

	public void replaceScene(Scene scene) {
		// The scene changes at once, even partway through a frame, whereas cocos2d defers the
		// change to the next frame.
		running = scene;
	}

	public void pause() {
		handler.removeCallbacks(frame);
	}

	public void resume() {
		if (running == null)
			return;
		handler.removeCallbacks(frame);
		start = SystemClock.uptimeMillis();
		frames = 0;
		handler.postAtTime(frame, start + 1000 / FPS);
	}

	/** Screen coordinates, y down, to the engine's, y up from the bottom. */
	public CCPoint convertToGL(float x, float y) {
		return CCPoint.ccp(x, winSize().height - y);
	}

	private void frame() {
		frames++;
		handler.postAtTime(frame, start + (frames + 1) * 1000 / FPS);
		Scene scene = running;
		for (CocosNode node : nodes(scene, false)) {
			if (running != scene)
				return;
			node.tick(1f / FPS);
		}
		for (CocosNode node : nodes(scene, true)) {
			if (running != scene)
				return;
			node.draw(gl);
		}
	}

	private static List<CocosNode> nodes(Scene scene, boolean visibleOnly) {
		List<CocosNode> out = new ArrayList<CocosNode>();
		scene.collect(out, visibleOnly);
		return out;
	}

	/** DOWN, MOVE and UP go to the touch-enabled layers, menus first, topmost first, until one takes it. */
	public boolean onTouchEvent(MotionEvent event) {
		if (running == null)
			return false;
		List<Layer> layers = new ArrayList<Layer>();
		for (CocosNode node : nodes(running, true))
			if (node instanceof Layer && ((Layer) node).isTouchEnabled())
				layers.add((Layer) node);
		Collections.reverse(layers);
		layers.sort((a, b) -> Boolean.compare(!(a instanceof Menu), !(b instanceof Menu)));
		for (Layer layer : layers) {
			boolean taken;
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				taken = layer.ccTouchesBegan(event);
				break;
			case MotionEvent.ACTION_MOVE:
				taken = layer.ccTouchesMoved(event);
				break;
			case MotionEvent.ACTION_UP:
				taken = layer.ccTouchesEnded(event);
				break;
			default:
				return false;
			}
			if (taken)
				return true;
		}
		return false;
	}
}
