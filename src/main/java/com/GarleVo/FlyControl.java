/*
 * Runs a cocos2d game inside one Android activity. On start it derives scale factors from the
 * display against a 480x320 layout, creates the sound players, attaches the Director to the GL
 * view, loads saved settings into Global and shows a logo scene. Scenes are chained through static
 * nested layers (logo, main menu, options or level select, play), and each switch goes through
 * newScene's fade. The static fields (screen size, scale factors and MediaPlayers) are shared by
 * every nested layer, so getScaledCoordinate and createSound must run before any layer is built.
 * In the play layer, per-frame scheduled callbacks and touch handlers share the lists of paries,
 * bugs and feeding spots.
 */
package com.GarleVo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.Leadbolt.AdController;
import com.apperhand.device.android.AndroidSDKProvider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.ActionManager;
import org.cocos2d.actions.base.RepeatForever;
import org.cocos2d.actions.interval.FadeOut;
import org.cocos2d.actions.interval.IntervalAction;
import org.cocos2d.actions.interval.MoveTo;
import org.cocos2d.actions.interval.ScaleTo;
import org.cocos2d.actions.interval.Sequence;
import org.cocos2d.layers.Layer;
import org.cocos2d.menus.Menu;
import org.cocos2d.menus.MenuItemFont;
import org.cocos2d.menus.MenuItemImage;
import org.cocos2d.menus.MenuItemToggle;
import org.cocos2d.nodes.Director;
import org.cocos2d.nodes.Label;
import org.cocos2d.nodes.Scene;
import org.cocos2d.nodes.Sprite;
import org.cocos2d.nodes.TextureManager;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.Primitives;
import org.cocos2d.opengl.Texture2D;
import org.cocos2d.transitions.FadeTransition;
import org.cocos2d.transitions.TransitionScene;
import org.cocos2d.types.CCColor3B;
import org.cocos2d.types.CCMacros;
import org.cocos2d.types.CCPoint;
import org.cocos2d.types.CCRect;
import org.cocos2d.types.CCSize;

public class FlyControl extends Activity {
	/**
	 * Length in seconds of every fade between scenes; each scene switch passes it to newScene.
	 */
	private static final float TRANSITION_DURATION = 0.5f;
	private CCGLSurfaceView mGLSurfaceView;
	/**
	 * Menu music player, static so the static nested layers can reach it. It is released on pause,
	 * on destroy and when a level is chosen. MainMenu.loadSound creates it again.
	 */
	private static MediaPlayer m_pMusicPlayer;
	/**
	 * One ambient player for each level; sceneIndex 1 to 5 picks field, kitchen, street, porch or
	 * swamp in loadMusic. backToMenu pauses them.
	 */
	private static MediaPlayer m_pFieldPlayer;
	private static MediaPlayer m_pKitchenPlayer;
	private static MediaPlayer m_pStreetPlayer;
	private static MediaPlayer m_pPorchPlayer;
	private static MediaPlayer m_pSwampPlayer;
	/**
	 * Short effect players. PlayScene starts them on a fight, at the start of feeding and when two
	 * paries come close.
	 */
	private static MediaPlayer m_pFightingPlayer;
	private static MediaPlayer m_pFeedingPlayer;
	private static MediaPlayer m_pDangerPlayer;
	
	/**
	 * Screen width divided by 480. Every design coordinate and sprite scale is multiplied by it;
	 * on an 800 pixel wide screen it is about 1.667.
	 */
	private static float scaled_width;
	/**
	 * Screen height divided by 320; on a 480 pixel high screen it is 1.5. The two factors differ
	 * when the aspect ratio is not 3:2, so sprites then stretch unevenly.
	 */
	private static float scaled_height;
	/**
	 * Screen size in pixels, taken from the display metrics. These are ints, so camera_width/2 and
	 * similar halves truncate; a width of 481 gives 240.
	 */
	private static int camera_width;
	private static int camera_height;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //Initial the activity of application.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// The title and full-screen flags are set before setContentView, because Android only
		// accepts window features that are requested before any content is added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // The GL surface view is the whole content. onStart attaches the Director to it, and every
        // scene draws into it.
        mGLSurfaceView = new CCGLSurfaceView(this);
        setContentView(mGLSurfaceView);
        
        /** Initialize the Apperhand SDK **/
  	    AndroidSDKProvider.initSDK(this);
  	    
  	    // Two ad controllers, each built on the application context with its own section ID
  	    // string, load a notification once per onCreate.
  	    AdController myController = new AdController(getApplicationContext(), "YOUR_SECTION_ID_1");
  	    myController.loadNotification();
  	    
