/*
 * Runs one level's play screen as a lazily built singleton: update and draw are called every
 * frame, onTouch and onKeyEvent route input, and helpers called from the board, callbacks and
 * payment code fill queues that draw consumes. Panels open and close only through MissionState
 * values posted with postState; draw takes one per frame and creates, shows or recycles the
 * matching panel, so a posted change appears one frame later at the earliest. Rewards and
 * achievements are queued and shown one at a time. Saving on the caller's thread and reloading on
 * a background thread share saveLock, and the reloading flag blocks updates and input until the
 * reload finishes.
 */
package yy.game.mrabbit.gameplay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.KeyEvent;

import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import yy.game.view.GameEngine;
import app.ui.util.DrawUtil;
import app.ui.util.IntMath;
import app.ui.util.Logger;
import app.ui.util.SoundManager;
import app.cache.bitmap.BitmapCache;
import app.anim.AnimationRenderer;
import app.ui.widget.LoadingIndicator;
import app.ui.widget.Widget;
import app.ui.widget.base.TouchEvent;
import yy.game.mrabbit.block.Block;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.block.LevelInfo;
import yy.game.mrabbit.block.LevelUnlock;
import yy.game.mrabbit.block.ShopItem;
import yy.game.mrabbit.config.GameDataLoader;
import yy.game.mrabbit.config.GameSettings;
import yy.game.mrabbit.board.InfoPanel;
import yy.game.mrabbit.board.AchievementPanel;
import yy.game.mrabbit.board.EndPanel;
import yy.game.mrabbit.board.GameBoard;
import yy.game.mrabbit.ui.view.board.HintBox;
import yy.game.mrabbit.board.AchievementPopup;
import yy.game.mrabbit.board.ItemListPanel;
import yy.game.mrabbit.board.MessagePanel;
import yy.game.mrabbit.board.ResultPanel;
import yy.game.mrabbit.board.RecipePanel;
import yy.game.mrabbit.board.StatusBarPanel;
import yy.game.mrabbit.board.SettingsPanel;
import yy.game.mrabbit.f.a.b.VillageScreen;
import yy.pay.ui.AlipayPayer;

/**
 * The core gameplay screen. Manages the game board, all panels, audio, input
 * dispatch, and the save/load lifecycle.
 *
 * <p>Obtain the singleton via {@link #getInstance()}.
 */
public final class GameScene extends Widget {

    /* ----------------------------------------------------------------
     * Singleton
     * ---------------------------------------------------------------- */

    private static GameScene instance;

    /* ----------------------------------------------------------------
     * Core board and panels
     * ---------------------------------------------------------------- */

    /** The main tile grid where gameplay takes place. */
    public GameBoard mapView;

    /** Result panel shown while the board is in its game-over state. */
    public ResultPanel resultPanel;

    /** Status bar overlay drawn over the board. */
    private StatusBarPanel statusBar;

    /** Scene background filename (e.g. "b001.mo"). */
    private String sceneName = "b001.mo";

    /* ----------------------------------------------------------------
     * Modal panels
     * ---------------------------------------------------------------- */

    /** Settings panel. */
    private SettingsPanel settingsPanel;

    /** Recipe panel. */
    private RecipePanel recipePanel;

    /** Item shop panel. */
    private ItemListPanel shopPanel;

    /** Info panel. */
    private InfoPanel infoPanel;

    /** Achievement panel. */
    private AchievementPanel achievementPanel;

    /** Exit dialog toggled by the Back key. */
    private EndPanel exitDialog;

    /** Popup that shows queued achievements. */
    private AchievementPopup achievementPopup;

    /** Informational message panel. */
    private MessagePanel messagePanel;

    /** Random gameplay hint / tooltip text box. */
    private HintBox hintBox;

    /** Loading overlay. */
    private LoadingIndicator loadingOverlay;

    /* ----------------------------------------------------------------
     * Hint overlay state
     * ---------------------------------------------------------------- */

    private boolean showingHint;
    /**
     * Text of the transient overlay set by showHint; draw clears it when the timer runs out, which
     * also ends the overlay.
     */
    private String hintText;
    /**
     * Set to 1536 by showHint and lowered by 16 on every draw; it doubles as the overlay alpha
     * capped at 255, so the band stays opaque for 80 draws, fades over draws 81 to 95 and is
     * removed at draw 96 when the timer reaches 0.
     */
    private int hintTimer;

    /* ----------------------------------------------------------------
     * Internal queues
     * ---------------------------------------------------------------- */

    /**
     * Pending reward animations.
     * Each slot is a {@code Vector} whose element 0 is a {@link Block}
     * and element 1 is an {@link Integer} value.
     */
    private Vector scoreQueue;

    /** Pending unlocked achievements, shown one at a time in draw(). */
    private Vector unlockQueue;

