/*
 * Counts the active users of the capture path and switches a device-wide signal on for the first
 * user and off when the last one releases. All of this happens only when IsVantagePlatform2 is
 * true at class initialization; otherwise both count methods do nothing beyond logging.
 * setUsingVantageLibrary picks the kind of signal: a marker file under a fixed folder, or a system
 * property set to "1" or "0". decrementRefCount reads that flag again, so it should be set before
 * the first increment, or the undo action will not match the one that was done. Each increment
 * must be paired with exactly one decrement.
 */
package com.jaltatia.clientservices.media.capture;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.Utils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

class SpecialResolutionFileManager
{
    /**
     * Tagged with the CameraCapturer class, so these messages appear under that name.
     */
    private static final Logger mLog = Logger.getInstance(CameraCapturer.class);
    /**
     * Both updates also synchronize on this object, so the count change and its file or property
     * action happen as one step. Without that, a decrement on another thread could run its off
     * action between an increment and its on action.
     */
    private static final AtomicInteger s_refcount = new AtomicInteger();
    /**
     * Once set it is never cleared, so the file mode lasts for the life of the process.
     */
    private static boolean s_bUsingVantageLibrary = false;
    /**
     * Fixed when the class initializes; later platform changes are not seen.
     */
    private static final boolean s_bEnabled = MediaServicesInstance.IsVantagePlatform2();

    // Just wraps static methods
    private SpecialResolutionFileManager() {}

    public static void setUsingVantageLibrary()
    {
        s_bUsingVantageLibrary = true;
    }

    public static boolean getUsingVantageLibrary()
    {
        return s_bUsingVantageLibrary;
    }

    public static void incrementRefCount()
    {
        mLog.logI("incrementRefCount", "enabled{0}", s_bEnabled);

        if (s_bEnabled)
        {
            synchronized(s_refcount)
            {
                int refcount = s_refcount.incrementAndGet();
                mLog.logI("incrementRefCount", "refcount={0}", refcount);

                // Only the change from 0 to 1 acts. For example, with two users the first creates
                // the file and the second only raises the count to 2.
                if (refcount == 1)
                {
                    if(s_bUsingVantageLibrary)
                    {
                        createFile(getFolder(), getFileName());
                    }
                    else
                    {
                        // Set the video effects property to disable rotation
                        setDoNotRotateProperty("1");
                    }
                }
            }
        }
    }

    public static void decrementRefCount()
    {
        if (s_bEnabled)
        {
            synchronized(s_refcount)
            {
                int refcount = s_refcount.decrementAndGet();
                mLog.logI("decrementRefCount", "refcount={0}", refcount);

                // Only the change from 1 to 0 acts. An extra decrement drives the count to -1,
                // after which the next increment reaches only 0 and skips the on action.
                if (refcount == 0)
                {
                    if(s_bUsingVantageLibrary)
                    {
                        deleteFile(getFolder(), getFileName());

                    }
                    else
                    {
                        // Set the video effects property to enable rotation
                        setDoNotRotateProperty("0");
                    }
                }
            }
        }
    }

    private static void setDoNotRotateProperty(String valueToSet)
    {
        final String name = "jaltatia.camera.video_effects";

        mLog.logI("setProperty", "Setting: {0} = {1}", name, valueToSet);

        Utils.setSystemProperty(name, valueToSet);
    }

    // Creates the special resolution marker file, readable and writable by everyone
    private static void createFile(String folder, String name)
    {
        // Joined by hand with "/", so the folder must not end in a separator.
        String fullFileName = folder + "/" + name;

        mLog.logI("createFile", "Creating: {0}", fullFileName);

        try
        {
            File folderFile = new File(folder);

            // The result of mkdirs is not checked. If the folder cannot be made, createNewFile
            // throws IOException, which the catch below logs.
            folderFile.mkdirs();

            // set folder permissions for all users
            folderFile.setReadable(true, false);
            folderFile.setWritable(true, false);
            folderFile.setExecutable(true, false);

            File specialResoFile = new File(folderFile, name);

            // Returns false when the file already exists, which is treated the same as creating
            // it.
            specialResoFile.createNewFile();

            specialResoFile.setReadable(true, false);
            specialResoFile.setWritable(true, false);
            specialResoFile.setExecutable(true, false);

            mLog.logI("createFile", "Created: {0}", fullFileName);
        }
        catch (IOException e)
        {
            mLog.logE("createFile", "Could not create file {0}", fullFileName, e);
        }
    }

    private static void deleteFile(String folder, String name)
    {
        String fileStr = folder + "/" + name;

        try
        {
            File file = new File(fileStr);

            // A missing file is not an error; it is skipped without logging.
            if (file.exists())
            {
                mLog.logI("deleteFile", "Deleting: {0}", fileStr);

                file.delete();

                mLog.logI("deleteFile", "Deleted: {0}", fileStr);
            }
        }
        catch (Exception e)
        {
            mLog.logE("deleteFile", "Could not delete file {0}", fileStr, e);
        }
    }

    private static String getFileName()
    {
        return "specialresolution.txt";
    }

    private static String getFolder()
    {
        return "/tmp/camhal";
    }
}
