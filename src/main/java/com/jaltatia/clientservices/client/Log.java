/*
 * Routes library log messages through one static sink: a message is dropped when its level's
 * intValue exceeds the configured level's, otherwise it goes to the registered LogListener or,
 * with none set, to the Android system log. The level and listener are static, shared by every
 * caller in the process. Every convenience method ends in the three-argument writeMessage.
 */
package com.jaltatia.clientservices.client;

import com.jaltatia.clientservices.client.Client.LogLevel;
import com.jaltatia.clientservices.client.Client.LogListener;

public class Log {
	private static LogListener mLogListener;
	/**
	 * Starts at ERROR until setLogLevel changes it.
	 */
	private static LogLevel mLogLevel = LogLevel.ERROR;
	
	public static LogListener getLogListener() {
		return mLogListener;
	}

	public static void setLogListener(LogListener logListener) {
		mLogListener = logListener;
	}

	public static LogLevel getLogLevel() {
		return mLogLevel;
	}

	public static void setLogLevel(LogLevel logLevel) {
		mLogLevel = logLevel;
	}

	public static void e(String message) {
		writeMessage(LogLevel.ERROR, message);
	}

	public static void e(String message, Throwable error) {
		writeMessage(LogLevel.ERROR, message, error);
	}
	
	public static void w(String message) {
		writeMessage(LogLevel.WARNING, message);
	}

	public static void w(String message, Throwable error) {
		writeMessage(LogLevel.WARNING, message, error);
	}
	
	public static void i(String message) {
		writeMessage(LogLevel.INFO, message);
	}

	public static void i(String message, Throwable error) {
		writeMessage(LogLevel.INFO, message, error);
	}

	public static void d(String message) {
		writeMessage(LogLevel.DEBUG, message);
	}

	public static void d(String message, Throwable error) {
		writeMessage(LogLevel.DEBUG, message, error);
	}

	public static void secw(String message) {
		// Only the message text gets the prefix, e.g. secw("x") logs "[SECURITY] WARN x" at
		// WARNING.
		writeMessage(LogLevel.WARNING, "[SECURITY] WARN " + message);
	}

	public static void secw(String message, Throwable error) {
		writeMessage(LogLevel.WARNING, "[SECURITY] WARN " + message, error);
	}

	public static void seci(String message) {
		writeMessage(LogLevel.INFO, "[SECURITY] INFO " + message);
	}
	
	public static void writeMessage(LogLevel level, String message, Throwable error) {
		if (error == null) {
			writeMessage(level, message);
		}
		else {
			// Appends the throwable's toString on a new line, not its stack trace.
			writeMessage(level, message + "\n" + error);
		}
	}
	
	public static void writeMessage(LogLevel level, String message) {
		writeMessage(level, null, message);
	}
	
	public static void writeMessage(LogLevel level, String tag, String message) {
		if (level.intValue() > mLogLevel.intValue()) {
			return;
		}
		
		if (mLogListener != null) {
			// The listener receives a null tag when none was given. The "JaltatiaClientServices"
			// default applies only to the Android log.
			mLogListener.onLogMessage(level, tag, message);
		}
		else {
			// INFO and any level without its own case are written at Android's INFO priority.
			switch (level) {
			case ERROR:
				android.util.Log.println(android.util.Log.ERROR, (tag != null ? tag : "JaltatiaClientServices"), message);
				break;
			case WARNING:
				android.util.Log.println(android.util.Log.WARN, (tag != null ? tag : "JaltatiaClientServices"), message);
				break;
			case DEBUG:
				android.util.Log.println(android.util.Log.DEBUG, (tag != null ? tag : "JaltatiaClientServices"), message);
				break;
			case INFO:
			default:
				android.util.Log.println(android.util.Log.INFO, (tag != null ? tag : "JaltatiaClientServices"), message);
				break;
			}
		}
	}
}