    /* ----------------------------------------------------------------
     * Persistence flags
     * ---------------------------------------------------------------- */

    /** {@code true} while the asynchronous reload thread is running. */
    public boolean reloading;

    /** {@code true} while a save operation is in progress. */
    public boolean saving;

    /** Object used as a monitor for save and reload synchronisation. */
    Object saveLock = new Object();

    /* ----------------------------------------------------------------
     * Global state queue
     * ---------------------------------------------------------------- */

    /**
     * FIFO queue of pending {@link MissionState} events.
     * One entry is drained per frame in {@link #draw(Canvas, Paint, long)}.
     */
    private static Vector pendingStates = new Vector();

    /* ----------------------------------------------------------------
     * Payment helpers
     * ---------------------------------------------------------------- */

    private AlipayPayer socialHelper;

    /** ShopItem whose effect is applied when the payment result arrives. */
    ShopItem pendingEvent;

    /* ----------------------------------------------------------------
     * Async message handler
     * ---------------------------------------------------------------- */

    /** Handles payment results. */
    private Handler handler;

    /**
     * Returns the singleton instance, creating it on first call.
     */
    public static GameScene getInstance() {
        // The first caller builds the scene, including its GameHandler; a Handler built with no
        // arguments attaches to the current thread's Looper, so that first call has to come from a
        // thread that has one.
        if (instance == null) {
            instance = new GameScene();
        }
        return instance;
    }

    /* ----------------------------------------------------------------
     * Private constructor
     * ---------------------------------------------------------------- */

    private GameScene() {
        int sw = GameEngine.screenWidth;
        int sh = GameEngine.screenHeight;

        // Created once here, so payment results are delivered on the Looper of the thread that
        // builds the scene; every shareScore call reuses this handler.
        handler = new GameHandler(this);

        // Loading overlay — pinned near the bottom-right corner.
        this.loadingOverlay = new LoadingIndicator();
        // Offsets are from the bottom-right corner: on a 480 by 800 screen the overlay sits at
        // left 448, top 672.
        this.loadingOverlay.left = sw - 32;
        this.loadingOverlay.top  = sh - 128;
        this.loadingOverlay.setVisible(false);

        this.statusBar = new StatusBarPanel();

        // Seed the hint pool with gameplay tips and the welcome line.
        this.hintBox = new HintBox();
        // Twelve tips go in through addHint and one line through addWelcome; this class never
        // reads the texts back, it only drives HintBox, which update and draw advance and render
        // every frame whichever panel is open.
        this.hintBox.addHint("小窍门:体力不足的时候可以去商店购买哟！");
        this.hintBox.addHint("提示:三个或更多的物品连起来就可以合成更高级的物品哦！");
        this.hintBox.addHint("提示:商店有合成图纸哦，记得常去看看！");
        this.hintBox.addHint("提示:闪电可以拆除任何东西，变成空地来建造其它建筑！");
        this.hintBox.addHint("提示:兔子和鼹鼠跑出来捣乱，可以用闪电打扁他们！");
        this.hintBox.addHint("提示:闪电不仅仅可以拆除房屋，还可以产生[化学反应]哟，记得多看看合成图纸！");
        this.hintBox.addHint("提示:商店可以买到海洋之心，可以替代任何道具进行合成！");
        this.hintBox.addHint("提示:建造高级的房屋，可以获得更多的积分当然也会获得更多的金币！");
        this.hintBox.addHint("小窍门:在木桩处可以存放交换道具！");
        this.hintBox.addHint("小窍门:如果缺少要的道具，可以去商店购买！");
        this.hintBox.addHint("小窍门:完成某些目标可以获得成就哦！");
        this.hintBox.addHint("小窍门:去在排行榜中和全世界的好友一起比拼小镇吧！");
        this.hintBox.addWelcome("亲爱的镇长大人！赶快卷起您的袖子，快来建设美丽的小镇吧！");

        // Initialise the board and wire up its event callbacks.
        this.mapView = new GameBoard();
        // These two listeners are the board's only links back to the scene set up here;
        // ShowTipCallback turns board messages into showTip calls.
        this.mapView.setStateListener(new GameOverCallback(this));
        this.mapView.setMessageListener(new ShowTipCallback(this));

        // Created eagerly, unlike the modal panels that draw builds on demand from posted states;
        // its close listener is ResultCloseCallback, while ensureResultPanel uses
        // LazyResultCloseCallback.
        this.resultPanel = new ResultPanel();
        this.resultPanel.setCloseListener(new ResultCloseCallback(this));

        // Both start empty: addPoints fills scoreQueue and addUnlock fills unlockQueue, and draw
        // drains each one entry at a time.
        this.scoreQueue  = new Vector();
        this.unlockQueue = new Vector();
    }

    /* ----------------------------------------------------------------
     * Public API — state dispatch
     * ---------------------------------------------------------------- */

