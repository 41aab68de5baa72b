/*
 * Leaderboard screen that pages through levels 1 to 7, showing the top scores and the player's own
 * standing for the selected level. The constructor builds the widgets and sends one request.
 * requestRanking serializes client identity and per-level progress, a RequestTask thread posts it,
 * and ResponseListener passes the reply to handleResponse. handleResponse fills ranks with one
 * Record per level key, and draw and drawRankRows (reached through RankRowAdapter) read it for the
 * current level. The ranks table and the requesting and submitted flags are shared between the
 * worker thread and the UI thread.
 */
package yy.game.mrabbit.f.a.b;

import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.block.LevelInfo;
import yy.game.mrabbit.block.Record;
import yy.game.mrabbit.dialog.DialogHelper;
import app.device.info.DeviceInfo;
import yy.game.view.GameEngine;
import app.ui.util.DrawUtil;
import app.cache.bitmap.BitmapCache;
import app.codec.ObjectReader;
import app.codec.ObjectWriter;
import app.anim.AnimationRenderer;
import app.ui.widget.Button2;
import app.ui.widget.ScrollArea;
import app.ui.widget.TextBlock;
import app.ui.widget.TextLabel;
import app.ui.widget.Widget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;

/**
 * 排行榜
 *
 */
public final class RankScreen  extends Widget {

	/** all the ranking stored, query from server */
	private Hashtable ranks;

	/**
	 * Set only when a reply is null. While it is set, draw shows errorBox instead of the list and
	 * own-rank bar, and the list gets no touches.
	 */
	private boolean noData;
	/** current selected level */
	private int level;

	private TextLabel levelLabel;
	private Button2 prevButton, nextButton;

	private ScrollArea rankList;

	private TextBlock errorBox;

	private Button2 backButton;

	/** cached list rect */
	private Rect listBounds;

	/**
	 * Called by the Back button, and by the back key when no request is pending.
	 */
	private Callback listener;

	/**
	 * Thread running the current RequestTask, kept so that the back key can interrupt it.
	 */
	private Thread worker;
	/**
	 * requesting blocks re-entry into requestRanking until ResponseListener or a serialization
	 * failure clears it. submitted stops a second dialog and thread from starting until
	 * RequestTask finishes.
	 */
	boolean submitted, requesting;
	
	public RankScreen(Callback listener) {
		ranks = new Hashtable();
		this.listener = listener;

		int width = GameEngine.screenWidth;
		// The bottom 90 px are left out of the layout height.
		int height = GameEngine.screenHeight - 90;

		levelLabel = new TextLabel(width - 40 - 96, "");
		levelLabel.useLargeText();
		levelLabel.setFilledColors(0x99ffb924, 0x99ffb924);
		levelLabel.clearBorder();
		levelLabel.textColor = 0xffeeeeee;
		levelLabel.setAlign(Paint.Align.CENTER);

		prevButton = new Button2(16, 8, 48, 48);
		prevButton.setFilledColors(0x0, 0x33666666);
		prevButton.clearBorder();
		prevButton.setListener(new PrevLevelListener(this));

		nextButton = new Button2(width - 48 - 16, 8, 48, 48);
		nextButton.setFilledColors(0x0, 0x33666666);
		nextButton.clearBorder();
		nextButton.setListener(new NextLevelListener(this));

		// The list starts at y 64, below the level bar, and is 220 px shorter than the layout
		// height to leave room for the own-rank bar and the Back button.
		rankList = new ScrollArea(64, width - 32, height - 220);
		rankList.scrollableX = false;
		rankList.setBehavior(new RankRowAdapter(this));

		// errorBox takes exactly the list's rectangle, because it replaces the list when noData is
		// set.
		errorBox = new TextBlock(rankList.left, rankList.top, rankList.width,
				rankList.height);
		errorBox.clearBorder();
		errorBox.setFilled(false);
		errorBox.useLargeText();
		errorBox.setAutoHeight(false);

		// The x expression always equals 32, centring a button 64 px narrower than the screen. The
		// y places it 6 px below the 52 px own-rank bar that draw puts under the list.
		int bx = (width - (width - 64)) >> 1;
		int by = rankList.top + rankList.height + 50 + 8;
		backButton = new Button2(bx, by, width - 64, 50, "Back");
		backButton.setTextColors(0xff370000, 0xff370000);
		backButton.setFilledColors(0xffffb924, 0x99ffb924);
		backButton.clearBorder();
		backButton.setListener(listener);
		// Starts on level 1 and labels it before the first draw.
		level = 1;
		levelLabel.setText(GameDataStore.getInstance().getLevelName(level));

		// The only call to requestRanking. Every level's data comes from this one reply, so
		// changing level never fetches again.
		requestRanking();
	}

