// Stand-in for the AppsFlyer SDK (the attribution service is not rebuilt): it reports no attribution,
// through the listener's failure call, when tracking starts.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        if (listener != null) listener.onConversionDataFail("no attribution");
    }
}