    /**
     * Enqueues a {@link MissionState} for processing on a later draw frame.
     *
     * @param state the state constant to post
     */
    public static void postState(MissionState state) {
        // Each entry is a two-slot Vector; the second slot is always null here and draw reads only
        // slot 0.
        Vector entry = new Vector();
        entry.addElement(state);
        entry.addElement(null);
        // Posting never acts at once: a state waits until draw has removed every entry posted
        // before it, one per frame, so three posts in a row take three frames to handle.
        synchronized (pendingStates) {
            pendingStates.addElement(entry);
        }
    }

    /* ----------------------------------------------------------------
     * Public API — audio
     * ---------------------------------------------------------------- */

    /**
     * Plays the current music track if music is enabled in settings.
     */
    public static void resumeMusic() {
        // musicOn is checked only here; onPauseSave stops the media player without looking at the
        // setting.
        GameSettings settings = GameSettings.getInstance();
        if (settings.musicOn) {
            SoundManager.getInstance().playCurrentPath();
        }
    }

    /* ----------------------------------------------------------------
     * Public API — level loading
     * ---------------------------------------------------------------- */

    /**
     * Replaces the current level session with the level at the given 1-based index
     * from {@link GameDataStore}, reloading items, plants and shop items and resetting
     * the stage counter.
     *
     * @param levelIndex 1-based level index
     */
    public final void loadSlot(int levelIndex) {
        // elementAt throws for any index outside the list, including levelIndex 0, which asks for
        // element -1; the empty catch leaves levelInfo null, so an invalid index leaves the
        // current session untouched.
        LevelInfo levelInfo = null;
        try {
            levelInfo = (LevelInfo) GameDataStore.getInstance().levels.elementAt(levelIndex - 1);
        } catch (Exception ex) {}

        if (levelInfo != null) {
            // Unlike loadSlotQuiet, this sets the board's level id and replaces the items from the
            // level's spawns.
            this.mapView.level     = levelInfo.id;
            this.sceneName         = levelInfo.sceneName;
            this.mapView.loadItems(levelInfo.spawns);
            // Plant data is initialised before the level's plants are merged and its shop items
            // replaced; loadSlotQuiet uses the same order.
            GameDataLoader.initPlants();
            GameBoard.mergePlants(levelInfo.plants);
            GameBoard.replaceShopItems(levelInfo.shopItems);
            // Occupancy is recomputed after the items and plant data change and before spawnItem
            // and refreshHighlights run.
            this.mapView.updateOccupancy();
            // The stage counter restarts at 0; addPoints adds to this same counter.
            GameDataStore.getInstance().stage = 0;
            this.mapView.spawnItem();
            this.mapView.setCursor(0, 0);
            this.mapView.refreshHighlights();
            // Clearing gameOver makes update, draw and onTouch route to the board again instead of
            // the result panel.
            this.mapView.gameOver = false;
            // History is cleared and then seeded with the newly loaded board, so its first entry
            // is this level's starting state; loadSlotQuiet pushes without clearing.
            GameDataStore.getInstance().clearHistory();
            GameDataStore.getInstance().pushHistory(this.mapView);
        }
    }

    /* ----------------------------------------------------------------
     * Public API — per-frame update
     * ---------------------------------------------------------------- */

    /**
     * Advances the visible subsystems. Only the topmost visible modal panel is
     * advanced; while {@link #reloading} is {@code true} only the loading overlay
     * is advanced.
     *
     * @param deltaMs frame time passed on to each panel
     */
    @Override
    public final void update(long deltaMs) {
        // While the reload thread runs, nothing but the loading overlay advances, so the board and
        // every panel stay frozen until ReloadTask clears the flag.
        if (!this.reloading) {
            // The exit dialog advances without stopping the rest and the hint box always advances;
            // after that only the first visible panel among info, shop, recipe and settings
            // advances, and the method returns.
            if (this.exitDialog != null && this.exitDialog.isVisible()) {
                this.exitDialog.update(deltaMs);
            }
            if (this.hintBox != null) {
                this.hintBox.update(deltaMs);
            }
            if (this.infoPanel != null && this.infoPanel.isVisible()) {
                this.infoPanel.update(deltaMs);
                return;
            }
            if (this.shopPanel != null && this.shopPanel.isVisible()) {
                this.shopPanel.update(deltaMs);
                return;
            }
            if (this.recipePanel != null && this.recipePanel.isVisible()) {
                this.recipePanel.update(deltaMs);
                return;
            }
            if (this.settingsPanel != null && this.settingsPanel.isVisible()) {
                this.settingsPanel.update(deltaMs);
                return;
            }
            if (this.mapView.gameOver && this.resultPanel != null) {
                // Game-over freezes the board; only the result panel updates.
                this.resultPanel.update(deltaMs);
                return;
            }
            // Normal play: all of these advance every frame, and unlike the modal panels the
            // achievement panel and popup advance whether or not they are visible.
            if (this.statusBar != null) {
                this.statusBar.update(deltaMs);
            }
            if (this.mapView != null) {
                this.mapView.update(deltaMs);
            }
            if (this.messagePanel != null) {
                this.messagePanel.update(deltaMs);
            }
            if (this.achievementPanel != null) {
                this.achievementPanel.update(deltaMs);
            }
            if (this.achievementPopup != null) {
                this.achievementPopup.update(deltaMs);
            }
        }
        // Outside the reloading check, so the loading indicator keeps animating during a reload.
        if (this.loadingOverlay != null) {
            this.loadingOverlay.update(deltaMs);
        }
    }

