/*
 * Covers the request and callback paths of DownloadServiceImpl. A text request without a URL fails
 * through its handler and returns no watcher. A data request and a file request get consecutive
 * request ids. The native success callbacks give the handler a byte array, the text, and a File
 * for the downloaded path.
 */
package com.jaltatia.clientservices.downloadservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jaltatia.testing.NativeCore;
import com.jaltatia.testing.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceImplTest {

    @Test
    public void missingUrlFailsAndEachRequestGetsItsOwnWatcherId() throws Exception {
        List<String> log = new ArrayList<>();
        DownloadServiceImpl service = new DownloadServiceImpl();
        // With a null URL the handler gets onError with FAILED, and null is returned instead of a
        // watcher.
        assertNull(service.retrieveTextFromUrl(null, null, Recorder.of(DownloadCompletionHandler.class, log)));
        assertEquals(List.of("onError FAILED"), log);
        DownloadWatcher first = service.retrieveDataFromUrl(null, new URL("http://host/a"), null);
        DownloadWatcher second = service.downloadFile(null, new URL("http://host/b"), "b", null);
        // The data request and the file request draw on the same id sequence, so the second
        // watcher's id is the first's plus one.
        assertEquals((long) ReflectionHelpers.getField(first, "mRequestId") + 1, (long) ReflectionHelpers.getField(second, "mRequestId"));
    }

    @Test
    public void successCallbacksHandDataTextAndFileToHandler() {
        List<String> log = new ArrayList<>();
        DownloadCompletionHandler<?> handler = Recorder.of(DownloadCompletionHandler.class, log);
        DownloadServiceImpl service = new DownloadServiceImpl();
        NativeCore.callback(service, "onRetrieveDataFromURLSuccessful", new byte[]{1}, handler);
        NativeCore.callback(service, "onRetrieveTextFromURLSuccessful", "text", handler);
        // The path string /tmp/f reaches the handler as a File, as the logged type shows.
        NativeCore.callback(service, "onDownloadFileFromURLSuccessful", "/tmp/f", handler);
        assertEquals(List.of("onSuccess byte[]", "onSuccess text", "onSuccess File"), log);
    }
}
