package com.GarleVo;

import java.util.ArrayList;

import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.types.CCMacros;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;
import org.cocos2d.types.CCSize;

/**
 * 개미와 관계되는 모든 처리를 진행한다.
 */
@SuppressWarnings("serial")
public class Pary extends Sprite {

	public boolean m_bFirst;
	
	//Pary의 종류, 
	public int m_nType;

	private final float ROTATE_STEP = 10.0f;

	//개미가 걸어가야할 점들의 배렬
	public ArrayList<CCPoint> m_arrayPoint;

	//Pary의 상태
	public int m_nStatus;
	
	//Step Distance
	public int m_countLineMark;
	//회전시키려는 각도
	public float m_angle;
	//실제로 현재 각을 기록하고있는 member
	public float m_angleTemp;	 
	//목표점을 찾을때까지 걸어가야할 점
	public CCPoint m_ptHint;	
	//최종적으로 숩득해갈 지점
	public CCPoint m_targetPos;	
	//이전에 걸어가던 목표점
	public CCPoint m_ptPrev;	 
	//개미의 텍스쳐 애니메이션 Index
	public int m_nTextureIndex[];
	//음식 진행도
	public int nFoodProgress;
	//위험을 감지했는가를 표시
	public boolean m_bDanger;	
	//이동 Step 계수
	public int nStepInterval;
	//개미에 붙여 표시하는 Sprite들
	public Sprite target, hungerWhite, hungerBlue;
	//위험표시
	public Sprite danger;
	public int speed;
	/**
	 * 생성자
	 * @param tex 비트맵의 개체
	 */
	protected Pary(Texture2D tex) {
		super(tex);
	}

	/**
	 * 개미의 전가초기화를 진행
	 * @param nType 개미의 형태
	 */
	@SuppressWarnings("deprecation")
	public void InitPary(int nType)
	{
		// Stored 1-based because the image names gfx/pary_N_... start at 1.
		m_nType = nType + 1;
		//개미비트맵의 크기 Adaptation을 진행
		setScaleY(Global.scaled_height);
		setScaleX(Global.scaled_width);

		m_arrayPoint = new ArrayList<CCPoint>();
		
		//개미의 첫위치설정
		setInitStartPosition();
		//개미의 첫회전각 설정
		m_angle = (float) Math.toDegrees(CCPoint.ccpToAngle(CCPoint.ccpSub(
				CCPoint.ccp((float)(Math.random()*10000 %Global.camera_width), (float)(Math.random()*10000 %Global.camera_height)), 
				CCPoint.ccp(getPositionX(), getPositionY()))));
		
		m_angleTemp = m_angle;
		// Rotation is negated because sprite rotation is clockwise while the computed angle is
		// counterclockwise.
		setRotation(-m_angle);
		//개미형태를 구성하는 비트맵의 자원지적을 진행
		m_nTextureIndex = new int[] {1,1};
		
		speed = Global.Pary_Speed;
	}

	/**
	 * 개미의 첫위치설정
	 */
	public void setInitStartPosition()
	{
		//최초로 난수에 의하여 개미의 첫위치가 자동적으로 설정된다.
		float fX = (float) (Global.camera_width*Math.random());
		float fY = (float) (Global.camera_height*Math.random());
		// hint is a point 20 scaled pixels inside the entry edge, the first spot the ant heads
		// for.
		float hint = 20* Global.scaled_width;
		float delta = 30* Global.scaled_width;
		//개미의 첫위치를 설정하는 Random
		int nRand = (int)(Math.random()*100 % 4);
		switch(nRand)
		{
		case 0:
			setPosition(fX, -delta);
			m_ptHint = CCPoint.ccp(fX, hint);
			break;
		case 1:
			setPosition(Global.camera_width + delta, fY);
			m_ptHint = CCPoint.ccp(Global.camera_width - hint, fY);
			break;
		case 2:
			setPosition(fX, Global.camera_height + delta);
			m_ptHint = CCPoint.ccp(fX, Global.camera_height - hint);
			break;
		case 3:
			setPosition(-delta, fY);
			m_ptHint = CCPoint.ccp(hint, fY);
			break;
		}
	}

	/**
	 * 개미의 텍스쳐를 설정하는 R
	 * @param textureName 비트맵의 명칭, 개미의 자원할당
	 */
	public void textureSelf(String textureName)
	{
		setTexture(TextureManager.sharedTextureManager().addImage(textureName));
	}
	