    /* ----------------------------------------------------------------
     * Public API — per-frame render
     * ---------------------------------------------------------------- */

    /**
     * Renders the background, board, panels, and overlays in painter's order.
     * Also processes one pending {@link MissionState} from the global queue per frame.
     *
     * @param canvas canvas to render into
     * @param paint  shared paint instance
     * @param now    frame time
     */
    @Override
    public final void draw(Canvas canvas, Paint paint, long now) {
        int sw = GameEngine.screenWidth;
        int sh = GameEngine.screenHeight;

        // Everything drawn below is clipped to the screen rectangle.
        canvas.clipRect(0, 0, sw, sh);

        // Background fills the full screen.
        AnimationRenderer bg = BitmapCache.getInstance().getAnimation("mo/" + this.sceneName, now);
        // The background animation is looked up by the current sceneName, which loadSlot and
        // loadSlotQuiet set; when the lookup gives null the frame is drawn without a background.
        if (bg != null) {
            bg.drawFrame(canvas, paint, 0, 0, 0, 0);
        }

        // Board is horizontally centred.
        if (this.mapView != null) {
            // Shift binds looser than minus, so this is (sw - width) / 2: a 480-pixel screen and a
            // 400-pixel board give left 40. The position is reassigned every frame, and queued
            // reward numbers are drawn relative to it.
            this.mapView.left = sw - this.mapView.width >> 1;
            // The board top is fixed at 266 whatever the screen height.
            this.mapView.top  = 266;
            this.mapView.draw(canvas, paint, now);
        }

        // Read once so the result panel block below uses the same game-over value as the board
        // drawn above.
        boolean gameOver = (this.mapView != null && this.mapView.gameOver);

        // Status bar drawn over the board.
        if (this.statusBar != null) {
            this.statusBar.draw(canvas, paint, now);
        }

        if (this.hintBox != null) {
            this.hintBox.draw(canvas, paint, now);
        }

        if (this.messagePanel != null) {
            this.messagePanel.draw(canvas, paint, now);
        }

        // Result panel — slides vertically toward a centred or collapsed position.
        if (gameOver && this.resultPanel != null) {
            this.resultPanel.draw(canvas, paint, now);
            // Each frame moves top toward its target through stepTowardCapped with a limit of 64
            // until they match: a collapsed panel heads to y 116, an expanded one to the vertical
            // centre.
            if (this.resultPanel.collapsed) {
                if (this.resultPanel.top != 116) {
                    this.resultPanel.top = IntMath.stepTowardCapped(
                            this.resultPanel.top, 116, 64);
                }
            } else {
                // Same precedence as the board: (sh - height) / 2, so a screen of 800 and a panel
                // of 300 give 250.
                int centeredY = sh - this.resultPanel.height >> 1;
                if (this.resultPanel.top != centeredY) {
                    this.resultPanel.top = IntMath.stepTowardCapped(
                            this.resultPanel.top, centeredY, 64);
                }
            }
        }

        // Animate the first queued reward; remove it once it has finished.
        if (this.mapView != null && this.scoreQueue.size() > 0) {
            // Only the head entry is animated, so rewards play one after another rather than
            // together; drawNumber returning true marks it finished and the entry is dropped.
            Vector entry = (Vector) this.scoreQueue.elementAt(0);
            Block block  = (Block) entry.elementAt(0);
            int points   = ((Integer) entry.elementAt(1)).intValue();
            // The block's offsets set in addPoints are relative to the board, so the board's
            // current left and top are passed alongside them.
            if (block.drawNumber(canvas, paint, points,
                    this.mapView.left, this.mapView.top, now)) {
                this.scoreQueue.remove(entry);
            }
        }

        // Modal panels are drawn after the board, status bar, messages and result panel, so they
        // cover them; the exit dialog and loading overlay come last, on top of everything, and the
        // exit dialog is drawn without a visibility check.
        if (this.settingsPanel != null && this.settingsPanel.isVisible()) {
            this.settingsPanel.draw(canvas, paint, now);
        }
        if (this.recipePanel != null && this.recipePanel.isVisible()) {
            this.recipePanel.draw(canvas, paint, now);
        }
        if (this.shopPanel != null && this.shopPanel.isVisible()) {
            this.shopPanel.draw(canvas, paint, now);
        }
        if (this.infoPanel != null && this.infoPanel.isVisible()) {
            this.infoPanel.draw(canvas, paint, now);
        }
        if (this.achievementPopup != null && this.achievementPopup.isVisible()) {
            this.achievementPopup.draw(canvas, paint, now);
        }
        if (this.achievementPanel != null && this.achievementPanel.isVisible()) {
            this.achievementPanel.draw(canvas, paint, now);
        }
        if (this.exitDialog != null) {
            this.exitDialog.draw(canvas, paint, now);
        }
        if (this.loadingOverlay != null) {
            this.loadingOverlay.draw(canvas, paint, now);
        }

        /* ---- Achievement popup ---- */

        // Drain the unlock queue when the popup is not already showing.
        if (this.achievementPopup == null || !this.achievementPopup.isVisible()) {
            // One achievement is taken per frame and only when no popup is showing, so three
            // queued unlocks appear as three successive popups; the popup is built on first use
            // and reused afterwards.
            LevelUnlock unlock = null;
            // The head is taken under the queue's monitor, matching addUnlock, so an unlock added
            // at the same moment is picked up either now or on a later frame.
            synchronized (this.unlockQueue) {
                if (this.unlockQueue.size() > 0) {
                    unlock = (LevelUnlock) this.unlockQueue.firstElement();
                    this.unlockQueue.remove(unlock);
                }
            }
            if (unlock != null) {
                if (this.achievementPopup == null) {
                    // MSTATE_1061 hides this popup when the achievement panel opens.
                    this.achievementPopup = new AchievementPopup(new OpenAchievementsCallback(this));
                }
                this.achievementPopup.setItem(unlock);
            }
        }

        /* ---- Transient hint overlay ---- */

        if (this.showingHint && this.hintText != null) {
            // A fixed 16 is taken per draw call rather than the elapsed time, so the hint's
            // duration counts frames: from 1536 it lasts 96 draws.
            this.hintTimer -= 16;
            int alpha = this.hintTimer;
            if (alpha <= 0) {
                this.showingHint = false;
                this.hintText       = null;
            } else {
                paint.setStyle(Paint.Style.FILL);
                // Values above 255 stay fully opaque: timer 1000 gives alpha 255, timer 240 gives
                // 240.
                int clampedAlpha = alpha > 255 ? 255 : alpha;
                paint.setColor(-18140);
                paint.setAlpha(clampedAlpha);
                // A full-width band 38 pixels tall ends at mid-screen: on an 800-pixel-high screen
                // it spans y 362 to 400, with the text centred at x sw / 2 and y 384.
                canvas.drawRoundRect(
                        new RectF(0.0f, (sh >> 1) - 38, sw, sh >> 1),
                        2.0f, 2.0f, paint);
                DrawUtil.drawTextWithAlpha(canvas, paint, this.hintText,
                        Paint.Align.CENTER, sw >> 1, (sh >> 1) - 16,
                        -13172736, 20, clampedAlpha);
                // The same paint is passed in for later drawing, so its alpha is put back to
                // opaque.
                paint.setAlpha(255);
            }
        }

        /* ---- MissionState dispatch (one per frame) ---- */

        if (pendingStates.size() > 0) {
            // Only the oldest entry is handled per frame; every open state creates its panel only
            // when none exists and every close state acts only when one does, so a repeated open
            // reuses the panel and a repeated close does nothing.
            Vector entry   = (Vector) pendingStates.firstElement();
            pendingStates.remove(entry);
            MissionState sig = (MissionState) entry.elementAt(0);

            // Settings panel
            if (sig == MissionState.MSTATE_1001 && this.settingsPanel == null) {
                // Settings gets two callbacks: CloseSettingsCallback, and OpenRecipesCallback as
                // its finish callback.
                this.settingsPanel = new SettingsPanel();
                this.settingsPanel.setCallback(new CloseSettingsCallback(this));
                this.settingsPanel.setFinishCallback(new OpenRecipesCallback(this));
            }
            if (sig == MissionState.MSTATE_1002 && this.settingsPanel != null) {
                // Closing recycles the panel and drops the reference, so the next open builds a
                // new one; the recipe, info, achievement, shop and exit cases follow the same
                // pattern.
                this.settingsPanel.recycle2();
                this.settingsPanel = null;
            }

            // Recipe panel
            if (sig == MissionState.MSTATE_1011 && this.recipePanel == null) {
                this.recipePanel = new RecipePanel();
                this.recipePanel.setCallback(new CloseRecipesCallback(this));
            }
            if (sig == MissionState.MSTATE_1012 && this.recipePanel != null) {
                this.recipePanel.recycle2();
                this.recipePanel = null;
            }

            // Info panel
            if (sig == MissionState.MSTATE_1071) {
                // Info, achievement, shop and exit panels are reused while they exist and are made
                // visible on every open.
                if (this.infoPanel == null) {
                    this.infoPanel = new InfoPanel(new CloseInfoCallback(this));
                }
                this.infoPanel.setVisible(true);
            }
            if (sig == MissionState.MSTATE_1072 && this.infoPanel != null) {
                this.infoPanel.recycle2();
                this.infoPanel = null;
            }

            // Achievement panel
            if (sig == MissionState.MSTATE_1061) {
                if (this.achievementPanel == null) {
                    this.achievementPanel = new AchievementPanel(new CloseAchievementsCallback(this));
                }
                // Hiding the popup stops draw from drawing it and lets draw take the next queued
                // unlock.
                if (this.achievementPopup != null) {
                    this.achievementPopup.setVisible(false);
                }
                if (this.achievementPanel != null) {
                    this.achievementPanel.setVisible(true);
                }
            }
            if (sig == MissionState.MSTATE_1062 && this.achievementPanel != null) {
                this.achievementPanel.recycle2();
                this.achievementPanel = null;
            }

            // Shop panel
            if (sig == MissionState.MSTATE_1081) {
                if (this.shopPanel == null) {
                    this.shopPanel = new ItemListPanel(new CloseShopCallback(this));
                    // The analytics event is sent only when the panel is created, not on every
                    // open, and any exception it throws is ignored.
                    try {
                        MobclickAgent.onEvent(GameEngine.context, "打开商店");
                    } catch (Exception ex2) {}
                }
                this.shopPanel.setVisible(true);
            }
            if (sig == MissionState.MSTATE_1082 && this.shopPanel != null) {
                // Rebuilt on the next open, so its buttons act on the current level's items.
                this.shopPanel.recycle2();
                this.shopPanel = null;
            }

            // Exit dialog
            if (sig == MissionState.MSTATE_1093) {
                if (this.exitDialog == null) {
                    this.exitDialog = new EndPanel();
                    this.exitDialog.setCallback(new BackToMapCallback(this));
                }
                this.exitDialog.setVisible(true);
                // Opening the exit dialog also saves the board and stops the music through
                // onPauseSave, on the thread running draw.
                onPauseSave();
            }
            if (sig == MissionState.MSTATE_1094) {
                // Quitting is handed to GameEngine; this branch does no save of its own.
                GameEngine.requestQuit();
            }
            if (sig == MissionState.MSTATE_1095 && this.exitDialog != null) {
                this.exitDialog.recycle2();
                this.exitDialog = null;
            }
        }
    }

