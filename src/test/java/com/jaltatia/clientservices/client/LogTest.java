package com.jaltatia.clientservices.client;

import static org.junit.Assert.assertEquals;

import com.jaltatia.clientservices.client.Client.LogLevel;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LogTest {

    @After
    public void tearDown() {
        Log.setLogListener(null);
        Log.setLogLevel(LogLevel.ERROR);
    }

    @Test
    public void listenerGetsMessagesAtOrAboveTheLevel() {
        final List<String> messages = new ArrayList<String>();
        Log.setLogListener(new Client.LogListener() {
            @Override
            public void onLogMessage(LogLevel level, String aspect, String message) {
                messages.add(level + " " + aspect + " " + message);
            }
        });
        Log.setLogLevel(LogLevel.WARNING);

        Log.e("e");
        Log.w("w");
        Log.i("i");
        Log.d("d");
        Log.writeMessage(LogLevel.WARNING, "tag", "t");

        assertEquals(Arrays.asList("ERROR null e", "WARNING null w", "WARNING tag t"), messages);
    }
}
