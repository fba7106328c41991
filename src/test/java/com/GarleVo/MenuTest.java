/*
 * Drives the app from launch to its main menu and checks what the menu does. It covers the
 * animated parys and midges, looping music at the saved volume, and the statistics and credits
 * panels that slide in and out. It also covers the two help screens, the options layer whose
 * volumes and style are kept in the "GameInfo" preferences, and the level buttons that open each
 * play scene. Every test reaches the menu through mainMenu(), and taps use the game's 480x320
 * coordinates with y counted up from the bottom. Some tests write preferences before launch so the
 * game reads them at start.
 */
package com.GarleVo;

import static com.GarleVo.Stage.after;
import static com.GarleVo.Stage.drag;
import static com.GarleVo.Stage.frames;
import static com.GarleVo.Stage.get;
import static com.GarleVo.Stage.image;
import static com.GarleVo.Stage.layer;
import static com.GarleVo.Stage.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.menus.Menu;
import org.cocos2d.nodes.CocosNode;
import org.cocos2d.nodes.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The main menu's jobs, from the app's start; buttons at their places on the 480x320 layout. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	/**
	 * Mode 0 is Context.MODE_PRIVATE; values committed here before mainMenu() are what the game
	 * finds when it starts.
	 */
	static SharedPreferences gameInfo() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("GameInfo", 0);
	}

	static FlyControl.MainMenu mainMenu() {
		Stage.launch();
		// 41 frames idle the main looper for (41*1000+59)/60 = 684 ms, past the logo that
		// StartTest still finds at 39 frames; after() then idles 35 more frames for the transition
		// before looking up the layer.
		frames(41);
		return after(FlyControl.MainMenu.class);
	}

	static MediaPlayer music() {
		// The music player is a static field of FlyControl, so get is handed the class itself
		// rather than an instance.
		return (MediaPlayer) get(FlyControl.class, "m_pMusicPlayer");
	}

	@Test
	public void mainMenuParysFlyTurnAndFlapMidgesBuzzMusicLoops() {
		// Saved before launch so the volume checked at the end can only have come from
		// preferences, not from the default of 1 that aFirstStartReadsDefaults finds.
		gameInfo().edit().putFloat("AmbientVolume", 0.4f).commit();
		FlyControl.MainMenu menu = mainMenu();
		// Only the first small pary is followed; a larger x after 20 frames means it flies to the
		// right.
		Sprite pary = ((Sprite[]) get(menu, "smallPary"))[0];
		float x = pary.getPositionX();
		frames(20);
		assertTrue(pary.getPositionX() > x);
		assertSame(image("gfx/pary_2_thin_2.png"), get(pary, "texture"));
		// Each midge must stay inside the box x 330..400, y 200..270 while it buzzes.
		for (Sprite midge : (Sprite[]) get(menu, "midgeSprite")) {
			assertTrue(midge.getPositionX() >= 330 && midge.getPositionX() < 400);
			assertTrue(midge.getPositionY() >= 200 && midge.getPositionY() < 270);
		}
		// After 400 more frames the pary has turned: still left of x 960, and its rotation is
		// exactly 180 degrees less than the value read here.
		float rotation = pary.getRotation();
		frames(400);
		assertTrue(pary.getPositionX() < 960);
		assertEquals(rotation - 180, pary.getRotation(), 0.01f);
		assertTrue(music().isPlaying());
		assertTrue(music().isLooping());
		// ShadowMediaPlayer records the volume set on the player, so the left channel must equal
		// the saved 0.4.
		assertEquals(0.4f, shadowOf(music()).getLeftVolume(), 0.001f);
	}

	/**
	 * Collects the label of every item in each Menu child of the panel, in child order; runs of
	 * spaces collapse to one so labels compare regardless of padding.
	 */
	static List<String> texts(Sprite panel) {
		List<String> out = new ArrayList<String>();
		for (CocosNode n : panel.getChildren())
			if (n instanceof Menu)
				for (CocosNode item : n.getChildren())
					out.add(((String) get(item, "text")).replaceAll(" +", " "));
		return out;
	}

	@Test
	public void statsSlideInWithSavedCountsAndTheNextTouchOnlySlidesThemBack() {
		SharedPreferences.Editor e = gameInfo().edit();
		// Counts 10 to 14 go under FeedCount0..FeedCount4, and the panel lists them after its
		// title as field, kitchen, street, porch and swamp.
		for (int i = 0; i < 5; i++)
			e.putInt("FeedCount" + i, 10 + i);
		e.commit();
		FlyControl.MainMenu menu = mainMenu();
		Sprite stats = (Sprite) get(menu, "statisticsSprite");
		assertEquals(List.of("longest feeding", "field 10", "kitchen 11", "street 12", "porch 13", "swamp 14"),
				texts(stats));
		// A tap at (120, 160) brings the panel to rest at x 100 after 65 frames, and a tap at
		// (240, 300) sends it back to x -480.
		tap(120, 160);
		frames(65);
		assertEquals(100f, stats.getPositionX(), 0.01f);
		tap(240, 300);
		frames(65);
		assertEquals(-480f, stats.getPositionX(), 0.01f);

		// While the panel shows, a tap at (240, 240), which otherwise opens level select, only
		// slides the panel away, and the same MainMenu layer keeps running.
		tap(120, 160);
		frames(65);
		tap(240, 240);
		frames(65);
		assertEquals(-480f, stats.getPositionX(), 0.01f);
		assertSame(menu, layer(FlyControl.MainMenu.class));
	}

	@Test
	public void creditsSlideInAndAButtonPressOnlySlidesThemBack() {
		FlyControl.MainMenu menu = mainMenu();
		Sprite credits = (Sprite) get(menu, "creditSprite");
		// Credits come in to x 380 and leave to x 960. The tap at (120, 80) lands on the spot that
		// opens options, yet it only closes the credits, and a corner tap at (10, 10) does the
		// same.
		tap(360, 80);
		frames(65);
		assertEquals(380f, credits.getPositionX(), 0.01f);
		tap(120, 80);
		frames(65);
		assertEquals(960f, credits.getPositionX(), 0.01f);
		assertSame(menu, layer(FlyControl.MainMenu.class));
		tap(360, 80);
		frames(65);
		tap(10, 10);
		frames(65);
		assertEquals(960f, credits.getPositionX(), 0.01f);
	}

	@Test
	public void rulesShowHelpOneThenHelpTwoWhoseTapBringsANewMainMenu() {
		FlyControl.MainMenu menu = mainMenu();
		MediaPlayer first = music();
		// The first tap shows help1, the next removes the help sprite from the menu, and the third
		// replaces the menu with a new MainMenu.
		tap(360, 160);
		Sprite help = (Sprite) get(menu, "helpSprite");
		assertSame(image("gfx/help1.png"), get(help, "texture"));
		tap(240, 300);
		assertFalse(menu.getChildren().contains(help));
		tap(240, 300);
		FlyControl.MainMenu next = after(FlyControl.MainMenu.class);
		assertNotEquals(menu, next);
		// the music of the menu it replaces stops, so one plays
		assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		// The static field now holds a player that is playing.
		assertTrue(music().isPlaying());
	}

	@Test
	public void optionsSetVolumesAndStyleAndBackSavesThemForTheNextStart() {
		mainMenu();
		// Options opens with the ambient knob at x 340 for volume 1. The later checks, 240 for 0.5
		// and 190 for 0.25, all fit volume = (x - 140) / 200.
		tap(120, 80);
		FlyControl.OptionLayer options = after(FlyControl.OptionLayer.class);
		Sprite red = options.ambientSprite, green = options.effectSprite;
		assertEquals(340f, red.getPositionX(), 0.01f);
		drag(340, 250, 300, 250, 240, 250);
		assertEquals(0.5f, Global.fAmbientVolume, 0.001f);
		assertEquals(0.5f, shadowOf(music()).getLeftVolume(), 0.001f);
		// This drag starts where the knob now sits but runs out to 130 and 400; the test expects
		// the volume to stay 0.5 and the knob to stay at x 240.
		drag(240, 250, 130, 250, 400, 250);
		assertEquals(0.5f, Global.fAmbientVolume, 0.001f);
		assertEquals(240f, red.getPositionX(), 0.01f);
		// The effect slider at y 150, dragged from 340 to 190, gives 0.25 and leaves the ambient
		// volume alone.
		drag(340, 150, 190, 150);
		assertEquals(0.25f, Global.fEffectVolume, 0.001f);
		assertEquals(0.5f, Global.fAmbientVolume, 0.001f);
		// Each tap at (240, 80) flips nastyState: from the default 1 to 0, back to 1, and to 0 on
		// the third tap, so 0 is what gets saved.
		tap(240, 80);
		assertEquals(0, Global.nastyState);
		tap(240, 80);
		assertEquals(1, Global.nastyState);
		tap(240, 80);
		// (435, 25) leaves options for the main menu, which writes the settings to preferences.
		tap(435, 25);
		after(FlyControl.MainMenu.class);
		assertEquals(0.5f, gameInfo().getFloat("AmbientVolume", 1), 0.001f);

		// The globals are reset by hand, so the knobs at 240 and 190 and style 0 can only come
		// from preferences read at the next start.
		Global.fAmbientVolume = Global.fEffectVolume = 1;
		mainMenu();
		assertEquals(0, Global.nastyState);
		tap(120, 80);
		options = after(FlyControl.OptionLayer.class);
		assertEquals(240f, options.ambientSprite.getPositionX(), 0.01f);
		assertEquals(190f, options.effectSprite.getPositionX(), 0.01f);
	}

	@Test
	public void nastyOnFlipsOnlyZeroAndOne() {
		mainMenu();
		tap(120, 80);
		FlyControl.OptionLayer options = after(FlyControl.OptionLayer.class);
		// Only 0 and 1 are flipped; any other value, here 2, is left as it is.
		Global.nastyState = 2;
		options.nastyOn();
		assertEquals(2, Global.nastyState);
	}

	@Test
	public void aFirstStartReadsDefaults() {
		// With nothing saved, the game starts in style 1 with both volumes at 1 and five feed
		// counts, the last of them 0.
		mainMenu();
		assertEquals(1, Global.nastyState);
		assertEquals(1f, Global.fAmbientVolume, 0f);
		assertEquals(1f, Global.fEffectVolume, 0f);
		assertEquals(5, Global.feedCount.length);
		assertEquals(0, Global.feedCount[4]);
	}

	/**
	 * For levels 1 to 5, the asset of one decoration sprite expected to move or scale within 20
	 * frames.
	 */
	private static final String[] LEVEL_DECORATION = {"gfx/mushroom1.png", "gfx/bubi.png", "gfx/snail1.png",
			"gfx/dog.png", "gfx/bg5_nasty_poop1.png"};
	/**
	 * Level-select button spots, indexed by level - 1; PlayTest's LEVEL_BUTTON holds the same
	 * points.
	 */
	private static final int[] LEVEL_X = {100, 240, 400, 100, 400};
	private static final int[] LEVEL_Y = {250, 200, 250, 95, 95};

	@Test
	public void eachLevelButtonStopsTheMusicAndStartsItsPlayScene() {
		for (int level = 1; level <= 5; level++) {
			mainMenu();
			MediaPlayer menuMusic = music();
			// (240, 240) on the main menu opens level select.
			tap(240, 240);
			after(FlyControl.SelectLevel.class);
			tap(LEVEL_X[level - 1], LEVEL_Y[level - 1]);
			// The menu music is already stopped by the tap itself, before any transition frames
			// run.
			assertFalse(menuMusic.isPlaying());
			FlyControl.PlayScene play = after(FlyControl.PlayScene.class);
			// Assets are chosen by level number; level 3, for example, shows gfx/scene3_bg.png and
			// gfx/bg3_nasty_poop2.png on its second spot.
			assertEquals(level, Global.sceneIndex);
			assertSame(image("gfx/scene" + level + "_bg.png"), get(play.bgSprite, "texture"));
			assertSame(image("gfx/bg" + level + "_nasty_poop2.png"), get(play.m_nastyPort.get(1), "texture"));
			Sprite decoration = Stage.sprite(play, LEVEL_DECORATION[level - 1]);
			// Position and scale are joined into one string so that a change in any of the three
			// counts as movement.
			String before = decoration.getPositionX() + "," + decoration.getPositionY() + "," + decoration.getScaleX();
			frames(20);
			assertNotEquals(before, decoration.getPositionX() + "," + decoration.getPositionY() + "," + decoration.getScaleX());
			// Each level has its own ambient player, in the order field, kitchen, street, porch,
			// swamp.
			MediaPlayer ambient = (MediaPlayer) get(FlyControl.class,
					new String[] {"m_pFieldPlayer", "m_pKitchenPlayer", "m_pStreetPlayer", "m_pPorchPlayer", "m_pSwampPlayer"}[level - 1]);
			assertTrue(ambient.isPlaying());
		}
	}

	@Test
	public void cleanStyleShowsCleanSpotsAndBackLeavesLevelSelect() {
		// Style 0 is saved before launch. (245, 50) on level select returns to the menu, and level
		// 2's first spot then shows the clean image.
		gameInfo().edit().putInt("Nasty", 0).commit();
		mainMenu();
		tap(240, 240);
		after(FlyControl.SelectLevel.class);
		tap(245, 50);
		after(FlyControl.MainMenu.class);
		tap(240, 240);
		after(FlyControl.SelectLevel.class);
		tap(240, 200);
		FlyControl.PlayScene play = after(FlyControl.PlayScene.class);
		assertSame(image("gfx/bg2_clean_poop1.png"), get(play.m_nastyPort.get(0), "texture"));
	}
}
