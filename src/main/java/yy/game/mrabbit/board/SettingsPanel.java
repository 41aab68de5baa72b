/*
 * Settings dialog widget whose constructor lays out a close button, header, sound and music
 * toggles, Recipes and Feedback buttons and a nickname field, plus a hint label and Save button
 * only when GameDataStore is enabled. Small handler classes reach back into its package-private
 * fields: the toggle handlers write GameSettings, RecipesButtonHandler calls finishCallback, and
 * SaveButtonHandler starts sendNickname. The SendResultHandler created there later clears sending
 * and stores the returned userId. update slides the panel toward the vertical center, and draw and
 * onTouch forward to each child at the panel's offset.
 */
package yy.game.mrabbit.board;

import android.app.ProgressDialog;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

import app.device.info.DeviceInfo;
import yy.game.view.GameEngine;
import app.ui.util.DrawUtil;
import app.ui.util.IntMath;
import app.anim.AnimationRenderer;
import app.cache.bitmap.BitmapCache;
import app.codec.ObjectReader;
import app.codec.ObjectWriter;
import app.ui.widget.Button2;
import app.ui.widget.EditableLabel;
import app.ui.widget.ToggleSwitch;
import app.ui.widget.base.BaseWidget;
import app.ui.widget.base.Callback;
import app.ui.widget.base.TouchEvent;
import yy.game.mrabbit.block.GameDataStore;
import yy.game.mrabbit.config.GameSettings;
import yy.game.mrabbit.dialog.DialogHelper;

public final class SettingsPanel extends BaseWidget {
    /**
     * Supplies the text sendNickname sends; its initial text is GameDataStore's userId at
     * construction.
     */
    EditableLabel nicknameField;
    Callback callback;
    /**
     * Called with null by RecipesButtonHandler; until setFinishCallback runs, the Recipes button
     * does nothing.
     */
    Callback finishCallback;
    /**
     * Prevents overlapping nickname requests: set when sendNickname starts, cleared on an empty
     * nickname, on a serialization failure, or by SendResultHandler when the reply arrives.
     */
    boolean sending;
    /**
     * Set true just before the progress dialog and send thread start; sendNickname starts a thread
     * only while it is false.
     */
    boolean dialogShown;
    private EditableLabel headerLabel;
    private EditableLabel hintLabel;
    private EditableLabel versionLabel;
    private Button2 closeButton;
    private ToggleSwitch soundToggle;
    private ToggleSwitch musicToggle;
    private Button2 saveButton;
    private Button2 recipesButton;
    private Button2 feedbackButton;
    private Thread sendThread;

    public SettingsPanel() {
        super();
        int screenWidth = GameEngine.screenWidth;
        int screenHeight = GameEngine.screenHeight;
        // Width is the screen width minus 16 pixels on each side, so left is always 16; for
        // example, screen 480 gives width 448 and left (480 - 448) >> 1 = 16. top is not set here,
        // because update moves it.
        this.width = screenWidth - 32;
        this.height = screenHeight >> 1;
        this.left = screenWidth - this.width >> 1;
        // The close button's x (width - 58) equals the x at which draw paints sprite frame 11, so
        // the button sits over that icon.
        this.closeButton = new Button2(this.width - 56 - 2, 2, 52, 52);
        this.closeButton.setFilledColors(0, -1726934767);
        this.closeButton.clearBorder();
        this.closeButton.setListener(new CloseButtonHandler(this));
        this.headerLabel = new EditableLabel(24, 4, this.width - 88, 38, "");
        this.headerLabel.setTextColor(-1);
        this.headerLabel.setFilled(false);
        this.headerLabel.clearBorder();
        // The version label starts 44 pixels above the panel bottom.
        int versionY = this.height - 44;
        int panelWidth = this.width;
        GameSettings.getInstance();
        String version = "1.0.19";
        this.versionLabel = new EditableLabel(8, versionY, panelWidth, 48, "" + version);
        this.versionLabel.setTextColor(-1);
        this.versionLabel.setFilled(false);
        this.versionLabel.clearBorder();
        // Toggles start at half of width - 16 and are 16 pixels narrower than that; for example,
        // width 448 gives x 216 and toggle width 200.
        int toggleWidth = this.width - 16 >> 1;
        this.soundToggle = new ToggleSwitch(toggleWidth, 58, toggleWidth - 16);
        this.soundToggle.setOnText("On");
        this.soundToggle.setOffText("Off");
        // The initial state mirrors GameSettings.soundOn, and the listener is attached afterwards,
        // so only later changes reach SoundToggleHandler.
        this.soundToggle.setOnSilently(GameSettings.getInstance().soundOn);
        this.soundToggle.clearBorder();
        this.soundToggle.setListener(new SoundToggleHandler(this));
        this.musicToggle = new ToggleSwitch(toggleWidth, 108, toggleWidth - 16);
        this.musicToggle.setOnText("On");
        this.musicToggle.setOffText("Off");
        this.musicToggle.setOnSilently(GameSettings.getInstance().musicOn);
        this.musicToggle.clearBorder();
        this.musicToggle.setListener(new MusicToggleHandler(this));
        this.recipesButton = new Button2(16, 158, this.width - 32, 48, "Recipes");
        this.recipesButton.setTextColors(-16777216, -16777216);
        this.recipesButton.setFilledColors(-18140, -1136621);
        this.recipesButton.clearBorder();
        this.recipesButton.setListener(new RecipesButtonHandler(this));
        // rowY is the last occupied row: 208 (Feedback), or 256 once the hint label is added. The
        // nickname field therefore lands at 256 or 304.
        int rowY = 208;
        this.feedbackButton = new Button2(16, 208, this.width - 32, 48, "Feedback");
        this.feedbackButton.setTextColors(-16777216, -16777216);
        this.feedbackButton.setFilledColors(-18140, -1136621);
        this.feedbackButton.clearBorder();
        this.feedbackButton.setListener(new FeedbackButtonHandler(this));
        if (GameDataStore.getInstance().enabled) {
            rowY = 256;
            this.hintLabel = new EditableLabel(16, 256, this.width - 32, 48, "\u70b9\u51fb\u4e0b\u9762\u6635\u79f0\u53ef\u4ee5\u4fee\u6539");
            this.hintLabel.setTextColor(-16777216);
            this.hintLabel.setFilled(false);
            this.hintLabel.clearBorder();
        }

        int nicknameY = rowY + 48;
        // The field leaves 112 pixels on its right. The Save button starts at nicknameField.width
        // + 16 and is 96 wide, so it ends 16 pixels from the panel edge.
        this.nicknameField = new EditableLabel(16, nicknameY, this.width - 128, 48, GameDataStore.getInstance().userId);
        this.nicknameField.setTextSize(40);
        this.nicknameField.setTextColor(-16777216);
        this.nicknameField.setFilled(false);
        this.nicknameField.resetBorder();
        if (GameDataStore.getInstance().enabled) {
            this.saveButton = new Button2(this.nicknameField.width + 16, nicknameY, 96, 48, "Save");
            this.saveButton.useWhiteText();
            this.saveButton.setFilledColors(-18140, -1136621);
            this.saveButton.clearBorder();
            this.saveButton.setListener(new SaveButtonHandler(this));
        }
    }

