/*
 * A single-method callback that receives one string result.
 */
package com.selbedex.ioad.listener;

public interface IStringCallback {
    void callback(String s);
}