	/** 发送请求 */
	private void requestRanking() {
		// Returns at once if a request is already in flight.
		if (!requesting) {
			requesting = true;
		} else {
			return;
		}

		// Envelope of 0, an empty string, 1003, an empty vector, then the body; ObjectWriter
		// serializes the nested Vectors.
		Vector<Object> request = new Vector<Object>();
		request.addElement(Integer.valueOf(0));
		request.addElement("");
		request.addElement(Integer.valueOf(1003));
		request.addElement(new Vector<Object>());

		Vector<Object> body = new Vector<Object>();
		{
			// Client identity: package name, version, an empty slot, device id and MAC address.
			Vector<Object> client = new Vector<Object>();
			client.addElement("yy.game.mrabbiten");
			client.addElement("1.0.19");

			client.addElement("");
			client.addElement(DeviceInfo.getDeviceId());
			client.addElement(DeviceInfo.getMacAddress());
			body.add(client);
			
			Vector<Object> progress = new Vector<Object>();
			// One [id, progress] pair for each entry in GameDataStore.levels, in store order.
			Vector levels = GameDataStore.getInstance().levels;
			for (int i = 0; i < levels.size(); i++) {
				Vector<Integer> entry = new Vector<Integer>();
				entry.add(Integer.valueOf(((LevelInfo) levels.get(i)).id));
				entry.add(Integer.valueOf(((LevelInfo) levels.get(i)).progress));
				progress.add(entry);
			}
			body.add(progress);
		}
		request.addElement(body);

		byte[] data = null;
		// 序列化对象
		try {
			data = ObjectWriter.write(request);
		} catch (Exception e) {
			e.printStackTrace();
			// Clearing the flag lets a later call try again.
			requesting = false;
			return;
		}

		// The same listener receives the reply data on success and null on failure.
		final Callback callback = new ResponseListener(this);

		// show progress dialog
		if (!submitted) {
			submitted = true;
			final ProgressDialog dialog = DialogHelper.showProgressDialog(
					GameEngine.activity, "", true);
			worker = new Thread(new RequestTask(this, data, callback, dialog));
			worker.setName("send suggest");
			worker.start();
		}
	}

	/** 绘制排名结果 */
	protected final Rect drawRankRows(Canvas c, Paint p, int x, int y, int w,
			int h, int ox, int oy) {
		// Allocated once and reused, so every call returns the same Rect.
		if (listBounds == null) {
			listBounds = new Rect();
		}
		// Clamps level into 1..7, the range that prevLevel and nextLevel cycle through.
		if (level <= 0) {
			level = 1;
		}
		if (level > 7) {
			level = 7;
		}
		// Columns are the rank 16 px in, the name at one third and the score at two thirds of w,
		// all shifted by the scroll offsets. With x 20, w 300 and no scroll, they fall at 36, 128
		// and 228.
		int rowX = x - ox + 8;
		int nx = rowX + 8;
		int sx = rowX + w / 3;
		int rx = rowX + w - w / 3;
		int rowY = y - oy + 8;
		int count = 0;
		final int rowHeight = 52;
		
		Vector<?> rows;
		{
			// The int level is autoboxed to the same Integer key that handleResponse stores.
			Record r = (Record) ranks.get(level);
			if (r != null) {
				rows = r.items;
			} else {
				rows = null;
			}
		}
		if (rows != null) {
			count = rows.size();
			
			final int nameColor = 0xff000000;
			final int numberColor = 0xff000000;
			final int size = 24;
			
			p.setStyle(Paint.Style.STROKE);
			for (int i = 0; i < count; i++) {
				// 跳过可视区域上方的行
				if (rowY + rowHeight < y) {
					rowY += rowHeight;
					continue;
				}
				String name;
				int scores;
				Vector<?> item = (Vector<?>) rows.get(i);
				int rank = -1;
				// A row with unexpected element types is skipped without advancing rowY, so the
				// next row is drawn in its place.
				try {
					rank = ((Integer) item.get(0)).intValue();
					name = (String) item.get(1);
					scores = ((Integer) item.get(2)).intValue();
					// Stored ranks start at zero and are shown one higher: a stored 0 prints as 1.
					rank += 1;
				} catch (Exception e) {
					continue;
				}
				p.setAntiAlias(true);
				// Draws a separator above every row except the first.
				if (i > 0 && i < count) {
					p.setColor(0xff88853c);
					c.drawLine(x, rowY, x + w, rowY, p);
				}

				DrawUtil.drawOpaqueText(c, p, "" + rank, Paint.Align.LEFT, nx,
						rowY + 36, numberColor, size);
				DrawUtil.drawOpaqueText(c, p, name, Paint.Align.LEFT, sx,
						rowY + 36, nameColor, size);
				DrawUtil.drawOpaqueText(c, p, "" + scores, Paint.Align.LEFT,
						rx, rowY + 36, numberColor, size);
				rowY += rowHeight;
				// Stops once the next row would start at or below the visible bottom.
				if (rowY >= y + h) {
					break;
				}
			}
		}
		
		// The content height counts every row, drawn or not, plus 16 px of padding: 10 rows give
		// 10*52+16 = 536.
		listBounds.right = w;
		listBounds.bottom = count * rowHeight + 16;
		return listBounds;
	}

