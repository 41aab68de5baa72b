package yy.game.mrabbit.board;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.umeng.api.sns.UMSnsService;

import java.util.HashMap;
import java.util.Map;

import yy.game.view.GameEngine;
import app.ui.util.DrawUtil;
import app.ui.util.IntMath;
import app.cache.bitmap.BitmapCache;
import app.anim.AnimationRenderer;
import app.ui.widget.Button;
import app.ui.widget.EditableLabel;
import app.ui.widget.TextBlock;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.gameplay.GameScene;

/**
 * 游戏结束结算框
 */
public final class ResultPanel extends BaseWidget {

	private int totalScore;
	private int petsBonus;//宠物加分
	private int gemsBonus;//钻石加分
	private int comboBonus;//连通加分
	private int distanceBonus;//步数加分
	private int coinBonus;//金币加分
	private int roundBonus;//关卡加分

	private int gems;//消除宝石数
	private int pets;//消除宠物数
	private int keys;//连通标识数
	private int distance;//移动步数
	private int coins;//吃掉金币数
	private int round;//成功关卡数
	private TextBlock messageBox;
	private EditableLabel titleLabel;
	private int displayedScore;

	private Callback closeListener;
	private Button expandButton;
	private Button exitButton;
	private Button statsButton;
	public boolean collapsed;
	private Button shareButton;

	public ResultPanel() {
		int screenWidth = GameEngine.screenWidth;
		this.width = screenWidth - 32;
		statsButton = new Button(0, 0, width, 48, "查看统计信息");
		statsButton.setTextColors(0xff370000, 0xff370000);
		statsButton.setFilledColors(0xffffb924, 0xeeeea813);
		statsButton.clearBorder();
		statsButton.setListener(new CollapseListener(this));
		titleLabel = new EditableLabel(0, 0, width >> 1, 48, "");
		titleLabel.setTextSize(24);
		titleLabel.setFilled(false);
		titleLabel.clearBorder();

		messageBox = new TextBlock(8, 0, width - 16, 96);
		messageBox.useLargeText();
		messageBox.setAutoHeight(true);
		messageBox.addText("恭喜！\n感谢你对这美丽新世界的贡献，下面是奖励！",
				0xff000000);

		shareButton = new Button(0, 0, (width >> 1) + 3, 48, "Share");
		shareButton.setTextColors(0xff370000, 0xff370000);
		shareButton.setFilledColors(0xffffb924, 0x99ffb924);
		shareButton.clearBorder();
		shareButton.setListener(new ShareListener(this));

		expandButton = new Button(8, 0, 66, 48, "Hide");
		expandButton.setTextColors(0xff370000, 0xff370000);
		expandButton.setFilledColors(0xffffb924, 0x99ffb924);
		expandButton.clearBorder();
		expandButton.setListener(new ExpandListener(this));

		exitButton = new Button(0, 0, (width >> 1) - 12 - 85, 48, "Close");
		exitButton.setTextColors(0xff370000, 0xff370000);
		exitButton.setFilledColors(0xffffb924, 0x99ffb924);
		exitButton.clearBorder();
		exitButton.setListener(new CloseListener(this));

		collapsed = true;
		height = 128 + 300 + messageBox.height;
		left = ((screenWidth - width) >> 1);
		top = -192;
	}

	public final void setValues(int round, int coins, int distance, int keys, int gems, int pets,
			int roundBonus, int coinBonus, int distanceBonus,
			int comboBonus, int gemsBonus, int petsBonus) {
		this.round = round;
		this.coins = coins;
		this.distance = distance;
		this.keys = keys;
		this.gems = gems;
		this.pets = pets;
		this.roundBonus = roundBonus;
		this.coinBonus = coinBonus;
		this.distanceBonus = distanceBonus;
		this.comboBonus = comboBonus;
		this.gemsBonus = gemsBonus;
		this.petsBonus = petsBonus;
		this.totalScore = roundBonus + coinBonus + distanceBonus + comboBonus + gemsBonus + petsBonus;
	}

	protected final void getFps() {
		GameDataStore gameDataStore = GameDataStore.getInstance();
		// 关卡积累分数存储
		gameDataStore.saveSlot(GameScene.getInstance().mapView.level);
		if (closeListener != null) {
			closeListener.onResult(null);
		}
		expand();
	}

