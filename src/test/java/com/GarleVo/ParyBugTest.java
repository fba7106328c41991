/*
 * Builds a Pary straight from its thin texture, with no play scene, and checks its movement rules.
 * These cover how AddPoint and MoveAction walk a path, how status sets speed, how the pary turns,
 * how a fed one leaves the screen, and where parys and each level's bugs enter. start() launches
 * the app first so that Stage.image can load the texture.
 */
package com.GarleVo;

import static com.GarleVo.Stage.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.cocos2d.types.CCPoint;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules by which ants walk and bugs enter, on the 480x320 screen. */
@RunWith(RobolectricTestRunner.class)
public class ParyBugTest {
	private Pary pary;

	@Before
	public void start() {
		Stage.launch();
		pary = new Pary(image("gfx/pary_1_thin_1.png"));
		pary.InitPary(0);
	}

	@Test
	public void aPathIsWalkedPointByPointAndCloseOnesAreDropped() {
		// Of three points, all within 10 px of the start or of each other, only two are kept. The
		// first step uses up one of them, x reaches 120 after 11 steps, and after 21 steps it is
		// 138 with the path empty.
		pary.setPosition(100, 100);
		pary.setStatus(Global.SelectStatus);
		pary.AddPoint(CCPoint.ccp(100, 100));
		pary.AddPoint(CCPoint.ccp(110, 100));
		pary.AddPoint(CCPoint.ccp(140, 100));
		assertEquals(2, pary.m_arrayPoint.size());
		pary.MoveAction();
		assertEquals(1, pary.m_arrayPoint.size());
		for (int i = 0; i < 10; i++)
			pary.MoveAction();
		assertEquals(120f, pary.getPositionX(), 0.01f);
		for (int i = 0; i < 10; i++)
			pary.MoveAction();
		assertEquals(0, pary.m_arrayPoint.size());
		assertEquals(138f, pary.getPositionX(), 0.01f);
	}

	@Test
	public void landingStopsTheParyAndEveryOtherStatusWalks() {
		// LandStatus sets speed 0; another status such as DisAppearStatus restores
		// Global.Pary_Speed and is stored in m_nStatus.
		pary.setStatus(Global.LandStatus);
		assertEquals(0, pary.speed);
		pary.setStatus(Global.DisAppearStatus);
		assertEquals(Global.Pary_Speed, pary.speed);
		assertEquals(Global.DisAppearStatus, pary.m_nStatus);
	}

	@Test
	public void itTurnsTenDegreesAStepTheShortWay() {
		pary.setPosition(100, 100);
		pary.setStatus(Global.SelectStatus);
		// The target lies 50 px off at -170 degrees. From 170 the short way round is 20 degrees
		// through 180, so one 10-degree step lands on -180 in m_angleTemp, while the sprite's
		// rotation reads 180.
		pary.AddPoint(CCPoint.ccp(100 + 50 * (float) Math.cos(Math.toRadians(-170)),
				100 + 50 * (float) Math.sin(Math.toRadians(-170))));
		pary.m_angleTemp = 170;
		pary.MoveAction();
		assertEquals(-180f, pary.m_angleTemp, 0.01f);
		assertEquals(180f, pary.getRotation(), 0.01f);
	}

	@Test
	public void aFedParyInTheTopRightQuarterHeadsOffTheScreen() {
		// Checked 20 times. Each round resets m_bFirst and nStepInterval so the departure starts
		// fresh from (380, 220), and after 100 steps the pary must be past the right or top edge.
		for (int i = 0; i < 20; i++) {
			pary.setPosition(380, 220);
			pary.setStatus(Global.DisAppearStatus);
			pary.m_bFirst = true;
			pary.nStepInterval = 0;
			for (int step = 0; step < 100; step++)
				pary.MoveAction();
			assertTrue(pary.getPositionX() + "," + pary.getPositionY(), pary.getPositionX() > 480 || pary.getPositionY() > 320);
		}
	}

	@Test
	public void itEntersFromJustOffAnEdgeTowardsAHintInside() {
		// In 40 draws, the start is always 30 px outside one edge and the hint 20 px inside that
		// same edge. For example, x -30 pairs with hint x 20, and y 350 pairs with hint y 300 on
		// the 320-high screen.
		for (int i = 0; i < 40; i++) {
			pary.setInitStartPosition();
			float x = pary.getPositionX(), y = pary.getPositionY();
			CCPoint hint = pary.hintPoint();
			assertTrue(x + "," + y, x == -30 && hint.x == 20 || x == 510 && hint.x == 460
					|| y == -30 && hint.y == 20 || y == 350 && hint.y == 300);
		}
	}

	@Test
	public void eachLevelsBugsEnterAtItsEdgesInItsRange() {
		for (int i = 0; i < 40; i++)
			for (Global.sceneIndex = 1; Global.sceneIndex <= 5; Global.sceneIndex++) {
				Bug bug = new Bug(image("gfx/bug1_1.png"));
				bug.InitBug();
				float x = bug.getPositionX(), y = bug.getPositionY();
				String at = Global.sceneIndex + ": " + x + "," + y;
				switch (Global.sceneIndex) {
				case 1:
					assertTrue(at, x >= 120 && x < 320 && (y == 350 || y == -30));
					break;
				case 2:
					assertTrue(at, x >= 210 && x < 310 && (y == 256 || y == -30));
					break;
				case 3:
					assertTrue(at, x == -30 && y >= 0 && y < 80);
					break;
				case 4:
					assertTrue(at, x >= 160 && x < 320 && (y == 256 || y == -30));
					break;
				default:
					assertTrue(at, x >= 240 && x < 480 && y == -30 || x == 510 && y >= 0 && y < 160);
				}
			}
	}
}
