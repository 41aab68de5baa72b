/*
 * Shows the village map: seven map-slot buttons at fixed positions over a background animation, a
 * three-button toolbar along the top, and up to four pop-up panels (map info, settings, shop,
 * achievements). Button callbacks either act at once (showMapInfo, selectMap, openRanking) or call
 * postState, and draw later takes the newest posted state to create or recycle the settings, shop
 * and achievements panels. Touches and updates each go to one visible panel at a time, and the
 * slot and toolbar positions in onTouch must stay equal to those in draw. Choosing a map loads its
 * slot into the shared GameScene and pushes that scene.
 */
package yy.game.mrabbit.f.a.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import yy.game.view.GameEngine;
import app.ui.util.SoundManager;
import app.anim.AnimationRenderer;
import app.cache.bitmap.BitmapCache;
import app.ui.widget.Button2;
import app.ui.widget.Widget;
import app.ui.widget.base.TouchEvent;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.block.LevelInfo;
import yy.game.mrabbit.config.GameSettings;
import yy.game.mrabbit.gameplay.GameScene;
import yy.game.mrabbit.gameplay.MissionState;
import yy.game.mrabbit.menu.MenuScene;
import yy.game.mrabbit.board.AchievementPanel;
import yy.game.mrabbit.board.RecipePanel;
import yy.game.mrabbit.board.SettingsPanel;
import yy.game.mrabbit.board.ValuePanel;

public final class VillageScreen extends Widget
{
	
	/**
	 * Created on the first showMapInfo that finds a level entry, then reused; MapSelectListener
	 * receives its result.
	 */
	private ValuePanel mapInfoPanel;
	/**
	 * Slot buttons 1 to 7 are sized from frames 0 to 6 of group 1 of mo/b003.mo and built at 0,0,
	 * so they are placed only by the offsets that draw and onTouch pass to them.
	 */
	private Button2 mapSlot1Button;
	private Button2 mapSlot2Button;
	private Button2 mapSlot3Button;
	private Button2 mapSlot4Button;
	private Button2 mapSlot5Button;
	private Button2 mapSlot6Button;
	private Button2 mapSlot7Button;
	/**
	 * The toolbar buttons are sized from frames 0xa, 5 and 6 of group 0 of mo/i001.mo.
	 */
	private Button2 settingsButton;
	private Button2 achievementsButton;
	private Button2 rankButton;
	/**
	 * The settings, achievements and shop panels exist only between the posted state that creates
	 * each one and the state that recycles it; null means closed.
	 */
	private SettingsPanel settingsPanel;
	private AchievementPanel achievementsPanel;
	private RecipePanel shopPanel;
	/**
	 * Package-visible so RankingCloseListener can recycle it and set it back to null.
	 */
	RankScreen rankingView;
	
	/* State changes posted by callbacks; the latest one is applied on the next draw */
	private static Vector pendingStates;

	/**
	 * Callbacks call this instead of changing panels directly. Each entry is a two-element Vector
	 * of (state, null). The lock covers the append and the drain. draw applies only the newest
	 * entry and drops the rest.
	 */
	public static void postState(MissionState state)
	{
		Vector pair = new Vector();
		pair.addElement(state);
		pair.addElement(null);
		// pendingStates is created in the static initializer, so posting works even before any
		// VillageScreen is constructed.
		synchronized (pendingStates)
		{
			pendingStates.addElement(pair);
		}
	}

