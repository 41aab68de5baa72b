package yy.game.mrabbit.menu;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import yy.game.mrabbit.config.GameDataLoader;
import yy.game.mrabbit.config.GameSettings;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.gameplay.MissionState;
import yy.game.mrabbit.board.BottomBarPanel;
import yy.game.mrabbit.f.a.b.IntroScreen;
import yy.game.mrabbit.f.a.b.RankScreen;
import yy.game.view.GameEngine;
import app.ui.util.IntMath;
import app.ui.util.SoundManager;
import app.cache.bitmap.BitmapCache;
import app.anim.AnimationRenderer;
import app.ui.widget.Button;
import app.ui.widget.LoadingIndicator;
import app.ui.widget.Widget;
import app.ui.widget.base.TouchEvent;

public final class MenuScene extends Widget {

	// states queued by listeners, consumed on the next draw
	private static Vector pendingStates = new Vector();

	private Button startButton;
	private Button stageButton;
	private Button exitButton;

	private LoadingIndicator gameLayer;

	private BottomBarPanel stage;
	RankScreen menuButton;

	private boolean fadingIn;
	private int fadeAlpha;

	public MenuScene() {
		int cx = GameEngine.screenWidth;
		int cy = GameEngine.screenHeight;

		gameLayer = new LoadingIndicator();
		gameLayer.left = cx - 32;
		gameLayer.top = cy - 128;
		gameLayer.setVisible(true);

		AnimationRenderer animeCache = BitmapCache.getInstance().getAnimation("mo/menu.mo", System.currentTimeMillis());
		Rect bounds = null;

		bounds = animeCache.getFrameBounds(0, 2);
		if (bounds != null) {
			exitButton = new Button(0, 0, bounds.right, bounds.bottom - 8);
			exitButton.clearBorder();
			exitButton.setColors(0, 0x66999999);
			exitButton.setListener(new ExitListener(this));
		}

		bounds = animeCache.getFrameBounds(0, 3);
		startButton = new Button(0, 0, bounds.right, bounds.bottom - 8);
		startButton.setColors(0, 0x66999999);
		startButton.clearBorder();
		startButton.setListener(new StartListener(this));

		bounds = animeCache.getFrameBounds(0, 4);
		stageButton = new Button(0, 0, bounds.right, bounds.bottom);
		stageButton.setColors(0, 0x66999999);
		stageButton.clearBorder();
		stageButton.setListener(new StageListener(this));

		fadingIn = true;
		fadeAlpha = 0xff;

		// quit when running from an unexpected package
		if (GameEngine.activity != null) {
			try {
				String pkgName = GameEngine.activity.getClass().getPackage().getName();
				if (!pkgName.equals("yy.game.mrabbiten")) GameEngine.requestQuit();
			} catch (Exception e) {
			}
		}

		if (GameSettings.getInstance().musicOn) {
			if (GameSettings.getInstance().musicPaths != null) {
				try {
					SoundManager.getInstance().playMusic((String) GameSettings.getInstance().musicPaths.get(0));
				} catch (Exception e) {
				}
			}
		} else {
			if (GameSettings.getInstance().musicPaths != null) {
				try {
					SoundManager.getInstance().setPath((String) GameSettings.getInstance().musicPaths.get(0));
				} catch (Exception e) {
				}
			}
		}

		GameDataLoader.initBasicShopItems();
	}

	public static void pushState(MissionState state) {
		Vector vect = new Vector();
		vect.addElement(state);
		vect.addElement(null);
		synchronized (pendingStates) {
			pendingStates.addElement(vect);
		}
	}

	protected static void exitGame() {
		GameEngine.pushScreen(new IntroScreen(), true);
	}

	protected final void startGame() {
		if (menuButton == null) menuButton = new RankScreen(new BackListener(this));
		if (menuButton != null) GameEngine.pushScreen(menuButton, false);

		try {
			MobclickAgent.onEvent(GameEngine.context, "");
		} catch (Exception e) {
		}
	}

	@Override
	public final void update(long timeMillis) {
		if (GameScene.getInstance().reloading) {
			if (gameLayer != null) gameLayer.update(timeMillis);
		} else {
			if (stage != null && stage.isVisible()) stage.update(timeMillis);

			if (fadingIn) {
				if (fadeAlpha <= 0) fadingIn = false;
			}
		}
	}

	@Override
	public final void draw(Canvas c, Paint p, long timeMillis) {
		int cx = GameEngine.screenWidth;
		c.clipRect(0, 0, cx, GameEngine.screenHeight);

		boolean reloading = GameScene.getInstance().reloading;
		AnimationRenderer animeCache = BitmapCache.getInstance().getAnimation("mo/menu.mo", timeMillis);
		if (animeCache != null) {
			animeCache.drawFrame(c, p, 0, 0, 0, 0);
			animeCache.drawFrame(c, p, 0, 1, cx - animeCache.getFrameBounds(0, 1).right >> 1, 64);
			if (!reloading) {
				animeCache.drawFrame(c, p, 0, 2, 230, 190);
				exitButton.drawChild(c, p, 230, 190, timeMillis);
				animeCache.drawFrame(c, p, 0, 3, 220, 315);
				startButton.drawChild(c, p, 220, 323, timeMillis);
				animeCache.drawFrame(c, p, 0, 4, 285, 400);
				stageButton.drawChild(c, p, 285, 400, timeMillis);
			}
		}

		if (!reloading && stage != null && stage.isVisible()) stage.draw(c, p, timeMillis);

		if (fadingIn) {
			int color = fadeAlpha << 24;
			p.setColor(color);
			c.drawColor(color);
			fadeAlpha = IntMath.stepTowardCapped(fadeAlpha, 0, 32);
		}

		if (reloading && gameLayer != null) gameLayer.draw(c, p, timeMillis);

		if (pendingStates.size() > 0) {
			Vector vect;
			synchronized (pendingStates) {
				vect = (Vector) pendingStates.lastElement();
				pendingStates.removeAllElements();
			}
			MissionState state = (MissionState) vect.elementAt(0);
			if (state == MissionState.MSTATE_1071 && stage == null) stage = new BottomBarPanel(new StateListener(this));
			if (state == MissionState.MSTATE_1072 && stage != null) {
				stage.recycle();
				stage = null;
			}
		}
	}

	@Override
	public final boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) GameEngine.requestQuit();
		return true;
	}

	@Override
	public final boolean onTouch(TouchEvent e, long timeMillis) {
		if (e.consumed) return true;
		if (!GameScene.getInstance().reloading) {
			if (stage != null && stage.isVisible()) {
				stage.onTouch(e, timeMillis);
				return true;
			}
			AnimationRenderer animeCache = BitmapCache.getInstance().getAnimation("mo/menu.mo", timeMillis);
			if (animeCache != null) {
				exitButton.onTouch(e, 230, 190, timeMillis);
				startButton.onTouch(e, 220, 323, timeMillis);
				stageButton.onTouch(e, 285, 400, timeMillis);
			}
		}
		return false;
	}

	@Override
	public final void recycle() {
		BitmapCache.getInstance().remove("mo/menu.mo");
		super.recycle();
	}
}
