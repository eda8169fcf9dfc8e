/*
 * Adds to ApiHandler one more callback: an event tagged with an ApiNames value and a payload.
 */
package com.galdador.moex.examinee.p.api;

import network.ApiHandler;

public interface ApiDispatcher extends ApiHandler {
    void onApiEvent(BaseApi.ApiNames name, Object data);
}