    /* ----------------------------------------------------------------
     * Package-private / callback handlers
     * ---------------------------------------------------------------- */

    /**
     * Handles a message event dispatched by the board.
     * Lazily creates the message panel on first use.
     *
     * @param extra a {@code Vector} whose element 0 is a {@code Boolean} and whose
     *              element 1 is a {@code String} when the flag is {@code true}
     */
    protected final void showTip(Object extra) {
        // Created hidden, so a hide event that arrives first leaves it hidden.
        if (this.messagePanel == null) {
            this.messagePanel = new MessagePanel();
            this.messagePanel.setVisible(false);
        }
        Vector wrapped = (Vector) extra;
        // Slot 0 has to be a non-null Boolean and, when it is true, slot 1 has to hold the text;
        // any other type throws ClassCastException from these casts.
        Boolean show   = (Boolean) wrapped.get(0);
        if (show.booleanValue()) {
            String msg = (String) wrapped.get(1);
            this.messagePanel.show(msg);
        } else {
            this.messagePanel.hide();
        }
    }

    /**
     * Shows a transient overlay hint. No-ops if {@code text} is null or empty.
     *
     * @param text the hint string to display
     */
    public final void showHint(String text) {
        // A new hint replaces one already showing and restarts its timer; null or empty text
        // leaves the current hint running.
        if (text != null && text.length() > 0) {
            this.hintText       = text;
            this.hintTimer      = 1536;
            this.showingHint    = true;
        }
    }

