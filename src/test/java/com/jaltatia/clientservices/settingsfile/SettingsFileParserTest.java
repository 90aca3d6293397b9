/*
 * Checks that parseStream reads a 3000-byte zero-filled stream to its end and then closes it. The
 * parser's callbacks are empty stubs, and getVariable returns null.
 */
package com.jaltatia.clientservices.settingsfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class SettingsFileParserTest {

    @Test
    public void parseStreamReadsTheWholeStreamAndClosesIt() throws IOException {
        final boolean[] closed = {false};
        // ByteArrayInputStream.close does nothing by default, so it is overridden to record the
        // call.
        ByteArrayInputStream stream = new ByteArrayInputStream(new byte[3000]) {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        SettingsFileParser parser = new SettingsFileParser() {
            @Override
            protected void onAdditionalFileRequested(String name) {
            }

            @Override
            protected String getVariable(String name) {
                return null;
            }

            @Override
            protected void setVariable(String name, String value) {
            }
        };

        parser.parseStream(stream);

        // Zero remaining bytes shows the parser consumed all 3000 bytes.
        assertEquals(0, stream.available());
        assertTrue(closed[0]);
    }
}
