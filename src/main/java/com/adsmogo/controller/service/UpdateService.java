/*
 * A started service whose onStartCommand reads the two extras. On a new thread it copies the
 * link's bytes into "<title>.apk" in the external cache dir, or the internal cache dir when that
 * is null, and then opens the package installer on the file.
 */
package com.adsmogo.controller.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the new version named by the extras "mogo_title" and "mogo_link" and hands the
 * package to the installer.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String title = intent.getStringExtra("mogo_title");
		final String link = intent.getStringExtra("mogo_link");
		new Thread(new Runnable() {
			public void run() {
				try {
					File apk = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
							title + ".apk");
					InputStream in = new URL(link).openStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					out.close();
					in.close();
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// NEW_TASK is required because startActivity is called from a service rather
					// than an activity.
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} catch (Exception e) {
					L.e(AdsMogoUtil.ADMOGO, "update download failed", e);
				}
				// Runs after success and after failure alike. Passing startId means a newer start
				// request keeps the service alive instead of being stopped by this one.
				stopSelf(startId);
			}
		}).start();
		// NOT_STICKY: if the process is killed, the system does not restart the service to repeat
		// the download.
		return START_NOT_STICKY;
	}
}
