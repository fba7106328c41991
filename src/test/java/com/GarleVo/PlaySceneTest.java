/*
 * Checks play-scene rules that PlayTest's longer runs rest on, using PlayTest's helpers to reach a
 * level, place the first pary and wait on conditions. It covers killed bugs leaving the list
 * wherever they sit, a released pary wandering again, danger signs clearing once parys part, and a
 * pause during a fight. Sprites are placed directly, and touches use y-up coordinates.
 */
package com.GarleVo;

import static com.GarleVo.PlayTest.firstPary;
import static com.GarleVo.PlayTest.level;
import static com.GarleVo.PlayTest.until;
import static com.GarleVo.Stage.drag;
import static com.GarleVo.Stage.frames;
import static com.GarleVo.Stage.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the play scene that the play jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlaySceneTest {
	@Test
	public void killedBugsAnywhereInTheListAreAllEatenAway() {
		FlyControl.PlayScene play = level(1);
		// Three bugs in all: one moved far off stays alive. The tap at (305, 160) kills the two
		// near it, bringing m_nastyPort to 4, and guiding the pary there eats both, leaving 2
		// spots.
		play.appearBug();
		play.appearBug();
		firstPary(play, 300, 60);
		Bug alive = play.m_arrayBug.get(0);
		alive.setPosition(130, 20);
		play.m_arrayBug.get(1).setPosition(300, 160);
		play.m_arrayBug.get(2).setPosition(310, 160);
		tap(305, 160);
		assertEquals(4, play.m_nastyPort.size());
		drag(300, 60, 300, 90, 300, 120, 300, 160);
		until(() -> play.m_arrayBug.size() == 1, 300);
		assertSame(alive, play.m_arrayBug.get(0));
		assertEquals(2, play.m_nastyPort.size());
	}

	@Test
	public void aParyReleasedAwayFromEverySpotWandersAgain() {
		FlyControl.PlayScene play = level(1);
		Pary pary = firstPary(play, 240, 200);
		// Released at (240, 300), away from every spot, the pary drops back to NormalStatus with
		// no target and full speed.
		drag(240, 200, 240, 240, 240, 300);
		assertEquals(Global.NormalStatus, pary.m_nStatus);
		assertNull(pary.target);
		assertEquals(Global.Pary_Speed, pary.speed);
	}

	@Test
	public void theDangerSignsGoOnceTheParysAreMoreThanSixtyApart() {
		FlyControl.PlayScene play = level(1);
		// At 40 apart the parys are warned. Once they are 200 apart, one frame clears both flags
		// and removes both signs from the scene.
		Pary[] pair = PlayTest.twoParys(play, 40, 1);
		Pary a = pair[0], b = pair[1];
		assertTrue(a.m_bDanger);
		a.setPosition(100, 160);
		b.setPosition(300, 160);
		frames(1);
		assertFalse(a.m_bDanger || b.m_bDanger);
		assertFalse(play.getChildren().contains(a.danger) || play.getChildren().contains(b.danger));
	}

	@Test
	public void aPauseDuringTheFightResumesTheFight() {
		FlyControl.PlayScene play = level(1);
		// At 5 apart the parys fight within 2 frames. The pause button at (30, 20) freezes
		// m_stepFightInterval for 20 frames, and (240, 180) resumes it.
		PlayTest.twoParys(play, 5, 2);
		tap(30, 20);
		int tick = play.m_stepFightInterval;
		frames(20);
		assertEquals(tick, play.m_stepFightInterval);
		tap(240, 180);
		frames(20);
		assertNotEquals(tick, play.m_stepFightInterval);
		assertTrue(play.bCrashed);
	}
}
