/*
 * Launches the app, checks the 480x320 camera size in Global, and finds the logo still running
 * after 39 frames. Two frames and the 35-frame transition later, the main menu runs with its music
 * playing and looping.
 */
package com.GarleVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void logoThenMainMenuWithMusic() {
		Stage.launch();
		assertEquals(480f, Global.camera_width, 0f);
		assertEquals(320f, Global.camera_height, 0f);
		Stage.frames(39);
		Stage.layer(FlyControl.LogoLayer.class);
		Stage.frames(2);
		Stage.after(FlyControl.MainMenu.class);
		MediaPlayer music = (MediaPlayer) Stage.get(FlyControl.class, "m_pMusicPlayer");
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
	}
}