	/**
	 * Builds only the ten buttons; the panels are created later, when needed. Each button takes
	 * its size from the right and bottom of its frame bounds, has its border cleared, gets colours
	 * 0 and 0x66999999, and has a listener that holds this screen.
	 */
	public VillageScreen()
	{
		BitmapCache cache = BitmapCache.getInstance();
		AnimationRenderer animRenderer = cache.getAnimation(
				"mo/b003.mo", System.currentTimeMillis());
		// getFrameBounds(1, i) gives the size of slot i+1; draw paints the slot art from the same
		// group and index.
		Rect tmpRect = animRenderer.getFrameBounds(1, 0);
		mapSlot1Button = new Button2(0, 0, tmpRect.right, tmpRect.bottom);
		mapSlot1Button.clearBorder();
		mapSlot1Button.setColors(0, 0x66999999);
		mapSlot1Button.setListener(new Slot1Listener(this));
		tmpRect = animRenderer.getFrameBounds(1, 1);
		mapSlot2Button = new Button2(0, 0, tmpRect.right, tmpRect.bottom);
		mapSlot2Button.clearBorder();
		mapSlot2Button.setColors(0, 0x66999999);
		mapSlot2Button.setListener(new Slot2Listener(this));
		tmpRect = animRenderer.getFrameBounds(1, 2);
		mapSlot3Button = new Button2(0, 0, tmpRect.right, tmpRect.bottom);
		mapSlot3Button.clearBorder();
		mapSlot3Button.setColors(0, 0x66999999);
		mapSlot3Button.setListener(new Slot3Listener(this));
		tmpRect = animRenderer.getFrameBounds(1, 3);
		mapSlot4Button = new Button2(0, 0, tmpRect.right, tmpRect.bottom);
		mapSlot4Button.clearBorder();
		mapSlot4Button.setColors(0, 0x66999999);
		mapSlot4Button.setListener(new Slot4Listener(this));
		tmpRect = animRenderer.getFrameBounds(1, 4);
		mapSlot5Button = new Button2(0, 0, tmpRect.right, tmpRect.bottom);
		mapSlot5Button.clearBorder();
		mapSlot5Button.setColors(0, 0x66999999);
		mapSlot5Button.setListener(new Slot5Listener(this));
		tmpRect = animRenderer.getFrameBounds(1, 5);
		mapSlot6Button = new Button2(0, 0, tmpRect.right, tmpRect.bottom);
		mapSlot6Button.clearBorder();
		mapSlot6Button.setColors(0, 0x66999999);
		mapSlot6Button.setListener(new Slot6Listener(this));
		tmpRect = animRenderer.getFrameBounds(1, 6);
		mapSlot7Button = new Button2(0, 0, tmpRect.right, tmpRect.bottom);
		mapSlot7Button.clearBorder();
		mapSlot7Button.setColors(0, 0x66999999);
		mapSlot7Button.setListener(new Slot7Listener(this));
		// The toolbar sizes come from a second animation; these frame indices must match the ones
		// used in draw and onTouch.
		animRenderer = BitmapCache.getInstance().getAnimation("mo/i001.mo", System.currentTimeMillis());
		tmpRect = animRenderer.getFrameBounds(0, 0xa);
		settingsButton = new Button2(0, 0, tmpRect.right, tmpRect.bottom);
		settingsButton.clearBorder();
		settingsButton.setColors(0, 0x66999999);
		settingsButton.setListener(new SettingsOpenListener(this));
		tmpRect = animRenderer.getFrameBounds(0, 5);
		achievementsButton = new Button2(0, 0, tmpRect.right, tmpRect.bottom);
		achievementsButton.clearBorder();
		achievementsButton.setColors(0, 0x66999999);
		achievementsButton.setListener(new AchievementsOpenListener(this));
		tmpRect = animRenderer.getFrameBounds(0, 6);
		rankButton = new Button2(0, 0, tmpRect.right, tmpRect.bottom);
		rankButton.clearBorder();
		rankButton.setColors(0, 0x66999999);
		rankButton.setListener(new RankListener(this));
	}

