package com.jaltatia.clientservices.downloadservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceImplTest {

    /** Records each result or error. */
    private static <T> DownloadCompletionHandler<T> handler(final List<Object> results) {
        return new DownloadCompletionHandler<T>() {
            public void onSuccess(T result) { results.add(result); }
            public void onError(DownloadServiceError error) { results.add(error); }
        };
    }

    private static long requestId(DownloadWatcher watcher) throws Exception {
        Field field = DownloadWatcherImpl.class.getDeclaredField("mRequestId");
        field.setAccessible(true);
        return field.getLong(watcher);
    }

    private static void call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                m.invoke(target, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void missingUrlFailsAndEachRequestGetsItsOwnWatcherId() throws Exception {
        List<Object> results = new ArrayList<Object>();
        DownloadServiceImpl service = new DownloadServiceImpl();
        assertNull(service.retrieveTextFromUrl(null, null, DownloadServiceImplTest.<String>handler(results)));
        assertEquals("[FAILED]", results.toString());
        DownloadWatcher first = service.retrieveDataFromUrl(null, new URL("http://host/a b"), DownloadServiceImplTest.<byte[]>handler(results));
        DownloadWatcher second = service.downloadFile(null, new URL("http://host/c"), "c", DownloadServiceImplTest.<File>handler(results));
        assertEquals(requestId(first) + 1, requestId(second));
        first.cancel();
    }

    @Test
    public void successCallbacksHandDataTextAndFileToHandler() throws Exception {
        List<Object> results = new ArrayList<Object>();
        DownloadServiceImpl service = new DownloadServiceImpl();
        byte[] data = {1, 2};
        call(service, "onRetrieveDataFromURLSuccessful", data, handler(results));
        call(service, "onRetrieveTextFromURLSuccessful", "text", handler(results));
        call(service, "onDownloadFileFromURLSuccessful", "/tmp/f", handler(results));
        call(service, "onDownloadFileFromURLFailed", DownloadServiceError.CANCELLED, handler(results));
        assertEquals(data, results.get(0));
        assertEquals("text", results.get(1));
        assertEquals(new File("/tmp/f"), results.get(2));
        assertEquals(DownloadServiceError.CANCELLED, results.get(3));
    }
}
