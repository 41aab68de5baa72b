/*
 * Writes a configuration's JSON text to a file in the app's private files dir, named from appid,
 * ad type and country, and reads it back through AdsMogoAnalysisJson. Reading returns null when
 * the file is missing or an IOException occurs; a failed write is only logged.
 */
package com.adsmogo.util;

import android.app.Activity;

import com.adsmogo.controller.adsmogoconfigsource.AdsMogoAnalysisJson;
import com.adsmogo.controller.adsmogoconfigsource.AdsMogoConfigData;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The ROM copy of a configuration: one private file per appid, ad type and country.
 */
public class FileReadWrite {

	private static File romFile(Activity activity, String appid, String adType, String countryCode) {
		return new File(activity.getFilesDir(), "mogo_" + appid + "_" + adType + "_" + countryCode + ".config");
	}

	public static AdsMogoConfigData readConfigRomSource(Activity activity, String appid, String adType,
			String countryCode) {
		File file = romFile(activity, appid, adType, countryCode);
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// Reads the whole file into one array sized from its length. If the file shrinks
				// first, readFully throws EOFException, which is caught below as an IOException
				// and gives null.
				byte[] data = new byte[(int) file.length()];
				new DataInputStream(in).readFully(data);
				// The country code is passed to the parser as well as being part of the file name.
				return AdsMogoAnalysisJson.parseConfigurationString(new String(data, "UTF-8"), countryCode);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			L.e(AdsMogoUtil.ADMOGO, "read rom config", e);
			return null;
		}
	}

	public static void writeConfigRomSource(Activity activity, String appid, String adType, String countryCode,
			String json) {
		try {
			// Opening without append replaces whatever the file held before.
			OutputStream out = new FileOutputStream(romFile(activity, appid, adType, countryCode));
			try {
				out.write(json.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			L.e(AdsMogoUtil.ADMOGO, "write rom config", e);
		}
	}
}
