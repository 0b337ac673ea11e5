package com.taltavik.newgameproject.sf2;

/**
 * Told the body of the reply to a PlatformService.postRequest, or null when the request failed.
 */
public interface NetworkResponseListener {
    void onResponse(String response);
}
