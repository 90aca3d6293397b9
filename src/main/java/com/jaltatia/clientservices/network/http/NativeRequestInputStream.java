/*
 * Streams a request body from native code and reports upload progress to an IHttpTaskHandler. The
 * bulk read checks its arguments, then calls readNative. Each positive count is added to a running
 * position. Whenever that position enters a new 100 KiB block, onProgress is called with the
 * native total size and the position.
 */
package com.jaltatia.clientservices.network.http;

import java.io.IOException;
import java.io.InputStream;

public class NativeRequestInputStream extends InputStream {

    public NativeRequestInputStream(final long requestWrapperPtr, final IHttpTaskHandler httpTaskHandler) {
        this.requestWrapperPtr = requestWrapperPtr;
        this.httpTaskHandler = httpTaskHandler;
    }

    @Override
    public int read() throws IOException {
        byte[] b = new byte[1];
        int ret = read(b, 0, 1);
        // Masking with 0xFF maps the byte to 0..255, so a 0xFF byte is not mistaken for end of
        // stream; any count other than 1 is returned as -1.
        return ret == 1 ? b[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException();
        } else if ((off < 0) || (len < 0) || (len > b.length - off)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }
        int ret = readNative(b, off, len);
        if(ret > 0)
        {
            // Example: moving from 100000 to 110000 bytes changes the block index from 0 to 1 and
            // fires one callback; a read that crosses several blocks still fires only once.
            final long prevIndex = currentPos / PROGRESS_THRESHOLD;
            currentPos += ret;
            final long nextIndex = currentPos / PROGRESS_THRESHOLD;

            if(nextIndex != prevIndex) {
                httpTaskHandler.onProgress(getSize(), currentPos);
            }
        }
        return ret;
    }

    @Override
    public int available() throws IOException {
        return (int)(getSize() - currentPos);
    }

    @SuppressWarnings("unused")
    public native int readNative(byte[] b, int off, int len);

    @SuppressWarnings("unused")
    public native long getSize();

    private long requestWrapperPtr;
    private long currentPos;
    private IHttpTaskHandler httpTaskHandler;

    private static final int PROGRESS_THRESHOLD = 100*1024;

}
