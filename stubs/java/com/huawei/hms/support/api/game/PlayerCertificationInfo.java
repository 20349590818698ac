package com.huawei.hms.support.api.game;

/** Stand-in for HMS's real-name info of the signed-in player. */
public class PlayerCertificationInfo {
    private final boolean adult;

    public PlayerCertificationInfo(boolean adult) {
        this.adult = adult;
    }

    public Status getStatus() {
        return new Status(0);
    }

    public boolean hasAdault() {
        return adult;
    }
}