  	    AdController myController2 = new AdController(getApplicationContext(), "YOUR_SECTION_ID_2");
  	    myController2.loadNotification();
    }
    
    @Override
    public void onStart()
    {
    	// onStart runs every time the activity becomes visible. The steps below (scaling, sound
    	// creation, attaching, settings read and the logo scene) therefore repeat on each return.
    	super.onStart();
    	
    	//Get scaled coordinate from the display metrics.
    	getScaledCoordinate();
    	
    	//create sound of application.
    	createSound();
    	
		// Attaching must happen before runWithScene so the Director has a surface to draw into,
		// and before readGameInfo, which reads through the Director's activity.
		Director.sharedDirector().attachInView(mGLSurfaceView);
		
    	//Read saved game info.
		readGameInfo();

        // Make the Scene active
        Scene logo = Scene.node();		
        
		// LogoLayer reads scaled_width and camera_width in its constructor, so getScaledCoordinate
		// must already have filled them.
		LogoLayer logoLayer = new LogoLayer();
		logo.addChild(logoLayer, -1 );
		// The logo scene becomes the first running scene. The logo layer then replaces it with the
		// main menu after 40 frames.
		Director.sharedDirector().runWithScene(logo);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // The music player is stopped, released and set to null, so later null checks such as the
        // one in loadSound skip it.
        if(m_pMusicPlayer != null){
			m_pMusicPlayer.stop();
			m_pMusicPlayer.release();
			m_pMusicPlayer = null;
		}
        
        // releaseSound frees the eight level and effect players. The music player is handled just
        // above because releaseSound leaves it out.
        releaseSound();
        
        // Clears the running actions and the cached textures held by the shared cocos2d
        // singletons, so nothing from the finished activity lingers in them.
        ActionManager.sharedManager().removeAllActions();
		TextureManager.sharedTextureManager().removeAllTextures();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        // Restarts the Director's frame loop that onPause paused.
        Director.sharedDirector().resume();
    }

    @Override 
    public void onPause()
    {
        super.onPause();
        
        // The music player is released, not just paused. The next one comes from createSound on
        // the following onStart, or from loadSound when a main menu is built.
        if(m_pMusicPlayer != null){
			m_pMusicPlayer.stop();
			m_pMusicPlayer.release();
			m_pMusicPlayer = null;
		}
        
        // Actions and cached textures are cleared first, and only then is the Director paused,
        // which stops drawing and scheduled callbacks.
        ActionManager.sharedManager().removeAllActions();
		TextureManager.sharedTextureManager().removeAllTextures();
        Director.sharedDirector().pause();
    }
    
	private void createSound(){
		// Players are created per Activity start; those of an earlier start are released first and
		// the last ones on destroy. The music player is also released on pause, and loadSound
		// creates it again.
		releaseSound();
		// MediaPlayer.create returns a player that is already prepared, or null if creation fails.
		// The level and effect players made here are only started later by PlayScene.
		m_pMusicPlayer = MediaPlayer.create(this,R.raw.bigone);
		m_pFieldPlayer = MediaPlayer.create(this,R.raw.field_amb);
		m_pKitchenPlayer = MediaPlayer.create(this,R.raw.kitchen_amb);
		m_pStreetPlayer = MediaPlayer.create(this,R.raw.street_amb);
		m_pPorchPlayer = MediaPlayer.create(this,R.raw.amb_porch);
		m_pSwampPlayer = MediaPlayer.create(this,R.raw.amb_swamp);
		m_pFightingPlayer = MediaPlayer.create(this,R.raw.fighting);
		m_pFeedingPlayer = MediaPlayer.create(this,R.raw.feeding_loop);
		m_pDangerPlayer = MediaPlayer.create(this,R.raw.danger);
	}
	/**
	 * Static so it needs no instance. It goes over the eight non-music players and skips nulls. It
	 * does not set the fields to null, so they keep their released players until createSound
	 * assigns new ones.
	 */
	private static void releaseSound(){
		for(MediaPlayer player : new MediaPlayer[]{m_pFieldPlayer, m_pKitchenPlayer, m_pStreetPlayer, m_pPorchPlayer, m_pSwampPlayer, m_pFightingPlayer, m_pFeedingPlayer, m_pDangerPlayer})
			if(player != null)
				player.release();
	}
	private void getScaledCoordinate(){
		// The metrics of the default display fill dm; widthPixels and heightPixels are the current
		// screen size in pixels.
		DisplayMetrics dm = new DisplayMetrics();   
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
		
    	camera_width = dm.widthPixels;
		camera_height = dm.heightPixels;
		
		// The values are copied into Global so that code outside this class reads the same screen
		// size and scale.
		Global.camera_width = camera_width;
		Global.camera_height = camera_height;
		
		// Worked example: an 800x480 screen gives 800/480 ≈ 1.667 and 480/320 = 1.5, and a 480x320
		// screen gives exactly 1 for both. The float divisors keep the division from truncating.
		scaled_width = camera_width/480f;
		scaled_height = camera_height/320f;
		
		Global.scaled_width = scaled_width;
		Global.scaled_height = scaled_height;
	}
	private void readGameInfo(){
		// Runs after attachInView; it reads through the Director's activity, so the Director must
		// already hold one.
		SharedPreferences gameinfo = Director.sharedDirector().getActivity().getSharedPreferences("GameInfo", 0);
        
        // When a key is absent, as on the first run, the defaults are nasty mode 1 and both
        // volumes 1.0. Mode 0 passed to getSharedPreferences is MODE_PRIVATE.
        Global.nastyState = gameinfo.getInt("Nasty", 1);
        Global.fEffectVolume = gameinfo.getFloat("EffectVolume", 1.0f);
        Global.fAmbientVolume = gameinfo.getFloat("AmbientVolume", 1.0f);
        
        // One stored count per level, indexed by sceneIndex-1. The array is replaced on every
        // onStart.
        Global.feedCount = new int[5];
        
        for(int i=0;i<5;i++){
        	// The keys are FeedCount0 to FeedCount4. writeGameInfo builds the same names, so the
        	// two loops must stay in step.
        	String strFeedCnt = String.format("FeedCount%d",i);
            Global.feedCount[i] = gameinfo.getInt(strFeedCnt,0);
        }
	}
	/**
	 * Static so the option and play layers can save without an activity reference. It writes the
	 * same keys that readGameInfo reads; changing a key name in one place means changing it in the
	 * other.
	 */
	public static void writeGameInfo(){
		// The preferences are reached through the Director's activity, so the Director must
		// already be attached to it, which onStart does.
		SharedPreferences gameinfo=Director.sharedDirector().getActivity().getSharedPreferences("GameInfo", 0); 
	    
	    SharedPreferences.Editor et = gameinfo.edit();
	    
	    et.putInt("Nasty", Global.nastyState);
	    et.putFloat("EffectVolume", Global.fEffectVolume);
	    et.putFloat("AmbientVolume", Global.fAmbientVolume);
	    
	    for(int i=0;i<5;i++){
	        String strFeedCnt = String.format("FeedCount%d",i);
            // Global.feedCount must already hold five entries, which readGameInfo makes sure of.
            et.putInt(strFeedCnt, Global.feedCount[i]);
        }
        // commit writes synchronously and returns whether it succeeded; that result is not checked
        // here.
        et.commit();
	}
	/**
	 * newScene builds a FadeTransition by reflection. It returns that transition as a
	 * TransitionScene of duration t that fades into s.
	 */
	@SuppressWarnings("unchecked")
	static TransitionScene newScene(float t, Scene s){
        TransitionScene ret = null;	        
        try {
                Class c = FadeTransition.class;
                Class[] partypes = new Class[2];
                partypes[0] = float.class;
                // The lookup uses the runtime class of s, so it only finds a public FadeTransition
                // constructor whose second parameter is declared with exactly that class. Any
                // exception, a failed lookup included, leaves ret null, and null is returned.
                partypes[1] = s.getClass();
                Constructor ct = c.getConstructor(partypes);
                Object[] arglist = new Object[2];
                // newInstance takes objects, so the duration is boxed and then unboxed into the
                // float parameter; 0.5f becomes Float 0.5.
                arglist[0] = new Float(t);
                arglist[1] = s;
                ret = (TransitionScene) ct.newInstance(arglist);
        } catch (Exception e) {
        }
        return ret;
	 }
	
	//Logo Layer
	static class LogoLayer extends Layer{
		/**
		 * Counts draw calls, which the Director makes once per rendered frame.
		 */
		private int m_nTick = 0;
		public LogoLayer(){
			Sprite background = Sprite.sprite("gfx/Default.png");
			background.setScaleX(scaled_width);
			background.setScaleY(scaled_height);
			background.setPosition(camera_width/2f, camera_height/2f);
			
			addChild(background,0);
		}
		@Override
		public void draw (GL10 gl)
		{
			m_nTick++;
			// The equality test fires only on the 40th frame. The counter keeps rising after that,
			// so the switch to the main menu happens once.
			if(m_nTick == 40){
				goToMainMenu();
				return;
			}
		}
		
		private void goToMainMenu(){
			Scene mainmenu = Scene.node();	
			mainmenu.addChild(new MainMenu(),-1);
			// The fresh main-menu scene replaces the logo scene through a fade lasting
			// TRANSITION_DURATION.
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION, mainmenu));
		}
	}
	
	//Main Menu Layer
	static class MainMenu extends Layer{
		/**
		 * The five-button main menu. The stats and credits panels slide over it, and flags record
		 * which of them is showing.
		 */
		private Menu menu1;
		/**
		 * Per-sprite frame counter for the two flying sprites. Every 10th frame their animation
		 * advances.
		 */
		private int[] nParyTextureIndex;
		/**
		 * Horizontal direction of each flying sprite: +1 moves right, -1 moves left.
		 */
		private int[] nFlyDirection;
		/**
		 * Current animation frame of each flying sprite, cycling from 1 to 8.
		 */
		private int[] nSmallParyFrameInterval;
		/**
		 * Ring index into the 15 midge sprites; one midge is moved each frame.
		 */
		private int nMidgeIdx;
		
		private Sprite[] bgSprite;
		private Sprite[] smallPary;
		private Sprite[] midgeSprite;
		private Sprite creditSprite;
		/**
		 * True while the credits panel is slid in. Every button and touch first slides the panel
		 * out again.
		 */
		private boolean bCreditShow;
		private Sprite statisticsSprite;
		private boolean bStatisticsShow;
		/**
		 * True after the rules button shows the first help page. The next touch then swaps in the
		 * second page.
		 */
		private boolean bHelpShow;
		private Sprite helpSprite;
		
		public MainMenu(){
			// Turns on touch delivery to this layer's ccTouches handlers.
			isTouchEnabled_ = true;
			
			bgSprite = new Sprite[3];
			bgSprite[0] = Sprite.sprite("gfx/menu_levels.png");
			bgSprite[0].setScaleX(scaled_width);
			bgSprite[0].setScaleY(scaled_height);
			addChild(bgSprite[0],0);
			bgSprite[0].setPosition(camera_width/2,camera_height/2);
			// The level-select background is added but hidden. Only bgSprite[1], the main
			// background, shows.
			bgSprite[0].setVisible(false);

			bgSprite[1] = Sprite.sprite("gfx/menu_main.png");
			bgSprite[1].setScaleX(scaled_width);
			bgSprite[1].setScaleY(scaled_height);
			addChild(bgSprite[1],0);
			bgSprite[1].setPosition(camera_width/2,camera_height/2);
			
			smallPary = new Sprite[2];
			smallPary[0] = Sprite.sprite("gfx/pary_2_thin_1.png");
			smallPary[0].setScaleX(scaled_width);
			smallPary[0].setScaleY(scaled_height);
			addChild(smallPary[0],2);
			smallPary[1] = Sprite.sprite("gfx/pary_3_thin_1.png");
			smallPary[1].setScaleX(scaled_width);
			smallPary[1].setScaleY(scaled_height);
			
			// Picks a random starting height in [50, 300). For example, Math.random() = 0.12345
			// gives 1234.5 % 250 = 234.5, plus 50, which is 284.5.
			float randY = (float) (Math.random()*10000 % 250 + 50);
			
			// Both sprites start off screen on the left, one screen width apart at the same
			// height. On an 800 pixel screen they sit at x = -400 and x = -1200.
			smallPary[0].setPosition(-camera_width/2,randY);
			smallPary[1].setPosition(-(camera_width*3/2),randY);
			addChild(smallPary[1],2);
			
			midgeSprite = new Sprite[15];
			for(int i=0;i<15;i++){
				midgeSprite[i] = Sprite.sprite("gfx/midge.png");
				midgeSprite[i].setScaleX(scaled_width);
				midgeSprite[i].setScaleY(scaled_height);
				// The midges are children of the main background sprite, so appearMidge's
				// coordinates are in that sprite's local, unscaled space and scale along with it.
				bgSprite[1].addChild(midgeSprite[i],2);
			}
			
			creditSprite = Sprite.sprite("gfx/credits.png");
			creditSprite.setScaleX(scaled_width);
			creditSprite.setScaleY(scaled_height);
			addChild(creditSprite,2);
			// The credits panel waits off screen to the right at twice the screen width until
			// doCredit slides it in.
			creditSprite.setPosition(camera_width*2,camera_height/2);
			
			loadMain();
			// loadStats also allocates nParyTextureIndex and nSmallParyFrameInterval, which
			// flyPary uses. It must therefore run before the schedule calls below.
			loadStats();
			loadSound();
			
			nFlyDirection = new int[2];
			nFlyDirection[0] = 1;
			nFlyDirection[1] = 1;
			// An interval of 0 calls the named method on every frame. The string must match a
			// method on this layer that takes the frame delta.
			schedule("flyPary",0f);
			schedule("appearMidge",0f);
		}
		private void loadMain(){
			// The normal and pressed images are the same. The last argument names the method of
			// this layer that the tap calls, so renaming doPlay and the others means changing
			// these strings too.
			MenuItemImage play = MenuItemImage.item("gfx/menubutton_play.png", "gfx/menubutton_play.png",this,"doPlay");
			play.setScaleX(scaled_width);
			play.setScaleY(scaled_height);
			MenuItemImage statistics = MenuItemImage.item("gfx/menubutton_stats.png", "gfx/menubutton_stats.png",this,"doStats");
			statistics.setScaleX(scaled_width);
			statistics.setScaleY(scaled_height);
			MenuItemImage options = MenuItemImage.item("gfx/menubutton_options.png", "gfx/menubutton_options.png",this,"doOption");
			options.setScaleX(scaled_width);
			options.setScaleY(scaled_height);
			MenuItemImage rules = MenuItemImage.item("gfx/menubutton_rules.png", "gfx/menubutton_rules.png",this,"doRule");
			rules.setScaleX(scaled_width);
			rules.setScaleY(scaled_height);
			MenuItemImage credits = MenuItemImage.item("gfx/menubutton_credits.png", "gfx/menubutton_credits.png",this,"doCredit");
			credits.setScaleX(scaled_width);
			credits.setScaleY(scaled_height);
			
			// The menu is placed at the origin so that the item positions set below are layer
			// coordinates.
			menu1 = Menu.menu(play,statistics,options,rules,credits);
			addChild(menu1,1);
			
			menu1.setPosition(0f,0f);
			// The layout is in screen fractions. On an 800x480 screen, play sits at (400, 360),
			// stats at (200, 240), options at (200, 120), rules at (600, 240) and credits at (600,
			// 120).
			play.setPosition(camera_width/2,camera_height*3/4);
			statistics.setPosition(camera_width/4,camera_height/2);
			options.setPosition(camera_width/4,camera_height/4);
			rules.setPosition(camera_width*3/4,camera_height/2);
			credits.setPosition(camera_width*3/4,camera_height/4);
		}
		private void loadStats(){
			statisticsSprite = Sprite.sprite("gfx/stats.png");
			statisticsSprite.setScaleX(scaled_width);
			statisticsSprite.setScaleY(scaled_height);
			addChild(statisticsSprite,1);
			// The stats panel starts off screen one full width to the left. doStats slides it in.
			statisticsSprite.setPosition(-camera_width,camera_height/2);
			
			MenuItemFont longest = MenuItemFont.item("longest feeding");
		    longest.setColor(new CCColor3B(250, 235, 215));
		    
		    // The counts are read when this menu is built. backToMenu saves the score and then
		    // builds a new MainMenu, so the panel shows the latest stored values.
		    MenuItemFont field = MenuItemFont.item(String.format("field         %d", Global.feedCount[0]));
		    field.setColor(new CCColor3B(250, 235, 215));
		    
		    MenuItemFont kitchen = MenuItemFont.item(String.format("kitchen     %d", Global.feedCount[1]));
		    kitchen.setColor(new CCColor3B(250, 235, 215));
		    
		    MenuItemFont street = MenuItemFont.item(String.format("street       %d", Global.feedCount[2]));
		    street.setColor(new CCColor3B(250, 235, 215));
		  
		    MenuItemFont porch = MenuItemFont.item(String.format("porch        %d", Global.feedCount[3]));
		    porch.setColor(new CCColor3B(250, 235, 215));
		    
		    MenuItemFont swamp = MenuItemFont.item(String.format("swamp     %d", Global.feedCount[4]));
		    swamp.setColor(new CCColor3B(250, 235, 215));
		    
		    Menu menu = Menu.menu(longest,field,kitchen,street,porch,swamp);

		    // The labels are children of the panel, so they slide in and out with it.
		    statisticsSprite.addChild(menu);
		    menu.alignItemsVertically();
		    // Placed in the panel's local space: half its width across, and half its height times
		    // scaled_height up.
		    menu.setPosition(statisticsSprite.getWidth()/2, statisticsSprite.getHeight()/2*scaled_height);
		    
		    // One slot for each of the two flying sprites; flyPary indexes them with i.
		    nParyTextureIndex = new int[2];
			nSmallParyFrameInterval = new int[2];
		}
		private void loadSound()
		{
			// A main menu built again releases the player it replaces, so the music does not play twice.
			if (m_pMusicPlayer != null)
				m_pMusicPlayer.release();
			// The new player is built from the Director's activity. It is started, set to loop and
			// given the saved ambient volume; if creation failed and it is null, these steps are
			// skipped.
			m_pMusicPlayer = MediaPlayer.create(Director.sharedDirector().getActivity(),R.raw.bigone);
			if (m_pMusicPlayer != null) {
				m_pMusicPlayer.start();
				m_pMusicPlayer.setLooping(true);
				m_pMusicPlayer.setVolume(Global.fAmbientVolume, Global.fAmbientVolume);
			}
		}
		public void flyPary(float dt){
			for(int i=0;i<2;i++){
				// The position is captured before the edge check. The move below works from this
				// old point, even on a frame where the sprite turned.
				CCPoint paryPos = CCPoint.ccp(smallPary[i].getPositionX(),smallPary[i].getPositionY());
				// A new random height in [50, 250) is drawn every frame and used both as the
				// height after a turn and as the vertical goal for this frame.
				float randY = (float) (Math.random()*10000 % 200 + 50);
				// Beyond twice the screen width the sprite turns back: it faces the other way by
				// 180 degrees and jumps to a new height. The mirror case below turns it at minus
				// twice the width.
				if(smallPary[i].getPositionX() > camera_width*2 ){
					nFlyDirection[i] = -1;
					smallPary[i].setRotation(smallPary[i].getRotation() - 180);
					smallPary[i].setPosition(smallPary[i].getPositionX(),randY);
				}else if(smallPary[i].getPositionX() < -camera_width*2){
					nFlyDirection[i] = 1;
					smallPary[i].setRotation(smallPary[i].getRotation() + 180);
					smallPary[i].setPosition(smallPary[i].getPositionX(),randY);
				}
				
				if(randY == paryPos.y)
					break;
				
				// Each frame the sprite moves 3 pixels along its direction and 2 pixels up or down
				// toward randY. Because randY is fresh every frame, at y = 100 it goes up with
				// chance (250-100)/200 = 0.75, which keeps it drifting inside the band.
				smallPary[i].setPosition(paryPos.x+3*nFlyDirection[i],paryPos.y+2*(randY - paryPos.y)/Math.abs(randY-paryPos.y));
				
				nParyTextureIndex[i]++;
				// Every 10th frame the texture moves to the next of 8 frames. Sprite 0 uses set 2
				// and sprite 1 uses set 3, which matches the textures they were created with.
				if(nParyTextureIndex[i]%10 == 0){
					nSmallParyFrameInterval[i]++;
					if(nSmallParyFrameInterval[i]>8){
						nSmallParyFrameInterval[i] = 1;
					}
					String string = String.format("gfx/pary_%d_thin_%d.png", i+2,nSmallParyFrameInterval[i]);
					smallPary[i].setTexture(TextureManager.sharedTextureManager().addImage(string));
				}
			}
		}
		
		public void appearMidge(float dt){
			CCPoint minPos = CCPoint.ccp(330f,200f);
			CCPoint maxPos = CCPoint.ccp(400f,270f);
			
			// The random offset is taken modulo 70, so each midge lands in [330, 400) x [200, 270)
			// of the background's local space. Over 15 frames every midge moves once.
			float pos_x = (float) (minPos.x + (Math.random()*10000) % (int)(maxPos.x - minPos.x));
			float pos_y = (float) (minPos.y + (Math.random()*10000) % (int)(maxPos.y - minPos.y));
			
			nMidgeIdx++;
			if(nMidgeIdx>=15)
				nMidgeIdx = 0;
			
			midgeSprite[nMidgeIdx].setPosition(pos_x,pos_y);
		}
		public void doPlay() {
			// Each menu button first closes an open panel, credits before stats, and only acts
			// when neither is open. doOption, doStats, doRule and doCredit follow the same
			// pattern.
			if(bCreditShow){
				bCreditShow = false;
				// The credits panel slides back to twice the screen width over one second.
				creditSprite.runAction(MoveTo.action(1.0f,camera_width*2,creditSprite.getPositionY()));
			}else if(bStatisticsShow){
				bStatisticsShow = false;
				// The stats panel slides back off the left edge over one second.
				statisticsSprite.runAction(MoveTo.action(1.0f,-camera_width,statisticsSprite.getPositionY()));
			}else{
				Scene scene = Scene.node();	
				// Opens level selection in a new scene through the fade transition.
				scene.addChild(new SelectLevel(),-1);
				Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION, scene));
			}
		}
		public void doOption(){
			if(bCreditShow){
				bCreditShow = false;
				creditSprite.runAction(MoveTo.action(1.0f,camera_width*2,creditSprite.getPositionY()));				
			}else if(bStatisticsShow){
				bStatisticsShow = false;
				statisticsSprite.runAction(MoveTo.action(1.0f,-camera_width,statisticsSprite.getPositionY()));
			}else{
				Scene scene = Scene.node();	
				// Opens the sound and nasty-mode options in a new scene.
				scene.addChild(new OptionLayer(),-1);
				Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION,scene));
			}
		}
		public void doStats(){
			if(bCreditShow){
				bCreditShow = false;
				creditSprite.runAction(MoveTo.action(1.0f,camera_width*2,creditSprite.getPositionY()));				
			}else if(bStatisticsShow){
				bStatisticsShow = false;
				statisticsSprite.runAction(MoveTo.action(1.0f,-camera_width,statisticsSprite.getPositionY()));
			}else{
				bStatisticsShow = true;
				// The slide ends when the panel's left edge meets the screen's left edge. Its
				// centre goes to half its scaled width; a 200 pixel panel at scale 1.667 ends at x
				// ≈ 166.7.
				statisticsSprite.runAction(MoveTo.action(1.0f,statisticsSprite.getWidth()*scaled_width/2,statisticsSprite.getPositionY()));		
			}
		}
		public void doRule(){
			if(bCreditShow){
				bCreditShow = false;
				creditSprite.runAction(MoveTo.action(1.0f,camera_width*2,creditSprite.getPositionY()));
			}else if(bStatisticsShow){
				bStatisticsShow = false;
				statisticsSprite.runAction(MoveTo.action(1.0f,-camera_width,statisticsSprite.getPositionY()));
			}else{
				// The first help page is drawn at z 3, above the menu. Setting bHelpShow lets the
				// next touch replace it with the second page.
				helpSprite = Sprite.sprite("gfx/help1.png");
				helpSprite.setScaleX(scaled_width);
				helpSprite.setScaleY(scaled_height);
				helpSprite.setPosition(camera_width/2,camera_height/2);
				addChild(helpSprite,3);
				
				bHelpShow = true;
			}
		}
		public void doCredit(){
			if(bCreditShow){
				bCreditShow = false;
				creditSprite.runAction(MoveTo.action(1.0f,camera_width*2,creditSprite.getPositionY()));				
			}else if(bStatisticsShow){
				bStatisticsShow = false;
				statisticsSprite.runAction(MoveTo.action(1.0f,-camera_width,statisticsSprite.getPositionY()));
			}else{
				bCreditShow = true;
				// The slide ends when the credits panel's right edge meets the screen's right
				// edge: screen width minus half the scaled panel width.
				creditSprite.runAction(MoveTo.action(1.0f,camera_width-creditSprite.getWidth()/2*scaled_width,creditSprite.getPositionY()));	
			}
		}
		@Override
		public boolean ccTouchesBegan(MotionEvent event) {	
			// While a panel is showing, a touch anywhere only slides it out and returns early.
			if(bCreditShow){
				bCreditShow = false;
				creditSprite.runAction(MoveTo.action(1.0f,camera_width*2,creditSprite.getPositionY()));
				return false;
			}else if(bStatisticsShow){
				bStatisticsShow = false;
				statisticsSprite.runAction(MoveTo.action(1.0f,-camera_width,statisticsSprite.getPositionY()));
				return false;
			}
			
			CCPoint touchPoint = CCPoint.ccp(event.getX(), event.getY());
			// convertToGL turns the top-left-origin touch position into the bottom-left-origin
			// coordinates that the nodes use.
			touchPoint = Director.sharedDirector().convertToGL(touchPoint.x,touchPoint.y);
			if(bHelpShow){
				helpSprite.setVisible(false);
				removeChild(helpSprite,true);
				// The second help page is built as a menu item, so tapping it calls goMainMenu,
				// which rebuilds the menu and ends help mode.
				MenuItemImage help2 = MenuItemImage.item("gfx/help2.png", "gfx/help2.png",this,"goMainMenu");
				help2.setScaleX(scaled_width);
				help2.setScaleY(scaled_height);
				Menu menu = Menu.menu(help2);
				addChild(menu,3);					
				menu.setPosition(0f,0f);
				help2.setPosition(camera_width/2f,camera_height/2f);
			}
			return true;
		}
		@Override
		public boolean ccTouchesMoved(MotionEvent event) {
			CCPoint touchPoint = CCPoint.ccp(event.getX(), event.getY());
			touchPoint = Director.sharedDirector().convertToGL(touchPoint.x,touchPoint.y);
			return true;
		}
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {			
			return true;
		}
		public void goMainMenu(){
			// A brand new MainMenu is built, which also restarts the music through loadSound.
			bHelpShow = false;
			Scene mainmenu = Scene.node();	
			mainmenu.addChild(new MainMenu(),-1);
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION, mainmenu));
		}
	}
	
	//Option Layer
	static class OptionLayer extends Layer{
		/**
		 * Slider knobs. Their x position encodes the ambient and effect volume.
		 */
		Sprite ambientSprite;
		Sprite effectSprite;
		/**
		 * Set when a touch begins on a knob's hit box and cleared when the touch ends.
		 * ccTouchesMoved only drags a knob while its flag is set.
		 */
		private boolean m_bAmbientBtClickState;
		private boolean m_bEffectBtClickState;
		
		/**
		 * Slider limits in screen pixels. They come from the ambient bar and are used for both
		 * sliders, since both bars share the same centre x.
		 */
		int m_nSliderLimitLeft;
		int m_nSliderLimitRight;
		int m_nSlideBarLen;
		
		public OptionLayer(){	
			Sprite bgSprite = Sprite.sprite("gfx/menu_sound.png");
			bgSprite.setScaleX(scaled_width);
			bgSprite.setScaleY(scaled_height);
			addChild(bgSprite,0);
			bgSprite.setPosition(camera_width/2,camera_height/2);
			
			isTouchEnabled_ = true;
			loadOption();
		}	
		public void loadOption(){
			MenuItemImage backItem = MenuItemImage.item("gfx/menubutton_back.png", "gfx/menubutton_back.png",this,"optionBack");	
			backItem.setScaleX(scaled_width);
			backItem.setScaleY(scaled_height);
			// The back button sits at design point (435, 25), scaled to the screen.
			backItem.setPosition(435f*scaled_width, 25f*scaled_height);
			
			Sprite nastyStyle = Sprite.sprite("gfx/nastystyle.png");
			nastyStyle.setScaleX(scaled_width);
			nastyStyle.setScaleY(scaled_height);
			addChild(nastyStyle,1);
			nastyStyle.setPosition(camera_width/4,80f*scaled_height);
			
			// A two-state toggle: index 0 shows the unchecked image and index 1 the checked image.
			// Each tap calls nastyOn.
			MenuItemToggle nastyBt = MenuItemToggle.item(this, "nastyOn", 
					MenuItemImage.item("gfx/check_unable.png", "gfx/check_unable.png"),
					MenuItemImage.item("gfx/check_enable.png", "gfx/check_enable.png")
					);
			nastyBt.setScaleX(scaled_width);
			nastyBt.setScaleY(scaled_height);
			nastyBt.setPosition(camera_width/2,80f*scaled_height);
			// Shows the current saved mode; state 0 selects the first image and 1 the second.
			nastyBt.setSelectedIndex(Global.nastyState);
			
			
			Sprite ambientVolume = Sprite.sprite("gfx/ambientvolume.png");
			ambientVolume.setScaleX(scaled_width);
			ambientVolume.setScaleY(scaled_height);
			addChild(ambientVolume,2);
			ambientVolume.setPosition(camera_width/2f,270f*scaled_height);
			
			Sprite effectsVolume = Sprite.sprite("gfx/effectvolume.png");
			effectsVolume.setScaleX(scaled_width);
			effectsVolume.setScaleY(scaled_height);
			addChild(effectsVolume);
			effectsVolume.setPosition(camera_width/2f,170f*scaled_height);
			
			ambientSprite = Sprite.sprite("gfx/small_red_pary.png");
			ambientSprite.setScaleX(scaled_width);
			ambientSprite.setScaleY(scaled_height);
			// This unscaled position is temporary; setInitButtonPosition moves both knobs to their
			// volume positions.
			ambientSprite.setPosition(240f,250f);
			addChild(ambientSprite,2);
			
			effectSprite = Sprite.sprite("gfx/small_green_pary.png");
			effectSprite.setScaleX(scaled_width);
			effectSprite.setScaleY(scaled_height);
			effectSprite.setPosition(240f,150f);
			addChild(effectSprite,2);
			
			Menu menu2 = Menu.menu(backItem,nastyBt);
			menu2.setPosition(0f,0f);
			addChild(menu2,1);
			
			Sprite ambientBar = Sprite.sprite("gfx/RedBar.png");
			ambientBar.setScaleX(scaled_width);
			ambientBar.setScaleY(scaled_height);
			// Bar length is the bar's width, truncated to an int, times the scale, truncated
			// again. A 200 pixel bar at scale 1.667 gives 333.
			m_nSlideBarLen = (int) ((int)ambientBar.getWidth()*scaled_width);
			// The right limit is the bar's scaled centre plus half its scaled width. At scale
			// 1.667 that is 400 + 166.7, truncated to 566, and the left limit becomes 566 - 333 =
			// 233.
			m_nSliderLimitRight = (int) (240*scaled_width+ambientBar.getWidth()*scaled_width/2);
			m_nSliderLimitLeft = m_nSliderLimitRight - m_nSlideBarLen; 
			ambientBar.setPosition(240f*scaled_width,250f*scaled_height);
			addChild(ambientBar, 1);
			
			Sprite effectBar = Sprite.sprite("gfx/YellowBar.png");
			effectBar.setScaleX(scaled_width);
			effectBar.setScaleY(scaled_height);
			effectBar.setPosition(240f*scaled_width,150f*scaled_height);
			addChild(effectBar, 1);
			
			setInitButtonPosition();
			
			isTouchEnabled_ = true;
		}
		private void setInitButtonPosition(){
			// Maps volume to knob x: length times volume plus the left limit. Volume 0.5 puts the
			// knob at 333*0.5 + 233 = 399.5, and volume 1 puts it at the right limit.
			float nX = m_nSlideBarLen*Global.fAmbientVolume+m_nSliderLimitLeft;
			ambientSprite.setPosition(nX,250f*scaled_height);
			nX = m_nSlideBarLen*Global.fEffectVolume+m_nSliderLimitLeft;
			effectSprite.setPosition(nX,150f*scaled_height);
		}
		public void optionBack(){
			// Saves the nasty mode and both volumes before leaving. The rebuilt main menu then
			// plays music at the new ambient volume.
			writeGameInfo();

			Scene mainmenu = Scene.node();	
			mainmenu.addChild(new MainMenu(),-1);
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION, mainmenu));
		}
		
		@Override
		public boolean ccTouchesBegan(MotionEvent event){			
			CCPoint touchPoint = CCPoint.ccp(event.getX(), event.getY());
			touchPoint = Director.sharedDirector().convertToGL(touchPoint.x,touchPoint.y);
			
			CCPoint pt1 = CCPoint.ccp(ambientSprite.getPositionX(),ambientSprite.getPositionY());
			CCSize s = CCSize.make(ambientSprite.getWidth()*scaled_width,ambientSprite.getHeight()*scaled_height);
			// The hit box is 1.5 times the knob's scaled size, centred on the knob. The effect
			// knob's box below reuses the same size.
			float nW = s.getWidth()*1.5f;
			float nH = s.getHeight()*1.5f;
			CCRect rect = CCRect.make(pt1.x-nW/2,pt1.y-nH/2,nW,nH);
							
			if(CCRect.containsPoint(rect, touchPoint))
				m_bAmbientBtClickState = true;
			
			CCPoint pt2 = CCPoint.ccp(effectSprite.getPositionX(),effectSprite.getPositionY());
			rect = CCRect.make(pt2.x-nW/2,pt2.y-nH/2,nW,nH);
			if(CCRect.containsPoint(rect, touchPoint))
					m_bEffectBtClickState = true;
		
			return true;
		}
		
		@Override
		public boolean ccTouchesMoved(MotionEvent event) {
			CCPoint touchPoint = CCPoint.ccp(event.getX(), event.getY());
			touchPoint = Director.sharedDirector().convertToGL(touchPoint.x,touchPoint.y);

			// Touches outside the bar's span are ignored, so the volume stays between 0 and 1.
			if(touchPoint.x < m_nSliderLimitLeft || touchPoint.x > m_nSliderLimitRight)
				return false;
			
			// If both flags were set, the ambient slider wins.
			if(m_bAmbientBtClickState){
				ambientSprite.setPosition(touchPoint.x,250f*scaled_height);
				
				float nX = m_nSliderLimitRight - touchPoint.x;
				// After these two steps nX equals touchPoint.x. The volume is (x - left)/length; x
				// = 400 with left 233 and length 333 gives about 0.5.
				nX = m_nSliderLimitRight - nX;
				
				Global.fAmbientVolume = (nX - m_nSliderLimitLeft)/m_nSlideBarLen;
				// Ambient volume is applied to the menu music at once. The effect volume is only
				// read the next time an effect plays.
				if(m_pMusicPlayer != null)
					m_pMusicPlayer.setVolume(Global.fAmbientVolume, Global.fAmbientVolume);
				
			}else if(m_bEffectBtClickState){
				effectSprite.setPosition(touchPoint.x,150f*scaled_height);
				float nX = m_nSliderLimitRight - touchPoint.x;
				nX = m_nSliderLimitRight - nX;
				
				Global.fEffectVolume = (nX - m_nSliderLimitLeft)/m_nSlideBarLen;
			}
			return true;
		}
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			m_bAmbientBtClickState = false;
			m_bEffectBtClickState = false;
			return true;
		}
		
		public void nastyOn(){
			// Flips between 0 and 1 and leaves any other value unchanged. The change is stored
			// only when optionBack calls writeGameInfo.
			if(Global.nastyState == 1 ){
				Global.nastyState = 0;
			}else if(Global.nastyState == 0){
				Global.nastyState = 1;
			}
		}
	}
	
	//Select Level Menu 
	static class SelectLevel extends Layer{
		
		/**
		 * Five level pages, each with a name label below it, plus a back button. Only the pages
		 * and back call methods; the labels are inert menu items.
		 */
		public SelectLevel(){
			Sprite bgSprite = Sprite.sprite("gfx/menu_levels.png");
			bgSprite.setScaleX(scaled_width);
			bgSprite.setScaleY(scaled_height);
			addChild(bgSprite,0);
			bgSprite.setPosition(camera_width/2,camera_height/2);
					
			MenuItemImage field = MenuItemImage.item("gfx/page_field.png", "gfx/page_field.png",this,"doScene1");
			field.setScaleX(scaled_width);
			field.setScaleY(scaled_height);
			
			MenuItemImage fieldLetter = MenuItemImage.item("gfx/field.png", "gfx/field.png");
			fieldLetter.setScaleX(scaled_width);
			fieldLetter.setScaleY(scaled_height);
			
			MenuItemImage kitchen = MenuItemImage.item("gfx/page_kitchen.png", "gfx/page_kitchen.png",this,"doScene2");
			kitchen.setScaleX(scaled_width);
			kitchen.setScaleY(scaled_height);
			
			MenuItemImage kitchenLetter = MenuItemImage.item("gfx/kitchen.png", "gfx/kitchen.png");
			kitchenLetter.setScaleX(scaled_width);
			kitchenLetter.setScaleY(scaled_height);
			
			MenuItemImage street = MenuItemImage.item("gfx/page_street.png", "gfx/page_street.png",this,"doScene3");
			street.setScaleX(scaled_width);
			street.setScaleY(scaled_height);
			
			MenuItemImage streetLetter = MenuItemImage.item("gfx/street.png", "gfx/street.png");
			streetLetter.setScaleX(scaled_width);
			streetLetter.setScaleY(scaled_height);
			
			MenuItemImage porch = MenuItemImage.item("gfx/page_porch.png", "gfx/page_porch.png",this,"doScene4");
			porch.setScaleX(scaled_width);
			porch.setScaleY(scaled_height);
			
			MenuItemImage porchLetter = MenuItemImage.item("gfx/porch.png", "gfx/porch.png");
			porchLetter.setScaleX(scaled_width);
			porchLetter.setScaleY(scaled_height);
			
			MenuItemImage swamp = MenuItemImage.item("gfx/page_swamp.png", "gfx/page_swamp.png",this,"doScene5");
			swamp.setScaleX(scaled_width);
			swamp.setScaleY(scaled_height);
			
			MenuItemImage swampLetter = MenuItemImage.item("gfx/swamp.png", "gfx/swamp.png");
			swampLetter.setScaleX(scaled_width);
			swampLetter.setScaleY(scaled_height);
			
			MenuItemImage back = MenuItemImage.item("gfx/menubutton_back.png", "gfx/menubutton_back.png",this,"doBack");
			back.setScaleX(scaled_width);
			back.setScaleY(scaled_height);
			
			Menu menu = Menu.menu(field,kitchen,street,porch,swamp,back,fieldLetter,kitchenLetter,streetLetter,porchLetter,swampLetter);
			addChild(menu,1);

			menu.setPosition(0f,0f);
			// Each label sits 80 design pixels below its page. Field, street and back form the
			// upper half, porch and swamp the lower corners, and kitchen the middle.
			field.setPosition(100f*scaled_width,250f*scaled_height);
			fieldLetter.setPosition(100f*scaled_width,170f*scaled_height);
			kitchen.setPosition(240f*scaled_width,200f*scaled_height);
			kitchenLetter.setPosition(240f*scaled_width,120f*scaled_height);
			street.setPosition(400f*scaled_width,250f*scaled_height);
			streetLetter.setPosition(400f*scaled_width,170f*scaled_height);
			porch.setPosition(100f*scaled_width,95f*scaled_height);
			porchLetter.setPosition(100f*scaled_width,15f*scaled_height);
			swamp.setPosition(400f*scaled_width,95f*scaled_height);
			swampLetter.setPosition(400f*scaled_width,15f*scaled_height);
			back.setPosition(245f*scaled_width,50f*scaled_height);
		}
		
		public void doScene1(){
			// The menu music is stopped and released before the level starts. The level plays its
			// own ambient player instead.
			if(m_pMusicPlayer != null){
				m_pMusicPlayer.stop();
				m_pMusicPlayer.release();
				m_pMusicPlayer = null;
			}
			// PlayScene reads sceneIndex in its constructor to choose the background, ambient
			// sound, scene props and bug texture, so it must be set first. doScene2 to doScene5
			// differ only in this index.
			Global.sceneIndex = 1;
			Scene playscene = Scene.node();	
			playscene.addChild(new PlayScene(),-1);
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION,playscene));
		}
		public void doScene2(){
			if(m_pMusicPlayer != null){
				m_pMusicPlayer.stop();
				m_pMusicPlayer.release();
				m_pMusicPlayer = null;
			}
			Global.sceneIndex = 2;
			Scene playscene = Scene.node();	
			playscene.addChild(new PlayScene(),-1);
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION,playscene));
		}
		public void doScene3(){
			if(m_pMusicPlayer != null){
				m_pMusicPlayer.stop();
				m_pMusicPlayer.release();
				m_pMusicPlayer = null;
			}
			Global.sceneIndex = 3;
			Scene playscene = Scene.node();	
			playscene.addChild(new PlayScene(),-1);
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION,playscene));
		}
		public void doScene4(){
			if(m_pMusicPlayer != null){
				m_pMusicPlayer.stop();
				m_pMusicPlayer.release();
				m_pMusicPlayer = null;
			}
			Global.sceneIndex = 4;
			Scene playscene = Scene.node();	
			playscene.addChild(new PlayScene(),-1);
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION,playscene));
		}
		public void doScene5(){
			if(m_pMusicPlayer != null){
				m_pMusicPlayer.stop();
				m_pMusicPlayer.release();
				m_pMusicPlayer = null;
			}
			Global.sceneIndex = 5;
			Scene playscene = Scene.node();	
			playscene.addChild(new PlayScene(),-1);
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION,playscene));
		}
		public void doBack(){
			// Going back builds a new MainMenu, which creates and starts the music again.
			Scene mainmenu = Scene.node();	
			mainmenu.addChild(new MainMenu(),-1);
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION, mainmenu));
		}
	}
	
	//Play Scene
	static class PlayScene extends Layer{
		/**
		 * Live paries in the order they appeared. moveAction removes one once it has eaten and
		 * left the screen.
		 */
		ArrayList<Pary> m_arrayPary;
		ArrayList<Bug> m_arrayBug;
		
		/**
		 * The pary being dragged. It is set when a touch begins on a pary and cleared when the
		 * touch ends.
		 */
		Pary m_parySelect;
		/**
		 * The feeding bar image, decoded once and scaled to the screen. Each frame's bar texture
		 * is cropped from its left side.
		 */
		private Bitmap m_bmpBlue;
		/**
		 * Feeding spots: the scene's two fixed sprites first, then any bug touched into
		 * KILL_STATUS. Midges swarm these spots, and a drag must end on one to set a target.
		 */
		ArrayList<Sprite> m_nastyPort;
		
		/**
		 * A pary appears after its counter passes this threshold. The threshold starts at
		 * Global.ADD_PARY_COUNT and is 400 after the first one.
		 */
		int  m_nParyAppearTime;
		int  m_nBugAppearTime;
		int  s_cntAddPary;
		int  s_cntAddBug;
		/**
		 * Frames left in the hint's fade. appearPary sets it to 50.
		 */
		int  s_HintCount;
		Label lblScore;
		Sprite m_Hint;
		int score;
		
		/**
		 * Frames since the fight started. It changes direction every 100 frames and shows game
		 * over at 400.
		 */
		int m_stepFightInterval;
		/**
		 * Slot 0 counts fight frames; slot 1 is the kill animation frame, cycling from 1 to 8.
		 */
		int[] m_nFightingTextureInterval;
		
		/**
		 * Heading of the fight sprite in degrees, recomputed every 100 fight frames.
		 */
		float angle;
		/**
		 * Set once flyOver runs. resume uses it to choose between flyOver and moveAction.
		 */
		boolean bCrashed;
		boolean bGameOver;
		boolean bTouchEnd;
		Sprite bgSprite;
		Sprite[] midgeSprite;
		Sprite fightSprite;
		
		Menu pauseMenu;
		int nMidgeIdx;
		int nAppearParyInterval;
		
		public PlayScene(){
			isTouchEnabled_ = true;
			
			m_nFightingTextureInterval = new int[2];
			
			// The background file follows the level number; sceneIndex 3 gives gfx/scene3_bg.png.
			String str = String.format("gfx/scene%d_bg.png", Global.sceneIndex);
			bgSprite = Sprite.sprite(str);
			bgSprite.setScaleX(scaled_width);
			bgSprite.setScaleY(scaled_height);
			bgSprite.setPosition(camera_width/2f, camera_height/2f);
			// z -2 keeps the background below the feeding spot sprites at -1.
			addChild(bgSprite,-2);

			MenuItemImage pause = MenuItemImage.item("gfx/pause.png", "gfx/pause.png",this,"gamePause");
			pause.setScaleX(scaled_width);
			pause.setScaleY(scaled_height);
			
			pause.setPosition(30f*scaled_width,20f*scaled_height);
			Menu menu = Menu.menu(pause);
			menu.setPosition(0f,0f);
			addChild(menu,3);
			
			// A pool of Global.MIDGE_COUNT midges that appearMidge moves around the feeding spots.
			midgeSprite = new Sprite[Global.MIDGE_COUNT];
			for(int i=0;i<Global.MIDGE_COUNT;i++){
				midgeSprite[i] = Sprite.sprite("gfx/midge.png");
				midgeSprite[i].setScaleX(scaled_width);
				midgeSprite[i].setScaleY(scaled_height);
				addChild(midgeSprite[i],2);
			}
			
			m_Hint = Sprite.sprite("gfx/incoming.png");
			// The hint arrow uses a fixed 0.8 scale instead of the screen scale.
			m_Hint.setScaleX(0.8f);
			m_Hint.setScaleY(0.8f);
			addChild(m_Hint,2);
			
			lblScore = Label.label("SCORE:  0","Marker felt", 30f*scaled_width);
			addChild(lblScore,3);
			lblScore.setPosition(80f*scaled_width,300f*scaled_height);
			lblScore.setColor(new CCColor3B(255, 0, 0));
			
			m_nParyAppearTime = Global.ADD_PARY_COUNT;
			s_cntAddPary = 0;
			m_arrayPary = new ArrayList<Pary>();
			m_nastyPort = new ArrayList<Sprite>();
			m_arrayBug = new ArrayList<Bug>();
			
			m_bmpBlue = null;
			try {
				InputStream in = Director.sharedDirector().getActivity().getAssets().open("gfx/hunger_blue.png");
				m_bmpBlue = BitmapFactory.decodeStream(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}	
			// The bar source is resized by the screen scale, so the crop widths in moveAction are
			// in screen pixels.
			m_bmpBlue = Bitmap.createScaledBitmap(m_bmpBlue, (int)(m_bmpBlue.getWidth()*scaled_width), (int)(m_bmpBlue.getHeight()*scaled_height), true);
			
			loadMusic();
			// loadSceneInfo fills m_nastyPort with its two fixed spots, which appearMidge reads as
			// soon as it is scheduled below.
			loadSceneInfo();
			
			// Three per-frame callbacks. A fight later unschedules crashProc and moveAction, and
			// the pause menu unschedules moveAction.
			schedule("appearMidge",0f);
			schedule("moveAction",0f);
			schedule("crashProc",0f);
		}
		private void loadMusic(){
			// Starts the ambient player for this level at the saved ambient volume. Indices
			// outside 1 to 5 start nothing.
			switch(Global.sceneIndex){
				case 1:
					m_pFieldPlayer.start();
					m_pFieldPlayer.setVolume(Global.fAmbientVolume, Global.fAmbientVolume);
					break;
				case 2:
					m_pKitchenPlayer.start();
					m_pKitchenPlayer.setVolume(Global.fAmbientVolume, Global.fAmbientVolume);
					break;
				case 3:
					m_pStreetPlayer.start();
					m_pStreetPlayer.setVolume(Global.fAmbientVolume, Global.fAmbientVolume);
					break;
				case 4:
					m_pPorchPlayer.start();
					m_pPorchPlayer.setVolume(Global.fAmbientVolume, Global.fAmbientVolume);
					break;
				case 5:
					m_pSwampPlayer.start();
					m_pSwampPlayer.setVolume(Global.fAmbientVolume, Global.fAmbientVolume);
					break;
			}
		}
		public void loadSceneInfo(){			
			Sprite nastySprite;
			// Nasty mode 0 loads the clean images and any other value the nasty ones. Either way,
			// two spots named after the level are added.
			if(Global.nastyState == 0){
				for(int i=0;i<2;i++){
					String str = String.format("gfx/bg%d_clean_poop%d.png", Global.sceneIndex,i+1);
					nastySprite = Sprite.sprite(str);
					nastySprite.setScaleX(scaled_width);
					nastySprite.setScaleY(scaled_height);
					addChild(nastySprite,-1);
					m_nastyPort.add(nastySprite);
				}
			}else{
				for(int i=0;i<2;i++){
					String str = String.format("gfx/bg%d_nasty_poop%d.png", Global.sceneIndex,i+1);
					nastySprite = Sprite.sprite(str);
					nastySprite.setScaleX(scaled_width);
					nastySprite.setScaleY(scaled_height);
					addChild(nastySprite,-1);
					m_nastyPort.add(nastySprite);
				}
			}
			
			// Exactly two entries are in the list at this point, so indexes 0 and 1 are always
			// valid.
			Sprite sprite1 = m_nastyPort.get(0);
			Sprite sprite2 = m_nastyPort.get(1);
			Sprite shadow;
			Sprite tree;
			Sprite treeShadow;
			IntervalAction action;
			IntervalAction dogAction;
			// Places the two spots for each level and adds the scene props that animate forever.
			switch(Global.sceneIndex){
				case 1: //Field
					sprite1.setPosition(80f*scaled_width,80f*scaled_height);
					sprite2.setPosition(400f*scaled_width,250f*scaled_height);

					Sprite[] mushroom = new Sprite[3];
					for(int i=0;i<3;i++){
						mushroom[i] = Sprite.sprite(String.format("gfx/mushroom%d.png",i+1));
						mushroom[i].setScaleX(scaled_width);
						mushroom[i].setScaleY(scaled_height);
						addChild(mushroom[i],1);
						// Each mushroom repeats a 0.7 second shrink to 0.8 and a 0.7 second grow
						// back to 1.0.
						action = Sequence.actions(ScaleTo.action(0.7f,0.8f),ScaleTo.action(0.7f,1.0f));
						mushroom[i].runAction(RepeatForever.action(action));
					}
					mushroom[0].setPosition(400f*scaled_width,50f*scaled_height);
					mushroom[1].setPosition(100f*scaled_width,280f*scaled_height);
					mushroom[2].setPosition(80f*scaled_width,270f*scaled_height);

					treeShadow = Sprite.sprite("gfx/treeshadow.png");
					treeShadow.setScaleX(scaled_width);
					treeShadow.setScaleY(scaled_height);
					addChild(treeShadow,1);
					// Anchors the shadow to the top-left corner: x is half its scaled width, so
					// its left edge is at 0, and y puts its top edge at the background's scaled
					// top.
					treeShadow.setPosition(treeShadow.getWidth()*scaled_width/2,bgSprite.getHeight()*scaled_height-treeShadow.getHeight()*scaled_height/2);

					tree = Sprite.sprite("gfx/tree.png");
					tree.setScaleX(scaled_width);
					tree.setScaleY(scaled_height);
					addChild(tree,2);
					tree.setPosition(tree.getWidth()/2*scaled_width,bgSprite.getHeight()*scaled_height-tree.getHeight()*scaled_height/2);

					// The tree bobs between design heights 320 and 280, taking two seconds each
					// way.
					action = Sequence.actions(MoveTo.action(2f,tree.getWidth()*scaled_width/2,320f*scaled_height),MoveTo.action(2f,tree.getWidth()*scaled_width/2,280f*scaled_height));
					tree.runAction(RepeatForever.action(action));
					
					shadow = Sprite.sprite("gfx/shadow1.png");
					addChild(shadow,0);
					shadow.setPosition(380f*scaled_width,30f*scaled_height);
					break;
				case 2: //Kitchen
					sprite1.setPosition(110f*scaled_width,190f*scaled_height);
					sprite2.setPosition(400f*scaled_width,130f*scaled_height);
					
					Sprite bubi1 = Sprite.sprite("gfx/bubi.png");
					bubi1.setScaleX(scaled_width);
					bubi1.setScaleY(scaled_height);
					addChild(bubi1,2);
					bubi1.setPosition(105f*scaled_width,80f*scaled_height);
					
					IntervalAction bubi1_Action = Sequence.actions(ScaleTo.action(2f,2.5f),ScaleTo.action(2f,1.0f));
					bubi1.runAction(RepeatForever.action(bubi1_Action));
					
					Sprite bubi2 = Sprite.sprite("gfx/bubi.png");
					bubi2.setScaleX(scaled_width);
					bubi2.setScaleY(scaled_height);
					addChild(bubi2,2);
					// The second bubble is turned 180 degrees at the same spot and pulses between
					// 2.5 and 2.0 rather than back to 1.0.
					bubi2.setRotation(180.0f);
					bubi2.setPosition(105*scaled_width,80f*scaled_height);
					
					IntervalAction bubi2_Action = Sequence.actions(ScaleTo.action(2f,2.5f),ScaleTo.action(2f,2.0f));
					bubi2.runAction(RepeatForever.action(bubi2_Action));
					
					break;
				case 3:	//Street
					sprite1.setPosition(220f*scaled_width,210f*scaled_height);
					sprite2.setPosition(270f*scaled_width,100f*scaled_height);
					
					Sprite snail = Sprite.sprite("gfx/snail1.png");
					snail.setScaleX(scaled_width);
					snail.setScaleY(scaled_height);
					addChild(snail, 2);
					snail.setPosition(240f*scaled_width,170f*scaled_height);
					// The snail crawls from design x 240 to 10 and back, taking 15 seconds each
					// way.
					action = Sequence.actions(MoveTo.action(15f,10f*scaled_width,170f*scaled_height),MoveTo.action(15f,240f*scaled_width,170f*scaled_height));
					snail.runAction(RepeatForever.action(action));
					break;
				case 4: //Porch
					sprite1.setPosition(340f*scaled_width,200f*scaled_height);
					sprite2.setPosition(100f*scaled_width,120f*scaled_height);
					Sprite dog = Sprite.sprite("gfx/dog.png");
					dog.setScaleX(scaled_width);
					dog.setScaleY(scaled_height);
					addChild(dog,1);
					dog.setPosition(140f*scaled_width,200f*scaled_height);
					
					dogAction = Sequence.actions(ScaleTo.action(1f,0.9f),ScaleTo.action(1f,1f));
					dog.runAction(RepeatForever.action(dogAction));
					break;
				case 5: //Swamp
					sprite1.setPosition(100f*scaled_width,130f*scaled_height);
					sprite2.setPosition(350f*scaled_width,220f*scaled_height);
					
					// In the swamp the spots themselves animate, so the hit tests in
					// ccTouchesEnded and appearMidge read each spot's current position.
					IntervalAction action1 = Sequence.actions(ScaleTo.action(0.7f,0.9f),ScaleTo.action(0.7f,1));
					sprite1.runAction(RepeatForever.action(action1));
					
					IntervalAction action2 = Sequence.actions(MoveTo.action(2f,350f*scaled_width,250f*scaled_height),MoveTo.action(2f,350f*scaled_width,220f*scaled_height));
					sprite2.runAction(RepeatForever.action(action2));				
					break;
			}
		}
		
		public void appearMidge(float dt){
			Sprite nastySprite;
			// Each frame, one midge per feeding spot is moved to a random point inside that spot's
			// scaled bounds. Two spots move two midges; a killed bug adds a third.
			int nastyCount = m_nastyPort.size();
			for(int i=0;i<nastyCount;i++){
				nastySprite = m_nastyPort.get(i);
				CCPoint minPos = CCPoint.ccp(nastySprite.getPositionX() - nastySprite.getWidth()*scaled_width/2,nastySprite.getPositionY() - nastySprite.getHeight()*scaled_height/2);
				CCPoint maxPos = CCPoint.ccp(nastySprite.getPositionX() + nastySprite.getWidth()*scaled_width/2,nastySprite.getPositionY() + nastySprite.getHeight()*scaled_height/2);
				
				// For a spot 60 pixels wide centred at x = 200, x falls in [170, 230). The random
				// value modulo the int width gives the offset.
				float pos_x = (float) (minPos.x + (Math.random()*10000) % (int)(maxPos.x - minPos.x));
				float pos_y = (float) (minPos.y + (Math.random()*10000) % (int)(maxPos.y - minPos.y));
				
				nMidgeIdx++;
				if(nMidgeIdx>=Global.MIDGE_COUNT)
					nMidgeIdx = 0;
				
				midgeSprite[nMidgeIdx].setPosition(pos_x,pos_y);
			}
		}
		
		public void moveAction(float dt){
			int nParyCount;
			int i,k;
			
			//appear pary.
			if(s_cntAddPary > m_nParyAppearTime){			
				appearPary();
				m_nParyAppearTime = 400;
				s_cntAddPary = 0;
			}else
				s_cntAddPary++;
			
			//appear bug.
			if(s_cntAddBug > m_nBugAppearTime){
				// m_nBugAppearTime starts at 0, so the first bug appears on the second frame and
				// later ones every 2000 frames.
				appearBug();
				m_nBugAppearTime = 2000;
				s_cntAddBug = 0;
			}else
				s_cntAddBug++;
			
			//appear hint cursor.
			if(s_HintCount > 0){
				// The hint fades as the count falls, in integer arithmetic: a count of 30 gives
				// 255 and 15 gives 127. The first counts after appearPary give values above 255.
				m_Hint.setOpacity(s_HintCount*255/30);
				s_HintCount--;
			}
			
			// The size is read once. The loop ends with a return right after a removal, so it
			// never indexes past the shrunken list.
			nParyCount = m_arrayPary.size();
			for(i=0;i<nParyCount;i++){
				Pary pary = m_arrayPary.get(i);
				// Advances the pary one step along its path, in the Pary class.
				pary.MoveAction();				
				// DisAppearStatus means the pary has finished feeding; it is removed only once its centre
				// leaves the screen rectangle.
				if(pary.m_nStatus == Global.DisAppearStatus && CCRect.containsPoint( CCRect.make(0.0f, 0.0f, camera_width, camera_height), 
						CCPoint.ccp(pary.getPositionX(), pary.getPositionY())) == false){
					if(pary.hungerBlue != null){
						removeChild(pary.hungerBlue,true);
						pary.hungerBlue.setVisible(false);
					}
					
					if(pary.hungerWhite != null){
						removeChild(pary.hungerWhite,true);
						pary.hungerWhite.setVisible(false);
					}
					
					if(pary.target != null){
						removeChild(pary.target,true);
						pary.target.setVisible(false);
					}
					
					if(pary.danger != null){
						removeChild(pary.danger,true);
						pary.danger.setVisible(false);
					}
					
					if(pary != null){
						removeChild(pary,true);
						pary.setVisible(false);
					}
					// After one pary is removed the whole update ends for this frame. The
					// remaining paries and the bugs wait until the next frame.
					m_arrayPary.remove(pary);
					return;
				}
				if(pary.target != null){
					// The target's scaled bounds, centred on the target sprite.
					CCRect targetRect = CCRect.make(pary.target.getPositionX() - pary.target.getWidth()/2*scaled_width, 
							pary.target.getPositionY() - pary.target.getHeight()/2*scaled_height,
							pary.target.getWidth()*scaled_width,
							pary.target.getHeight()*scaled_height); 
					// Feeding starts only when a pary heading to a target (OKStatus) reaches the
					// target's scaled bounds.
					if(pary.m_nStatus == Global.OKStatus && CCRect.containsPoint(targetRect, CCPoint.ccp(pary.getPositionX(), pary.getPositionY()))){
						// On arrival the target marker goes, the pary lands, the feeding sound
						// plays, and a white bar frame with the blue fill above it at z 4 appears
						// at the pary's target point.
						pary.target.setVisible(false);
						removeChild(pary.target,true);
						pary.setStatus(Global.LandStatus);
						m_pFeedingPlayer.start();
						m_pFeedingPlayer.setVolume(Global.fEffectVolume,Global.fEffectVolume);
						
						pary.hungerWhite = Sprite.sprite("gfx/hunger_white.png");
						pary.hungerWhite.setScaleX(scaled_width);
						pary.hungerWhite.setScaleY(scaled_height);
						CCPoint pt = pary.targetPos();
						pary.hungerWhite.setPosition(pt.x, pt.y);
						addChild(pary.hungerWhite,3);
						
						pary.hungerBlue = Sprite.sprite("gfx/hunger_blue.png");
						pary.hungerBlue.setScaleX(scaled_width);
						pary.hungerBlue.setScaleY(scaled_height);
						pary.hungerBlue.setPosition(pt.x, pt.y);
						addChild(pary.hungerBlue,4);
					}
					if(pary.m_nStatus == Global.LandStatus){
						// The full bar is 40 scaled pixels. Width = full - |100 - progress| * full
						// / 100, so progress 0 gives 0, and at scale 1.5 progress 25 gives 60 -
						// 75*60/100 = 15.
						float hungerBlue_width = 40*scaled_width;			
						float width = hungerBlue_width - Math.abs(100-pary.nFoodProgress)*hungerBlue_width/100;
						// Crops the left part of the blue bar. The extra pixel keeps the width at
						// least 1, since createBitmap rejects a zero width.
						Bitmap bmp = Bitmap.createBitmap(m_bmpBlue, 0, 0, (int)(1 + width ), m_bmpBlue.getHeight());
						Texture2D txt = TextureManager.sharedTextureManager().addImage(bmp);
						pary.hungerBlue.setTexture(txt);
						// At progress 100 the last term is zero and the bar sits 5 scaled pixels
						// left of the target. Less progress shifts it further left in proportion
						// to the missing part.
						pary.hungerBlue.setPosition(pary.m_targetPos.x - 5*scaled_width - scaled_width*hungerBlue_width*1.1f/2*(100-pary.nFoodProgress)/100,pary.m_targetPos.y);
						// The cropped bitmap is recycled and its texture dropped from the shared
						// cache once assigned, so a new one is made every frame.
						bmp.recycle();
						TextureManager.sharedTextureManager().removeTexture(txt);
						TextureManager.sharedTextureManager().removeAllTextures();
						// Progress is compared before the increment below, so a full feed takes
						// 101 frames in LandStatus and progress restarts at 1 after scoring.
						if(pary.nFoodProgress == 100){
							// The score counts finished feeds in this level, and the label shows
							// it at once.
							score++;
							lblScore.setString(String.format("SCORE:  %d",score));
							pary.nFoodProgress = 0;
							// The pary has eaten. Its bars are removed, and it stays in the list
							// until moveAction sees it off screen.
							pary.setStatus(Global.DisAppearStatus);
							pary.hungerWhite.setVisible(false);
							removeChild(pary.hungerWhite,true);
							pary.hungerBlue.setVisible(false);
							removeChild(pary.hungerBlue, true);
							int nBug = m_arrayBug.size();							
							for(k=0;k<nBug;k++){
								Bug bug = m_arrayBug.get(k);
								CCRect bugRect = CCRect.make(bug.getPositionX() - bug.getWidth()*scaled_width/2, bug.getPositionY() - bug.getHeight()*scaled_height/2,
										bug.getWidth()*scaled_width,
										bug.getHeight()*scaled_height); 
								CCRect paryRect = CCRect.make(pary.getPositionX() - pary.getWidth()*scaled_width/2, pary.getPositionY() - pary.getHeight()*scaled_height/2,
										pary.getWidth()*scaled_width,
										pary.getHeight()*scaled_height); 
								// Only a bug already touched into KILL_STATUS and overlapping the
								// fed pary's scaled rectangle is removed.
								if(bug.status == Global.BugStatus.KILL_STATUS && CCRect.intersectsRect(bugRect, paryRect) ){
									bug.status = Global.BugStatus.DISAPPEAR_STATUS;
									// k and nBug step back with the removal, so the next bug is
									// not skipped and get(k) stays within the shrunken list.
									m_arrayBug.remove(k--);
									nBug--;
									bug.setVisible(false);
									removeChild(bug, true);
									// The killed bug joined m_nastyPort as a feeding spot after the
									// scene's two fixed ones; it leaves it by itself, whatever its
									// place there.
									m_nastyPort.remove(bug);
								}
							}
						}
						pary.nFoodProgress++;
						
					}
				}
			}
			// Bugs move after the paries on every frame that the early return above does not end.
			for(i=0;i<m_arrayBug.size();i++){
				Bug bug = m_arrayBug.get(i);
				bug.moveAction();
			}
		}
		/**
		 * Returns the rectangle of a sprite's scaled size, centred on its position, the same shape
		 * that the other hit tests build inline.
		 */
		public CCRect getSpriteRect(Sprite sp){
			CCPoint pt = CCPoint.ccp(sp.getPositionX() ,sp.getPositionY()); 
			CCSize size = CCSize.make(sp.getWidth()*scaled_width,sp.getHeight()*scaled_height);
			return CCRect.make(pt.x - size.width/2, pt.y - size.height/2, size.width, size.height);
		}
		public void crashProc(float dt){
			int nCount = m_arrayPary.size();
			// Checks every ordered pair, so each pair of paries is seen twice, once from each
			// side.
			for(int i=0;i<nCount;i++){
				Pary pary = m_arrayPary.get(i);
				for(int j=0;j<nCount;j++){
					Pary otherPary = m_arrayPary.get(j);
					if(pary.equals(otherPary))
						continue;
					// Two paries that are not yet in danger and are closer than 60 scaled pixels
					// both enter danger and each get a warning marker. At scale 1.5 that is 90
					// pixels.
					if(pary.m_bDanger == false && otherPary.m_bDanger == false && 
							CCPoint.ccpDistance(CCPoint.ccp(pary.getPositionX(),pary.getPositionY()),
								CCPoint.ccp(otherPary.getPositionX(),otherPary.getPositionY())) < 60*scaled_width){
						m_pDangerPlayer.start();
						m_pDangerPlayer.setVolume(Global.fEffectVolume, Global.fEffectVolume);
						pary.m_bDanger = true;
						otherPary.m_bDanger = true;
						pary.danger = Sprite.sprite("gfx/danger.png");
						pary.danger.setScale(0.6f*scaled_width);
						addChild(pary.danger,1);
						
						otherPary.danger = Sprite.sprite("gfx/danger.png");
						otherPary.danger.setScale(0.6f*scaled_width);
						addChild(otherPary.danger,1);
					}					
					// Both flags are tested, not whether the two were marked together. Any two
					// paries in danger are measured against each other.
					if(pary.m_bDanger == true && otherPary.m_bDanger == true){
						float fDis = CCPoint.ccpDistance(CCPoint.ccp(pary.getPositionX(),pary.getPositionY()),
								CCPoint.ccp(otherPary.getPositionX(),otherPary.getPositionY()));
						// Closer than 20 scaled pixels (30 at scale 1.5) starts the fight at the
						// first pary's position, and the return ends the scan for this frame.
						if( fDis < 20f*scaled_width){
							m_pFightingPlayer.start();
							m_pFightingPlayer.setVolume(Global.fEffectVolume, Global.fEffectVolume);
							pary.danger.setVisible(false);
							otherPary.danger.setVisible(false);
							removeChild(pary.danger,true);
							removeChild(otherPary.danger,true);
							actionFlyOver(CCPoint.ccp(pary.getPositionX(),pary.getPositionY()));
							return;
						}
						
						// Once they are more than 60 scaled pixels apart, both leave danger, their
						// markers go, and the scan ends for this frame.
						if(fDis > 60*scaled_width){
							pary.danger.setVisible(false);
							otherPary.danger.setVisible(false);
							removeChild(pary.danger,true);
							removeChild(otherPary.danger,true);
							pary.m_bDanger = false;
							otherPary.m_bDanger = false;
							return;
						}		
						// Otherwise the markers follow their paries.
						pary.danger.setPosition(pary.getPositionX(),pary.getPositionY());
						otherPary.danger.setPosition(otherPary.getPositionX(),otherPary.getPositionY());
					}						
				}
			}
		}
			
		public void flyOver(float dt){		
			bCrashed = true;
			
			// Every 10th fight frame the fight sprite moves to the next of the 8 kill images.
			if(m_nFightingTextureInterval[0] % 10 == 0){
				m_nFightingTextureInterval[1]++;
				if(m_nFightingTextureInterval[1] > 8)
					m_nFightingTextureInterval[1] = 1;
				String strTexture = String.format("gfx/kill_%d.png",
					m_nFightingTextureInterval[1]);
				Texture2D texture = TextureManager.sharedTextureManager().addImage(strTexture);
				fightSprite.setTexture(texture);
				TextureManager.sharedTextureManager().removeTexture(texture);
			}
			m_nFightingTextureInterval[0]++;
			
			if( m_stepFightInterval % 100 == 0){
				// Every 100 fight frames a random destination is picked with a margin from the
				// edges. On an 800x480 screen at scales 1.667 and 1.5, x falls in [166.7, 632.7)
				// and y in [166.7, 346.7).
				CCPoint randDest = CCPoint.ccp((float)(100*scaled_width+(Math.random()*10000) % (int)(camera_width - 200*scaled_width)), 
						(float)(100*scaled_width+(Math.random()*10000) % (int)(camera_height - 200*scaled_height)));
			
				// The heading is the angle from the sprite to that destination, converted to
				// degrees.
				angle = CCMacros.CC_RADIANS_TO_DEGREES(CCPoint.ccpToAngle(CCPoint.ccpSub(randDest, CCPoint.ccp(fightSprite.getPositionX(),fightSprite.getPositionY()))));
			}
			m_stepFightInterval++;
			// The sprite moves 2 pixels per frame along the heading. It keeps going past the
			// destination until the next 100-frame turn.
			fightSprite.setPosition((float)(fightSprite.getPositionX() + 2*Math.cos(CCMacros.CC_DEGREES_TO_RADIANS(angle))),
					(float)(fightSprite.getPositionY() + 2*Math.sin(CCMacros.CC_DEGREES_TO_RADIANS(angle))));
				
			int nParyCount = m_arrayPary.size();
			// Every fight frame hides and detaches all paries and their markers and empties their
			// paths. They stay in m_arrayPary, and draw finds no points to draw for them.
			for(int i=0;i<nParyCount;i++){
				Pary pary = m_arrayPary.get(i);
				if(pary.hungerBlue != null)
					pary.hungerBlue.setVisible(false);
				if(pary.hungerWhite != null)
					pary.hungerWhite.setVisible(false);
				if(pary.target != null)
					pary.target.setVisible(false);
				if(pary.danger != null)
					pary.danger.setVisible(false);
				
				pary.m_arrayPoint.removeAll(pary.m_arrayPoint);
				pary.setVisible(false);
				removeChild(pary, true);
			}
			
			// At the 400th fight frame the game-over image appears and bGameOver is set, so the
			// next touch opens the pause menu with retry.
			if(m_stepFightInterval == 400){
				Sprite flyOver = Sprite.sprite("gfx/game_over.png");
				flyOver.setScaleX(scaled_width);
				flyOver.setScaleY(scaled_height);
				addChild(flyOver,4);
				flyOver.setPosition(camera_width/2,camera_height/2);
				bGameOver = true;
			}
			
			
		}
		public void actionFlyOver(CCPoint pos){
			// Stops collision checks and the main update, so no new paries, bugs or feeding
			// happen. appearMidge keeps running.
			unschedule("crashProc");			
			unschedule("moveAction");
			
			fightSprite = Sprite.sprite("gfx/kill_1.png");
			fightSprite.setScaleX(scaled_width);
			fightSprite.setScaleY(scaled_height);

			addChild(fightSprite,3);
			fightSprite.setPosition(pos.x,pos.y);
			// flyOver now runs every frame and drives the fight animation.
			schedule("flyOver",0.0f);
		}
		public void appearPary(){
			String string;
			// Picks a type from 0 to 4. Math.random() = 0.437 gives 43.7 % 5 = 3.7, which is type
			// 3 and texture pary_4_thin_1.
			int type = (int) ((Math.random()*100)%5);
			string = String.format("gfx/pary_%d_thin_1.png", type+1);			
			Pary pary = new Pary(TextureManager.sharedTextureManager().addImage(string));
			pary.InitPary(type);
			// Paries are drawn at 0.6 of the screen scale.
			pary.setScaleX(scaled_width*0.6f);
			pary.setScaleY(scaled_height*0.6f);
			
			addChild(pary,2);
			m_arrayPary.add(pary);
			
			// The hint arrow is placed at the pary's hint point and turned by 90 minus the pary's
			// angle. It fades over the next 50 frames through s_HintCount.
			CCPoint pt = pary.hintPoint();
			m_Hint.setPosition(pt.x, pt.y);
			m_Hint.setRotation(90.0f - pary.m_angle);
			m_Hint.setOpacity(255);
			s_HintCount = 50;
		}
		public void appearBug(){
			// The bug texture follows the level number, and the bug is added at z 1, below the
			// paries at z 2.
			String string = String.format("gfx/bug%d_1.png",Global.sceneIndex);
			
			Bug bug = new Bug(TextureManager.sharedTextureManager().addImage(string));
			bug.InitBug();
			bug.setScaleX(scaled_width);
			bug.setScaleY(scaled_height);
			addChild(bug,1);
			bug.status = Global.BugStatus.ALIVE_STATUS;
			m_arrayBug.add(bug);
		}
		public void gamePause() {
			// Stops movement and any fight animation. crashProc and appearMidge are not
			// unscheduled here.
			unschedule("moveAction");
			unschedule("flyOver");
			// A pause menu already shown is replaced, so menus do not stack.
			if(pauseMenu != null)
				removeChild(pauseMenu,true);
			
			MenuItemImage backToMenu = MenuItemImage.item("gfx/backtomenu.png", "gfx/backtomenu.png",this,"backToMenu");
			backToMenu.setScaleX(scaled_width);
			backToMenu.setScaleY(scaled_height);

			MenuItemImage retryOrResume;
			// After game over the second button retries the level; otherwise it resumes.
			if(bGameOver)
				retryOrResume = MenuItemImage.item("gfx/retry.png", "gfx/retry.png",this,"retry");
			else
				retryOrResume = MenuItemImage.item("gfx/resume.png", "gfx/resume.png",this,"resume");
			retryOrResume.setScaleX(scaled_width);
			retryOrResume.setScaleY(scaled_height);

			pauseMenu = Menu.menu(backToMenu,retryOrResume);
			addChild(pauseMenu,4);
			pauseMenu.setPosition(0f,0f);
			backToMenu.setPosition(240f*scaled_width,100f*scaled_height);
			retryOrResume.setPosition(240f*scaled_width,180f*scaled_height);
		}
		public void backToMenu(){
			// This session's score replaces the level's stored count and is saved with the other
			// settings.
			Global.feedCount[Global.sceneIndex-1] = score;
			writeGameInfo();
			// The level's ambient sound stops with it; loadMusic starts it again in the next level.
			for(MediaPlayer player : new MediaPlayer[]{m_pFieldPlayer, m_pKitchenPlayer, m_pStreetPlayer, m_pPorchPlayer, m_pSwampPlayer})
				if(player.isPlaying())
					player.pause();
			
			Scene mainmenu = Scene.node();	
			mainmenu.addChild(new MainMenu(),-1);
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION, mainmenu));
		}
		public void retry(){
			// Starts the same level again, since sceneIndex is unchanged, in a new PlayScene.
			Scene playscene = Scene.node();	
			playscene.addChild(new PlayScene(),-1);
			Director.sharedDirector().replaceScene(newScene(TRANSITION_DURATION,playscene));
		}
		public void resume(){
			pauseMenu.setVisible(false);
			removeChild(pauseMenu,true);
			// Restarts whichever of flyOver or moveAction was running before gamePause stopped it.
			if(bCrashed)
				schedule("flyOver",0.0f);
			else{
				schedule("moveAction",0.0f);
			}
		}
		
		@Override
		public boolean ccTouchesBegan(MotionEvent event){
			// After game over, a touch only opens the pause menu.
			if(bGameOver){
				gamePause();
				return true;
			}
			CCPoint location = CCPoint.ccp(event.getX(), event.getY());
			CCPoint convertedLocation = Director.sharedDirector().convertToGL(location.x, location.y);
			
			int i;
			// Every bug under the touch is marked, not just the first one.
			for(i=0;i<m_arrayBug.size();i++){
				Bug bug = m_arrayBug.get(i);
				CCRect bugRect = bug.GetFrameRect();
				if(CCRect.containsPoint(bugRect, convertedLocation)){
					bug.status = Global.BugStatus.KILL_STATUS;
					// A touched bug becomes an extra feeding spot by joining m_nastyPort after the
					// scene's two fixed spots, once however often it is touched.
					if(!m_nastyPort.contains(bug))
						m_nastyPort.add(bug);
				}
					
			}
			for(i=0;i<m_arrayPary.size();i++){
				Pary pary = m_arrayPary.get(i);
				CCRect rect = pary.GetFrameRect();
				// Only the first pary under the touch is picked; its old path, target and feeding
				// bars are cleared and it restarts from SelectStatus.
				if(CCRect.containsPoint(rect, convertedLocation)){
					m_parySelect = pary;	
					// Removing the list from itself empties the pary's old path.
					pary.m_arrayPoint.removeAll(pary.m_arrayPoint);
					pary.setStatus(Global.SelectStatus);	
					if(pary.target != null){
						pary.target.setVisible(false);
						removeChild(pary.target, true);
					}
					
					if(pary.hungerBlue != null){
						pary.hungerBlue.setVisible(false);
						removeChild(pary.hungerBlue,true);
					}
					
					if(pary.hungerWhite != null){
						pary.hungerWhite.setVisible(false);
						removeChild(pary.hungerWhite,true);
					}
					pary.nFoodProgress = 0;
					// The new path starts at the touch point.
					m_parySelect.AddPoint(convertedLocation);
					return true;
				}
			}	
			
			// A touch that hits no pary clears any previous selection.
			m_parySelect = null;
			return true;
		}
		@Override
		public boolean ccTouchesMoved(MotionEvent event) {
			if(m_parySelect != null){
				CCPoint location = CCPoint.ccp(event.getX(), event.getY());
				CCPoint convertedLocation = Director.sharedDirector().convertToGL(location.x, location.y);
				
				// Moves inside the selected pary's own frame are ignored. Each move outside it
				// adds a path point and sets the line's fade counter to 500.
				if(m_parySelect != null && !CCRect.containsPoint(m_parySelect.GetFrameRect(), convertedLocation)){				
					m_parySelect.AddPoint(convertedLocation);
					// draw uses this counter divided by 50 as the line alpha, so 500 gives a value
					// above 1.
					m_parySelect.m_countLineMark = 500;
				}
			}
			return true;
		}
		@Override
		public boolean ccTouchesEnded(MotionEvent event) {
			bTouchEnd = true;
			CCPoint location = CCPoint.ccp(event.getX(), event.getY());
			CCPoint convertedLocation = Director.sharedDirector().convertToGL(location.x, location.y);
				
			if(m_parySelect != null){
				Sprite nastySprite;
				// One rectangle is reused and refilled for each feeding spot.
				CCRect nastyRect = CCRect.make(0f, 0f, 0f, 0f);
				int nastyCount = m_nastyPort.size();
				
				for(int i=0;i<nastyCount;i++){
					nastySprite = m_nastyPort.get(i);
					nastyRect.origin = CCPoint.ccp(nastySprite.getPositionX()-nastySprite.getWidth()/2*scaled_width, 
							nastySprite.getPositionY() - nastySprite.getHeight()/2*scaled_height);
					nastyRect.size.width = nastySprite.getWidth()*scaled_width;
					nastyRect.size.height = nastySprite.getHeight()*scaled_height;
					
					// A pary that has already eaten (DisAppearStatus) cannot be sent to another spot.
					if(m_parySelect.m_nStatus != Global.DisAppearStatus)  
							if(CCRect.containsPoint(nastyRect, convertedLocation)){
									// The first spot containing the release point becomes the
									// target: the pary heads there in OKStatus, and a repeating
									// fade marks the spot's centre.
									m_parySelect.setStatus(Global.OKStatus);
									bTouchEnd = false;
									m_parySelect.target = Sprite.sprite("gfx/target.png");
									m_parySelect.target.setScaleX(scaled_width);
									m_parySelect.target.setScaleY(scaled_height);
									addChild(m_parySelect.target,2);
									m_parySelect.target.setPosition(nastySprite.getPositionX(),nastySprite.getPositionY());
									IntervalAction action = Sequence.actions(FadeOut.action(0.3f),FadeOut.action(0.3f));
									m_parySelect.target.runAction(RepeatForever.action(action));
									
									// The last path point is the spot's centre, while setTargetPos
									// receives the release point itself.
									m_parySelect.AddPoint(CCPoint.ccp(nastySprite.getPositionX(),nastySprite.getPositionY()));
									m_parySelect.m_countLineMark = 50;
									m_parySelect.setTargetPos(convertedLocation);
									m_parySelect = null;
									return true;
								}
				}
				// A counter of 50 makes draw's line alpha exactly 1.
				m_parySelect.m_countLineMark = 50;
				// A drag that ends away from every feeding spot drops the pary from selected back
				// to NormalStatus.
				if(m_parySelect.m_nStatus == Global.SelectStatus)
					m_parySelect.setStatus(Global.NormalStatus);
			
				m_parySelect = null;
			}
			return true;
		}
		@Override
		public void draw(GL10 gl) 
		{			
			// Dash spacing: the path is drawn in steps of 5 scaled pixels.
			float limit = 5.0f * scaled_width;
			int nCount = m_arrayPary.size();
			for(int nIdx=0;nIdx<nCount;nIdx++){
				Pary pary = m_arrayPary.get(nIdx);
				ArrayList<CCPoint> array= pary.arrayPoint();
				int count = array.size();
				if (count > 0)
				{            
					gl.glEnable(GL10.GL_LINE_SMOOTH);
					
					CCPoint temp , tempMark;
					CCPoint point;
					// Drawing starts at the pary's current position rather than at the first
					// stored point.
					tempMark = temp = CCPoint.ccp(pary.getPositionX(), pary.getPositionY());
		
					// Index 0 is skipped and drawing begins at the second point. If the list
					// shrinks during the loop, the catch below ends it.
					for (int i = 1; i < count; i++)
					{
						try {
							point = array.get(i);
						} catch (IndexOutOfBoundsException ex) {
							break;
						}
						float dis = CCPoint.ccpDistance(tempMark, point);
						// Points within one step of the last mark are skipped and the mark stays
						// put, so short jitters in the path are not drawn.
						if (dis > limit)
						{
							// The direction of this segment in radians, used to step the dashes.
							float aspect = CCPoint.ccpToAngle(CCPoint.ccpSub(point, tempMark)); 
							gl.glLineWidth(Global.LINE_DRAW_WIDTH * scaled_width);    				
							gl.glColor4f(0.0f, 0.0f, 1.0f, 1.0f*(pary.m_countLineMark/50f));
							
							// Dashed line: draw half of each step toward the next point
							CCPoint pt1 = tempMark;
							CCPoint pt2,pt3;
							do{
								// Steps forward one dash length at a time and draws to each
								// midpoint. With a distance of 12 and a step of 5 it draws 0 to
								// 2.5, 5 to 7.5 and 10 to 12.5, so the last dash can overshoot the
								// point.
								pt2 = CCPoint.make((float)(pt1.x + limit * Math.cos(aspect)),(float)(pt1.y + limit * Math.sin(aspect)));
								pt3 = CCPoint.make((pt2.x + pt1.x)/2,(pt2.y + pt1.y)/2);
								Primitives.drawLine(gl, pt1 , pt3);
								pt1 = pt2;
							}while(CCPoint.ccpDistance(tempMark, pt2) < dis);
							
							// The next segment starts from this point.
							tempMark = point;
						}
					}    
					// Line smoothing is turned off again after each pary's path so it does not
					// affect other drawing.
					gl.glDisable(GL10.GL_LINE_SMOOTH);    				
				}		
			}
		}
	}
}
