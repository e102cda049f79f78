/*
 * Stand-in for Google Play services' Status: a call's result code, 0 or below for
 * success, with no message and nothing to resolve.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return null;
    }

    public PendingIntent getResolution() {
        return null;
    }
}
