package com.jaltatia.deskphoneservices;

import com.jaltatia.clientservices.client.Client;

public final class Log {
    private static final String LIBRARY_TAG = "DeskPhoneServices";

    private static final Client.LogListener DEFAULT_LOG_LISTENER = new Client.LogListener() {
        @Override
        public void onLogMessage(Client.LogLevel level, String originID, String message) {
            // Any level other than DEBUG, WARNING or ERROR is printed at INFO.
            int priority = android.util.Log.INFO;
            switch (level) {
                case DEBUG:
                    priority = android.util.Log.DEBUG;
                    break;
                case WARNING:
                    priority = android.util.Log.WARN;
                    break;
                case ERROR:
                    priority = android.util.Log.ERROR;
                    break;
            }
            // originID is ignored; every line uses the library tag.
            android.util.Log.println(priority, LIBRARY_TAG, message);
        }
    };

    private static Client.LogListener logListener = DEFAULT_LOG_LISTENER;
    /**
     * The default is ERROR, so debug, info and warning messages are dropped until setLogLevel is
     * called.
     */
    private static Client.LogLevel logLevel = Client.LogLevel.ERROR;

    public static Client.LogListener getLogListener() {
        return logListener;
    }

    /**
     * Sets log listener for the DeskPhone Services SDK. If supplied listener is null,
     * this method will set the logger to the default behavior of writing to the Android log.
     *
     * @param logListener the listener to route log messages to
     */
    public static void setLogListener(Client.LogListener logListener) {
        if (logListener == null) {
            Log.logListener = DEFAULT_LOG_LISTENER;
        }
        else {
            Log.logListener = logListener;
        }
    }

    /**
     * Gets the log level for the DeskPhone Services SDK.
     *
     * @return the current log level
     */
    public static Client.LogLevel getLogLevel() {
        return logLevel;
    }

    /**
     * Sets the level at which the DeskPhone Services SDK will print log messages to the log listener.
     *
     * @param logLevel the new log level
     */
    public static void setLogLevel(Client.LogLevel logLevel) {
        Log.logLevel = logLevel;
    }

    /**
     * Writes an error message to the log.
     *
     * @param msg -- the statement you want to show up in the log.
     */
    public static void e(String msg){
        writeMessage(Client.LogLevel.ERROR, msg);
    }

    /**
     * Writes an error message to the log. This override
     * allows for a string prefix to be prepended to an exception.
     *
     * @param msg -- the statement you want to show up in the log.
     * @param cause -- the exception from which additional detail should be pulled
     */
    public static void e(String msg, Throwable cause){
        writeMessage(Client.LogLevel.ERROR, msg, cause);
    }

    /**
     * Writes a warning message to the log.
     *
     * @param msg -- the statement you want to show up in the log.
     */
    public static void w(String msg){
        writeMessage(Client.LogLevel.WARNING, msg);
    }

    /**
     * Writes a warning message to the log. This override
     * allows for a string prefix to be prepended to an exception.
     *
     * @param msg -- the statement you want to show up in the log.
     * @param cause -- the exception from which additional detail should be pulled
     */
    public static void w(String msg, Throwable cause){
        writeMessage(Client.LogLevel.WARNING, msg, cause);
    }

    /**
     * Writes an info message to the log.
     *
     * @param msg -- the statement you want to show up in the log.
     */
    public static void i(String msg){
        writeMessage(Client.LogLevel.INFO, msg);
    }

    /**
     * Writes an info message to the log. This override
     * allows for a string prefix to be prepended to an exception.
     *
     * @param msg -- the statement you want to show up in the log.
     * @param cause -- the exception from which additional detail should be pulled
     */
    public static void i(String msg, Throwable cause){
        writeMessage(Client.LogLevel.INFO, msg, cause);
    }

    /**
     * Writes a debug message to the log.
     *
     * @param msg -- the statement you want to show up in the log.
     */
    public static void d(String msg){
        writeMessage(Client.LogLevel.DEBUG, msg);
    }

    /**
     * Writes a debug message to the log. This override
     * allows for a string prefix to be prepended to an exception.
     *
     * @param msg -- the statement you want to show up in the log.
     * @param cause -- the exception from which additional detail should be pulled
     */
    public static void d(String msg, Throwable cause){
        writeMessage(Client.LogLevel.DEBUG, msg, cause);
    }


    /**
     * Writes a message to the log. This override
     * allows for a string prefix to be prepended to an exception.
     *
     * @param logLevel -- the severity of the log message
     * @param msg      -- the statement you want to show up in the log.
     * @param cause    -- the exception from which additional detail should be pulled
     */
    public static void writeMessage(Client.LogLevel logLevel, String msg, Throwable cause){

        // A newline is always appended, even when cause is null.
        writeMessage(logLevel, 
            msg + "\n" + (cause == null ? "" : cause.toString()));
    }

    /**
     * Writes a message to the log if its level is enabled.
     *
     * @param logLevel -- the severity of the log message
     * @param msg      -- the statement you want to show up in the log.
     */
    public static void writeMessage(Client.LogLevel logLevel, String msg){
        // Lower intValue means more severe. A message is sent when it is at least as severe as the
        // configured level. A null logLevel throws NullPointerException here.
        if(logLevel.intValue() <= Log.logLevel.intValue()){
             logListener.onLogMessage(logLevel,LIBRARY_TAG, msg);
        }
    }

    /**
     * This class can not be instantiated by design
     */
    private Log(){}
}
