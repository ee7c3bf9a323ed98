/*
 * Tells the caller whether a channel started a show or refused it.
 */
package com.selbedex.ioad.listener;

public interface IIOAdShowSelectListener {
    public void showSuccess();

    public void showFailed();
}
