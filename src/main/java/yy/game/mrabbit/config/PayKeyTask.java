/*
 * Background Runnable started by OrderSender.send when payment keys are missing. It posts a
 * request to the server_url string resource through OrderSender.postData. On success it stores the
 * returned keys in PayKeys and posts a SendOrderTask to the main thread to finish the order. On
 * every path it clears the owner's sending flag and posts a DismissDialogTask carrying the dialog
 * and an error flag.
 */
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

final class PayKeyTask implements Runnable {
	OrderSender owner;
	
	private final ProgressDialog dialog;
	
	private final String content;
	private final ShopItem item;
	private final String title;
	private final String price;
	
	PayKeyTask(OrderSender owner, String title, String content, String price,ProgressDialog dialog,ShopItem item )
	{
		this.owner = owner;
		this.title = title;
		this.content = content;
		this.item = item;
		this.price = price;
		this.dialog = dialog;
	}

	
	public final void run() {
		// Stays false only when the reply carries status 2000; every other path, including
		// exceptions, sets it to true.
		boolean sendError = false;
		try {
			// Envelope [0, empty string, 9001, empty Vector, [appInfo, order]], the same shape
			// SettingsPanel uses for its nickname request.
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
			
			// order text
			Vector order = new Vector();
			order.addElement(title);
			order.addElement(content);
			order.addElement(price);
			packageInfo.add(order);
			
			v.addElement(packageInfo);
			byte[] pkg = ObjectWriter.write(v);
			Vector result = OrderSender.postData(GameEngine.context.getString(R.string.server_url),
					pkg);
			if (result != null) {

				// Element 1 is read as an Integer status. On 2000, element 3 must be a Vector
				// whose entries 0 and 1 are the private and public key strings; a malformed reply
				// throws and is caught as an error.
				if (((Integer) result.get(1)).intValue() == 2000) {
					Vector keys = (Vector) result.get(3);
					PayKeys.privateKey = (String) keys.get(0);
					PayKeys.publicKey = (String) keys.get(1);
					Handler h = new Handler(Looper.getMainLooper());
					// Posted before the dismissal task below, so on the main looper the order runs
					// first, with the keys already stored.
					h.post(new SendOrderTask(this, item, title, content, price));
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
			// Runs on every path, so a later send can start.
			owner.sending = false;
			Handler h = new Handler(Looper.getMainLooper());
			h.post(new DismissDialogTask(this, dialog,sendError));
		}

	}



}
