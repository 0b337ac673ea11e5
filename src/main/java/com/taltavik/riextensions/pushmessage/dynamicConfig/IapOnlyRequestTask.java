/*
 * Sends the common request parameters, any extra requestParams and the flag "IAPPackOnlyRequest"
 * to the extension server, passes the response's "iap_pack" object to DynamicConfigManager's
 * iapPackListener, and leaves iapOnlyRequestState finished on every path.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.debug.Debug;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.utilities.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public final class IapOnlyRequestTask implements Runnable {
    /**
     * Optional extras, set before run, that are merged in after the common parameters and before
     * the flag.
     */
    public DictionaryKeyValue requestParams;

    @Override
    public void run() {
        try {

            JSONObject responseObject = null;

            DictionaryKeyValue data = Utility.getRequestParams(true);

            if (requestParams != null) {
                data.putAll(requestParams);
            }
            data.put("IAPPackOnlyRequest", "true");

            String config = Utility.encodeRequestParams(data);
            String response = PlatformService.sendPostRequest(ExtensionManager.serverUrl, config);
            Debug.log("IAPOnly Server Response " + response);
            try {
                responseObject = new JSONObject(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An unparseable response reaches the listener as null. A parsed response without
            // "iap_pack" throws instead, so the listener is not called.
            if (DynamicConfigManager.getIapPackListener() != null)
                DynamicConfigManager.getIapPackListener().onIapPackReceived(responseObject != null ? responseObject.getJSONObject("iap_pack") : responseObject);

            DynamicConfigManager.iapOnlyRequestState = DynamicConfigManager.iapOnlyRequestStates.finished;
        } catch (Exception e) {
            // Exceptions are not rethrown; only the state is updated, so the task ends finished
            // either way.
            DynamicConfigManager.iapOnlyRequestState = DynamicConfigManager.iapOnlyRequestStates.finished;

        }

    }
}
