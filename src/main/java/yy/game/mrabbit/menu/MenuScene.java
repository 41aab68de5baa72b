/*
 * Builds the main menu from the "mo/menu.mo" animation, laying three invisible hit-area buttons
 * over its frames 2 to 4, fading in from black and showing an info panel on request. While the
 * GameScene singleton reports reloading, update, draw and onTouch switch to a loading indicator
 * and hide the buttons. Other code queues MissionState values with pushState. Draw drains that
 * queue on the render pass and acts only on the newest entry, so the info panel is created and
 * recycled in draw.
 */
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
import yy.game.mrabbit.board.InfoPanel;
import yy.game.mrabbit.f.a.b.IntroScreen;
import yy.game.mrabbit.f.a.b.RankScreen;
import yy.game.view.GameEngine;
import app.ui.util.IntMath;
import app.ui.util.SoundManager;
import app.cache.bitmap.BitmapCache;
import app.anim.AnimationRenderer;
import app.ui.widget.Button2;
import app.ui.widget.LoadingIndicator;
import app.ui.widget.Widget;
import app.ui.widget.base.TouchEvent;

public final class MenuScene extends Widget {

	// states queued by listeners, consumed on the next draw
	private static Vector pendingStates = new Vector();

	private Button2 rankButton;
	private Button2 infoButton;
	private Button2 startButton;

	private LoadingIndicator loadingIndicator;

	private InfoPanel infoPanel;
	RankScreen rankingView;

	/**
	 * The fade is decreased in draw, not in update; update only ends the fade once fadeAlpha has
	 * reached 0.
	 */
	private boolean fadingIn;
	private int fadeAlpha;