    /**
     * Schedules an achievement notification for display on the next available frame.
     * Thread-safe.
     *
     * @param unlock the achievement that was just unlocked
     */
    public final void addUnlock(LevelUnlock unlock) {
        synchronized (this.unlockQueue) {
            this.unlockQueue.add(unlock);
        }
    }

    /**
     * Adds {@code points} to the stage counter and queues a floating number
     * animation for {@code block} at the given grid cell.
     *
     * @param block  the block to animate
     * @param points value to add and display; if 0, the call is ignored
     * @param row    grid row (converted to a pixel y-offset)
     * @param col    grid column (converted to a pixel x-offset)
     */
    public final void addPoints(Block block, int points, int row, int col) {
        // Zero points are neither counted nor animated; negative points are both counted and
        // animated.
        if (points == 0 || this.mapView == null) {
            return;
        }
        // The counter changes at once, before the floating number is drawn.
        GameDataStore.getInstance().stage += points;

        // A separate Block receives copyFrom's data, so the offsets below are set on it rather
        // than on the caller's block.
        Block animBlock = new Block();
        animBlock.copyFrom(block);
        // Offsets point at the cell centre relative to the board: with cellWidth 48 and col 2,
        // offsetX is 96 + 24 = 120; targetY is set 64 pixels above offsetY.
        animBlock.offsetX = GameBoard.cellWidth  * col + (GameBoard.cellWidth  >> 1);
        animBlock.offsetY = GameBoard.cellHeight * row + (GameBoard.cellHeight >> 1);
        animBlock.targetY = animBlock.offsetY - 64;

        Vector entry = new Vector();
        entry.add(animBlock);
        entry.add(Integer.valueOf(points));
        // The entry layout, Block at 0 and Integer at 1, is what draw casts back to.
        this.scoreQueue.add(entry);
    }