	/**
	 * 개미의 로정표시를 위한 CCPoint를 돌려주는 R
	 * @return 개미의 로정표시를 위한 점
	 */
	public CCPoint hintPoint()
	{
		return m_ptHint;
	}

	/**
	 * 개미의 회전각을 获득
	 * @return 개미의 회전각
	 */
	public float angle()
	{
		return m_angle;
	}

	/**
	 * 개미의 진행해가는 동작을 진행하는 R
	 */
	public void MoveAction()
	{
		String strTexture;
		//개미의 현재좌표
		CCPoint ptCur = CCPoint.ccp(getPositionX(), getPositionY());

		if(m_nTextureIndex[0]%5 == 0)
		{
			// Walk cycle has 8 frames, advanced every 5th call; DisAppearStatus shows the fat
			// images, others the thin.
			if(m_nTextureIndex[1]>8)
				m_nTextureIndex[1] = 1;
			//개미의 상태에 따른 비트맵자원설정
			if( m_nStatus == Global.DisAppearStatus ){
				strTexture = String.format("gfx/pary_%d_fat_%d.png", m_nType, m_nTextureIndex[1]);
			}
			else
			{
				strTexture = String.format("gfx/pary_%d_thin_%d.png", m_nType, m_nTextureIndex[1]);
			}
			
			//개미의 자원지적을 수행하는 R
			textureSelf(strTexture);
			m_nTextureIndex[1]++;
		}
		//매 Step에 해당한 Texture번호를 설정하고
		m_nTextureIndex[0]++;

		
		int nMoveCount = m_arrayPoint.size();

		// With queued path points the ant follows them in order instead of wandering.
		if(nMoveCount > 0)
		{
			//음식까지 로정에 있는 점을 획득한다.
			CCPoint ptDest = m_arrayPoint.get(0);
			m_angle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(ptDest, ptCur)));
			ptCur = CCPoint.ccp((float)(ptCur.x + speed * Math.cos(CCMacros.CC_DEGREES_TO_RADIANS(m_angle))),
				(float)(ptCur.y + speed * Math.sin(CCMacros.CC_DEGREES_TO_RADIANS(m_angle))));

