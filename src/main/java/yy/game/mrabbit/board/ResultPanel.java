/*
 * End-of-level result panel that switches between two states: collapsed, which shows only a stats
 * button, and expanded, which draws the mo/result.mo background, a total stepped toward
 * totalScore, six icon rows of counts and bonuses, and Share, Hide and Close buttons. setValues
 * fills the counts and computes totalScore before the panel is expanded. Button callbacks route
 * back into expand, collapse, share and close. close clears the level's save slot and fires the
 * listener given to setCloseListener, and a finished share also ends in close. draw and onTouch
 * place the buttons from the same offsets, so they must change together.
 */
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
import app.ui.widget.Button2;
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
	private int castleBonus;//城堡加分
	private int palaceBonus;//宫殿加分
	private int villaBonus;//别墅加分
	private int mansionBonus;//洋楼加分
	private int moveBonus;//步数加分
	private int houseBonus;//房屋加分

	private int palaces;//宫殿数
	private int castles;//城堡数
	private int villas;//别墅数
	private int mansions;//洋楼数
	private int moves;//移动步数
	private int houses;//房屋数
	private TextBlock messageBox;
	private EditableLabel titleLabel;
	/**
	 * The total currently drawn in the header; it is stepped toward totalScore on each expanded
	 * draw, and setValues does not reset it.
	 */
	private int displayedScore;

	private Callback closeListener;
	private Button2 hideButton;
	private Button2 exitButton;
	private Button2 statsButton;
	/**
	 * update, draw and onTouch read this flag to choose between the stats button alone and the
	 * full panel; in this class only the constructor, expand and collapse set it.
	 */
	public boolean collapsed;
	private Button2 shareButton;

	public ResultPanel() {
		int screenWidth = GameEngine.screenWidth;
		// The panel is 32 px narrower than the screen: screenWidth 480 gives width 448 and left
		// (480 - 448) >> 1 = 16, which centers it.
		this.width = screenWidth - 32;
		statsButton = new Button2(0, 0, width, 48, "查看统计信息");
		statsButton.setTextColors(0xff370000, 0xff370000);
		statsButton.setFilledColors(0xffffb924, 0xeeeea813);
		statsButton.clearBorder();
		statsButton.setListener(new ExpandListener(this));
		titleLabel = new EditableLabel(0, 0, width >> 1, 48, "");
		titleLabel.setTextSize(24);
		titleLabel.setFilled(false);
		titleLabel.clearBorder();

		messageBox = new TextBlock(8, 0, width - 16, 96);
		messageBox.useLargeText();
		messageBox.setAutoHeight(true);
		messageBox.addText("恭喜！\n感谢你对这美丽新世界的贡献，下面是奖励！",
				0xff000000);

		shareButton = new Button2(0, 0, (width >> 1) + 3, 48, "Share");
		shareButton.setTextColors(0xff370000, 0xff370000);
		shareButton.setFilledColors(0xffffb924, 0x99ffb924);
		shareButton.clearBorder();
		shareButton.setListener(new ShareListener(this));

		hideButton = new Button2(8, 0, 66, 48, "Hide");
		hideButton.setTextColors(0xff370000, 0xff370000);
		hideButton.setFilledColors(0xffffb924, 0x99ffb924);
		hideButton.clearBorder();
		hideButton.setListener(new CollapseListener(this));

		// Close takes the right half less room for Hide and the gaps: with width 448 it is 224 -
		// 12 - 85 = 127 px wide.
		exitButton = new Button2(0, 0, (width >> 1) - 12 - 85, 48, "Close");
		exitButton.setTextColors(0xff370000, 0xff370000);
		exitButton.setFilledColors(0xffffb924, 0x99ffb924);
		exitButton.clearBorder();
		exitButton.setListener(new CloseListener(this));

		// The panel starts collapsed but keeps the expanded height and top -192 until the first
		// collapse or expand replaces both.
		collapsed = true;
		height = 128 + 300 + messageBox.height;
		left = ((screenWidth - width) >> 1);
		top = -192;
	}

	/**
	 * Stores the six counts and bonuses and sets totalScore to the sum of the bonuses, so bonuses
	 * 10, 20, 0, 0, 0, 0 give 30; displayedScore keeps its old value and steps toward the new
	 * total.
	 */
	public final void setValues(int houses, int moves, int mansions, int villas, int palaces, int castles,
			int houseBonus, int moveBonus, int mansionBonus,
			int villaBonus, int palaceBonus, int castleBonus) {
		this.houses = houses;
		this.moves = moves;
		this.mansions = mansions;
		this.villas = villas;
		this.palaces = palaces;
		this.castles = castles;
		this.houseBonus = houseBonus;
		this.moveBonus = moveBonus;
		this.mansionBonus = mansionBonus;
		this.villaBonus = villaBonus;
		this.palaceBonus = palaceBonus;
		this.castleBonus = castleBonus;
		this.totalScore = houseBonus + moveBonus + mansionBonus + villaBonus + palaceBonus + castleBonus;
	}

	/**
	 * Clears the save slot of the level held by the scene's map view, calls closeListener with
	 * null if one is set, then collapses; CloseListener and a finished share both reach here.
	 */
	protected final void close() {
		GameDataStore gameDataStore = GameDataStore.getInstance();
		// 清除该关卡的存档
		gameDataStore.clearSlot(GameScene.getInstance().mapView.level);
		if (closeListener != null) {
			closeListener.onResult(null);
		}
		collapse();
	}

	@Override
	public final void update(long deltaTime) {
		if (!visible) {
			return;
		}
		// Only the stats button is updated, and only while collapsed; the expanded buttons get no
		// update calls.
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

		// When collapsed, only the stats button is drawn, at the panel's origin.
		if (collapsed) {
			statsButton.drawChild(canvas, paint, x, y, currentTime);
		} else {
			BitmapCache bitmapCache = BitmapCache.getInstance();

			// draw panel background.
			AnimationRenderer bkgndAnim = bitmapCache.getAnimation("mo/result.mo", currentTime);
			// If the result animation is missing, the background, texts and stats are skipped, but
			// the buttons below are still drawn.
			if (bkgndAnim != null) {
				int row;
				int columnWidth;
				int titleHeight = titleLabel.height;
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(0xff504e4f);

				// 大圆角边框
				canvas.drawRoundRect(new RectF(x,
						y, x + width,
						y + this.height),
						4, 4, paint);
				paint.setColor(0xfff7f388);
				// The bands stack from the top: the title height, then the message box height,
				// then a white stats area that ends titleHeight + height - messageBox.height - 12
				// below the top.
				int h = messageBox.height;

				// 提示信息背景
				canvas.drawRect(x, y + titleHeight, x + width,
						y + titleHeight + h, paint);
				paint.setColor(0xffffffff);

				// 房屋数，房屋加分和 积累分数背景
				canvas.drawRect(x, y + titleHeight + h,
						x + width, y + titleHeight + (this.height - h) - 12, paint);

				titleLabel.drawChild(canvas, paint,x + 6,y, currentTime);
				messageBox.drawChild(canvas, paint, x, y + titleHeight, currentTime);
				// The + icon and the stepped total sit to the right of the title label, which is
				// half the panel's width.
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
					// IntMath.stepTowardCapped, called with 5, supplies the next shown value; once
					// it equals totalScore this branch stops running.
					displayedScore = IntMath.stepTowardCapped(displayedScore, totalScore, 5);
				}
				// The stats form two columns and three rows 96 px apart: with width 448,
				// columnWidth is 208, so the left column starts at x+16 and the right at x+224,
				// and the first row starts 16 px below the message box.
				columnWidth = (width >> 1) - 16;
				int leftX = x + 16;
				row = titleHeight + y + messageBox.height + 16;
				int rightX = leftX + columnWidth;
				int row1 = row + 96;
				int row2 = row1 + 96;

				// 房屋数及房屋加分
				ResultPanel.drawStatRow(bkgndAnim, 0, "" + houses,
						houseBonus,
						canvas, paint,
						leftX, row);

				ResultPanel.drawStatRow(bkgndAnim, 1, "" + moves,
						moveBonus, canvas, paint,
						rightX, row);

				ResultPanel.drawStatRow(bkgndAnim, 2, "" + mansions,
						mansionBonus, canvas, paint,
						leftX, row1);

				ResultPanel.drawStatRow(bkgndAnim, 3, "" + villas, villaBonus,
						canvas, paint, rightX, row1);
				ResultPanel.drawStatRow(bkgndAnim, 4, "" + palaces, palaceBonus,
						canvas, paint, leftX, row2);
				ResultPanel.drawStatRow(bkgndAnim, 5, "" + castles, castleBonus,
						canvas, paint, rightX, row2);

				// The outline is stroked last so it sits over the filled bands.
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(0xff000000);
				canvas.drawRoundRect(new RectF(x, y, x + width, y + this.height), 2, 2, paint);
			}

			// 分享按钮
			shareButton.drawChild(canvas, paint, x + 4, y + this.height - shareButton.height - 8, currentTime);
			// x now marks the panel's right edge; Close sits 4 px in from it, and Hide ends 18 px
			// before Close.
			x = x + width;

			// 退出隐藏按钮
			hideButton.drawChild(canvas, paint, x - hideButton.width - 22 - exitButton.width,
					y + this.height - hideButton.height - 8, currentTime);
			exitButton.drawChild(canvas, paint,x - exitButton.width - 4,
					y + this.height - exitButton.height - 8, currentTime);

		}
	}

	/**
	 * Draws one stat cell: the icon for frame at (x, y+4), the count in 28 px black to the icon's
	 * right, then the bonus icon (frame 6) under the count with +bonus in 24 px beside it. The
	 * text x comes from the icon's right bound, so a wider frame pushes the text over.
	 */
	private static void drawStatRow(AnimationRenderer bkgndAnim, int frame,
			String text, int bonus,
			Canvas canvas, Paint paint, int x, int y) {

		int textX = bkgndAnim.getFrameBounds(0, frame).right + x + 4;

		// draw object (or image)
		bkgndAnim.drawFrame(canvas, paint, 0, frame, x, y + 4);
		// draw text
		DrawUtil.drawOpaqueText(canvas, paint, text, Paint.Align.LEFT, textX, y + 32, 0xff000000, 28);
		// bonus icon (frame 6)
		bkgndAnim.drawFrame(canvas, paint, 0, 6, textX, y + 38);
		// draw bonus
		DrawUtil.drawOpaqueText(canvas, paint,
				"+" + bonus, Paint.Align.LEFT,
				textX + 4 + (bkgndAnim.getFrameBounds(0, 6)).right, y + 62, 0xff000000, 24);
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
		// Adding the panel offset gives the same origin draw uses, and each button then gets the
		// same offsets draw gave it, so hit areas match what is on screen.
		x += left;
		y += top;
		if (collapsed) {
			statsButton.onTouch(touchEvent, x, y, currentTime);
		} else {
			shareButton.onTouch(touchEvent, x + 4, y + height - shareButton.height - 8, currentTime);
			x = x + width;
			hideButton.onTouch(touchEvent,x - hideButton.width - 22 - exitButton.width,
					y + height - hideButton.height - 8, currentTime);
			exitButton.onTouch(touchEvent,x - exitButton.width - 4,
					y + height - exitButton.height - 8, currentTime);
		}
		// Returns false even when a button was hit; only an event that was already consumed
		// returns true.
		return false;
	}

	/**
	 * 分享关卡名称、分数和获得的金币数
	 */
	protected final void share() {
		// Score carries GameDataStore.stage and Gold carries totalScore; ShareResultListener
		// receives the outcome and closes the panel when the send finishes.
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

	/**
	 * Restores the full height (the message box plus 428 px) and sets top to -96.
	 */
	protected final void expand() {
		collapsed = false;
		height = 128 + 300 + messageBox.height;
		top = -96;
	}

	/**
	 * Shrinks the panel to the stats button's height, built as 48, and sets top to minus that
	 * height.
	 */
	protected final void collapse() {
		collapsed = true;
		height = statsButton.height;
		top = -height;
	}

}
