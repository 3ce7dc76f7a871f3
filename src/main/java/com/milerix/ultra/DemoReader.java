/*
 * Streams a catalog over HTTP on its own thread into a four-slot queue. run first requires the
 * requested URL to share its scheme and authority with the source URL. connect then follows
 * redirects by hand, allowing only http and https without user info, and stores the final URL in
 * address. Text goes into buffer as it is read: an empty string marks the end, and "!" or
 * "!<code>" marks failure. cancel interrupts the thread and closes the live connection on a
 * DemoClose thread.
 */
package com.milerix.ultra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ArrayBlockingQueue;

final class DemoReader extends Thread
{
    final ArrayBlockingQueue buffer;
    volatile String address;
    private int status;
    private final String request;
    private final String source;
    private volatile HttpURLConnection connection;

    DemoReader(String demo, String handoff)
    {
        source = demo;
        request = handoff;
        // With a capacity of 4, put blocks while the consumer lags, so at most four chunks of up
        // to 16384 chars are held.
        buffer = new ArrayBlockingQueue(4);
    }

    private InputStream connect(URL location) throws IOException
    {
        // At most six requests are made. A seventh redirect in a chain leaves the loop and throws.
        for (int remaining = 6; remaining > 0 && !isInterrupted(); remaining--)
        {
            String scheme = location.getProtocol();
            if (!("http".equals(scheme) || "https".equals(scheme)) ||
                 location.getUserInfo() != null) break;

            HttpURLConnection candidate = (HttpURLConnection)location.openConnection();
            // The connection is published before any network call, so cancel can close it
            // mid-connect.
            connection = candidate;
            if (isInterrupted()) break;

            candidate.setUseCaches(false);
            // Redirects are handled in the loop so that each hop is checked again for scheme and
            // user info.
            candidate.setInstanceFollowRedirects(false);
            candidate.setConnectTimeout(8000);
            candidate.setReadTimeout(12000);
            candidate.setRequestProperty("User-Agent", "Imperium TVHD/72");

            int code = candidate.getResponseCode();
            if (code >= 300 && code < 400)
            {
                String next = candidate.getHeaderField("Location");
                candidate.disconnect();
                if (next == null) break;
                // A relative Location is resolved against the current URL.
                location = new URL(location, next);
                continue;
            }
            // The code is remembered because getInputStream throws for 4xx and 5xx, and
            // errorResult then reports it.
            if (code >= 400) status = code;

            InputStream stream = candidate.getInputStream();
            address = location.toExternalForm();
            return stream;
        }
        throw new IOException("Invalid catalog redirect");
    }

    private String errorResult()
    {
        // A 404 gives "!404". A failure with no HTTP error gives "!".
        return status > 0 ? "!".concat(Integer.toString(status)) : "!";
    }

    void cancel()
    {
        interrupt();
        HttpURLConnection active = connection;
        if (active != null) new DemoClose(active).start();
    }

    @Override
    public void run()
    {
        BufferedReader reader = null;
        char[] scratch = new char[16384];

        try
        {
            URL expected = new URL(source);
            URL actual = new URL(request);
            // The authority comparison includes user info and port. A mismatch puts "!" without
            // sending any request.
            if (!expected.getProtocol().equalsIgnoreCase(actual.getProtocol()) ||
                 !expected.getAuthority().equalsIgnoreCase(actual.getAuthority()))
            {
                buffer.put("!");
                return;
            }
            reader = new BufferedReader(new InputStreamReader(connect(actual), "UTF-8"));
            while (!isInterrupted())
            {
                int read = reader.read(scratch);
                if (read < 0)
                {
                    buffer.put("");
                    break;
                }
                if (read != 0) buffer.put(new String(scratch, 0, read));
            }
        }
        catch (InterruptedException expected)
        {
        }
        catch (Exception failed)
        {
            try
            {
                // No failure marker is queued after cancel, because the consumer has stopped
                // reading.
                if (!isInterrupted()) buffer.put(errorResult());
            }
            catch (InterruptedException expected)
            {
            }
        }
        finally
        {
            if (reader != null)
            {
                try { reader.close(); }
                catch (IOException ignored) { }
            }
            HttpURLConnection active = connection;
            if (active != null) active.disconnect();
        }
    }
}