	public MenuScene() {
		int cx = GameEngine.screenWidth;
		int cy = GameEngine.screenHeight;

		loadingIndicator = new LoadingIndicator();
		// Places the indicator 32 px left of and 128 px above the bottom-right corner of the
		// screen.
		loadingIndicator.left = cx - 32;
		loadingIndicator.top = cy - 128;
		loadingIndicator.setVisible(true);

		AnimationRenderer animeCache = BitmapCache.getInstance().getAnimation("mo/menu.mo", System.currentTimeMillis());
		Rect bounds = null;

		bounds = animeCache.getFrameBounds(0, 2);
		if (bounds != null) {
			// The hit area takes the frame's right and bottom edges as width and height, trimmed 8
			// px at the bottom; the info button below keeps the full height.
			startButton = new Button2(0, 0, bounds.right, bounds.bottom - 8);
			startButton.clearBorder();
			// Color 0 is fully transparent and 0x66999999 is a translucent gray, so only the frame
			// artwork shows the button.
			startButton.setColors(0, 0x66999999);
			startButton.setListener(new StartListener(this));
		}

		bounds = animeCache.getFrameBounds(0, 3);
		rankButton = new Button2(0, 0, bounds.right, bounds.bottom - 8);
		rankButton.setColors(0, 0x66999999);
		rankButton.clearBorder();
		rankButton.setListener(new RankListener(this));

		bounds = animeCache.getFrameBounds(0, 4);
		infoButton = new Button2(0, 0, bounds.right, bounds.bottom);
		infoButton.setColors(0, 0x66999999);
		infoButton.clearBorder();
		infoButton.setListener(new InfoOpenListener(this));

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

		// With music off, the first path is only handed to SoundManager.setPath and not played. In
		// both branches an empty list makes get(0) throw, and the catch lets the menu still build.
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

	/**
	 * Each entry is a two-element Vector holding the state and a null; draw reads only element 0.
	 */
	public static void pushState(MissionState state) {
		Vector vect = new Vector();
		vect.addElement(state);
		vect.addElement(null);
		synchronized (pendingStates) {
			pendingStates.addElement(vect);
		}
	}

	/**
	 * Static so StartListener can call it without going through its owner.
	 */
	protected static void startGame() {
		GameEngine.pushScreen(new IntroScreen(), true);
	}

	protected final void openRanking() {
		// The RankScreen is built once and reused on later openings.
		if (rankingView == null) rankingView = new RankScreen(new RankingCloseListener(this));
		if (rankingView != null) GameEngine.pushScreen(rankingView, false);

		try {
			MobclickAgent.onEvent(GameEngine.context, "");
		} catch (Exception e) {
		}
	}

	@Override
	public final void update(long timeMillis) {
		// While reloading, only the indicator animates and the info panel is frozen.
		if (GameScene.getInstance().reloading) {
			if (loadingIndicator != null) loadingIndicator.update(timeMillis);
		} else {
			if (infoPanel != null && infoPanel.isVisible()) infoPanel.update(timeMillis);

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
			// Minus binds tighter than the shift, so this centres the title horizontally. For
			// example, with cx 480 and a frame right edge of 300, the frame is drawn at x 90, y
			// 64.
			animeCache.drawFrame(c, p, 0, 1, cx - animeCache.getFrameBounds(0, 1).right >> 1, 64);
			if (!reloading) {
				// These button offsets must match the ones in onTouch, or taps miss the drawn
				// buttons. The rank button sits 8 px below its frame (323 vs 315).
				animeCache.drawFrame(c, p, 0, 2, 230, 190);
				startButton.drawChild(c, p, 230, 190, timeMillis);
				animeCache.drawFrame(c, p, 0, 3, 220, 315);
				rankButton.drawChild(c, p, 220, 323, timeMillis);
				animeCache.drawFrame(c, p, 0, 4, 285, 400);
				infoButton.drawChild(c, p, 285, 400, timeMillis);
			}
		}

		if (!reloading && infoPanel != null && infoPanel.isVisible()) infoPanel.draw(c, p, timeMillis);

		if (fadingIn) {
			// Shifting alpha into the top byte gives black at that opacity; for example, 0xff
			// gives 0xff000000, which is opaque black.
			int color = fadeAlpha << 24;
			p.setColor(color);
			c.drawColor(color);
			fadeAlpha = IntMath.stepTowardCapped(fadeAlpha, 0, 32);
		}

		if (reloading && loadingIndicator != null) loadingIndicator.draw(c, p, timeMillis);

		// The size check runs outside the lock as a quick test. Reading the last entry and
		// clearing the queue happen together under the lock, so earlier queued states are dropped.
		if (pendingStates.size() > 0) {
			Vector vect;
			synchronized (pendingStates) {
				vect = (Vector) pendingStates.lastElement();
				pendingStates.removeAllElements();
			}
			MissionState state = (MissionState) vect.elementAt(0);
			// MSTATE_1071 creates the panel only if none exists, and MSTATE_1072 recycles it and
			// drops the reference.
			if (state == MissionState.MSTATE_1071 && infoPanel == null) infoPanel = new InfoPanel(new InfoCloseListener(this));
			if (state == MissionState.MSTATE_1072 && infoPanel != null) {
				infoPanel.recycle2();
				infoPanel = null;
			}
		}
	}

	@Override
	public final boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Every key is reported as handled; Back quits the engine.
		if (keyCode == KeyEvent.KEYCODE_BACK) GameEngine.requestQuit();
		return true;
	}

	@Override
	public final boolean onTouch(TouchEvent e, long timeMillis) {
		if (e.consumed) return true;
		if (!GameScene.getInstance().reloading) {
			// A visible panel takes every touch, so the buttons behind it get none.
			if (infoPanel != null && infoPanel.isVisible()) {
				infoPanel.onTouch(e, timeMillis);
				return true;
			}
			AnimationRenderer animeCache = BitmapCache.getInstance().getAnimation("mo/menu.mo", timeMillis);
			if (animeCache != null) {
				startButton.onTouch(e, 230, 190, timeMillis);
				rankButton.onTouch(e, 220, 323, timeMillis);
				infoButton.onTouch(e, 285, 400, timeMillis);
			}
		}
		return false;
	}

	@Override
	public final void recycle2() {
		// The menu animation is removed from the cache before the base class recycles.
		BitmapCache.getInstance().remove("mo/menu.mo");
		super.recycle2();
	}
}