	protected final void prevLevel() {
		int newLevel = level - 1;
		// Wraps from 1 to 7. Only the label and level change, because all levels' data is already
		// in ranks.
		if (newLevel <= 0) {
			newLevel = 7;
		}
		String name = GameDataStore.getInstance().getLevelName(newLevel);
		levelLabel.setText(name);
		level = newLevel;
	}

	@Override
	public final void update(long gameTime) {
	}

	@Override
	public final void draw(Canvas c, Paint p, long gameTime) {
		c.drawColor(0xfff7f388);
		int w = GameEngine.screenWidth;
		// Frames 8 and 9 of this animation are drawn under the previous and next buttons.
		AnimationRenderer r = BitmapCache.getInstance().getAnimation("mo/i001.mo", gameTime);
		
		p.setColor(0xff504e4f);
		p.setStyle(Paint.Style.FILL);
		// Dark panel from y 6 to 8 px below the Back button, outlined at the end after everything
		// else is drawn.
		c.drawRect(16, 6, w - 16, backButton.top + backButton.height + 8, p);

		p.setColor(0xfffcf9a6);
		p.setStyle(Paint.Style.FILL);
		c.drawRect(rankList.left, rankList.top, rankList.left + rankList.width,
				rankList.top + rankList.height, p);
		
		levelLabel.draw(c, p, gameTime);
		r.drawFrame(c, p, 0, 8, prevButton.left, prevButton.top);
		prevButton.draw(c, p, gameTime);
		r.drawFrame(c, p, 0, 9, nextButton.left, nextButton.top);
		nextButton.draw(c, p, gameTime);

		// With no data, the error text replaces both the list and the own-rank bar.
		if (!noData) {
			rankList.draw(c, p, gameTime);
			
			//draw bottom info bar
			int x = rankList.left;
			int y = rankList.top + rankList.height;
			int listWidth = rankList.width;
			int barHeight = 52;
			// 绘制排名结果条目
			p.setAntiAlias(true);
			p.setColor(0xffebe895);
			p.setStyle(Paint.Style.FILL);
			c.drawRect(x, y, x + listWidth, y + barHeight, p);

			p.setColor(0xff88853c);
			c.drawLine(x, y, x + listWidth, y, p);
			
			x = x + 8;
			int nx = x + 8;
			int sx = x + listWidth / 3;
			int rx = x + listWidth - listWidth / 3;
			int size = 24;

			// The own-rank bar shows second, stored one above the received value, in the rank
			// column and first in the score column. With no record, or first at 0 or below, the
			// score column shows "--".
			Record own = (Record) ranks.get(level);
			if (own != null && own.first > 0) {
				DrawUtil.drawOpaqueText(c, p, "" + own.second, Paint.Align.LEFT, nx,
						y + 36, 0xffff0000, size);
				DrawUtil.drawOpaqueText(c, p, "", Paint.Align.LEFT, sx,
						y + 36, 0xffff0000, size);
				DrawUtil.drawOpaqueText(c, p, "" + own.first, Paint.Align.LEFT, rx,
						y + 36, 0xffff0000, size);
			} else {
				DrawUtil.drawOpaqueText(c, p, "", Paint.Align.LEFT, nx,
						y + 36, 0xffff0000, size);
				DrawUtil.drawOpaqueText(c, p, "", Paint.Align.LEFT, sx,
						y + 36, 0xffff0000, size);
				DrawUtil.drawOpaqueText(c, p, "--", Paint.Align.LEFT, rx,
						y + 36, 0xffff0000, size);
			}
		} else {
			errorBox.draw(c, p, gameTime);
		}
		backButton.draw(c, p, gameTime);

		// The outline is drawn last so that it sits on top of the panel contents.
		p.setColor(0xff000000);
		p.setStyle(Paint.Style.STROKE);
		c.drawRect(16, 6, w - 16, backButton.top + backButton.height + 8, p);
	}

