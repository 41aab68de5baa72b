/*
 * Draws the top status bar: score, energy and coin counters from GameDataStore, plus shop,
 * settings and achievement buttons at the top right that post game states. draw also advances
 * energy regeneration, so energy refills only while the bar is visible and being drawn. Each draw
 * moves the counters toward the stored values with IntMath.stepToward. onTouch hit-tests the
 * buttons at the same fixed screen positions that draw uses.
 */
package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import yy.game.view.GameEngine;
import app.ui.util.DrawUtil;
import app.ui.util.IntMath;
import app.cache.bitmap.BitmapCache;
import app.anim.AnimationRenderer;
import app.ui.widget.Button2;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.TouchEvent;
import yy.game.mrabbit.block.GameDataStore;

/**
 * 游戏状态栏
 */
public final class StatusBarPanel extends BaseWidget {
	private Button2 achievementButton;
	private Button2 shopButton;
	private Button2 settingsButton;
	/**
	 * The shown values trail the stored stage, energy and coins and are stepped toward them on
	 * each draw.
	 */
	private int shownScore;
	private int shownEnergy;
	private int shownCoins;
	/**
	 * Start of the current one-minute energy interval; it is set at construction and reset
	 * whenever energy is full or a point is added.
	 */
	private long startTime;

	public StatusBarPanel() {
		this.achievementButton = new Button2(0, 0, 68, 68);
		this.achievementButton.setFilledColors(0x33999999, 0x99333333);
		this.achievementButton.clearBorder();
		this.achievementButton.setListener(new GoToState1061Listener(this));

		this.shopButton = new Button2(0, 0, 68, 68);
		this.shopButton.setFilledColors(0x33999999, 0x99333333);
		this.shopButton.clearBorder();
		this.shopButton.setListener(new GoToState1081Listener(this));

		this.settingsButton = new Button2(0, 0, 68, 68);
		this.settingsButton.setFilledColors(0x33999999, 0x99333333);
		this.settingsButton.clearBorder();
		this.settingsButton.setListener(new GoToState1001Listener(this));
		this.startTime = System.currentTimeMillis();
	}

	@Override
	public final void update(long deltaTime) {
		if (!visible) {
			return;
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint paint, int baseX, int baseY,
			long currentTime) {
		if (!visible) {
			return;
		}
		GameDataStore gameDataStore = GameDataStore.getInstance();
		// Mode 1 turns off both regeneration and the energy readout; any other value runs both.
		boolean energyMode = gameDataStore.energyMode == 1;
		int screenWidth = GameEngine.screenWidth;
		int x = baseX + this.left;
		int y = baseY + this.top;

		if (!energyMode) {
			if (gameDataStore.energy < gameDataStore.maxEnergy) {

				// ========================================================
				// energy replenishing process
				// 1 minute gives you one energy point
				// ========================================================
				if (currentTime >= startTime + 60000) {
					// Resetting to currentTime rather than startTime + 60000 drops any overshoot,
					// and at most one point is added per draw, so a long gap between draws still
					// yields one point.
					startTime = currentTime;
					gameDataStore.energy++;
				}

			} else {
				// While energy is full the interval keeps restarting, so a spent point begins a
				// fresh minute.
				startTime = currentTime;
			}
		}
		BitmapCache bitmapCache = BitmapCache.getInstance();
		AnimationRenderer bkgndAnim = bitmapCache.getAnimation("mo/i001.mo", currentTime);
		if (bkgndAnim != null) {
			int iconX;
			int row;
			bkgndAnim.drawFrame(canvas, paint, 0, 0, x + 4, y + 82);
			if (shownScore != GameDataStore.getInstance().stage) {
				shownScore = IntMath.stepToward(shownScore,
						GameDataStore.getInstance().stage);
			}

			// 分数显示
			DrawUtil.drawNumber(canvas, paint, bkgndAnim, x + 4 + 42, y + 82
					+ 8, shownScore);

			Rect rect = bkgndAnim.getFrameBounds(0, 0);
			iconX = x + 4;
			int y0 = row = y + 82;
			int right = rect.right;
			int left2 = rect.left;
			// The energy icon starts 24 px past the score icon's width (right - left).
			int x0 = iconX + right - left2 + 24;
			bkgndAnim.getFrameBounds(0, 1);
			bkgndAnim.drawFrame(canvas, paint, 0, 1, x0, row);
			if (!energyMode) {
				if (gameDataStore.energy < gameDataStore.maxEnergy) {
					// The progress bar grows from 0 to 100 px over the minute: 30000 ms elapsed
					// gives 30000*100/60000 = 50 px.
					int energyProgress = (int) (((currentTime - startTime) * 100) / 60000);
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(0x99666666);
					canvas.drawRect(x0 + 27, row + 16, x0 + 27 + energyProgress,
							row + 30, paint);
				}
				x0 += 36 + 6;
				y0 = row + 8;
				if (shownEnergy != GameDataStore.getInstance().energy) {
					shownEnergy = IntMath.stepToward(shownEnergy, GameDataStore.getInstance().energy);
				}

				// 体力值显示
				DrawUtil.drawNumber(canvas, paint, bkgndAnim, x0, y0, shownEnergy);
			} else {
				x0 += 36;
				y0 = row + 8;
				// In energy mode an empty outlined text is drawn where the energy number would be.
				DrawUtil.drawOutlinedTextSized(canvas, paint, "", Paint.Align.LEFT, x0,
						y0 + 16, 24);
			}
			// The coins sit 160 px from the right edge, on the row y0 set by either branch above,
			// with the icon 8 px higher.
			x0 = x + screenWidth - 160;
			bkgndAnim.drawFrame(canvas, paint, 0, 2, x0, y0 - 8);
			if (shownCoins != GameDataStore.getInstance().coins) {
					shownCoins = IntMath.stepToward(shownCoins, GameDataStore.getInstance().coins);
			}
			DrawUtil.drawNumber(canvas, paint, bkgndAnim, x0 + 42, y0,
					shownCoins);
			bkgndAnim.getFrameBounds(0, 2);

			// The buttons use absolute screen positions and ignore baseX and left: shop at
			// screenWidth-70, settings 70 px to its left, achievements 70 px further, all at y 6,
			// each drawn over its icon frame.
			bkgndAnim.drawFrame(canvas, paint, 0, 7, screenWidth - 70, 6);
			shopButton.drawChild(canvas, paint, screenWidth - 70, 6, currentTime);

			x = screenWidth - 70 - 70;
			bkgndAnim.drawFrame(canvas, paint, 0, 10, x, 6);
			settingsButton.drawChild(canvas, paint, x, 6, currentTime);

			bkgndAnim.drawFrame(canvas, paint, 0, 5, x - 70, 6);
			achievementButton.drawChild(canvas, paint, x - 70, 6, currentTime);
		}
	}

	@Override
	public final boolean onTouch(TouchEvent event, int x, int y,
			long currentTime) {
		if (event.consumed) {
			return true;
		}
		if (!visible) {
			return false;
		}
		int screenWidth = GameEngine.screenWidth;
		// These are the same fixed positions draw uses, so moving a button means editing both
		// methods; the result is false unless the event was already consumed.
		x = screenWidth - 70;
		shopButton.onTouch(event, x, 6, currentTime);

		x -= 70;
		settingsButton.onTouch(event, x, 6, currentTime);

		x -= 70;
		achievementButton.onTouch(event, x, 6, currentTime);
		return false;
	}
}
