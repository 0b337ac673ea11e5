/*
 * Sets up AppsFlyer attribution and reports its outcome to analytics. initialize replaces the
 * singleton and runs initializeSdk off the main thread; that method checks isEnabled, registers a
 * conversion listener with the SDK and starts tracking. Each listener callback logs an attribution
 * event through logAttribution, stores any attribution string, and finally calls
 * markAttributionDone, which records that attribution handling finished, requests the install
 * referrer once and wakes a thread blocked in waitForAttribution. Those two methods share the
 * manager's monitor, so a background caller can wait up to a configured timeout for attribution.
 */
package com.taltavik.riextensions.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.InitTracker;
import com.taltavik.riextensions.R;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.analytics.InstallReferrerUtility;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.AppInitializeConfig;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.Utility;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppsFlyerManager {
	/**
	 * Set only after AppsFlyerLib init returns; startTracking does nothing while it is false.
	 */
	public boolean initialized = false;
	/**
	 * Set by markAttributionDone on every callback outcome and also when AppsFlyer is disabled, so
	 * true means handling finished, not that data was found.
	 */
	public boolean attributionReceived = false;
	/**
	 * Epoch ms when tracking started; the callbacks and logAttribution subtract it to report the
	 * response delay.
	 */
	public long startTime = 0;
    public String attribution = null;
    /**
     * Comma-joined key=value text built from non-organic conversion data.
     */
    public String attributionData;

	/**
	 * Creates the manager on first use; initialize sets instance to null so the next call builds a
	 * fresh one.
	 */
	public static AppsFlyerManager getInstance() {
		if(instance == null){
			instance = new AppsFlyerManager();
		}
		return instance;
	}

    public static AppsFlyerManager instance = null;


	public static void initialize(){
        try {
            instance = null;
            AppsFlyerAnalytics.initialize();
            // initializeSdk runs inline when already off the main thread and on a new thread
            // otherwise, so this method never runs it on the main thread.
            if(!Utility.isMainThread()){
                Log.d("AppsFlyerManager", "Called on normal Thread ");
                getInstance().initializeSdk();

            }else {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("AppsFlyerManager", "Called on Main Thread ");
                        getInstance().initializeSdk();
                    }
                }).start();
            }
        } catch (Exception e) {
            InitTracker.initFailed("AppsFlyer");
            e.printStackTrace();
        }
    }

	public String getAttribution(){
		return attribution;
	}

	public final void initializeSdk()
	{
        Log.d("AppsFlyerManager","AppsFlyer initialize ");
        try {
            // When disabled, init is reported successful and attribution marked done, so waiting
            // threads are not held for the full timeout.
            if (!isEnabled()) {
                InitTracker.initSuccess("AppsFlyer");
                markAttributionDone();
                return;
            }
            Log.d("AppsFlyerManager", "AppsFlyer is Enabled ");
            String appKey = ((Context) ExtensionManager.context).getString(R.string.appsflyer_dev_key);
            final AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
                @Override
                public void onAppOpenAttribution(Map<String, String> conversionData)
                {
                    try {
                        Log.d("AppsFlyerManager", "onAppOpenAttribution() " + (System.currentTimeMillis() - startTime));
                        String ret = null;
                        DictionaryKeyValue object = new DictionaryKeyValue();
                        // Joins every pair into one string, e.g. {campaign=spring,
                        // media_source=ads} gives "campaign=spring,media_source=ads" in the map's
                        // iteration order; an empty map leaves ret null, which logAttribution
                        // records as null_attribution.
                        for (String key : conversionData.keySet())
                        {
                            if (ret == null) {
                                ret = key + "=" + conversionData.get(key);
                            } else {
                                ret += "," + key + "=" + conversionData.get(key);
                            }
                            object.put(key, conversionData.get(key));
                            Log.d("AppsFlyerManager", "attribute: " + key + " = " + conversionData.get(key));
                        }
                        reportAttribution(AppsFlyerManager.this, 0, ret, object);

                        Storage.putValue("afly_ri_campaign_attribution", ret);
                    }catch (Exception e){

                    }finally {
                        // In finally so a waiter is woken whether or not reporting threw.
                        markAttributionDone();
                    }
                }

                @Override
                public void onAttributionFailure(String errorMessage)
                {
                    try {
                        Log.d("AppsFlyerManager", "onAttributionFailure() " + (System.currentTimeMillis() - startTime));
                        Log.d("AppsFlyerManager", "error onAttributionFailure : " + errorMessage);
                        reportAttribution(AppsFlyerManager.this, 1, null, null);
                    }catch (Exception e){

                    }finally {
                        markAttributionDone();
                    }
                }

                @Override
                public void onConversionDataFail(String errorMessage)
                {
                    try {
                        Log.d("AppsFlyerManager", "onConversionDataFail() " + (System.currentTimeMillis() - startTime));
                        Log.d("AppsFlyerManager", "error getting conversion data: " + errorMessage);
                        reportAttribution(AppsFlyerManager.this, 1, null, null);
                        // A failed conversion lookup still counts as successful SDK init; only an
                        // exception in this handler reports failure.
                        InitTracker.initSuccess("AppsFlyer");
                    }catch (Exception e){
                        InitTracker.initFailed("AppsFlyer");
                    }finally {
                        markAttributionDone();
                    }
                }

                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData)
                {
                    try {


                        Log.d("AppsFlyerManager", "onConversionDataSuccess() " + (System.currentTimeMillis() - startTime));
                        String ret = null;
                        DictionaryKeyValue object = new DictionaryKeyValue();
                        Object status = conversionData.get("af_status");
                        // Of all logged keys, only campaign, campaign_id and media_source are
                        // kept. An organic or missing af_status skips reporting and storage
                        // entirely but still reports init success.
                        if (status != null && !status.toString().equalsIgnoreCase("Organic")) { // Attribution data is only valid if not Organic
                            for (String key : conversionData.keySet()) {
                                switch (key) {
                                    case "campaign":
                                    case "campaign_id":
                                    case "media_source":
                                        if (ret == null) {
                                            ret = key + "=" + conversionData.get(key);
                                        } else {
                                            ret += "," + key + "=" + conversionData.get(key);
                                        }
                                        object.put(key, conversionData.get(key));
                                        break;
                                }
                                Log.d("AppsFlyerManager", "attribute: " + key + " = " + conversionData.get(key));
                            }
                            // Saved in attributionData before the event is logged and the string
                            // stored.
                            setAttributionData(getInstance(),ret);
                            reportAttribution(AppsFlyerManager.this, 0, ret, object);
                            Storage.putValue("afly_ri_campaign_attribution", ret);
                        }
                        InitTracker.initSuccess("AppsFlyer");
                    }catch (Exception e){
                        InitTracker.initFailed("AppsFlyer");
                    }finally {
                        markAttributionDone();
                    }
                }

            };
            // init must come before initialized is set, because startTracking only starts the SDK
            // once that flag is true.
            AppsFlyerLib.getInstance().init(appKey, conversionDataListener, (Context) ExtensionManager.context);
            this.initialized = true;
            startTracking();
        }catch (Exception e){
            InitTracker.initFailed("AppsFlyer");
        }

    }

    /**
     * Guards requestInstallReferrer so the referrer fetch happens at most once per manager; a new
     * instance from initialize starts with it false again.
     */
    public  boolean referrerRequested = false;
	public final void requestInstallReferrer() {
        if (!referrerRequested) {
            referrerRequested = true;
            InstallReferrerUtility.fetchInstallReferrer();
        }
    }


    /**
     * Returns false when the dev key resource is "default", when the config lacks enableAppflyer,
     * or on any exception. Each call also adds the config's included and excluded events to the
     * AppsFlyerAnalytics filters, so repeated calls register them again.
     */
    public final boolean isEnabled(){
        try {
            boolean enable = false;
            if (((Context) ExtensionManager.context).getString(R.string.appsflyer_dev_key).equalsIgnoreCase("default")) {
                Log.d("AppsFlyerManager", "No dev key ");
                return false;
            }
            JSONObject config = AppInitializeConfig.getInstance().getAppsFlyerConfig();
            if (config != null) {
                if (config.has("enableAppflyer") && !config.isNull("enableAppflyer")) {
                    Log.d("AppsFlyerManager", "Enable Appflyer ");
                    enable = config.getBoolean("enableAppflyer");
                    Log.d("AppsFlyerManager", "Flag status " + enable);
                }

                if (config.has("event_filter") && !config.isNull("event_filter")) {
                    org.json.JSONObject eventFilter = config.getJSONObject("event_filter");
                    if (eventFilter.has("includedEvents") && !eventFilter.isNull("includedEvents")) {
                        JSONArray includedEvents = eventFilter.getJSONArray("includedEvents");
                        for (int i = 0; i < includedEvents.length(); i++) {
                            AppsFlyerAnalytics.addIncludedEvent(includedEvents.getString(i));
                        }
                    }
                    if (eventFilter.has("excludedEvents") && !eventFilter.isNull("excludedEvents")) {
                        JSONArray excludedEvents = eventFilter.getJSONArray("excludedEvents");
                        for (int i = 0; i < excludedEvents.length(); i++) {
                            AppsFlyerAnalytics.addExcludedEvent(excludedEvents.getString(i));
                        }
                    }
                }
            }
            return enable;
        }catch (Exception e){
            Log.d("AppsFlyerManager", "isEnabled Exception ");
        }
        return false;
    }

	/**
	 * Returns whether or not this has been initialized.
	 */
	public boolean isInitialized() {
		return this.initialized;
	}

	/**
	 * Returns whether attribution has been received or stored before
	 * @return true if we have campaign attribution data
	 */
	public boolean hasAttribution() {
		// A stored value counts too, so attribution stored earlier makes this true even before any
		// callback; "DONT_CARE" is only the default that marks an absent key.
		return this.attributionReceived || Storage.getValue("afly_ri_campaign_attribution", "DONT_CARE").equals("DONT_CARE") == false;
	}

	/**
	 * event 0 logs aflyer_attribution_success, any other value aflyer_attribution_failed. The
	 * individual attributions are merged only when the attribution string is non-null; otherwise
	 * the entry is null_attribution. responseDelay is measured from startTime.
	 */
	public final void logAttribution(int event, String attribution, DictionaryKeyValue attributions)
    {
        Log.d("AppsFlyerManager","Logging Attribution Event");
        long delta = System.currentTimeMillis() - this.startTime;
		DictionaryKeyValue dictionary = new DictionaryKeyValue();

        String logEvent = event == 0 ? "aflyer_attribution_success" : "aflyer_attribution_failed";
        if(attribution == null){
            dictionary.put("attribution","null_attribution");
        }else {
            dictionary.put("attribution",attribution);
            dictionary.putAll(attributions);
        }
		dictionary.put("responseDelay", delta);
		AnalyticsManager.logEvent(logEvent, dictionary, false);
	}

	/**
	 * synchronized is required for notify, which wakes one thread waiting in waitForAttribution on
	 * this same manager.
	 */
	public synchronized void markAttributionDone()
    {
        this.attributionReceived = true;
        requestInstallReferrer();
		notify();
	}

	public void startTracking()
	{
		// Records startTime just before start so callback delays are measured from the start call.
		if (this.initialized) {
			this.startTime = System.currentTimeMillis();
			AppsFlyerLib.getInstance().start((Context)ExtensionManager.context);
            Log.d("AppsFlyerManager","Start Tracking ");
		}
	}

	public synchronized void waitForAttribution()
	{
		// The check and wait hold the same lock as markAttributionDone, so a notify cannot slip in
		// between them. The wait ends on notify or after the configured timeout in ms; a timeout
		// of 0 waits until notified.
		if (!Utility.isMainThread() && !hasAttribution()) // To ensure we don't hold main thread when app starts
		{
			try
			{
				Log.d("AppsFlyerManager", "waitForAttribution Timeout  - "+  AppInitializeConfig.getInstance().getAttributionWaitTimeout());
				wait(AppInitializeConfig.getInstance().getAttributionWaitTimeout());
			}
            catch(Exception ex)
            {
            }
		}
	}

	/**
	 * Static wrapper the listener uses to call logAttribution on the given manager.
	 */
	public static void reportAttribution(AppsFlyerManager appsFlyerManger, int event, String attribution, DictionaryKeyValue attributions) {
		appsFlyerManger.logAttribution(event, attribution,attributions);
	}

    /**
     * Returns the stored data unchanged.
     */
    public static String setAttributionData(AppsFlyerManager manager,String data){
		manager.attributionData = data;
    	return data;
	}

	/**
	 * Static accessors over initializeSdk and startTime for a given manager.
	 */
	public static void runInitialize(AppsFlyerManager manager) {
		manager.initializeSdk();
	}

	public static long getStartTime(AppsFlyerManager manager) {
		return manager.startTime;
	}

}
