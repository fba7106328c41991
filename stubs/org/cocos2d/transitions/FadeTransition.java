// Stand-in for the cocos2d engine's FadeTransition, written for this project: a TransitionScene; nothing
// fades, as nothing is rendered.
package org.cocos2d.transitions;

import org.cocos2d.nodes.Scene;

public class FadeTransition extends TransitionScene {
	public FadeTransition(float duration, Scene scene) {
		super(duration, scene);
	}
}
