package com.taltavik.riextensions.utilities;

import android.content.Context;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.StreamUtils;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.ExtensionManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Helpers of the extension layer: request parameters, file copies and downloads, links and the app
 * version. The Android parts run only on Android.
 */
public class Utility {

    public static boolean isMainThread() {
        return Thread.currentThread().getId() == GameGDX.mainThreadId;
    }

    /**
     * The app and player that a server request comes from, with the platform's device description
     * when withDevice is set.
     */
    public static DictionaryKeyValue getRequestParams(boolean withDevice) {
        DictionaryKeyValue params = new DictionaryKeyValue();
        if (PlatformService.isAndroid()) {
            params.put("packageName", ((Context) ExtensionManager.context).getPackageName());
        }
        params.put("appVersion", getAppVersion());
        params.put("deviceUID", getPlayerId());
        params.put("platform", GameGDX.instance.platformUtilities.getPlatformName());
        if (withDevice) {
            params.put("device", GameGDX.instance.platformUtilities.getPlatformInfo());
        }
        return params;
    }

    /**
     * "&key=value" for each entry, values URL-encoded.
     */
    public static String encodeRequestParams(DictionaryKeyValue params) {
        StringBuilder data = new StringBuilder();
        Object[] keys = params.getAllKeys();
        try {
            for (int i = 0; i < keys.length; i++) {
                data.append('&').append(keys[i]).append('=').append(URLEncoder.encode(String.valueOf(params.get(keys[i])), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * Copies a bundled file ("assets/..." names the assets folder) to the file path destPath.
     */
    public static boolean copyAssetFile(String assetPath, String destPath) {
        try {
            Gdx.files.internal(assetPath.substring("assets/".length())).copyTo(Gdx.files.absolute(destPath));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean downloadFile(String url, String destPath) {
        InputStream in = null;
        FileOutputStream out = null;
        try {
            Gdx.files.absolute(destPath).parent().mkdirs();
            in = new URL(url).openStream();
            out = new FileOutputStream(destPath);
            StreamUtils.copyStream(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
    }

    public static void openUrl(String url) {
        Gdx.net.openURI(url);
    }

    /**
     * The installed version on Android, elsewhere the version in the jar manifest.
     */
    public static String getAppVersion() {
        if (PlatformService.isAndroid()) {
            Context context = (Context) ExtensionManager.context;
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Utility.class.getPackage().getImplementationVersion();
    }

    public static String getPlayerId() {
        return GameManager.uniqueId;
    }
}
