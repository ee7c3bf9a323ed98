/*
 * Subtypes a show call can ask for; REWARDED is the only one.
 */
package com.selbedex.ioad.type;

/**
 * 广告子类型
 */
public enum AdSubType {
    REWARDED
}
