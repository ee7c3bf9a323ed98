package com.selbedex.ioad;

/**
 * The caller's params, passed to IOAdManager.init and kept by IOAdConfig.
 */
public class IOAdParams {
}
