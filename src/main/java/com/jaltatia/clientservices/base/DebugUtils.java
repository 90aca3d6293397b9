package com.jaltatia.clientservices.base;

import com.jaltatia.clientservices.client.Log;

import java.util.Map;

/**
 * Debug utilties for the jaltatia services only.  Do not put internal routines here.
 */
class DebugUtils
{

  /**
   * Dumps every Java thread's state and stack to the error log. The end marker is always written,
   * even when reading the stacks fails.
   */
  public static void logAllJavaStackTraces()
  {
    try
    {
      Log.e("JT: ---------- Java Thread State -----------");
      Map<Thread, StackTraceElement[]> stackTraceElementMap = Thread.getAllStackTraces();
      for (Map.Entry<Thread, StackTraceElement[]> mapEntry : stackTraceElementMap.entrySet())
      {
        Thread runningThread = mapEntry.getKey();
        StackTraceElement stackTraceElements[] = mapEntry.getValue();
        Log.e("JT: Thread " + runningThread.getId() + ": " + runningThread.getName()
                          + " [" + runningThread.getState() + "]");
        for (StackTraceElement element : stackTraceElements)
        {
          // The no-break space indents frame lines within each thread block.
          Log.e("JT: \u00a0   " + element);
        } // end of tracing the list of stack trace elements per java thread

        Log.e("JT: ");
      }
    }
    catch (Exception ex)
    {
      Log.e("JT: Error reading Java thread state", ex);
    }
    finally
    {
      Log.e("JT: -------- End Java Thread State ---------");
    }
  } // end of logAllJavaStackTraces()

} // end of class DebugUtils
