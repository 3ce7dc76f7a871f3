/*
 * Pulls text from a URL in chunks of up to 32768 chars and puts them on a shared queue, on its own
 * thread. run first calls chunk with address, which opens a connection if the URL has the same
 * scheme and authority as source. It then calls chunk with "" to keep reading from the open
 * reader. The queue receives each non-empty chunk, then "" at the end of the stream, or "!" when
 * the URL is rejected or a read fails.
 */
package com.milerix.ultra;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ArrayBlockingQueue;

public class Highlights extends Thread
{
    public Reader input;
    public String source, address;
    public ArrayBlockingQueue buffer;

    public Highlights(String source, String address, ArrayBlockingQueue queue)
    {
        this.source = source;
        this.address = address;
        buffer = queue;
    }

    public String chunk(String url)
    {
        String result = null;

        try
        {
            int read, filled = 0,  size = 32768;

            char[] chars = new char[size];

            if (url.length() != 0)
            {
                // A non-empty URL replaces any earlier reader.
                if (input != null) input.close();

                URL expected = new URL(source);
                URL requested = new URL(url);
                URLConnection connection;

                if ( expected.getProtocol ().equalsIgnoreCase(requested.getProtocol ())
                    && expected.getAuthority().equalsIgnoreCase(requested.getAuthority()))
                {
                    connection = requested.openConnection();

                    connection.setUseCaches(false);
                    connection.setConnectTimeout(9000);
                    connection.setReadTimeout(13000);
                    connection.setRequestProperty("User-Agent", "Imperium TVHD/58");

                    input = new BufferedReader
                       (new InputStreamReader
                       (connection.getInputStream(), "UTF-8"));
                }
                else
                {
                    input = null;
                    return null;
                }
            }

            // The loop fills the buffer completely unless the stream ends, so every chunk except
            // the last holds 32768 chars.
            do
            {
                if (input == null) break;
                if ((read = input.read(chars, filled, size - filled)) <= 0) break;

                filled += read;
            }
            while (filled < size);

            if (input != null)
            {
                // Zero chars read means the stream has ended: the reader is closed and "" is
                // returned as the end marker.
                if (filled != 0) result = new String(chars, 0, filled);
                else
                {
                    input.close();
                    input = null;
                    result = "";
                }
            }
            else result = "";
        }
        catch (Throwable t) { result = null; }

        if (result == null) { closeReader(); input = null; }

        return result;
    }

    public void closeReader()
    {
        try { input.close(); } catch (Throwable t) { }
    }

    @Override
    public void run()
    {
        ArrayBlockingQueue queue = buffer;

        String url = address;

        try
        {
            String  text;

            while (!isInterrupted())
            {
                text = chunk(url);
                // After the first call, an empty URL makes chunk continue reading the same reader.
                url = "";

                if (text != null)
                {
                    queue.put(text);
                    // The "" end marker is put on the queue before the loop stops, so the consumer
                    // sees it.
                    if (text.length() != 0) continue;
                    else                    break;
                }
                else
                {
                    queue.put("!");
                    break;
                }
            }
        }
        catch (Throwable t) { }

        if (input != null) closeReader();
    }
}
