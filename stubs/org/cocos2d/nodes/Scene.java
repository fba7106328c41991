// Stand-in for the cocos2d engine's Scene, written for this project: the root node that the Director runs.
package org.cocos2d.nodes;

public class Scene extends CocosNode {
	public static Scene node() {
		return new Scene();
	}
}
