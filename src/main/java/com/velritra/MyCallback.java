/*
 * A callback without arguments; KdTimer runs one as its task and uses another to stop itself.
 */
package com.velritra;

/**
 * 回调
 */
public interface MyCallback {
    void callback();
}
