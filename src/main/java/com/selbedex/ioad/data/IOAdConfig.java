/*
 * Holds the SDK params and a debug flag taken from the IS_DEBUG property as a string.
 */
package com.selbedex.ioad.data;

import com.selbedex.ioad.IOAdParams;

import java.util.Properties;

public class IOAdConfig {
    private String _isDebug;
    private IOAdParams params;

    public IOAdConfig(IOAdParams params, Properties properties) {
        _isDebug = properties.getProperty("IS_DEBUG");
        this.params = params;
    }

    public boolean isDebug() {
        return _isDebug.equals("true");
    }

    /**
     * Stores the flag in string form, so isDebug reads back exactly what was set.
     */
    public void setDebug(boolean debug) {
        if (debug) {
            _isDebug = "true";
        } else {
            _isDebug = "false";
        }
    }

}
