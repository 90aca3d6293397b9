/*
 * Static helpers for a desk-phone service. Two methods broadcast service-state and FIPS-mode
 * status as intents with string extras. getParameter reads one named value from a configuration
 * content provider. slurpFile and slurpStream read a whole file or stream as UTF-8 text. The
 * methods share no mutable state, only fixed constants; slurpFile opens the file and hands the
 * stream to slurpStream.
 */
package com.jaltatia.deskphoneservices;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

final class PlatformUtil {
    /**
     * Read chunk size in chars: 0x2000 is 8192, so a 20000-char input takes three filled reads
     * before end of stream is seen.
     */
    private static final int BUFFER_SIZE = 0x2000;

    private static final String AUTHORITY = "com.jaltatia.endpoint.providers.configurationproxy";
    private static final Uri CONTENT_URI;
    static {
        // Built once at class load, so every getParameter query goes to this single provider path.
        CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/spark");
    }
    
    private PlatformUtil() {
        // non-instantiable class
    }
    
    /**
     * Receivers read the enum extras as their toString() text, so renaming a constant changes what
     * listeners receive.
     */
    public static void sendServiceStateChangeIntent(Context context, DeskPhoneServiceType service,
            ServiceStatus status, String reason, boolean retry) {
        final Intent intent = new Intent();
        intent.setAction("com.jaltatia.endpoint.SERVICE_STATE_CHANGE");
        intent.putExtra("serviceType", service.toString());
        intent.putExtra("status", status.toString());
        intent.putExtra("reason", reason);
        intent.putExtra("retry", retry);
        Log.d("Sending service state change: " + service + ", " + status + ", " + reason +
            (retry ? ", retry" : ", no retry"));        
        context.sendBroadcast(intent);
    }

    public static void sendFIPSModeStatusIntent(Context context, ServiceStatus status) {
        final Intent intent = new Intent();
        intent.setAction("com.jaltatia.endpoint.FIPS_MODE_STATUS");
        intent.putExtra("status", status.toString());
        Log.d("Sending FIPS mode status: " + status);      
        context.sendBroadcast(intent);
    } 
    
    /**
     * Fetch a parameter from the platform configuration provider.
     * @param resolver the {@link android.content.ContentResolver ContentResolver} used for the query
     * @param name of parameter to get
     * @return the parameter value associated with the given name, or {@code
     * null} if not found.
     */
    static String getParameter(ContentResolver resolver, String name) {
        Cursor parmCursor = null;
        try {
            String[] projections = new String[] { "current_value" };
            String where = "name=?";
            String[] whereArgs = new String[] { name };
            // The name goes in as a selection argument bound to the ? placeholder rather than
            // being concatenated, so quotes inside a name cannot alter the where clause.
            parmCursor = resolver.query(CONTENT_URI, projections, where, whereArgs, null);
        } catch (Exception queryExecption) {
            Log.w("getParameter(" + name + "): exception thrown in resolver.query()");
        }
        
        if (parmCursor == null) {
            Log.w("getParameter(" + name + "): query failed");
            return null;
        }
        
        if (parmCursor.getCount() < 1) {
            Log.w("getParameter(" + name + "): parameter does not exist in database.");
            parmCursor.close();
            return null;            
        }
        
        // Duplicates are only logged; processing continues and the first row's value is returned.
        if (parmCursor.getCount() > 1) {
            Log.w("getParameter(" + name + "): multiple entries found");
        }
        
        if (parmCursor.moveToFirst() == false) {
            Log.w("unable to get data for " + name);
            parmCursor.close();
            return null;
        }
        
        // getColumnIndex yields -1 when the provider's cursor lacks the requested column.
        int index = parmCursor.getColumnIndex("current_value");
        if (index == -1) {
            Log.w("No value exists for " + name);            
            parmCursor.close();
            return null;
        }
        
        String parmValue = parmCursor.getString(index);
        Log.i("getParameter(" + name + ")=" + parmValue);        
        parmCursor.close();
        return parmValue;          
    }
    
    /**
     * Returns the contents of the specified file as a string.
     * @param file
     * @return file contents
     * @throws IOException
     */
    static String slurpFile(File file) throws IOException {
        final InputStream in = new FileInputStream(file);
        try {
            return slurpStream(in);
        } finally {
            in.close();
        }
    }
    
    /**
     * Returns the contents of the specified input stream as a string.
     * @param in
     * @return stream contents
     * @throws IOException
     */
    static String slurpStream(InputStream in) throws IOException {
        final StringBuilder output = new StringBuilder();
        // InputStreamReader replaces malformed UTF-8 bytes with a substitute character instead of
        // throwing.
        final Reader reader = new InputStreamReader(in, "UTF-8");
        try {
            int bytesRead;
            final char[] buffer = new char[BUFFER_SIZE];
            while (true) {
                // Counts chars, not bytes; -1 signals end of stream and ends the loop.
                bytesRead = reader.read(buffer, 0, BUFFER_SIZE);
                if (bytesRead < 0) {
                    break;
                }
                // Appends only the chars filled on this pass, so a final short read of 100 chars
                // adds exactly 100 and none of the buffer's stale remainder.
                output.append(buffer, 0 , bytesRead);
            }
        } catch (UnsupportedEncodingException e) {
            //should never happen because we're always reading UTF-8, which must be supported by
            //all implementations.
            throw new AssertionError(e);
        } finally {
            // Closing the reader also closes the wrapped stream, so a caller's stream is closed
            // once this returns.
            reader.close();
        }
        return output.toString();
    }
}
