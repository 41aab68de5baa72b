package yy.game.mrabbit.config;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.util.Vector;

import app.device.info.DeviceInfo;
import yy.game.view.GameEngine;
import app.codec.ObjectWriter;
import yy.game.mrabbit.block.ShopItem;
import yy.pay.crypto.PayKeys;
import yy.game.mrabbiten.R;

final class SendTask implements Runnable {
	SuggestionSender owner;
	
	private final ProgressDialog dialog;
	
	private final String content;
	private final ShopItem item;
	private final String title;
	private final String extra;
	
	SendTask(SuggestionSender owner, String title, String content, String extra,ProgressDialog dialog,ShopItem item )
	{
		this.owner = owner;
		this.title = title;
		this.content = content;
		this.item = item;
		this.extra = extra;
		this.dialog = dialog;
	}

	
	public final void run() {
		boolean sendError = false;
		try {
			Vector v = new Vector();
			v.addElement(0);
			v.addElement("");
			v.addElement(9001);
			v.addElement(new Vector());
			Vector packageInfo = new Vector();
			// app info and device id
			Vector appInfo = new Vector();
			appInfo.addElement(GameSettings.getInstance().packageName);
			appInfo.addElement(GameSettings.getInstance().versionName);
			appInfo.addElement(GameSettings.getInstance().channel);
			appInfo.addElement(DeviceInfo.getDeviceId());
			packageInfo.add(appInfo);
			
			// suggestion text
			Vector suggest = new Vector();
			suggest.addElement(title);
			suggest.addElement(content);
			suggest.addElement(extra);
			packageInfo.add(suggest);
			
			v.addElement(packageInfo);
			byte[] pkg = ObjectWriter.write(v);
			Vector result = SuggestionSender.postData(GameEngine.context.getString(R.string.server_url),
					pkg);
			if (result != null) {

				if (((Integer) result.get(1)).intValue() == 2000) {
					Vector suggest2 = (Vector) result.get(3);
					PayKeys.privateKey = (String) suggest2.get(0);
					PayKeys.publicKey = (String) suggest2.get(1);
					Handler h = new Handler(Looper.getMainLooper());
					h.post(new SendSuggestionTask(this, item, title, content, extra));
					sendError = false;
				} else {
					sendError = true;
				}
			} else {
				sendError = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendError = true;
		}
		finally {
			owner.sending = false;
			Handler h = new Handler(Looper.getMainLooper());
			h.post(new DismissDialogTask(this, dialog,sendError));
		}

	}



}
