/*
 * The app's only activity. It sets up a full-screen game view, starts the game engine on a loading
 * scene, and sets up the toast, analytics, update checks and ads. Lifecycle callbacks save and
 * reload game scene state and resume music. Key and touch input is passed to the static GameView.
 * Destroying the activity kills the whole process.
 */
package yy.game.mrabbiten;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import yy.game.view.GameEngine;
import yy.game.view.GameView;
import app.ui.util.Logger;
import app.cache.bitmap.BitmapCache;
import yy.game.mrabbit.ads.AdsManager;
import yy.game.mrabbit.feedback.Toaster;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.menu.loading.LoadingScene;

public class MRabbit_en extends Activity {
        
	/**
	 * Static so that input handlers and lifecycle methods share the single view made in onCreate.
	 */
	private static GameView gameView;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 获取全屏
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 获取窗口管理
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        // The display size in pixels sets the size of the game view.
        int width = display.getWidth();
        int height = display.getHeight();
        Logger.log("onCreate "+width+":"+height);
        gameView = new GameView(this, width,height);
        setContentView(gameView);
        BitmapCache.init(this);
        // The loading scene becomes the first screen after the view exists.
        GameEngine.pushScreen(new LoadingScene(), true);
        // Feedback toasts depend on this call, because ToastTask skips messages until the toast
        // exists.
        Toaster.createToast(this);
        MobclickAgent.onError(this);
        UmengUpdateAgent.update(this);
        AdsManager.getInstance().show(this);
    }
    
    @Override
	public void onDestroy() {
		Logger.log("onDestroy");
		AdsManager.getInstance().destroy();
		super.onDestroy();
		// Kills this process once the activity is destroyed, so no static state carries over to
		// the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	@Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {
		Logger.log("onKeyDown");
		boolean bRet = false;
		if (event != null) {
			// The base class runs, but its result is ignored. The game view decides the return
			// value.
			super.onKeyDown(keyCode, event);
			bRet = gameView.isCancelled(event);
		}
	    return bRet;    
    }
		
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	Logger.log("onKeyUp");
    	boolean bRet = false;
    	if(event != null){
    		super.onKeyUp(keyCode, event);
   		    // Dialog cancels sent by CancelKeyListener also arrive here as a back-key release.
   		    bRet = gameView.handleKeyUp(keyCode, event);
    	}
    	return bRet;
    }
	    
	/**
	 * Activity被暂停时调用(onPause)
	 */
    @Override
    public void onPause() {
    	Logger.log("onPause");
    	// Game state is saved every time the activity pauses.
    	GameScene.getInstance().onPauseSave();
    	MobclickAgent.onPause(this);
    	super.onPause();
    }
    
    /**
	 * Activity被重启时调用 (onRestart)
	 */
    @Override
    public void onRestart() {
    	super.onRestart();
    	Logger.log("onRestart");
    }
    
    /**
	 * Activity恢复到前台时调用 (onResume)
	 */
    @Override
    public void onResume() {
    	super.onResume();
    	Logger.log("onResume");
    	GameScene.getInstance();
    	GameScene.resumeMusic();
    	MobclickAgent.onResume(this);
    }
    
    /**
	 * Activity被启动时调用 (onStart)
	 */
    @Override
    public void onStart() {
    	super.onStart();
    	Logger.log("onStart");
    	// Game scene state is reloaded every time the activity starts, which comes before
    	// onResume.
    	GameScene.getInstance().startReload();    
    }
    
    
    /**
	 * Activity停止时调用 (onStop)
	 */
    @Override
    public void onStop() {
    	super.onStop();
    	Logger.log("onStop");
    }

    
    /*
     * 用户触摸事件 (onTouchEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
    	boolean bRet = false;
    	if(event != null) {
	    	super.onTouchEvent(event);
			// The current time in milliseconds is passed along with each touch.
			bRet = gameView.onTouch(event, System.currentTimeMillis());
    	}
    	return bRet;
    }
}
