package com.GarleVo;

/**
 * 전역도구들 및 상수들
 */
public class Global {
	//장면지적
	public static int sceneIndex = 0;
	// 개미의 상태
	public static final int NormalStatus = 0;
	/**
	 * Ant status codes; Pary.setStatus switches on these values, so they must stay distinct.
	 */
	public static final int SelectStatus = 1;
	public static final int OKStatus = 2;
	public static final int DisAppearStatus = 3;
	public static final int LandStatus = 4;
    
	//음식을 놓을 간격
	public static final int FOOD_INTERVAL = 100;
	
	//개미들, 벌레들의 수
	public static final int ADD_PARY_COUNT = 80;
	public static final int MIDGE_COUNT = 50;
	
	//개미의 회전 Step
	public static final float ROTATE_STEP = 10.0f;
	/**
	 * Mutable shared state across scenes; sceneIndex 1 to 5 selects bug placement and image names
	 * in Bug.
	 */
	public static int nastyState;
	public static int[] feedCount;
	
	/**
	 * 개미의 type
	 */
	enum ParyType
	{
		RED_PARY,                    //붉은빛의 개미
		BLUE_PARY,                  //푸른빛의 개미
		YELLOW_PARY,             //누런빛의 개미
		GREEN_PARY,               //녹색빛의 개미
		BLACK_PARY                //검은빛의 개미
	}

	/**
	 * 곤충의 type
	 */
	enum BugType
	{
		PLACE1_BUG,                //야외장면에서의 곤충
		PLACE2_BUG,                //실내장면에서의 곤충
		PLACE3_BUG,                //부엌장면에서의 곤충
		PLACE4_BUG,                //북태장면에서의 곤충
		PLACE5_BUG,                //디저트장면에서의 곤충
	}

	/**
	 *  곤충의 상태들
	 */
	enum BugStatus
	{
		ALIVE_STATUS,
		KILL_STATUS,
		DISAPPEAR_STATUS
	}
	//화면의 크기, 이동속도, 음량, Scale
		public static float camera_width, camera_height;
		/**
		 * Ant speed in pixels per step; Pary reads it on init and on every status change except
		 * LandStatus.
		 */
		public static final int Pary_Speed = 2;
		public static float fAmbientVolume, fEffectVolume;
		public static float scaled_width, scaled_height;
		public static final int LINE_DRAW_WIDTH = 2;
}
