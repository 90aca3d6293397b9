/*
 * Serves the other end of the reader task's protocol. It binds a local server socket at the reader
 * task's address and accepts one client at a time in an endless loop. Each request is read up to a
 * 0x00 terminator and matched exactly against the task's two request strings. A match gets a
 * "Content-Length:N" line and N characters fetched over HTTP; any other request gets no reply and
 * is simply closed. The loop ends only when an IOException escapes, which closes the server socket
 * and logs the error.
 */
package com.jaltatia.deskphoneservices.socket;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import com.jaltatia.deskphoneservices.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Listener for incoming platform socket connections
 *
 */
public class DeskPhoneSocketServerListener implements Runnable {
    private static final String END_LINE = "\r\n";

    @Override
    public void run() {
        // The String constructor binds in the abstract namespace, which the reader task targets
        // only when the fake deskphone environment flag is set.
        try (LocalServerSocket localServerSocket = new LocalServerSocket(DeskPhoneSocketReaderTask.SOCKET_ADDRESS)) {
            Log.i("run: created server: " + DeskPhoneSocketReaderTask.SOCKET_ADDRESS);
            startBlockingReadLoop(localServerSocket);
        } catch (IOException ioe) {
            Log.e("Error reading from socket: " + ioe.getMessage());
        }
    }

    private static void startBlockingReadLoop(LocalServerSocket localServerSocket) throws IOException {
        LocalSocket client = null;
        BufferedReader clientReader = null;
        OutputStreamWriter clientWriter = null;

        try {
            while (true) {
                client = localServerSocket.accept();
                Log.d("Accepted the client: " + client.toString());
                clientWriter = new OutputStreamWriter(client.getOutputStream());
                clientReader = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF8"));
                // the reader ends its request with 0x00 and no new line
                StringBuilder request = new StringBuilder();
                // read() returns 0 at the terminator and -1 at end of stream, so this stops on
                // either; a client that closes without sending 0x00 still gets whatever text
                // arrived.
                for (int c; (c = clientReader.read()) > 0; ) {
                    request.append((char) c);
                }
                // Matching is exact, so any extra whitespace or a trailing newline in the request
                // yields UNSPECIFIED.
                DeskPhoneSocketAction socketAction = getSocketAction(request.toString());
                Log.d("Action: " + socketAction.name());
                if (socketAction != DeskPhoneSocketAction.UNSPECIFIED) {
                    writeSocket(socketAction, clientWriter);
                }
                // Clearing client keeps the finally block from closing the same socket a second
                // time.
                if (client != null) {
                    client.close();
                    client = null;
                }
                clientWriter.close();
                clientReader.close();
            }
        } finally {
            if (client != null) {
                client.close();
            }
            if (clientWriter != null) {
                clientWriter.close();
            }
            if (clientReader != null) {
                clientReader.close();
            }
        }
    }

    /**
     * Converts a given message into a {@link DeskPhoneSocketAction} enum value.
     *
     * @param message
     *            Message sent from the client
     * @return A converted value
     */
    private static DeskPhoneSocketAction getSocketAction(String message) {
        if (message == null) {
            return DeskPhoneSocketAction.UNSPECIFIED;
        }
        switch (message) {
            case DeskPhoneSocketReaderTask.CONFIG_REQUEST_STRING:
                return DeskPhoneSocketAction.READ_CONFIGURATION;
            case DeskPhoneSocketReaderTask.CREDENTIALS_REQUEST_STRING:
                return DeskPhoneSocketAction.READ_CREDENTIALS;
            default:
                return DeskPhoneSocketAction.UNSPECIFIED;
        }
    }

    /**
     * Retrieves data from URL as defined by given action, then writes it to the socket.
     *
     * @param action       Action to perform
     * @param clientWriter Stream to write to.
     */
    public static void writeSocket(DeskPhoneSocketAction action, OutputStreamWriter clientWriter) throws IOException {
        String configUrl;
        // UNSPECIFIED writes nothing; since this method is public, callers other than the loop can
        // reach that branch.
        switch (action) {
            case READ_CONFIGURATION:
                configUrl = "http://provisioning.example/fa/gu/7001367s";
                writeConfigIntoSocket(configUrl, clientWriter);
                break;
            case READ_CREDENTIALS:
                configUrl = "http://provisioning.example/fa/gu/7001367c";
                writeConfigIntoSocket(configUrl, clientWriter);
                break;
            default:
                Log.e("Unspecified query!");
                break;
        }
    }

    private static void writeConfigIntoSocket(String urlString, OutputStreamWriter clientWriter) throws IOException {
        String urlConfig = getConfigFromUrlString(urlString);
        // Matches the reader's parser, which needs exactly two parts around ":" with
        // CONTENT_LENGTH first. A 12-character config is sent as "Content-Length:12\r\n" plus 12
        // characters. An empty fetch sends a length of 0, which the reader treats as an empty
        // message.
        clientWriter.write(DeskPhoneSocketReaderTask.CONTENT_LENGTH + ":" + urlConfig.length() + END_LINE);
        clientWriter.write(urlConfig);
        clientWriter.flush();
    }

    /**
     * Gets the raw configuration from the given URL.
     *
     * @param urlString url to server
     * @return raw config string from url
     */
    private static String getConfigFromUrlString(String urlString) {
        StringBuilder builder;
        try {
            URL url = new URL(urlString);
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

            builder = new StringBuilder();
            // Writing the response to the string builder
            String inputLine = in.readLine();
            if (inputLine != null) {
                builder.append(inputLine);
            }
            while ((inputLine = in.readLine()) != null) {
                builder.append(END_LINE);
                builder.append(inputLine);
            }
            in.close();
            return builder.toString();
        } catch (MalformedURLException e) {
            Log.e("getConfigFromUrlString: invalid URL string: " + urlString + ". error: " + e.getMessage());
        } catch (IOException e) {
            Log.e("getConfigFromUrlString: error: " + urlString);
        }
        // Any failure falls through to an empty string, which is then sent with a length of 0.
        return "";
    }
}
