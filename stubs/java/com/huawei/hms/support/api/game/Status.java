package com.huawei.hms.support.api.game;

/** Stand-in for the status HMS's real-name results carry. */
public class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
