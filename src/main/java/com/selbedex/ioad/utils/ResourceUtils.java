package com.selbedex.ioad.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Looks resources up at run time by the names the code writes, such as "R.string.a_no_network",
 * in the app's package.
 */
public class ResourceUtils {
    /**
     * name needs three dot-separated parts: "R.string.a_no_network" gives type "string" and entry
     * "a_no_network". Fewer parts throw ArrayIndexOutOfBoundsException.
     */
    private static int getId(Context context, String name) {
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    /**
     * A missing entry gives id 0, on which getString throws Resources.NotFoundException.
     */
    public static String getString(Context context, String name) {
        return context.getString(getId(context, name));
    }

    /**
     * Throws when the resource is missing or can't be read.
     */
    public static Properties getProperties(Context context, String name) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = context.getResources().openRawResource(getId(context, name))) {
            properties.load(in);
        }
        return properties;
    }
}
