package com.GarleVo;

import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.types.CCMacros;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;
import org.cocos2d.types.CCSize;

/**
 * 벌레와 관계되는 모든것을 처리한다.
 */
@SuppressWarnings("serial")
public class Bug extends Sprite {

	//벌레의 Type
	int m_nType;					
	//자기자신을 구성하는 비트맵들
	int[] m_nTextureIndex;
	//회전각도
	float m_angle;
	//회전각도를 일시적으로 보관하는 변수
	float m_angleTemp;
	//현재 벌레의 형태
	Global.BugStatus status;
	//이동 Step 계수
	int nStepInterval;
	// 곤충의 최대 2차원 벡타의 화면에서의 표시위치
	CCPoint maxPos;
	// 곤충의 최소 2차원 벡타의 화면에서의 표시위치
	CCPoint minPos;
	//화면의 크기
	CCSize size;
	//화면의 Scale
	float fx, fy;
	//벌레이동의 길이
	float speed;
	float fX, fY;

	/**
	 * 생성자
	 * @param tex Super생성자에 넘길 비트맵
	 */
	protected Bug(Texture2D tex) {
		super(tex);
	}

	/**
	 * 곤충의 자료기초설정과 초기화 루틴
	 */
	public void InitBug()
	{
		size = Director.sharedDirector().winSize();
		//벌레의 처리 Scale
		fx = size.width/480;
		fy = size.height/320;
		//곤충의 초기 location point 설정
		setInitStartPosition();
		//곤충의 처음 회전각 설정
		m_angle = CCMacros.CC_RADIANS_TO_DEGREES(
				CCPoint.ccpToAngle(CCPoint.ccpSub(
							CCPoint.ccp((float)(Math.random()*10000 %(int)size.width), (float)(Math.random()*10000 %(int)size.height)), 
							CCPoint.ccp(getPositionX(), getPositionY()))));
		//곤충이동의 크기길이 설정
		speed = 0.5f;
		//한개의 곤충을 구성하는 비트맵들의 Index를 설정
		m_nTextureIndex = new int[] {1,1};
		//회전각의 일시적저장변수 초기화
		m_angleTemp = m_angle;
	}

	/**
	 *벌레의 첫 초기Location을 설정한다.
	 */
	public void setInitStartPosition()
	{
		int nRand= 0;
		// delta pushes the spawn point 30 design pixels off screen, scaled by width, so the bug
		// walks in from outside the view.
		float delta = 30.0f * fx;
		//장면별로 곤충의 이동범위와 첫 표시점위치를 결정하는 R
		switch(Global.sceneIndex)
		{
		case 1://야외장면
			minPos = CCPoint.ccp( size.width/4, 0);
			maxPos = CCPoint.ccp( size.width*2/3, size.height);
			// (random*100 % 2) truncated to int gives 0 or 1 with about even odds, so the bug
			// enters from the top or the bottom edge.
			if((int)(Math.random()*100 %2) != 0)
			{
				// x = minPos.x + (random*10000 mod span); for a 480-wide screen in scene 1 the
				// span is 320-120 = 200, so x falls in [120, 320).
				setPosition( (float)(minPos.x + Math.random()*10000 % (int)(maxPos.x - minPos.x)), 
						size.height + delta);
			}
			else
			{
				setPosition( (float)(minPos.x + Math.random()*10000 % (int)(maxPos.x - minPos.x)), -delta);
			}
			break;
		case 2://실내장면	
			minPos = CCPoint.ccp( 210 * fx, 0);
			maxPos = CCPoint.ccp( 310 *fx, 270*fy);
			if((int)(Math.random()*100 %2) == 0)
			{
				setPosition( (float)(minPos.x + Math.random()*10000 % (int)(maxPos.x - minPos.x)), 
						-delta);
			}
			else
			{
				setPosition( (float)(minPos.x + Math.random()*10000 % (int)(maxPos.x - minPos.x)), size.height*4/5);
			}
			break;
		case 3://부엌장면
			minPos = CCPoint.ccp(0, 0);
			maxPos = CCPoint.ccp( size.width, size.height/4);
			// nRand is always 0 here, so scene 3 bugs always enter from the left edge.
			if(nRand == 0)
				setPosition(-delta,  
							(float)(minPos.y + Math.random()*10000 % (int)(maxPos.y - minPos.y)));
			else
				setPosition(size.width+delta,  
						(float)(minPos.y + Math.random()*10000 % (int)(maxPos.y - minPos.y)));
			break;
		case 4://북택장면
			minPos = CCPoint.ccp( size.width/3, 0);
			maxPos = CCPoint.ccp( size.width*2/3, size.height);
			if((int)(Math.random()*100 %2) == 0)
				setPosition( (float)(minPos.x + Math.random()*10000 % (int)(maxPos.x - minPos.x)), 
						-delta);
			else
				setPosition( (float)(minPos.x + Math.random()*10000 % (int)(maxPos.x - minPos.x)), size.height*4/5);
			break;
		case 5://디저트장면
			minPos = CCPoint.ccp( size.width/2, 0);
			maxPos = CCPoint.ccp( size.width, size.height/2);
			if((int)(Math.random()*100 %2) == 0)
				setPosition( (float)(minPos.x + Math.random()*10000 % (int)(maxPos.x - minPos.x)), 
						-delta);
			else
				setPosition( size.width + delta, (float)(minPos.y + Math.random()*10000 % (int)(maxPos.y - minPos.y)));
			break;
		}
	}