	/**
	 * Resets the map view, then tries GameDataStore.loadSlot into it for the given level. If the
	 * load succeeds and the map is not complete, it loads the slot quietly into GameScene, pushes
	 * that scene, shows the continue hint and starts music. If the load fails, or the loaded map
	 * is complete, showChiefGreeting takes over.
	 */
	protected static void selectMap(int level)
	{
		// The reset comes before loadSlot, which fills this same mapView.
		GameScene.getInstance().mapView.resetGame();
		if ( GameDataStore.getInstance().loadSlot(GameScene.getInstance().mapView, level) )
		{
			GameScene.getInstance().loadSlotQuiet(level);
			if ( GameScene.getInstance().mapView.isComplete() )
			{
				showChiefGreeting(level);
			} else
			{
				GameEngine.pushScreen(GameScene.getInstance(), true);
				GameScene.getInstance().showHint("欢迎您继续建设美丽的小镇！");
				// Music starts only when it is enabled and the path list exists, and entry 1 is
				// the track used here and in showChiefGreeting. Any exception from the lookup or
				// playback is swallowed; the scene has already been pushed by then.
				if ( GameSettings.getInstance().musicOn && GameSettings.getInstance().musicPaths != null )
				{
					try
					{
						SoundManager.getInstance().playMusic(
								(String) GameSettings.getInstance().musicPaths.get(1));
					}
					catch (Exception ex)
					{
					}
				}
			}
		} else
		{
			showChiefGreeting(level);
		}
	}