    /**
     * Starts a payment for the given {@link ShopItem}.
     * The {@link #pendingEvent} reference is stored so that {@link GameHandler}
     * can apply the item effect when the result arrives.
     *
     * @param item     the shop item to purchase
     * @param imageUrl first argument passed to the payer
     * @param itemName second argument passed to the payer
     * @param itemId   third argument passed to the payer
     */
    public final void shareScore(ShopItem item, String imageUrl,
                                  String itemName, String itemId) {
        // The payer is created on the first purchase and reused for every later one.
        if (this.socialHelper == null) {
            this.socialHelper = new AlipayPayer(GameEngine.activity);
        }
        // Written before pay starts so the handler can read the item when the result arrives; a
        // second call before the first result replaces the item the handler will apply.
        this.pendingEvent = item;
        this.socialHelper.pay(imageUrl, itemName, itemId, this.handler);
    }

    /**
     * Shows the result panel once the board has reached game over.
     */
    public final void showGameOver() {
        // resultPanel is created in the constructor, so it exists when this runs.
        this.resultPanel.setVisible(true);
    }

    /**
     * Lazily creates the result panel when {@code needed} is {@code true} and it
     * does not exist yet.
     *
     * @param needed whether the result panel is needed
     */
    protected final void ensureResultPanel(boolean needed) {
        // With needed false or a panel already present nothing happens.
        if (needed && this.resultPanel == null) {
            this.resultPanel = new ResultPanel();
            this.resultPanel.setCloseListener(new LazyResultCloseCallback(this));
        }
    }

    /* ----------------------------------------------------------------
     * Public API — user input
     * ---------------------------------------------------------------- */

