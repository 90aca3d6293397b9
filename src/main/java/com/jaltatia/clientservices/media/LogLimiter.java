package com.jaltatia.clientservices.media;

import java.util.HashMap;

/**
 * Provides a mechanism to rate limit logging.
 */
public class LogLimiter
{
    /**
     * Rate limit state for each registered token
     */
    private HashMap<String, LogInfo> m_Entries;
    
    public LogLimiter()
    {
        m_Entries = new HashMap<String, LogInfo>();
    }
    
    /**
     * Add a token that can be rate limited for logging
     * 
     * param a_Token - token name
     * param a_LimitMS - how long must pass before the log can occur
     */
    public void addLog(String a_Token, long a_LimitMS)
    {
        // Registering a token again replaces its state and resets its last-logged time to zero, so
        // the next check logs at once.
        m_Entries.put(a_Token, new LogInfo(a_LimitMS));
    }
    
    /**
     * Determines whether it is time to log again. Unregistered tokens never log.
     * 
     * param a_Token - name of token to check
     * return - true if it is time to log a new message and false if it has been called too recently
     */
    public boolean shouldLog(String a_Token)
    {
    
        // An unknown or null-keyed unregistered token returns false, so logging stays silent until
        // addLog is called.
        if (m_Entries.containsKey(a_Token) == true)
        {
            long now = System.currentTimeMillis();
            // The comparison is strictly greater than, so with a 1000 ms interval a call exactly
            // 1000 ms after the last log is still suppressed. The first call passes because last
            // starts at 0.
            if ((now - m_Entries.get(a_Token).last) > m_Entries.get(a_Token).interval)
            {
                // The time is updated only when logging is allowed, so suppressed calls do not
                // push the window forward. The check and update are not synchronized.
                m_Entries.get(a_Token).last = now;
                return true;
            }
        }
        
        return false;
    }
    
    private class LogInfo
    {
        public long last ;
        public long interval ;
        
        public LogInfo(long a_LimitMS)
        {
            interval = a_LimitMS;
            // Zero makes the first shouldLog call succeed for any interval below the current epoch
            // time.
            last = 0;
        }
    }
}
