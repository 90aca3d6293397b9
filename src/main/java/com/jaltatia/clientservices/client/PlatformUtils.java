package com.jaltatia.clientservices.client;

import com.jaltatia.clientservices.media.MediaServicesInstance;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Utilities class providing inspection of the current Android platform.
 */
public class PlatformUtils
{
    /**
     * Reads a system property using Android's getprop utility.
     *
     * <p>No verification is done that the specified name corresponds to a known system property.</p>
     *
     * @param   name
     *          the name of the property to read e.g. "ro.product.name".
     *
     * @return  the first line of getprop's output for the property, or an empty string if reading fails.
     */
    protected static String getSystemProperty(String name)
    {
        BufferedReader reader = null;

        try
        {
            reader = openProcessReader(GETPROP_COMMAND, name);
            // Only the first output line is read. If getprop prints nothing, the result is null;
            // only an IOException yields "".
            return reader.readLine();
        }
        catch (IOException e)
        {
            Log.w("IOException reading system property");
            return "";
        }
        finally
        {
            if (reader != null)
            {
                try
                {
                    // Closing the reader closes the process output stream. The process itself is
                    // not waited for.
                    reader.close();
                }
                catch (IOException e)
                {
                    // nothing to do
                }
            }
        }
    }

    /**
     * Creates a new BufferedReader attached to an external process' standard output.
     *
     * <p>The resulting BufferedReader will see the stdout stream from an external process
     * specified by a command array.  The first element is the full path to the
     * executable, and the remaining elements are arguments to the executable.</p>
     *
     * @param   command
     *          an array of Strings describing the command to run.
     *
     * @return  A BufferedReader connected to the output of the specified process.
     *
     * @throws  IOException
     *          if an error occurs while starting the external process.
     */
    private static BufferedReader openProcessReader(String... command) throws IOException
    {
        // The array form runs the executable without a shell, so the property name is passed as
        // one argument.
        Process process = Runtime.getRuntime().exec(command);
        InputStreamReader reader = new InputStreamReader(process.getInputStream());
        return new BufferedReader(reader);
    }

    public static boolean isVantagePlatform()
    {
        // Delegates to the media services layer.
        return MediaServicesInstance.IsVantagePlatform();
    }

    /**
     * Full path to the getprop utility used to read system properties.
     */
    private static final String GETPROP_COMMAND = "/system/bin/getprop";

}
