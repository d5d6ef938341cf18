package com.renvirel.handstoneintakeforms.utils;

/**
 * Receives the reply of an AppWebServiceCall on the UI thread.
 */
public interface AppWebServiceListener {

    void getResponse(String response);

}