	/**
	 * Shared path for a slot that failed to load or whose map is complete: loads the level through
	 * GameScene.loadSlot, pushes GameScene, shows the opening hint and starts the same music track
	 * as selectMap.
	 */
	private static void showChiefGreeting(int level)
	{
		GameScene.getInstance().loadSlot(level);
		GameEngine.pushScreen(GameScene.getInstance(), true);
		GameScene.getInstance().showHint("镇长大人，卷起您的袖子，赶快建设小镇吧！");
		if ( GameSettings.getInstance().musicOn && GameSettings.getInstance().musicPaths != null )
		{
			try
			{
				SoundManager.getInstance().playMusic(
						(String) GameSettings.getInstance().musicPaths.get(1));
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Reuses the cached rankingView when one exists; RankingCloseListener sets it to null on
	 * close, so each open after a close builds a new RankScreen.
	 */
	protected final void openRanking()
	{
		if ( rankingView == null )
		{
			rankingView = new RankScreen(new RankingCloseListener(this));
		}
		if ( rankingView != null )
		{
			GameEngine.pushScreen(rankingView, false);
		}
		// The analytics event is reported only after the screen has been pushed, and any exception
		// it throws is ignored.
		try
		{
			MobclickAgent.onEvent(GameEngine.context, "打开排行榜");
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * index is 1-based, so slot 1 reads levels entry 0. The method returns without showing
	 * anything when the level list is null, when the index is out of range (the get throws and the
	 * exception is caught) or when the entry is null. Otherwise it fills the info panel with the
	 * index as its value, the entry's title, a message and its progress, then makes the panel
	 * visible.
	 */
	protected final void showMapInfo(int index)
	{
		Vector levels = GameDataStore.getInstance().levels;
		if ( levels != null )
		{
			LevelInfo slot = null;
			try
			{
				slot = (LevelInfo) levels.get(index-1);
			}
			catch (Exception e)
			{
				return;
			}
			if ( slot == null )
			{
				return;
			} else
			{
				// Requests the slot's scene animation from the bitmap cache; the returned renderer
				// is discarded.
				BitmapCache.getInstance().getAnimation("mo/" + slot.sceneName, System.currentTimeMillis());
				if ( mapInfoPanel == null )
				{
					mapInfoPanel = new ValuePanel();
					mapInfoPanel.setListener(new MapSelectListener(this));
				}
				mapInfoPanel.setValue(index);
				mapInfoPanel.setTitle(slot.name);
				// The default locked message, kept whenever the prerequisite lookup below breaks
				// out early.
				String prereq = "该地图还未解锁";
				if ( slot.locked )
				{
					/* Names the map and score that have to be reached first */
					for ( ;; )
					{
						// The for loop runs at most once; each break leaves the default message in
						// place.
						Vector levels2 = GameDataStore.getInstance().levels;
						if ( levels2 != null )
						{
							// requiredLevel is 1-based like the slot indices. Example:
							// requiredLevel 2 names levels entry 1, while requiredLevel 0, or one
							// larger than the list size, keeps the default message.
							int prereqId = slot.requiredLevel - 1;
							if ( prereqId < 0 || prereqId >= levels2.size() )
							{
								break;
							}
							LevelInfo prereqLevel = (LevelInfo) levels2.get(prereqId);

							// A null name becomes an empty string so the message can still be
							// built.
							String levelName = prereqLevel.name != null ? prereqLevel.name : "";
							prereq = "需要在 [" + levelName + "] 达到" + slot.requiredScore + "分，才能解锁";
						}
						break;
					}
					mapInfoPanel.setMessage(prereq);
				} else
				{
					mapInfoPanel.setMessage(slot.description);
				}
				// Progress and the lock flag are set in both branches, locked and unlocked.
				mapInfoPanel.showValue(slot.progress);
				mapInfoPanel.setLocked(slot.locked);
				mapInfoPanel.setVisible(true);
				return;
			}
		}
	}

	/**
	 * Only one panel advances per tick, in priority shop, then settings, then map info.
	 */
	@Override
	public final void update(long gameTime)
	{
		// A hidden or null higher panel falls through to the next check, and with none visible
		// nothing is updated. The achievements panel, the slot buttons and the toolbar buttons are
		// not updated here.
		if ( shopPanel == null || !shopPanel.isVisible() )
		{
			if ( settingsPanel == null || !settingsPanel.isVisible() )
			{
				if ( mapInfoPanel == null || !mapInfoPanel.isVisible() )
				{
					return;
				} else
				{
					mapInfoPanel.update(gameTime);
					return;
				}
			} else
			{
				settingsPanel.update(gameTime);
				return;
			}
		} else
		{
			shopPanel.update(gameTime);
			return;
		}
	}

	/**
	 * Paints in a fixed order: background frame 0 of group 0, the seven slots with their buttons
	 * and lock overlays, an 80 px translucent top bar, then the toolbar icons with their buttons,
	 * then the visible panels. Last, it applies the newest posted state.
	 */
	@Override
	public final void draw(Canvas canvas, Paint paint, long animTime)
	{
		int x2 = 0;
		int y1 = 0;
		int x1 = 0;
		int x = 0;
		int y2 = 0;
		int y = 0;

		int screenWidth = GameEngine.screenWidth;
		// Both animations are fetched on every frame with animTime. A null background skips all
		// the slots, but the bar and the toolbar still draw.
		AnimationRenderer bkgs = BitmapCache.getInstance().getAnimation("mo/b003.mo", animTime);
		// levels is dereferenced inside the slot block without a null check, so GameDataStore must
		// hold a level list before the first draw that has a background.
		Vector levels = GameDataStore.getInstance().levels;
		if ( bkgs != null )
		{
			// Frame 0 of group 2 is the overlay drawn on locked slots; its width and height are
			// used to centre it on each slot.
			Rect iconRect = bkgs.getFrameBounds(2, 0);
			int iconW = iconRect.right;
			int iconH = iconRect.bottom;
			bkgs.drawFrame(canvas, paint, 0, 0, 0, 0);
			Rect mapBounds = bkgs.getFrameBounds(1, 0);
			// Slot positions are fixed pixel offsets that do not scale with the screen; onTouch
			// repeats the same seven pairs.
			bkgs.drawFrame(canvas, paint, 1, 0, 292, 550);
			if (mapSlot1Button != null)
			{
				mapSlot1Button.drawChild(canvas, paint, 292, 550, animTime);
			}
			// The size() guards mean that a shorter level list leaves its trailing slots without
			// an overlay.
			if ( levels.size() > 0 && ((LevelInfo) levels.get(0)).locked )
			{
				// Java's >> binds looser than -, so the difference is halved and the overlay is
				// centred. Example: a 120 px slot with a 40 px icon at x 292 gives 292 + (80 >> 1)
				// = 332.
				bkgs.drawFrame(canvas, paint, 2, 0, (mapBounds.right - iconW >> 1) + 292, 550 + (mapBounds.bottom - iconH >> 1));
			}
			Rect mapBounds2 = bkgs.getFrameBounds(1, 1);
			x = 101;
			y2 = 497;
			bkgs.drawFrame(canvas, paint, 1, 1, x, y2);
			if (mapSlot2Button != null)
			{
				mapSlot2Button.drawChild(canvas, paint, x, y2, animTime);
			}
			if ( levels.size() > 1 && ((LevelInfo) levels.get(1)).locked )
			{
				bkgs.drawFrame(canvas, paint, 2, 0, x + (mapBounds2.right - iconW >> 1), y2 + (mapBounds2.bottom - iconH >> 1));
			}
			Rect mapBounds3 = bkgs.getFrameBounds(1, 2);
			x1 = 266;
			y1 = 362;
			bkgs.drawFrame(canvas, paint, 1, 2, x1, y1);
			if (mapSlot3Button != null)
			{
				mapSlot3Button.drawChild(canvas, paint, x1, y1, animTime);
			}
			if ( levels.size() > 2 && ((LevelInfo) levels.get(2)).locked )
			{
				bkgs.drawFrame(canvas, paint, 2, 0, x1 + (mapBounds3.right - iconW >> 1), y1 + (mapBounds3.bottom - iconH >> 1));
			}
			Rect mapBounds4 = bkgs.getFrameBounds(1, 3);
			x2 = 2;
			y2 = 293;
			bkgs.drawFrame(canvas, paint, 1, 3, x2, y2);
			if (mapSlot4Button != null)
			{
				mapSlot4Button.drawChild(canvas, paint, x2, y2, animTime);
			}
			if ( levels.size() > 3 && ((LevelInfo) levels.get(3)).locked )
			{
				bkgs.drawFrame(canvas, paint, 2, 0, x2 + (mapBounds4.right - iconW >> 1), y2 + (mapBounds4.bottom - iconH >> 1));
			}
			Rect mapBounds5 = bkgs.getFrameBounds(1, 4);
			x = 157;
			y = 215;
			bkgs.drawFrame(canvas, paint, 1, 4, x, y);
			if (mapSlot5Button != null)
			{
				mapSlot5Button.drawChild(canvas, paint, x, y, animTime);
			}
			if ( levels.size() > 4 && ((LevelInfo) levels.get(4)).locked )
			{
				bkgs.drawFrame(canvas, paint, 2, 0, x + (mapBounds5.right - iconW >> 1), y + (mapBounds5.bottom - iconH >> 1));
			}
			Rect mapBounds6 = bkgs.getFrameBounds(1, 5);
			x = 299;
			y = 132;
			bkgs.drawFrame(canvas, paint, 1, 5, x, y);
			if (mapSlot6Button != null)
			{
				mapSlot6Button.drawChild(canvas, paint, x, y, animTime);
			}
			if ( levels.size() > 5 && ((LevelInfo) levels.get(5)).locked )
			{
				bkgs.drawFrame(canvas, paint, 2, 0, x + (mapBounds6.right - iconW >> 1), y + (mapBounds6.bottom - iconH >> 1));
			}
			Rect mapBounds7 = bkgs.getFrameBounds(1, 6);
			x = 10;
			y = 120;
			bkgs.drawFrame(canvas, paint, 1, 6, x, y);
			if (mapSlot7Button != null)
			{
				mapSlot7Button.drawChild(canvas, paint, x, y, animTime);
			}
			if ( levels.size() > 6 && ((LevelInfo) levels.get(6)).locked )
			{
				bkgs.drawFrame(canvas, paint, 2, 0, x + (mapBounds7.right - iconW >> 1), y + (mapBounds7.bottom - iconH >> 1));
			}
		}
		// The bar is 80 px tall and spans the full screen width; it is painted after the slots, so
		// it covers any slot art beneath it.
		paint.setColor(0x66333333);
		canvas.drawRect(new Rect(0, 0, screenWidth, 80), paint);
		AnimationRenderer toolbarIcons = BitmapCache.getInstance().getAnimation("mo/i001.mo", animTime);
		if ( toolbarIcons != null )
		{
			// Buttons are laid right to left with 8 px gaps. For example, on a 480 px screen with
			// a 64 px settings icon, the settings button starts at x = 408. The same arithmetic is
			// repeated in onTouch.
			Rect tmpRect = toolbarIcons.getFrameBounds(0, 0xa);
			int buttonX = screenWidth - tmpRect.right - 8;
			toolbarIcons.drawFrame(canvas, paint, 0, 0xa, buttonX, 8);
			if (settingsButton != null)
			{
				settingsButton.drawChild(canvas, paint, buttonX, 8, animTime);
			}
			tmpRect = toolbarIcons.getFrameBounds(0, 5);
			// Each further button sits 8 px left of the previous one: first subtract the gap, then
			// the button's own width.
			buttonX -= 8;
			buttonX -= tmpRect.right;
			toolbarIcons.drawFrame(canvas, paint, 0, 5, buttonX, 8);
			if (achievementsButton != null)
			{
				achievementsButton.drawChild(canvas, paint, buttonX, 8, animTime);
			}
			tmpRect = toolbarIcons.getFrameBounds(0, 6);
			buttonX -= 8;
			buttonX -= tmpRect.right;
			toolbarIcons.drawFrame(canvas, paint, 0, 6, buttonX, 8);
			if (rankButton != null)
			{
				rankButton.drawChild(canvas, paint, buttonX, 8, animTime);
			}
		}
		// Later panels paint over earlier ones, so the achievements panel is on top.
		if ( mapInfoPanel != null && mapInfoPanel.isVisible() )
		{
			mapInfoPanel.draw(canvas, paint, animTime);
		}
		if ( settingsPanel != null && settingsPanel.isVisible() )
		{
			settingsPanel.draw(canvas, paint, animTime);
		}
		if ( shopPanel != null && shopPanel.isVisible() )
		{
			shopPanel.draw(canvas, paint, animTime);
		}
		if ( achievementsPanel != null && achievementsPanel.isVisible() )
		{
			achievementsPanel.draw(canvas, paint, animTime);
		}
		// Only the newest entry survives: if MSTATE_1001 and then MSTATE_1011 are queued before
		// one draw, only the shop panel is created. Because this runs after painting, a new panel
		// first appears on the following frame.
		if ( pendingStates.size() > 0 )
		{
			Vector pair;
			synchronized (pendingStates)
			{
				pair = (Vector) pendingStates.lastElement();
				pendingStates.removeAllElements();
			}
			// A state that matches none of the branches below is dropped without effect.
			MissionState state = (MissionState) pair.elementAt(0);
			// Creates the settings panel only when none exists, so repeated opens keep the same
			// instance.
			if ( state == MissionState.MSTATE_1001 && settingsPanel == null )
			{
				settingsPanel = new SettingsPanel();
				settingsPanel.setCallback(new SettingsCloseListener(this));
				// Closing goes through SettingsCloseListener; finishing goes through
				// ShopOpenListener, which posts MSTATE_1011 so the shop panel is created on a
				// later draw.
				settingsPanel.setFinishCallback(new ShopOpenListener(this));
			}
			// Recycling the panel and setting it to null means the next MSTATE_1001 builds a fresh
			// panel.
			if ( state == MissionState.MSTATE_1002 && settingsPanel != null  )
			{
				settingsPanel.recycle2();
				settingsPanel = null;
			}
			// The achievements panel is made visible every time this state arrives, whether new or
			// reused.
			if ( state == MissionState.MSTATE_1061 )
			{
				if ( achievementsPanel == null )
				{
					achievementsPanel = new AchievementPanel(new AchievementsCloseListener(this));
				}
				if ( achievementsPanel != null )
				{
					achievementsPanel.setVisible(true);
				}
			}
			// After this, the next MSTATE_1061 builds a new achievements panel.
			if ( state == MissionState.MSTATE_1062 && achievementsPanel != null )
			{
				achievementsPanel.recycle2();
				achievementsPanel = null;
			}
			// Unlike the achievements branch, the shop and settings branches never call
			// setVisible, so whether update, draw and onTouch reach a new panel depends on its
			// starting visibility.
			if ( state == MissionState.MSTATE_1011 && shopPanel == null )
			{
				shopPanel = new RecipePanel();
				shopPanel.setCallback(new ShopCloseListener(this));
			}
			if ( state == MissionState.MSTATE_1012 && shopPanel != null )
			{
				shopPanel.recycle2();
				shopPanel = null;
			}
		}
	}

	@Override
	public final boolean onKeyEvent(int keyCode, KeyEvent keyEvent)
	{
		// Every key is reported as handled.
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			// Back replaces this screen with a new MenuScene; any open panels are neither closed
			// nor recycled here.
			GameEngine.pushScreen(new MenuScene(), true);
		}
		return true;
	}

	@Override
	public final boolean onTouch(TouchEvent touchEvent, long animTime)
	{
		AnimationRenderer toolbarIcons = null;

		int screenWidth = GameEngine.screenWidth;
		// Touches go only to the topmost visible panel, in order achievements, shop, settings, then map
		// info. With no panel visible, the slots and toolbar get them, using the same positions as
		// draw.
		if ( achievementsPanel == null || !achievementsPanel.isVisible() )
		{
			if ( shopPanel == null || !shopPanel.isVisible() )
			{
				if ( settingsPanel == null || !settingsPanel.isVisible() )
				{
					if ( mapInfoPanel == null || !mapInfoPanel.isVisible() )
					{
						// Each slot button gets the touch in turn at its draw offset, and every
						// button is called, whatever the earlier buttons did with it.
						int mapX = 292;
						int mapY = 550;
						if ( mapSlot1Button != null )
						{
							mapSlot1Button.onTouch(touchEvent, mapX, mapY, animTime);
						}
						mapX = 101;
						mapY = 497;
						if ( mapSlot2Button != null )
						{
							mapSlot2Button.onTouch(touchEvent, mapX, mapY, animTime);
						}
						mapX = 266;
						mapY = 362;
						if ( mapSlot3Button != null )
						{
							mapSlot3Button.onTouch(touchEvent, mapX, mapY, animTime);
						}
						mapX = 2;
						mapY = 293;
						if ( mapSlot4Button != null )
						{
							mapSlot4Button.onTouch(touchEvent, mapX, mapY, animTime);
						}
						mapX = 157;
						mapY = 215;
						if ( mapSlot5Button != null )
						{
							mapSlot5Button.onTouch(touchEvent, mapX, mapY, animTime);
						}
						mapX = 299;
						mapY = 132;
						if ( mapSlot6Button != null )
						{
							mapSlot6Button.onTouch(touchEvent, mapX, mapY, animTime);
						}
						mapX = 10;
						mapY = 120;
						if ( mapSlot7Button != null )
						{
							mapSlot7Button.onTouch(touchEvent, mapX, mapY, animTime);
						}
						// The toolbar is hit-tested with the same right-to-left arithmetic as
						// draw; if the animation is not available, toolbar touches are skipped.
						toolbarIcons = BitmapCache.getInstance().getAnimation("mo/i001.mo", animTime);
						if ( toolbarIcons != null )
						{
							Rect tmpRect = toolbarIcons.getFrameBounds(0, 0xa);
							int buttonX = screenWidth - tmpRect.right - 8;
							if ( settingsButton != null )
							{
								settingsButton.onTouch(touchEvent, buttonX, 8, animTime);
							}
							tmpRect = toolbarIcons.getFrameBounds(0, 5);
							buttonX -= 8;
							buttonX -= tmpRect.right;
							if ( achievementsButton != null )
							{
								achievementsButton.onTouch(touchEvent, buttonX, 8, animTime);
							}
							tmpRect = toolbarIcons.getFrameBounds(0, 6);
							buttonX -= 8;
							buttonX -= tmpRect.right;
							if ( rankButton != null )
							{
								rankButton.onTouch(touchEvent, buttonX, 8, animTime);
							}
						}
					} else
					{
						mapInfoPanel.onTouch(touchEvent, animTime);
					}
				} else
				{
					settingsPanel.onTouch(touchEvent, animTime);
				}
			} else
			{
				shopPanel.onTouch(touchEvent, animTime);
			}
		} else
		{
			achievementsPanel.onTouch(touchEvent, animTime);
		}
		return false;
	}

	/**
	 * Runs when the class is initialised, before any postState or draw can use the vector.
	 */
	static
	{
		pendingStates = new Vector();
	}
}
