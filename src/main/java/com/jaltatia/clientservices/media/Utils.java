package com.jaltatia.clientservices.media;

import java.lang.reflect.Method;

/**
 * System property access through the hidden android.os.SystemProperties.
 */
public class Utils
{
    /**
     * @return the property value, or "" when it is unset or cannot be read; never null
     */
    public static String getSystemProperty(String name)
    {
        try
        {
            // Looked up by reflection on every call because SystemProperties is hidden from the
            // public SDK.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            String value = (String) get.invoke(null, name);
            return value != null ? value : "";
        }
        catch (Exception e)
        {
            // Any failure, including a missing class or method, reads the same as an unset
            // property.
            return "";
        }
    }

    /**
     * Sets a property; failures (e.g. no permission) are ignored.
     */
    public static void setSystemProperty(String name, String value)
    {
        try
        {
            Method set = Class.forName("android.os.SystemProperties").getMethod("set", String.class, String.class);
            set.invoke(null, name, value);
        }
        catch (Exception e)
        {
            // nothing to do, the property stays as it was
        }
    }
}