	@Override
	public final void update(long deltaTime) {
		if (!visible) {
			return;
		}
		if (collapsed) {
			statsButton.update(deltaTime);
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint paint, int baseX, int baseY, long currentTime) {
		if (!visible) {
			return;
		}
		int x = baseX + left;
		int y = baseY + top;

		if (collapsed) {
			statsButton.drawChild(canvas, paint, x, y, currentTime);
		} else {
			BitmapCache bitmapCache = BitmapCache.getInstance();

			// draw panel background.
			AnimationRenderer bkgndAnim = bitmapCache.getAnimation("mo/result.mo", currentTime);
			if (bkgndAnim != null) {
				int row;
				int col;
				int halfLineHeight = titleLabel.height;
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xff504e4f);

				// 大圆角边框
				canvas.drawRoundRect(new RectF(x,
						y, x + width,
						y + this.height),
						4, 4, paint);
				paint.setColor(0xfff7f388);
				int h = messageBox.height;

				// 提示信息背景
				canvas.drawRect(x, y + halfLineHeight, x + width,
						y + halfLineHeight + h, paint);
				paint.setColor(0xffffffff);

				// 成功关卡数，关卡加分和 积累分数背景
				canvas.drawRect(x, y + halfLineHeight + h,
						x + width, y + halfLineHeight + (this.height - h) - 12, paint);

				titleLabel.drawChild(canvas, paint,x + 6,y, currentTime);
				messageBox.drawChild(canvas, paint, x, y + halfLineHeight, currentTime);
				int iconX = titleLabel.width + 4 + x;

				// "+"号框
				bkgndAnim.drawFrame(canvas, paint, 0, 6, iconX, y + 4);

				// 刚开始表现出的关卡结束加分
				DrawUtil.drawOpaqueText(canvas, paint, "+" + displayedScore + "",
						Paint.Align.LEFT,
						iconX + 4 + (bkgndAnim.getFrameBounds(0, 6)).right,
						y + 32,
						0xffffffff, 28);

				// 通过计算的加分值给 关卡结束加分值
				if (displayedScore != totalScore) {
					displayedScore = IntMath.stepTowardCapped(displayedScore, totalScore, 5);
				}
				col = (width >> 1) - 16;
				int w2 = x + 16;
				row = halfLineHeight + y + messageBox.height + 16;
				int col2 = w2 + col;
				int row1 = row + 96;
				int row2 = row1 + 96;

				// 成功关卡数及关卡加分
				ResultPanel.drawStatRow(bkgndAnim, 0, "" + round,
						roundBonus,
						canvas, paint,
						w2, row);

				ResultPanel.drawStatRow(bkgndAnim, 1, "" + coins,
						coinBonus, canvas, paint,
						col2, row);

				ResultPanel.drawStatRow(bkgndAnim, 2, "" + distance,
						distanceBonus, canvas, paint,
						w2, row1);

				ResultPanel.drawStatRow(bkgndAnim, 3, "" + keys, comboBonus,
						canvas, paint, col2, row1);
				ResultPanel.drawStatRow(bkgndAnim, 4, "" + gems, gemsBonus,
						canvas, paint, w2, row2);
				ResultPanel.drawStatRow(bkgndAnim, 5, "" + pets, petsBonus,
						canvas, paint, col2, row2);

				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(0xff000000);
				canvas.drawRoundRect(new RectF(x, y, x + width, y + this.height), 2, 2, paint);
			}

			// 分享按钮
			shareButton.drawChild(canvas, paint, x + 4, y + this.height - shareButton.height - 8, currentTime);
			x = x + width;

			// 退出隐藏按钮
			expandButton.drawChild(canvas, paint, x - expandButton.width - 22 - exitButton.width,
					y + this.height - expandButton.height - 8, currentTime);
			exitButton.drawChild(canvas, paint,x - exitButton.width - 4,
					y + this.height - exitButton.height - 8, currentTime);

		}
	}

	private static void drawStatRow(AnimationRenderer bkgndAnim, int row,
			String text, int bonus,
			Canvas canvas, Paint paint, int col, int row0) {

		int col2 = bkgndAnim.getFrameBounds(0, row).right + col + 4;

		// draw object (or image)
		bkgndAnim.drawFrame(canvas, paint, 0, row, col, row0 + 4);
		// draw text
		DrawUtil.drawOpaqueText(canvas, paint, text, Paint.Align.LEFT, col2, row0 + 32, 0xff000000, 28);
		// bonus icon (frame 6)
		bkgndAnim.drawFrame(canvas, paint, 0, 6, col2, row0 + 38);
		// draw bonus
		DrawUtil.drawOpaqueText(canvas, paint,
				"+" + bonus, Paint.Align.LEFT,
				col2 + 4 + (bkgndAnim.getFrameBounds(0, 6)).right, row0 + 62, 0xff000000, 24);
	}

	public final void setCloseListener(Callback closeListener) {
		this.closeListener = closeListener;
	}

	@Override
	public final boolean onTouch(TouchEvent touchEvent, int x, int y, long currentTime) {
		if (touchEvent.consumed) {
			return true;
		}
		if (!visible) {
			return false;
		}
		x += left;
		y += top;
		if (collapsed) {
			statsButton.onTouch(touchEvent, x, y, currentTime);
		} else {
			shareButton.onTouch(touchEvent, x + 4, y + height - shareButton.height - 8, currentTime);
			x = x + width;
			expandButton.onTouch(touchEvent,x - expandButton.width - 22 - exitButton.width,
					y + height - expandButton.height - 8, currentTime);
			exitButton.onTouch(touchEvent,x - exitButton.width - 4,
					y + height - exitButton.height - 8, currentTime);
		}
		return false;
	}

	/**
	 * 分享关卡名称、分数和获得的金币数
	 */
	protected final void tick() {
		GameDataStore gameDataStore = GameDataStore.getInstance();
		GameScene gameScene = GameScene.getInstance();

		String levelName = gameDataStore.getLevelName(gameScene.mapView.level);
		int stage = gameDataStore.stage;
		// Build your data map
		Map<String, String> data = new HashMap<String, String>();

		data.put("MapName", levelName);
		data.put("Score", "" + stage);
		data.put("Gold", "" + totalScore);

		UMSnsService.share(GameEngine.context, data, new ShareResultListener(this));
	}

	protected final void collapse() {
		collapsed = false;
		height = 128 + 300 + messageBox.height;
		top = -96;
	}

	protected final void expand() {
		collapsed = true;
		height = statsButton.height;
		top = -height;
	}

}