    /**
     * Handles hardware key events. The Back key toggles the exit dialog.
     *
     * @param keyCode  Android key constant
     * @param event    the raw key event
     * @return always {@code false}
     */
    @Override
    public final boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back is ignored during a reload. The dialog toggles through posted states, so pressing
        // Back twice before a draw posts MSTATE_1093 both times, since visibility only changes
        // once draw handles the first post.
        if (!this.reloading && keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.exitDialog != null && this.exitDialog.isVisible()) {
                postState(MissionState.MSTATE_1095);
            } else {
                postState(MissionState.MSTATE_1093);
            }
        }
        return false;
    }

    /**
     * Routes a touch event through the layered panel stack, delivering it to
     * the topmost active widget.
     *
     * @param event the touch event
     * @param tick  current time in ms
     * @return {@code true} if the event was already consumed or is taken by the
     *         expanded result panel
     */
    @Override
    public final boolean onTouch(TouchEvent event, long tick) {
        // consumed starts true, so an event that arrives already consumed is returned as true
        // without reaching any widget.
        boolean consumed = true;
        if (!event.consumed) {
            // During a reload no widget sees the event and false is returned.
            if (!this.reloading) {
                // Exit dialog captures all input while visible.
                if (this.exitDialog != null && this.exitDialog.isVisible()) {
                    // The exit dialog takes every event and nothing below it is reached.
                    this.exitDialog.onTouch(event, tick);
                    return false;
                }

                // Result panel captures input in the game-over state.
                if (this.mapView.gameOver && this.resultPanel != null) {
                    // An expanded result panel keeps the event and true is returned; once
                    // collapsed, the same event also continues to the panels and board below.
                    this.resultPanel.onTouch(event, tick);
                    if (!this.resultPanel.collapsed) {
                        return consumed;
                    }
                }

                // Modal panels — only the visible one receives input.
                if (this.achievementPanel != null && this.achievementPanel.isVisible()) {
                    this.achievementPanel.onTouch(event, tick);
                    return false;
                }
                // The popup sees every event but does not stop routing, so the same touch can also
                // reach a modal panel or the board.
                if (this.achievementPopup != null) {
                    this.achievementPopup.onTouch(event, tick);
                }
                // The first visible panel in the order recipe, settings, info, shop takes the
                // event and routing stops there.
                if (this.recipePanel != null && this.recipePanel.isVisible()) {
                    this.recipePanel.onTouch(event, tick);
                    return false;
                }
                if (this.settingsPanel != null && this.settingsPanel.isVisible()) {
                    this.settingsPanel.onTouch(event, tick);
                    return false;
                }
                if (this.infoPanel != null && this.infoPanel.isVisible()) {
                    this.infoPanel.onTouch(event, tick);
                    return false;
                }
                if (this.shopPanel != null && this.shopPanel.isVisible()) {
                    this.shopPanel.onTouch(event, tick);
                    return false;
                }

                // Board receives input when no panel is showing.
                if (this.statusBar != null) {
                    // With no modal panel visible both the status bar and the board receive the
                    // same event, and neither call affects the return value.
                    this.statusBar.onTouch(event, tick);
                }
                if (this.mapView != null) {
                    this.mapView.onTouch(event, tick);
                }
            }
            // Events that reach the board, or are skipped during a reload, end here with false.
            consumed = false;
        }
        return consumed;
    }

    /**
     * Releases resources held by this scene.
     */
    @Override
    public final void recycle2() {
        super.recycle2();
    }

    /* ----------------------------------------------------------------
     * Internal game flow
     * ---------------------------------------------------------------- */

    /**
     * Clears the game-over state and pushes the village screen onto the engine.
     */
    protected final void backToMap() {
        // gameOver is cleared before the village screen is pushed, so if this scene is shown again
        // the board, not the result panel, gets updates, drawing and touches.
        this.mapView.gameOver = false;
        GameEngine.pushScreen(new VillageScreen(), false);
    }

    /* ----------------------------------------------------------------
     * Asset and save management
     * ---------------------------------------------------------------- */

    /**
     * Loads only the board state (background, plants, shop items) for the given level
     * without repopulating items or resetting the stage counter.
     *
     * @param levelIndex 1-based level index
     */
    public final void loadSlotQuiet(int levelIndex) {
        // Any failure fetching the level, or a null entry, returns before anything is changed.
        LevelInfo levelInfo;
        try {
            levelInfo = (LevelInfo) GameDataStore.getInstance().levels.elementAt(levelIndex - 1);
            if (levelInfo == null) {
                return;
            }
        } catch (Exception ex) {
            return;
        }
        // The level id, items on the board, stage counter and cursor are kept; only the scene,
        // plant and shop data change, and history gains one entry instead of being reset.
        this.sceneName = levelInfo.sceneName;
        GameDataLoader.initPlants();
        GameBoard.mergePlants(levelInfo.plants);
        GameBoard.replaceShopItems(levelInfo.shopItems);
        this.mapView.updateOccupancy();
        this.mapView.refreshHighlights();
        this.mapView.gameOver = false;
        GameDataStore.getInstance().pushHistory(this.mapView);
    }

    /**
     * Hides the loading overlay.
     */
    public final void dismissLoading() {
        if (this.loadingOverlay != null) {
            this.loadingOverlay.setVisible(false);
        }
    }

    /**
     * Shows the loading overlay and starts an asynchronous full game data reload
     * on a background thread unless one is already running.
     */
    public final void startReload() {
        // The overlay is shown and relabelled even when a reload is already running; the flag
        // below keeps it to one ReloadTask thread at a time.
        if (this.loadingOverlay != null) {
            this.loadingOverlay.setLabel("Loading");
            this.loadingOverlay.setVisible(true);
        }
        if (!this.reloading) {
            // Set on the caller's thread before the thread starts, so update, onTouch and
            // onKeyEvent stop at once; ReloadTask clears it.
            this.reloading = true;
            Thread t = new Thread(new ReloadTask(this));
            t.setName("realoadThread");
            t.start();
        }
    }

    /**
     * Saves the current board state under {@link #saveLock} and stops the music
     * player.
     */
    public final void onPauseSave() {
        Logger.log("onPause game saving");
        // A call while saving is true returns at once, without saving or stopping the music; the
        // flag is set before saveLock is taken, so a save waiting on a running ReloadTask already
        // turns away further calls.
        if (!this.saving) {
            this.saving = true;
            synchronized (this.saveLock) {
                // Holding saveLock keeps this save from overlapping a reload, which holds the same
                // lock for its whole run.
                GameDataStore.getInstance().saveGame(this.mapView);
                this.saving = false;
            }
            Logger.log("onPause game saved");
            SoundManager sm = SoundManager.getInstance();
            // The media player is stopped only after the save finishes, and only when SoundManager
            // has one.
            if (sm.mediaPlayer != null) {
                sm.mediaPlayer.stop();
            }
        }
    }
}
