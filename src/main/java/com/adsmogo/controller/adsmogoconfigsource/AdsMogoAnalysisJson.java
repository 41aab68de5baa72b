/*
 * Turns config JSON text into an AdsMogoConfigData by reading the "extra" object into an Extra and
 * the "rations" array into a sorted Ration list. Null is returned only when the text or the
 * country code is empty. Parse failures are logged, leaving fields null or partly filled. Optional
 * extra fields fall back to defaults, while required ones stop parsing at the first one missing.
 */
package com.adsmogo.controller.adsmogoconfigsource;

import android.text.TextUtils;

import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Ration;
import com.adsmogo.util.AdsMogoUtil;
import com.adsmogo.util.L;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration Data Json Analysis to AdsMogoConfigData Object. 网络配置信息文本转换为对象
 *
 */
public class AdsMogoAnalysisJson {

	/**
	 * Configuration Analysis String to AdsMogoConfigData Object. 网络配置信息文本转换为对象
	 */
	public static AdsMogoConfigData parseConfigurationString(String json,
	                                                         String countryCode) {
	    Extra extra = null;
	    ArrayList rations = null;
	    AdsMogoConfigData adsMogoConfigData = new AdsMogoConfigData();
	    if (!TextUtils.isEmpty(json) && !TextUtils.isEmpty(countryCode)) {
        	try {
        		L.i(AdsMogoUtil.ADMOGO,"parseJson is :"+json+" /n countryCode is :"+countryCode);
        		JSONObject json_data = new JSONObject(json);
        		// If "extra" is missing, the exception skips the rations too, so both are stored
        		// as null.
        		extra = parseExtraJson(json_data.getJSONObject("extra"));
        		rations = parseRationsJson(json_data.getJSONArray("rations"));
        	} catch (JSONException e) {
	            L.e(AdsMogoUtil.ADMOGO, "Unable to parse " +
	            		"response from JSON. This may or may not be fatal.", e);
	        } catch (NullPointerException e) {
	            L.e(AdsMogoUtil.ADMOGO, "Unable to parse " +
	            		"response from JSON. This may or may not be fatal.", e);
	        }	
        	adsMogoConfigData.setExtra(extra);
        	adsMogoConfigData.setRationList(rations);
        	adsMogoConfigData.setCountryCode(countryCode);
	    } else {
	    	L.i(AdsMogoUtil.ADMOGO,"parseConfigurationString json or countryCode is null");
	    	adsMogoConfigData = null;
	    }
	    return adsMogoConfigData;
	}

	public static Extra parseExtraJson(JSONObject extraJson) {
	    Extra extra = new Extra();
	    try {
	        // These four are required. The first missing one jumps to the outer catch, and every
	        // later field keeps its Extra default.
	        extra.cycleTime = extraJson.getInt("cycle_time");
	        extra.locationOn = extraJson.getInt("location_on");
	        extra.transition = extraJson.getInt("transition");
	        extra.improveClick = extraJson.getInt("improve_click");
            // Each optional field has its own try, so an absent or malformed value gives a default
            // without stopping the rest.
            try{
                extra.closeAdOn = extraJson.getInt("closead_on");
            }catch(Exception e){
                extra.closeAdOn = 0;
            }
            //adf
            try{
                extra.adFirst = extraJson.getInt("adf");
            }catch(Exception e){
                extra.adFirst = 0;
            }
            //timestamp
            try{
                extra.timestamp = extraJson.getString("timestamp");
            }catch(Exception e){
                extra.timestamp = "";
            }
            //version
            try{
                // An empty version gives -1, and non-numeric text throws NumberFormatException,
                // which also gives -1.
                if(TextUtils.isEmpty(extraJson.getString("version"))){
                    extra.version = -1;
                }else{
                    extra.version = Integer.valueOf(extraJson.getString("version"));
                }
            }catch(Exception e){
                extra.version = -1;
            }
            //sdkver
            try{
                if(TextUtils.isEmpty(extraJson.getString("sdkver"))){
                    extra.SDKversion = 0;
                }else{
                    extra.SDKversion = Integer.valueOf(extraJson.getString("sdkver"));
                }
            }catch(Exception e){
                extra.SDKversion = 0;
            }
            //package
            try{
                extra.packageName = extraJson.getString("package");
            }catch(Exception e){
                extra.packageName = "";
            }
            //background_color_rgb
            JSONObject settingsbg = extraJson.getJSONObject("background_color_rgb");
            extra.bgRed = settingsbg.getInt("red");
            extra.bgGreen = settingsbg.getInt("green");
            extra.bgBlue = settingsbg.getInt("blue");
            // Alpha arrives as a fraction and is scaled to 0 to 255 with truncation, so 0.5
            // becomes 127.
            extra.bgAlpha = ((int)(settingsbg.getDouble("alpha") * 255));
            
            //font
            JSONObject settingsFont = extraJson.getJSONObject("text_color_rgb");
            extra.fgRed = settingsFont.getInt("red");
            extra.fgGreen = settingsFont.getInt("green");
            extra.fgBlue = settingsFont.getInt("blue");
            extra.fgAlpha = ((int)(settingsFont.getDouble("alpha") * 255));
        } catch (JSONException ex) {
            L.e(AdsMogoUtil.ADMOGO, "Exception in parsing config.extra JSON. " +
            		"This may or may not be fatal.", ex);
        }
	    return extra;
	}	

	/**
	 * Every ration field is required. The first entry that fails ends the loop, and rations parsed
	 * before it are kept. A nonzero testmodel means true.
	 */
	public static ArrayList parseRationsJson(JSONArray json_rations) {
	    ArrayList rationsList = new ArrayList();

	    try {
        	for (int i = 0; i < json_rations.length(); i++) {
	            JSONObject json_ration = json_rations.getJSONObject(i);

	            if ( json_ration != null) {
	                Ration ration = new Ration();

	                ration.nid = json_ration.getString("nid");
	                ration.type = json_ration.getInt("type");
	                ration.name = json_ration.getString("nname");
	                ration.weight = json_ration.getInt("weight");
	                ration.priority = json_ration.getInt("priority");
	                ration.testmodel = json_ration.getInt("testmodel") != 0;

	                ration.key = json_ration.getString("key");

	                rationsList.add(ration);
	            }
	        }
	    } catch (JSONException e) {
            L.e(AdsMogoUtil.ADMOGO, "JSONException in parsing config.rations JSON. " +
            		"This may or may not be fatal.", e);
	    }
	    // Orders by Ration's own natural ordering, which RationManager relies on for priority
	    // order and for reading the last element.
	    Collections.sort(rationsList);
	    return rationsList;
	}
    
}