	/**
	 * 텍스쳐자원할당을 수행해주는 R
	 * @param textureName 비트맵의 명칭, 곤충의 texture설정
	 */
	public void textureSelf(String textureName)
	{
		Texture2D texture =
			       TextureManager.sharedTextureManager().addImage(textureName);
		    setTexture(texture);
		    // The texture is removed from the manager's cache right after being set, so each later
		    // frame swap loads the image again.
		    TextureManager.sharedTextureManager().removeTexture(texture);
	}

	/**
	 * 곤충의 이동을 수행하는 R
	 */
	public void moveAction()
	{
		String strTexture; 
		// The texture frame changes only every 5th call; m_nTextureIndex[0] counts calls and [1]
		// cycles frames 1 to 4.
		if(m_nTextureIndex[0]%5 == 0)
		{
			if(m_nTextureIndex[1]>4)
				m_nTextureIndex[1] = 1;
			//곤충의 상태에 따라서 설정된 같은 그림을 현시

			if(status == Global.BugStatus.KILL_STATUS)
			{
				// A killed bug always shows frame 5 of its scene; the frame index argument goes
				// unused by the format, and speed 0 stops it.
				strTexture = String.format("gfx/bug%d_5.png",Global.sceneIndex, m_nTextureIndex[1]);
				speed = 0;
			}
			else 
				strTexture = String.format("gfx/bug%d_%d.png",Global.sceneIndex, m_nTextureIndex[1]);
			
			textureSelf(strTexture);
			
			m_nTextureIndex[1]++;
		}
		m_nTextureIndex[0]++;

		//곤충의 현재location 설정
		CCPoint ptCur = CCPoint.ccp(getPositionX(), getPositionY());
		//100 Step마다 랜덤한 목표점을 향하도록 곤충의 rotation angle을 설정
		if(nStepInterval % 100 == 0)
		{
			float pos_x = (float)(minPos.x + Math.random()*10000 % (int)(maxPos.x - minPos.x));
			float pos_y = (float)(minPos.y + Math.random()*10000 % (int)(maxPos.y - minPos.y));
			CCPoint randDest = CCPoint.ccp( pos_x, pos_y);
			m_angle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(randDest, ptCur)));
		}
		nStepInterval++;

		setPosition( 
				(float)(ptCur.x + speed * Math.cos(CCMacros.CC_DEGREES_TO_RADIANS(m_angle))),
				(float)(ptCur.y + speed * Math.sin(CCMacros.CC_DEGREES_TO_RADIANS(m_angle))));

		//update rotation
		if(m_angleTemp != m_angle)
		{
			// When the gap is over 180 degrees the stored angle is shifted by 360 so it turns the
			// short way; e.g. 350 to 10 becomes -10 to 10.
			if(Math.abs(m_angleTemp - m_angle) > 180)
			{
				if(m_angleTemp > m_angle)
					m_angleTemp -= 360;
				else
					m_angleTemp += 360;
			}

			// Turns at most 10 degrees per step, then snaps once within 10, so heading changes
			// look smooth.
			if(Math.abs(m_angleTemp - m_angle) > 10)
			{
				if(m_angleTemp < m_angle)
					m_angleTemp += 10;
				else
					m_angleTemp -= 10;
			}
			else
				m_angleTemp = m_angle;
			// Sprite rotation runs clockwise and the bug image faces the other way, hence 180
			// minus the math angle.
			setRotation(180-m_angleTemp);
		}
	}

	/**
	 * 곤충의 Frame Rect, 즉 곤충비트맵의 크기를 돌려주는 R
	 * @return 곤충의 Frame Rect
	 */
	public CCRect GetFrameRect()
	{
		//현재 곤충개체의 위치점
		CCPoint point = CCPoint.ccp(getPositionX(), getPositionY());
		//곤충비트맵의 GetHeight(), Width()
		CCSize s = CCSize.make(getWidth(), getHeight());
		//화면 Scale을 적용한 비트맵의 크기
		s.width *= fx;
		s.height *= fy;
		return CCRect.make(point.x - s.width/2, point.y - s.height/2, s.width, s.height);
	}
}
