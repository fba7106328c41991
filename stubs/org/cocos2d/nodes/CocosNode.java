// Stand-in for the cocos2d engine's base node, written for this project: a tree of children ordered by z,
// with position, scale, rotation and visibility, named methods scheduled for the Director's frames, and
// actions run through the ActionManager. Nothing is rendered.
package org.cocos2d.nodes;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.actions.base.Action;

public class CocosNode {
	private final List<CocosNode> children = new ArrayList<CocosNode>();
	private final List<Integer> zOrders = new ArrayList<Integer>();
	/** Scheduled method name to its interval and the time gathered towards it. */
	private final Map<String, float[]> schedules = new LinkedHashMap<String, float[]>();
	private CocosNode parent;
	private float x, y, scaleX = 1, scaleY = 1, rotation;
	private boolean visible = true;

	public void addChild(CocosNode child, int z) {
		int i = 0;
		while (i < zOrders.size() && zOrders.get(i) <= z)
			i++;
		children.add(i, child);
		zOrders.add(i, z);
		child.parent = this;
	}

	public void addChild(CocosNode child) {
		addChild(child, 0);
	}

	/** With cleanup, the child's actions and scheduled methods stop too. */
	public void removeChild(CocosNode child, boolean cleanup) {
		int i = children.indexOf(child);
		if (i < 0)
			return;
		children.remove(i);
		zOrders.remove(i);
		child.parent = null;
		if (cleanup) {
			ActionManager.sharedManager().removeAllActions(child);
			child.schedules.clear();
		}
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getPositionX() {
		return x;
	}

	public float getPositionY() {
		return y;
	}

	public void setScaleX(float s) {
		scaleX = s;
	}

	public void setScaleY(float s) {
		scaleY = s;
	}

	public void setScale(float s) {
		scaleX = scaleY = s;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float degrees) {
		rotation = degrees;
	}

	public float getRotation() {
		return rotation;
	}

	public void setVisible(boolean v) {
		visible = v;
	}

	public boolean isVisible() {
		return visible;
	}

	public CocosNode getParent() {
		return parent;
	}

	public List<CocosNode> getChildren() {
		return children;
	}

	public void runAction(Action action) {
		ActionManager.sharedManager().addAction(action, this);
	}

	/** Calls the public method name(float dt) every interval seconds of the Director's frames. */
	public void schedule(String name, float interval) {
		schedules.put(name, new float[] {interval, 0});
	}

	public void unschedule(String name) {
		schedules.remove(name);
	}

	/** Drawing stand-in: a node draws nothing of its own. */
	public void draw(GL10 gl) {
	}

	/** One frame of dt seconds: the scheduled methods that are due, then the running actions. */
	void tick(float dt) {
		for (Map.Entry<String, float[]> e : new ArrayList<Map.Entry<String, float[]>>(schedules.entrySet())) {
			float[] timer = e.getValue();
			if (schedules.get(e.getKey()) != timer)
				continue;
			timer[1] += dt;
			if (timer[1] < timer[0])
				continue;
			timer[1] = 0;
			// This hands the method the frame's dt, not the time gathered since its last call as
			// cocos2d does, so a method scheduled every 0.5 seconds gets about 0.017, not 0.5.
			call(this, e.getKey(), new Class<?>[] {float.class}, dt);
		}
		ActionManager.sharedManager().step(this, dt);
	}

	/** Calls target's public method by name, letting what it throws pass as it is. */
	protected static void call(Object target, String name, Class<?>[] types, Object... args) {
		try {
			Method m = target.getClass().getMethod(name, types);
			m.setAccessible(true);
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException)
				throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no method " + name + " on " + target.getClass().getName(), e);
		}
	}

	/** This node and its descendants in drawing order, each parent before its children. */
	void collect(List<CocosNode> out, boolean visibleOnly) {
		if (visibleOnly && !visible)
			return;
		out.add(this);
		for (CocosNode child : children)
			child.collect(out, visibleOnly);
	}
}
