/*
 * Checks that Log passes messages to its listener only at or above the set level. Log keeps its
 * listener and level in static state, so tearDown resets both after each test.
 */
package com.jaltatia.clientservices.client;

import static org.junit.Assert.assertEquals;

import com.jaltatia.clientservices.client.Client.LogLevel;
import com.jaltatia.testing.Recorder;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogTest {

    @After
    public void tearDown() {
        Log.setLogListener(null);
        // ERROR is restored so later tests do not inherit WARNING.
        Log.setLogLevel(LogLevel.ERROR);
    }

    @Test
    public void listenerGetsMessagesAtOrAboveTheLevel() {
        List<String> messages = new ArrayList<String>();
        Log.setLogListener(Recorder.of(Client.LogListener.class, messages));
        Log.setLogLevel(LogLevel.WARNING);

        Log.e("e");
        Log.w("w");
        Log.i("i");
        Log.d("d");
        // writeMessage carries the tag as the aspect, while e, w, i and d give none, which prints
        // as null.
        Log.writeMessage(LogLevel.WARNING, "tag", "t");

        // With WARNING set, ERROR and WARNING pass and INFO and DEBUG are dropped.
        assertEquals(Arrays.asList("onLogMessage ERROR null e", "onLogMessage WARNING null w",
                "onLogMessage WARNING tag t"), messages);
    }
}
