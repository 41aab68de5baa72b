/*
 * Checks, at most once per 24 hours, whether a newer build of the host app is on offer, and if so
 * shows an update dialog that can start a download service. upDate runs its guard checks on the
 * calling thread. A worker thread then compares the ad configuration's extra data with the
 * installed package, fetches JSON from a randomly chosen config host and passes it to
 * parseUpdateJsonString. That method fills the shared update object and posts UPDATE_DOWN to
 * updateHandler, which builds the dialog and stores the time it was shown. The fields activity,
 * keyAdMogo, extra and update are written by upDate and read across all three threads.
 */
package com.adsmogo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.adsmogo.adview.AdsMogoLayout;
import com.adsmogo.controller.service.UpdateService;
import com.adsmogo.model.obj.Extra;
import com.adsmogo.model.obj.Update;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class AdsMogoUpDate {

    /**
     * Message code posted by parseUpdateJsonString and matched in updateHandler.
     */
    private final int UPDATE_DOWN = 1;

    AdsMogoLayout adsMogoLayout;

    /**
     * Minimum gap between dialogs: 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static int UPDATE_DIALOG_TIME = 24 * 60 * 60 * 1000;

    /**
     * App id from the config center; it is also the SharedPreferences file name that holds the
     * last dialog time, and the argument formatted into the update URL.
     */
    String keyAdMogo;

    /**
     * Set by the handler just before the dialog is built, and read later by the positive button's
     * click listener to finish the toast text.
     */
    String startDownload;

    Activity activity;

    Extra extra;

    /**
     * Created fresh on the worker thread for each check and seeded with the configured package and
     * version, then overwritten by parseUpdateJsonString from the server reply.
     */
    Update update;

    public AdsMogoUpDate(AdsMogoLayout adsMogoLayout) {
        this.adsMogoLayout = adsMogoLayout;
    }

    /**
     * 将普通HTTP请求的json转化为字符串
     *
     * @param is http响应的Stream流
     * @return json字符串
     */
    final String convertStreamToString(InputStream is) {
        // Reads line by line and appends a newline after each line, so a body of [] comes back as
        // "[]\n"; upDate strips newlines before comparing for that reason.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is),
                8192);
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            L.e(AdsMogoUtil.ADMOGO,
                    "Caught IOException in convertStreamToString()", e);

            // A read failure yields null rather than partial text; the stream is still closed by
            // the finally block.
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                L.e(AdsMogoUtil.ADMOGO,
                        "Caught IOException in convertStreamToString()", e);

                // A return inside finally overrides the normal result, so a failing close also
                // makes the method return null even after a full read.
                return null;
            }
        }
        return sb.toString();
    }

    /**
     * URL正式站点固定段
     */
    static String getUrl() {
        // nextDouble lies in [0, 1), so the product lies in [0, size) and the cast truncates it to
        // a valid index; with three hosts, 0.7 × 3 = 2.1 gives index 2. An empty host list makes
        // get(0) throw.
        double randomIndex = new Random().nextDouble()
                * AdsMogoRequestDomain.getThirdDomains().size();
        int index = (int) randomIndex;
        // upDate uses the returned string as a String.format pattern, with the app id as its
        // argument.
        return "http://cfg."
                + AdsMogoRequestDomain.getSecondDomain()
                + AdsMogoRequestDomain.getThirdDomains().get(index)
                + AdsMogoRequestDomain.urlUpdate;
    }

    // 操作升级的处理
    private Handler updateHandler = new Handler() {
        // Runs on the thread whose Looper the Handler was bound to when this object was created,
        // and builds the AlertDialog there; parseUpdateJsonString posts here from the worker
        // thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UPDATE_DOWN:// 发现新版本，弹出更新对话框
                String versionMsg = "版本名称:";
                String dateMsg = "发布时间:";
                String titleMsg = "发现新版本应用";
                String lButtonMsg = "立即更新";
                String rButtonMsg = "以后再说";
                startDownload = "开始下载";

                // Any country code other than cn, compared ignoring case, switches every dialog
                // text, including the later toast suffix, to English.
                String topCountry = adsMogoLayout.configCenter.getCountryCode();
                if (!topCountry.equalsIgnoreCase("cn")) {
                    versionMsg = "Version:";
                    dateMsg = "Release Date:";
                    titleMsg = "New Version";
                    lButtonMsg = "Update";
                    rButtonMsg = "Remind me later";
                    startDownload = "Downloading";
                }
                try {

                    StringBuffer buf = new StringBuffer();
                    // The message shows the version name and release date, then a blank line, then
                    // the server's description text.
                    buf.append(versionMsg).append(update.version).append("\n")
                            .append(dateMsg).append(update.date).append("\n\n")
                            .append(update.description);
                    String message = buf.toString();
                    new AlertDialog.Builder(activity)
                            .setTitle(titleMsg)
                            .setMessage(message)
                            .setPositiveButton(lButtonMsg,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // The toast text is the app label in quotes followed
                                            // by startDownload; the service receives the label and
                                            // the download URL through the mogo_title and
                                            // mogo_link extras.
                                            Toast.makeText(
                                                    activity,
                                                    "\""
                                                    + update.appName
                                                    + "\""
                                                    + startDownload,
                                                    Toast.LENGTH_SHORT).show();
                                            Intent intent = new Intent(
                                                    activity,
                                                    UpdateService.class);
                                            intent.putExtra(
                                                    "mogo_title",
                                                    update.appName);
                                            intent.putExtra(
                                                    "mogo_link",
                                                    update.download_url);
                                            activity.startService(intent);
                                        }
                                    })
                            .setNegativeButton(rButtonMsg, null).show();

                    // The timestamp is saved as soon as the dialog is shown, whichever button is
                    // chosen later, so the 24-hour gate in upDate counts from this moment.
                    SharedPreferences sp = activity.getSharedPreferences(
                            keyAdMogo, Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putLong("mogo_update_time",
                            System.currentTimeMillis());
                    editor.commit();
                } catch (Exception e) {
                    L.e(AdsMogoUtil.ADMOGO, "Show Update Dialog", e);
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * update json parser
     *
     * @param content
     *            json
     */
    final void parseUpdateJsonString(final String content) {
        // Runs on the worker thread from upDate and expects update to have been created there
        // already. A missing key makes getString or getInt throw JSONException, which the outer
        // catch logs, so no dialog is posted.
        try {
            JSONObject jsonObject = new JSONObject(content);
            L.v(AdsMogoUtil.ADMOGO, "parseUpdateJsonString");
            // Proceeds only if the server names a package and its verNum is at least the
            // configured version; with a configured version of 7, a verNum of 7 or 8 passes and 6
            // stops.
            if (!TextUtils.isEmpty(jsonObject
                    .getString("package"))
                    && update.versionCode <= jsonObject
                    .getInt("verNum")) {
                // comes from update server
                update.packageName = jsonObject
                        .getString("package");
                update.versionCode = jsonObject
                        .getInt("verNum");
                update.description = jsonObject
                        .getString("des");
                update.download_url = jsonObject
                        .getString("url");
                update.version = jsonObject
                        .getString("verName");
                update.date = jsonObject.getString("date");

                // get activity label
                PackageManager pm = activity.getPackageManager();
                // The dialog uses the installed app's own label, not a server value; if the lookup
                // fails, appName stays unset and the dialog is still posted.
                try {
                    ApplicationInfo ai = pm.getPackageInfo(
                            activity.getPackageName(), 0).applicationInfo;
                    update.appName = ai.loadLabel(pm).toString();
                } catch (PackageManager.NameNotFoundException e) {
                    L.e(AdsMogoUtil.ADMOGO, "update err>" + e);
                }
                // Posting to updateHandler moves the dialog work off this worker thread.
                Message msg = new Message();
                msg.what = UPDATE_DOWN;
                updateHandler.sendMessage(msg);
            } else {
                L.v(AdsMogoUtil.ADMOGO, "not updata");
            }
        } catch (Exception e) {

            L.e(AdsMogoUtil.ADMOGO,
                    "Caught JSONException in parseUpdateJsonString()", e);
        }
    }

    /**
     * check the update data,if conform the condiction,then run the thread,get
     * the common http data,and parse the json.
     */
    public void upDate() {
        L.v(AdsMogoUtil.ADMOGO, "udtateing..");
        // Each guard returns silently: no layout, a cleared activity reference, no app id or no
        // extra config means no check is made.
        if (adsMogoLayout == null)
            return;
        activity = adsMogoLayout.activityReference.get();
        if (activity == null)
            return;

        keyAdMogo = adsMogoLayout.configCenter.getAppid();
        extra = adsMogoLayout.configCenter.adsMogoConfigDataList
        .getCurConfigData().getExtra();
        if (TextUtils.isEmpty(keyAdMogo) || extra == null)
            return;
        SharedPreferences sp = activity.getSharedPreferences(keyAdMogo,
                Activity.MODE_PRIVATE);
        long upTime = sp.getLong("mogo_update_time", 0);

        // Negative while fewer than 24 hours have passed since the last dialog; a dialog shown 10
        // hours ago gives now − 24 h − (now − 10 h) = −14 h, so the method returns. With no stored
        // time, upTime is 0 and the check goes ahead.
        long spaceTime = System.currentTimeMillis() - UPDATE_DIALOG_TIME
        - upTime;
        L.v(AdsMogoUtil.ADMOGO, "update space time is>" + spaceTime);
        if (spaceTime < 0)
            return;
        if (TextUtils.isEmpty(extra.packageName)) {
            L.e(AdsMogoUtil.ADMOGO, "update extra.packageName is null");
            return;
        }

        // Package and network work runs off the caller's thread; every exception inside is caught
        // and logged as a warning.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String packageName = activity.getPackageName();
                    PackageManager pm = activity.getPackageManager();

                    PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                    // The installed versionCode. The check continues only if the configured
                    // package equals this package ignoring case, the device API level is at least
                    // extra.SDKversion, and extra.version is higher, for example installed 5 and
                    // configured 6.
                    int version = packageInfo.versionCode;
                    // Build.VERSION.SDK holds the API level as a string, parsed here to compare it
                    // with the configured minimum.
                    int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
                    // if conform the update config
                    if (extra.packageName.equalsIgnoreCase(packageName)
                            && sdkVersion >= extra.SDKversion
                            && extra.version > version) {
                        update = new Update();
                        update.packageName = extra.packageName;
                        update.versionCode = extra.version;
                        HttpClient httpClient = new DefaultHttpClient();
                        // getUrl picks a host at random on each call, and the app id is passed as
                        // the format argument.
                        String url = String.format(getUrl(), keyAdMogo);

                        HttpResponse response = httpClient.execute(new HttpGet(
                                url));
                        L.d(AdsMogoUtil.ADMOGO, response.getStatusLine()
                                .toString());
                        HttpEntity httpEntity = response.getEntity();
                        // A missing entity or a status other than 200 ends the check without a
                        // dialog.
                        if (httpEntity != null) {
                            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                                L.v(AdsMogoUtil.ADMOGO,
                                        "updata StatusCode 200");
                                InputStream is = httpEntity.getContent();
                                String content = convertStreamToString(is);
                                // An empty JSON array from the server means there is no update;
                                // removing newlines first undoes the ones convertStreamToString
                                // added.
                                if (content.replace("\n", "").equals("[]")) {
                                    // The server returns to the data for the
                                    // empty
                                    L.e(AdsMogoUtil.ADMOGO,
                                            "updata return null");

                                } else {
                                    parseUpdateJsonString(content);
                                }
                            } else {
                                L.e(AdsMogoUtil.ADMOGO,
                                        "updata StatusCode not 200");
                            }
                        }
                    } else {
                        L.d(AdsMogoUtil.ADMOGO,
                                "update not conform  conditions");
                    }

                } catch (Exception e) {
                    L.w(AdsMogoUtil.ADMOGO,
                            "Caught ClientProtocolException in"
                            + " update()", e);
                }
            }
        }).start();

    }
}