    /**
     * Builds the request, shows a progress dialog and hands the work to a SendTask on a new
     * thread, then returns at once. Nothing happens while sending is already true, and the outcome
     * arrives later through SendResultHandler.
     */
    protected final void sendNickname() {
        if (!this.sending) {
            this.sending = true;
            String nickname = this.nicknameField.getText();
            // A null or empty nickname sends nothing and clears sending, so a later click can
            // retry.
            if (nickname != null && nickname.length() > 0) {
                // Request layout: [0, empty string, 1005, empty Vector, body], where body =
                // [clientInfo, [nickname]] and clientInfo = [package id, version, empty string,
                // device id, MAC address]. PayKeyTask uses the same envelope shape.
                Vector request = new Vector();
                request.addElement(0);
                request.addElement("");
                request.addElement(1005);
                request.addElement(new Vector());
                Vector body = new Vector();
                Vector clientInfo = new Vector();
                GameSettings.getInstance();
                clientInfo.addElement("yy.game.mrabbiten");
                GameSettings.getInstance();
                clientInfo.addElement("1.0.19");
                GameSettings.getInstance();
                clientInfo.addElement("");
                clientInfo.addElement(DeviceInfo.getDeviceId());
                clientInfo.addElement(DeviceInfo.getMacAddress());
                body.add(clientInfo);
                Vector content = new Vector();
                content.add(nickname);
                body.add(content);
                request.addElement(body);
                byte[] requestBody;
                try {
                    // If serialization fails, sending is reset and no dialog or thread is created.
                    requestBody = ObjectWriter.write(request);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.sending = false;
                    return;
                }

                SendResultHandler resultHandler = new SendResultHandler(this);
                // The dialog is shown on the caller's thread before the worker starts, and it is
                // passed to SendTask together with the handler that receives the reply.
                if (!this.dialogShown) {
                    this.dialogShown = true;
                    ProgressDialog dialog = DialogHelper.showProgressDialog(GameEngine.activity, "", false);
                    this.sendThread = new Thread(new SendTask(this, requestBody, resultHandler, dialog));
                    this.sendThread.setName("send suggest");
                    this.sendThread.start();
                }
            } else {
                this.sending = false;
            }
        }
    }

    @Override
    public final void update(long time) {
        if (this.visible) {
            // Slide the panel toward the vertical center
            int targetTop = GameEngine.screenHeight - this.height >> 1;
            if (this.top != targetTop) {
                this.top = IntMath.stepTowardCapped(this.top, targetTop, 32);
            }

            // Only the close button, header and version label get update calls; the toggles and
            // other buttons do not.
            this.closeButton.update(time);
            this.headerLabel.update(time);
            this.versionLabel.update(time);
        }
    }

