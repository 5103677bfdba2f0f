/*
 * Builds and stores report payloads: buildHeader nests the app version and a fixed SDK version
 * under a header key, mergeHeader copies extra keys into that header, buildError tags an object
 * with an exception code, and writeEnvelope saves a PayloadCipher's bytes as a file. Errors are
 * printed and turned into null or numeric codes rather than thrown.
 */
package com.melvilia.task.pro.report;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.melvilia.task.pro.envelope.PayloadCipher;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;

public class ReportHelper {

    private static final String SDK_VERSION = "6.0.1";

    public static boolean encryptEnabled;

    public static JSONObject buildHeader(Context context) {
        try {
            // Flags 0: only the basic package info is needed for versionName.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            JSONObject header = new JSONObject();
            header.put("app_version", info.versionName);
            header.put("sdk_version", SDK_VERSION);
            JSONObject data = new JSONObject();
            data.put("header", header);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null when the package lookup or JSON building fails; callers must check before passing
        // it to mergeHeader.
        return null;
    }

    public void mergeHeader(JSONObject data, JSONObject header) {
        try {
            // data must already hold a header object, as buildHeader produces; otherwise
            // getJSONObject throws and nothing is merged. Keys already present are overwritten
            // with header's values.
            JSONObject target = data.getJSONObject("header");
            Iterator<String> keys = header.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                target.put(key, header.opt(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject buildError(int code, JSONObject json) {
        // A null json gets a fresh object, so the result is never null.
        if (json == null) {
            json = new JSONObject();
        }
        try {
            json.put("exception", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    // Envelopes wait in the app's files dir ("envelopes") until UploadScheduler sends them.
    public int writeEnvelope(Context context, PayloadCipher buffer, String signature, String version) {
        // Return codes: 0 written, 101 no buffer, 102 directory or file failure.
        if (buffer == null) {
            return 101;
        }
        File dir = new File(context.getFilesDir(), "envelopes");
        if (!dir.exists() && !dir.mkdirs()) {
            return 102;
        }
        FileOutputStream out = null;
        try {
            // createTempFile inserts a unique part before the suffix, so two envelopes with the
            // same signature, version and millisecond still get distinct names, shaped like
            // signature&&version_<millis>_<unique>.env.
            File file = File.createTempFile(signature + "&&" + version + "_" + System.currentTimeMillis() + "_",
                    ".env", dir);
            out = new FileOutputStream(file);
            out.write(buffer.data);
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 102;
        } finally {
            // out stays null when createTempFile failed, so close is only tried on a stream that
            // was opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