			//진행하던 로정의 길이를 나타낸다.
			float fInterval = CCPoint.ccpDistance(m_ptPrev, ptDest);
			float fMoveDis = CCPoint.ccpDistance(m_ptPrev, ptCur);
			// Moves only while it has not passed the point measured from m_ptPrev; on reaching or
			// overshooting it stays put this step, takes the point as the new m_ptPrev and drops
			// it. m_ptPrev must be set first, which setStatus(SelectStatus) does.
			if(fInterval > fMoveDis)
				setPosition(ptCur.x, ptCur.y);
			else
			{
				m_ptPrev = ptDest;
				//로정의 한 점에 도달함을 나타내고, 다음점을 돌아오기 위해서 사용하는 배렬의 머리부분에 있는 점을 제거한다.
				m_arrayPoint.remove(0);
			}
		}
		else
		{					
			// Until the ant has entered the 480x320 scaled screen it keeps its initial heading, so
			// it is not turned around while still off screen.
			if(m_bFirst == false)
			{
				CCRect s_rtScreen = CCRect.make(0.0f, 0.0f, 480*Global.scaled_width, 320*Global.scaled_height);
				if(CCRect.containsPoint(s_rtScreen, ptCur))
					m_bFirst = true;
			}
			else
			//100 Step마다 랜덤한 목표점을 향하도록 개미의 rotation angle을 설정
			{			
				if(nStepInterval % 100 == 0)
				{
					
					CCPoint randDest = CCPoint.zero();
					// Disappearing ants aim at points beyond the screen corner nearest them so
					// they walk off; negative coordinates come from negating random, those past
					// the right or top edge from adding the screen's size.
					if( m_nStatus == Global.DisAppearStatus ){
						if(getPositionX() < Global.camera_width/2 && getPositionY() < Global.camera_height/2)
							randDest = CCPoint.ccp((float)(-Math.random()*10000 % Global.camera_width), (float)(-Math.random()*10000 % Global.camera_height));
						else if(getPositionX() < Global.camera_width/2 && getPositionY() >= Global.camera_height/2)
							randDest = CCPoint.ccp((float)(-Math.random()*10000 % Global.camera_width), (float)(Math.random()*10000) % (Global.camera_height*2));
						else if(getPositionX() > Global.camera_width/2 && getPositionY() < Global.camera_height/2)
							randDest = CCPoint.ccp((float)(Global.camera_width + Math.random()*10000 % Global.camera_width), (float)(-Math.random()*10000 % Global.camera_height));
						else if(getPositionX() > Global.camera_width/2 && getPositionY() >= Global.camera_height/2)
							randDest = CCPoint.ccp((float)(Global.camera_width + Math.random()*10000 % Global.camera_width), (float)(Global.camera_height + Math.random()*10000 % Global.camera_height));						
					}
					else
						randDest = CCPoint.ccp((float)(Math.random()*10000 % Global.camera_width), (float)(Math.random()*10000 % Global.camera_height));
					
					m_angle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(randDest, ptCur)));					
				}
				nStepInterval++;				
			}
			setPosition(ptCur.x +(float)(speed * Math.cos(Math.toRadians(m_angle))), 
					ptCur.y + (float)(speed * Math.sin(Math.toRadians(m_angle))));
		}
		// update current angle update rotation
		if(m_angleTemp != m_angle)
		{
			if(Math.abs(m_angleTemp - m_angle) > 180)
			{
				if(m_angleTemp > m_angle)
					m_angleTemp -= 360;
				else
					m_angleTemp += 360;
			}
			// Turn rate limited to ROTATE_STEP degrees per call, with the same short-way wrap as
			// above.
			if(Math.abs(m_angleTemp - m_angle) > ROTATE_STEP)
			{
				if(m_angleTemp < m_angle)
					m_angleTemp += ROTATE_STEP;
				else
					m_angleTemp -= ROTATE_STEP;
			}
			else
				m_angleTemp = m_angle;
			setRotation(-m_angleTemp);
		}
	}

	/**
	 * 개미의 Rect면적을 돌려주는 R
	 * @return 개미의 Rect면적
	 */
	public CCRect GetFrameRect()
	{
		//개미의 위치점 CCPoint
		CCPoint point = CCPoint.ccp(getPositionX(), getPositionY());
		//개미의 size
		CCSize s = CCSize.make(getWidth(), getHeight());
		s.width *= Global.scaled_width;
		s.height *= Global.scaled_height;
		
		return CCRect.make(point.x - s.width/2, point.y - s.height/2, s.width, s.height);
	}

	/**
	 * 개미가 지나가야할 점의 배렬을 돌려주는 R
	 * @return 지나갈 점들의 배렬
	 */
	public ArrayList<CCPoint> arrayPoint()
	{
		return m_arrayPoint;
	}

	/**
	 * 개미의 형태를 결정해주는 R
	 * @param status 개미의 형태
	 */
	public void setStatus(int status)
	{
		switch(status)
		{
		case Global.NormalStatus:
			speed = Global.Pary_Speed;
			break;
		case Global.SelectStatus://1
			// The current position becomes the start of the first path segment that MoveAction
			// measures from.
			m_ptPrev = CCPoint.ccp(getPositionX(), getPositionY());
			speed = Global.Pary_Speed;
			break;
		case Global.OKStatus://2
			speed = Global.Pary_Speed;
			break;
		case Global.DisAppearStatus://3
			speed = Global.Pary_Speed;
			break;
		case Global.LandStatus://4
			// LandStatus stops the ant; all other statuses restore normal speed.
			speed = 0;
			break;
		}
		m_nStatus = status;
	}

	/**
	 * 약당개미의 로정표시를 위한 점을 추가하는 R
	 * @param point 악당개미가 로정을 따라 추적하는 표시
	 */
	public void AddPoint(CCPoint point)
	{
		if(m_arrayPoint.size()>0)
		{
			CCPoint ptPrev = m_arrayPoint.get(m_arrayPoint.size()-1);
			// New path points closer than 20 pixels to the last one are dropped, which keeps the
			// path sparse; the first point is always added.
			if(CCPoint.ccpDistance(ptPrev, point)>20)
			{
				m_arrayPoint.add(point);
			}
		}
		else if(m_arrayPoint.size()==0)
			m_arrayPoint.add(point);
	}

	/**
	 * 목표점을 설정하는 R
	 * @param pos 목표점의 좌표
	 */
	public void setTargetPos(CCPoint pos)
	{
		// Copies the point so later changes to the caller's object do not move the target.
		m_targetPos = CCPoint.ccp(pos.x, pos.y);
	}

	/**
	 * 목표점좌표를 돌려주는 R
	 * @return 목표점좌표
	 */
	public CCPoint targetPos()
	{
		return m_targetPos;
	}
}
