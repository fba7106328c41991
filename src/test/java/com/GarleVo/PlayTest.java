/*
 * Plays whole levels from the app's start. level() walks from the main menu through level select,
 * while firstPary, twoParys and until place parys and wait frame by frame for the game's own state
 * to change. Tests follow a pary from arrival through feeding to its exit, a tapped bug until it
 * is eaten, and two close parys through a fight to game over. Others cover pause and the return to
 * the menu with stored counts, and what the activity lifecycle does to frames and sound players.
 * countingGL lets drawing be counted without a screen.
 */
package com.GarleVo;

import static com.GarleVo.MenuTest.gameInfo;
import static com.GarleVo.Stage.after;
import static com.GarleVo.Stage.drag;
import static com.GarleVo.Stage.frames;
import static com.GarleVo.Stage.get;
import static com.GarleVo.Stage.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.Sprite;
import org.cocos2d.opengl.Texture2D;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The play jobs, in a level chosen on the level-select screen from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * The same spots as MenuTest's LEVEL_X and LEVEL_Y, as {x, y} pairs indexed by level - 1.
	 */
	private static final int[][] LEVEL_BUTTON = {{100, 250}, {240, 200}, {400, 250}, {100, 95}, {400, 95}};

	static FlyControl.PlayScene level(int level) {
		MenuTest.mainMenu();
		tap(240, 240);
		after(FlyControl.SelectLevel.class);
		tap(LEVEL_BUTTON[level - 1][0], LEVEL_BUTTON[level - 1][1]);
		return after(FlyControl.PlayScene.class);
	}

	/** The level's first pary, once it has arrived, put at (x, y). */
	static Pary firstPary(FlyControl.PlayScene play, float x, float y) {
		// 85 frames, because the arrival test finds no pary at 70 frames and one at 85.
		frames(85);
		Pary pary = play.m_arrayPary.get(0);
		pary.setPosition(x, y);
		return pary;
	}

	/** Two more paries, gap apart, after the frames that let them meet. */
	static Pary[] twoParys(FlyControl.PlayScene play, float gap, int n) {
		// Positions go to entries 0 and 1, which are the two new parys only while no earlier one
		// has arrived, as in the callers that use this right after level().
		play.appearPary();
		play.appearPary();
		Pary a = play.m_arrayPary.get(0), b = play.m_arrayPary.get(1);
		a.setPosition(200, 160);
		b.setPosition(200 + gap, 160);
		frames(n);
		return new Pary[] {a, b};
	}

	/** Runs frames one at a time until the condition holds, failing after max. */
	static void until(java.util.function.BooleanSupplier condition, int max) {
		// The condition is checked before each frame, so one that already holds costs no frames;
		// reaching max fails with the limit in the message.
		for (int i = 0; !condition.getAsBoolean(); i++) {
			assertTrue("not within " + max + " frames", i < max);
			frames(1);
		}
	}

	/**
	 * Reset by countingGL and raised on each glDrawArrays call made on its proxy.
	 */
	static int lines;

	/** A GL10 that counts the lines handed to it. */
	static GL10 countingGL() {
		lines = 0;
		// Every GL10 call is accepted and does nothing; only glDrawArrays is counted.
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> {
			if (m.getName().equals("glDrawArrays"))
				lines++;
			return null;
		});
	}

	@Test
	public void parysArriveWithAFadingHintAndWalkInWhileBugsCrawl() {
		FlyControl.PlayScene play = level(1);
		// Level 1 opens with one bug. The first pary appears between 70 and 85 frames, with
		// m_bFirst false until it has walked in.
		assertEquals(1, play.m_arrayBug.size());
		frames(70);
		assertEquals(0, play.m_arrayPary.size());
		frames(15);
		assertEquals(1, play.m_arrayPary.size());
		Pary pary = play.m_arrayPary.get(0);
		assertFalse(pary.m_bFirst);
		frames(35);
		// Partway through, the hint's opacity lies strictly between 0 and 255, so it is fading.
		int opacity = (Integer) get(play.m_Hint, "opacity");
		assertTrue(opacity > 0 && opacity < 255);
		until(() -> pary.m_bFirst, 300);
		Bug bug = play.m_arrayBug.get(0);
		frames(200);
		// The crawling bug stays within level 1's x range of 120..320.
		assertTrue(bug.getPositionX() >= 120 && bug.getPositionX() <= 320);
		// Together with the earlier 200, this makes 400 frames after the first pary walked in, by
		// which time a second has arrived.
		frames(400 - 200);
		assertEquals(2, play.m_arrayPary.size());
	}

	@Test
	public void aParyGuidedToASpotFeedsScoresAndWalksOff() {
		FlyControl.PlayScene play = level(1);
		Pary pary = firstPary(play, 200, 100);
		// The drag ends at (80, 80) on a spot, so the pary takes OKStatus with that spot as its
		// target, and drawing its path hands over more than 20 lines.
		drag(200, 100, 170, 95, 140, 90, 110, 85, 80, 80);
		assertEquals(Global.OKStatus, pary.m_nStatus);
		assertEquals(80f, pary.target.getPositionX(), 0f);
		play.draw(countingGL());
		assertTrue(lines > 20);
		// Landing starts the feeding sound, and hungerBlue's texture widens between 20 and 70
		// frames into the feed.
		until(() -> pary.m_nStatus == Global.LandStatus, 120);
		assertTrue(((MediaPlayer) get(FlyControl.class, "m_pFeedingPlayer")).isPlaying());
		frames(20);
		int early = ((Texture2D) get(pary.hungerBlue, "texture")).getWidth();
		frames(50);
		assertTrue(((Texture2D) get(pary.hungerBlue, "texture")).getWidth() > early);
		until(() -> pary.m_nStatus == Global.DisAppearStatus, 60);
		// When feeding ends, the status is DisAppearStatus and the label reads "SCORE:  1", with
		// two spaces.
		assertEquals("SCORE:  1", get(play.lblScore, "text"));
		frames(10);
		// Ten frames later the pary shows the fat image whose index is one less than
		// m_nTextureIndex[1].
		assertTrue(Stage.shows(pary, String.format("gfx/pary_%d_fat_%d.png", pary.m_nType, pary.m_nTextureIndex[1] - 1)));
		until(() -> play.m_arrayPary.isEmpty(), 300);
		assertFalse(play.getChildren().contains(pary));
	}

	@Test
	public void aTappedBugDiesStopsAndIsEatenAway() {
		FlyControl.PlayScene play = level(1);
		Bug bug = play.m_arrayBug.get(0);
		// After two taps 6 frames apart, the bug is killed: it shows its dead image and becomes
		// one of m_nastyPort's spots. It keeps still while firstPary waits, and the pary guided
		// onto it removes it from the bugs, the spots and the scene.
		bug.setPosition(300, 160);
		tap(300, 160);
		frames(6);
		tap(300, 160);
		assertEquals(Global.BugStatus.KILL_STATUS, bug.status);
		assertTrue(Stage.shows(bug, "gfx/bug1_5.png"));
		assertFalse(Stage.shows(bug, "gfx/bug1_1.png"));
		float x = bug.getPositionX();
		assertTrue(play.m_nastyPort.contains(bug));
		Pary pary = firstPary(play, 300, 60);
		assertEquals(x, bug.getPositionX(), 0f);
		drag(300, 60, 300, 90, 300, 120, bug.getPositionX(), bug.getPositionY());
		until(() -> !play.m_arrayBug.contains(bug), 300);
		assertFalse(play.m_nastyPort.contains(bug));
		assertFalse(play.getChildren().contains(bug));
	}

	@Test
	public void paryNearEachOtherAreWarnedThenFightAndTheGameEndsForARetry() {
		FlyControl.PlayScene play = level(1);
		// At 40 apart both parys get danger flags and signs, and the danger sound plays.
		Pary[] pair = twoParys(play, 40, 1);
		Pary a = pair[0], b = pair[1];
		assertTrue(a.m_bDanger && b.m_bDanger);
		assertTrue(play.getChildren().contains(a.danger));
		assertTrue(((MediaPlayer) get(FlyControl.class, "m_pDangerPlayer")).isPlaying());
		// Pulled to 10 apart, within two frames they fight: the fighting sound plays, and
		// fightSprite takes the place of both parys in the scene.
		a.setPosition(200, 160);
		b.setPosition(210, 160);
		frames(2);
		assertTrue(((MediaPlayer) get(FlyControl.class, "m_pFightingPlayer")).isPlaying());
		assertNotNull(play.fightSprite);
		assertFalse(play.getChildren().contains(a) || play.getChildren().contains(b));
		frames(20);
		assertTrue(play.m_nFightingTextureInterval[1] >= 2);
		// The fight advances its texture frames before bGameOver becomes true. Then (240, 300) and
		// (240, 180) bring up a fresh level-1 PlayScene with no parys yet.
		assertFalse(play.bGameOver);
		until(() -> play.bGameOver, 400);
		tap(240, 300);
		tap(240, 180);
		FlyControl.PlayScene again = after(FlyControl.PlayScene.class);
		assertNotEquals(play, again);
		assertEquals(1, Global.sceneIndex);
		assertTrue(again.m_arrayPary.isEmpty());
	}

	@Test
	public void pauseStopsPlayResumeGoesOnBackToMenuStoresTheRound() {
		// The 5 stored here is overwritten by this round's 0 when play is left through pause and
		// (240, 100), and the menu's statistics then read "field 0".
		gameInfo().edit().putInt("FeedCount0", 5).commit();
		FlyControl.PlayScene play = level(1);
		frames(85);
		Pary pary = play.m_arrayPary.get(0);
		// While paused, the pary keeps its place for 30 frames; after resume at (240, 180) it
		// moves again within 5.
		tap(30, 20);
		float x = pary.getPositionX(), y = pary.getPositionY();
		frames(30);
		assertEquals(x + "," + y, pary.getPositionX() + "," + pary.getPositionY());
		tap(240, 180);
		frames(5);
		assertNotEquals(x + "," + y, pary.getPositionX() + "," + pary.getPositionY());
		tap(30, 20);
		tap(240, 100);
		assertFalse(((MediaPlayer) get(FlyControl.class, "m_pFieldPlayer")).isPlaying());
		assertEquals(0, gameInfo().getInt("FeedCount0", -1));
		FlyControl.MainMenu menu = after(FlyControl.MainMenu.class);
		assertEquals("field 0", MenuTest.texts((Sprite) get(menu, "statisticsSprite")).get(1));
	}

	@Test
	public void leavingStopsMusicAndFramesComingBackRunsFramesAgainAndEndingReleasesTheSounds() {
		// Launched directly rather than through mainMenu(), so that the ActivityController is kept
		// for pause, resume, stop and destroy.
		ActivityController<FlyControl> app = Stage.launch();
		frames(41);
		FlyControl.MainMenu menu = after(FlyControl.MainMenu.class);
		Sprite pary = ((Sprite[]) get(menu, "smallPary"))[0];
		MediaPlayer music = MenuTest.music();
		// Pausing stops the music and freezes frames, and resuming starts them again.
		app.pause();
		assertFalse(music.isPlaying());
		float x = pary.getPositionX();
		frames(30);
		assertEquals(x, pary.getPositionX(), 0f);
		app.resume();
		frames(10);
		assertTrue(pary.getPositionX() > x);
		MediaPlayer field = (MediaPlayer) get(FlyControl.class, "m_pFieldPlayer");
		// After stop and restart, the field player read before is in END, the state MediaPlayer
		// enters on release; after destroy, the player the field then holds is in END too.
		app.pause().stop().restart().resume();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(field).getState());
		app.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) get(FlyControl.class, "m_pFieldPlayer")).getState());
	}

	@Test
	public void bootAsksLeadboltForANotificationAd() {
		// The boot broadcast is limited to this package. Idling the main looper delivers it before
		// the AdController log is searched for the section id the app passes.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(RuntimeEnvironment.getApplication().getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("AdController").stream()
				.anyMatch(l -> l.msg.contains("YOUR_LEADBOLT_SECTION_ID")));
	}
}