	/** 处理服务端返回数据 */
	@SuppressWarnings("unchecked")
	protected final void handleResponse(Object data) {
		// A null reply puts an error message in errorBox and switches the screen to noData.
		if (data == null) {
			errorBox.clear();
			errorBox.addText("\u672a\u80fd\u83b7\u53d6\u5230\u6392\u884c\u699c\u6570\u636e\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\u3002",
					0xffaaaaaa);
			noData = true;
			return;
		}
		// A malformed entry throws and ends the loop without a message; levels handled before it
		// keep their new data.
		try {
			Vector<Object> list = (Vector<Object>) data;
			// Each entry is [level key, first, second, base rank, rows]. The Record for a key is
			// created once and overwritten by later replies.
			for(int i = 0; i < list.size(); i++){
				Vector<Object> vec = (Vector<Object>) list.get(i);
				int key = ((Integer) vec.get(0)).intValue();
				Record r;
				if (ranks.containsKey(key)) {
					r = (Record) ranks.get(key);
				} else {
					r = new Record();
					ranks.put(key, r);
				}
				if (r != null) {
					r.kind = key;
					r.first = ((Integer) vec.get(1)).intValue();
					// second is stored one above the received value, e.g. 0 becomes 1.
					r.second = ((Integer) vec.get(2)).intValue() + 1;
					int baseRank = ((Integer) vec.get(3)).intValue();
					Vector<Object> rankList = (Vector<Object>) vec.get(4);
					// Old rows are dropped, so a reply replaces the level's list rather than
					// extending it.
					r.items.removeAllElements();
					int size = rankList.size();
					for (int j = 0; j < size; j++) {
						Vector<Object> item = (Vector<Object>) rankList.get(j);
						String name = (String) item.get(0);
						int scores = ((Integer) item.get(1)).intValue();
						Vector<Object> row = new Vector<Object>(3);
						// A row's rank is the base rank plus its position; drawRankRows adds 1
						// when printing, so base 0 prints 1, 2, 3.
						row.add(Integer.valueOf(baseRank + j));
						row.add(name);
						row.add(Integer.valueOf(scores));
						r.items.add(row);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final boolean onKeyEvent(int key, KeyEvent event) {
		if (key == KeyEvent.KEYCODE_BACK) {
			// Back while a request is pending interrupts the worker and clears requesting instead
			// of leaving. A later back press then calls the listener.
			if (requesting) {
				if (worker != null) {
					try {
						worker.interrupt();
						worker = null;
					} catch (Exception e) {
					}
				}
				requesting = false;
			} else if (listener != null) {
				listener.onResult(null);
			}
		}
		return false;
	}

	@Override
	public final boolean onTouch(TouchEvent event, long gameTime) {
		if (event.consumed) {
			return true;
		}
		// The children use absolute screen positions, so they get offset 0. Each child sees the
		// event, and the screen always returns false.
		prevButton.onTouch(event, 0, 0, gameTime);
		nextButton.onTouch(event, 0, 0, gameTime);

		if (!noData) {
			rankList.onTouch(event, 0, 0, gameTime);
		}
		backButton.onTouch(event, 0, 0, gameTime);
		return false;
	}

	protected final void nextLevel() {
		int newLevel = level + 1;
		// Wraps from 7 to 1.
		if (newLevel > 7) {
			newLevel = 1;
		}
		String name = GameDataStore.getInstance().getLevelName(newLevel);
		levelLabel.setText(name);
		level = newLevel;
	}

	@Override
	public final void recycle2() {
		// Detaches the adapter before the base cleanup so that the ScrollArea no longer refers
		// back to this screen.
		rankList.setBehavior(null);
		super.recycle2();
	}
	
	/** 发送请求 */
	static Vector post(String nodeURL , byte[] byteMessage) {
		// Returns the decoded reply Vector, or null on a non-200 status, on any exception, or when
		// the reply is not a Vector.
		Vector result = null;
		// 设置HTTP连接参数
		HttpParams httpParameters = new BasicHttpParams();
		 // 设置连接超时时间
		int timeoutConnection = 5000;
		// Only the connection timeout is set, at 5000 ms.
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		
		InputStream is = null;
		try {
			HttpPost httppost = new HttpPost(nodeURL);
			// 设置发送数据流
			httppost.setEntity(new ByteArrayEntity(byteMessage));
			// 发送消息并返回应答
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(httppost);
			// 判断应答状态
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			// 读取返回数据
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			result = (Vector) ObjectReader.readObject(is);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			// The stream is closed on every path where it was opened.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
}
