package com.jaltatia.deskphoneservices.socket;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.AsyncTask;

import com.jaltatia.deskphoneservices.BuildConfig;
import com.jaltatia.deskphoneservices.DeskPhonePlatformUtils;
import com.jaltatia.deskphoneservices.DeskPhoneSettingsFileParser;
import com.jaltatia.deskphoneservices.Log;
import com.jaltatia.deskphoneservices.PlatformSocketDataListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The task used in DeskPhoneSocketReader.
 *
 */
class DeskPhoneSocketReaderTask extends AsyncTask<Void, Void, String> {

    public static final String SOCKET_ADDRESS;
    public static final String CONTENT_LENGTH = "Content-Length";
    public static final String CONFIG_REQUEST_STRING =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<GetConfigFileRequest xmlns=\"http://xml.jaltatia.com/endpointAPI\"></GetConfigFileRequest>";
    public static final String CREDENTIALS_REQUEST_STRING =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + "<GetCredentialsFileRequest xmlns=\"http://xml.jaltatia.com/endpointAPI\"></GetCredentialsFileRequest>";
    private static final AtomicInteger threadCount = new AtomicInteger(1);
    private static final int READ_BUFFER_SIZE = 8192;

    static {
        SOCKET_ADDRESS = DeskPhonePlatformUtils.isVantagePlatform3()
                ? "/data/vendor/cp/config_sock"
                : "/data/cp/config_sock";
    }

    private final DeskPhoneSocketAction socketAction;
    private final PlatformSocketDataListener listener;

    // the fake provisioning server (DeskPhoneSocketServerListener) binds in the abstract namespace
    private final LocalSocketAddress localSocketAddress = new LocalSocketAddress(SOCKET_ADDRESS,
            BuildConfig.FAKE_DESKPHONE_ENVIRONMENT ? LocalSocketAddress.Namespace.ABSTRACT : LocalSocketAddress.Namespace.FILESYSTEM);

    public DeskPhoneSocketReaderTask(DeskPhoneSocketAction socketAction, PlatformSocketDataListener listener) {
        this.socketAction = socketAction;
        this.listener = listener;
    }

    /**
     * Reads the data via platform socket.
     *
     * @param voids
     *            not used
     * @return The raw configuration as a String.
     */
    @Override
    protected String doInBackground(Void... voids) {
        Thread.currentThread().setName("DeskPhoneSocketReaderTask #" + threadCount.getAndIncrement());
        return handleSocket();
    }

    /**
     * Sends the results based on the kind of socketAction, back to the listener.
     *
     * @param response
     *            the response returned by doInBackground()
     */
    @Override
    protected void onPostExecute(String response) {
        if (response == null || response.isEmpty()) {
            Log.w(socketAction.name() + " result is empty!");
        } else {
            switch (socketAction) {
                case READ_CONFIGURATION:
                    listener.onPlatformSocketDataAvailable(socketAction, response);
                    break;
                case READ_CREDENTIALS:
                    listener.onPlatformSocketDataAvailable(socketAction, response);
                    break;
                default:
                    Log.w("Unexpected action requested: " + socketAction.name());
                    break;
            }
        }
    }

    /**
     * Opens the socket, wraps its output- and input-stream in the data readers, calls the processing logic, closes all the streams in the end of processing (no matter it was successful or not).
     *
     * @return The raw line(s) as a string sent by the server.
     */
    private String handleSocket() {

        LocalSocket localSocket = new LocalSocket();
        BufferedWriter writeStream = null;
        BufferedReader readStream = null;
        String result = null;

        try {
            localSocket.connect(localSocketAddress);
            writeStream = new BufferedWriter(new OutputStreamWriter(localSocket.getOutputStream(), "UTF8"));
            readStream = new BufferedReader(new InputStreamReader(localSocket.getInputStream()));
            result = processConnection(writeStream, readStream);
        } catch (IOException ioException) {
            Log.w("Failed reading from socket: " + ioException.getMessage());

        } finally {
            try {
                if (writeStream != null) {
                    writeStream.close();
                }
                if (readStream != null) {
                    readStream.close();
                }
                localSocket.close();
            } catch (IOException ioException) {
                //suppress
            }
        }

        return result;
    }

    /**
     * First, it sends the handshake (configuration or credentials requesting string), then checks if the response is not empty.
     *
     * @param writeStream
     *            The wrapped socket output stream
     * @param readStream
     *            The wrapped socket input stream
     * @return The raw line(s) as a string sent by the server.
     * @throws IOException
     * @throws NumberFormatException
     */
    private String processConnection(BufferedWriter writeStream, BufferedReader readStream) throws IOException {
        writeStream.append(socketAction == DeskPhoneSocketAction.READ_CONFIGURATION ? CONFIG_REQUEST_STRING : CREDENTIALS_REQUEST_STRING);
        writeStream.append("\u0000");//terminate with 0x00
        writeStream.flush();
        Log.d("Handshake sent.");

        int contentLength = getMessageLengthFromBufferedReader(readStream);
        if (contentLength <= 0) {
            Log.w("Received an empty message!");
            return null;
        } else {
            Log.d("Message length = " + contentLength);
        }

        StringBuilder builder = new StringBuilder();
        char[] buffer = new char[Math.min(contentLength, READ_BUFFER_SIZE)];
        int remaining = contentLength;
        while (remaining > 0) {
            int count = readStream.read(buffer, 0, Math.min(buffer.length, remaining));
            if (count < 0) {
                break;
            }
            builder.append(buffer, 0, count);
            remaining -= count;
        }
        return builder.toString();
    }

    /**
     * Reads the first line from the socket input stream, returns the parsed it length value from the "Content-Length:XXX" text.
     * 
     * @param readerStream
     *            The wrapped socket input stream
     * @return Length of the following message as defined in server response, 0 if not specified
     */
    private static int getMessageLengthFromBufferedReader(BufferedReader readerStream) throws IOException {

        String line = readerStream.readLine();
        if (line == null) {
            return 0;
        }
        String[] words = line.split(":");
        if (words.length == 2 && CONTENT_LENGTH.equals(words[0])) {
            return Integer.parseInt(words[1]);
        }
        return 0;
    }

    /**
     * Parses the configuration and converts to the a map.
     *
     * @param configuration
     *              The configuration string to be parsed
     *
     * @return The configuration passed as a map
     */
    private Map<String, String> parseConfiguration(String configuration) {
        DeskPhoneSettingsFileParser fileParser = new DeskPhoneSettingsFileParser();

        try {//Codec needs to be specified
            InputStream inputStream = new ByteArrayInputStream(configuration.getBytes("UTF-8"));
            fileParser.parseStream(inputStream);
        } catch (IOException ioException) {
            Log.w("Error parsing configuration: " + ioException.getMessage());
        }
        return fileParser.getSettingsMap();
    }
}