    @Override
    public final void draw(Canvas canvas, Paint paint, int x, int y, long time) {
        if (this.visible) {
            int drawX = x + this.left;
            int drawY = y + this.top;
            int panelWidth = this.width;
            AnimationRenderer sprites = BitmapCache.getInstance().getAnimation("mo/i001.mo", time);
            // bandHeight is the header height + 8 = 46. The top and bottom 46-pixel strips keep
            // the first fill color, and the middle is repainted with the second.
            int bandHeight = this.headerLabel.height + 8;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(-11514289);
            canvas.drawRoundRect(new RectF(drawX, drawY, this.width + drawX, this.height + drawY), 2f, 2f, paint);
            paint.setColor(-527480);
            canvas.drawRect(drawX, drawY + bandHeight, this.width + drawX, this.height + drawY - bandHeight, paint);
            this.headerLabel.drawChild(canvas, paint, drawX, drawY, time);
            // iconX is drawX + width - 58, the close button's own x, so frame 11 is drawn
            // underneath the button.
            int iconX = drawX + panelWidth - 52 - 6;
            if (sprites != null) {
                sprites.drawFrame(canvas, paint, 0, 11, iconX, drawY);
            }

            this.closeButton.drawChild(canvas, paint, drawX, drawY, time);
            int textY = this.soundToggle.top + drawY + this.soundToggle.height - 12;
            DrawUtil.drawOutlinedTextSized(canvas, paint, "", Paint.Align.LEFT, drawX + 48 + 16, textY, this.soundToggle.height - 12);
            this.soundToggle.drawChild(canvas, paint, drawX, drawY, time);
            textY = this.musicToggle.top + drawY + this.musicToggle.height - 12;
            DrawUtil.drawOutlinedTextSized(canvas, paint, "", Paint.Align.LEFT, drawX + 48 + 16, textY, this.musicToggle.height - 12);
            this.musicToggle.drawChild(canvas, paint, drawX, drawY, time);
            this.recipesButton.drawChild(canvas, paint, drawX, drawY, time);
            this.feedbackButton.drawChild(canvas, paint, drawX, drawY, time);
            // hintLabel and saveButton exist only if GameDataStore was enabled at construction,
            // hence the null checks.
            if (this.hintLabel != null) {
                this.hintLabel.drawChild(canvas, paint, drawX, drawY, time);
            }

            this.nicknameField.drawChild(canvas, paint, drawX, drawY, time);
            if (this.saveButton != null) {
                this.saveButton.drawChild(canvas, paint, drawX, drawY, time);
            }

            this.versionLabel.drawChild(canvas, paint, drawX, drawY, time);
            // The outline is stroked last so it sits above the background and every child.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(-16777216);
            canvas.drawRoundRect(new RectF(drawX, drawY, this.width + drawX, this.height + drawY), 2f, 2f, paint);
        }
    }

    public final void setCallback(final Callback callback) {
        this.callback = callback;
    }

    @Override
    public final boolean onTouch(TouchEvent touchEvent, int x, int y, long time) {
        boolean consumed;
        if (touchEvent.consumed) {
            consumed = true;
        } else if (!this.visible) {
            consumed = false;
        } else {
            // Child bounds are relative to the panel, so left and top are added before forwarding.
            // Every child is offered the event in turn, with no early exit.
            int touchX = x + this.left;
            int touchY = y + this.top;
            this.closeButton.onTouch(touchEvent, touchX, touchY, time);
            this.soundToggle.onTouch(touchEvent, touchX, touchY, time);
            this.musicToggle.onTouch(touchEvent, touchX, touchY, time);
            this.recipesButton.onTouch(touchEvent, touchX, touchY, time);
            this.feedbackButton.onTouch(touchEvent, touchX, touchY, time);
            // The enabled flag is read at touch time, so the nickname field is still drawn but
            // ignores touches while the store is disabled. The saveButton null check covers a
            // store that was disabled at construction.
            if (GameDataStore.getInstance().enabled) {
                this.nicknameField.onTouch(touchEvent, touchX, touchY, time);
                if (this.saveButton != null) {
                    this.saveButton.onTouch(touchEvent, touchX, touchY, time);
                }
            }

            // Only an event already marked consumed makes this method return true.
            consumed = false;
        }

        return consumed;
    }

    public final void setFinishCallback(final Callback callback) {
        this.finishCallback = callback;
    }

    // Posts the serialized request and reads the reply as a Vector; null on any failure.
    static Vector postRequest(String url, byte[] requestBody) {
        InputStream inputStream = null;
        try {
            BasicHttpParams parameters = new BasicHttpParams();
            // Only the connection timeout (10 seconds) is set. The call blocks its caller for the
            // whole exchange, so it must not run on the Android UI thread.
            HttpConnectionParams.setConnectionTimeout(parameters, 10000);
            HttpPost post = new HttpPost(url);
            post.setEntity(new ByteArrayEntity(requestBody));
            DefaultHttpClient client = new DefaultHttpClient(parameters);
            HttpResponse response = client.execute(post);
            // Any status other than 200 yields null without reading the body.
            if (response.getStatusLine().getStatusCode() != 200) {
                return null;
            }

            inputStream = response.getEntity().getContent();
            // A reply that does not decode to a Vector throws ClassCastException, which the catch
            // turns into null.
            return (Vector) ObjectReader.readObject(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Once opened, the stream is closed on every path; failures from close are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
