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

    public Highlights(String x, String y, ArrayBlockingQueue q)
    {
        source = x;
        address = y;
        buffer = q;
    }

    public String chunk(String u)
    {
        String v = null;

        try
        {
            int n, d = 0,  l = 32768;

            char[] c = new char[l];

            if (u.length() != 0)
            {
                // A non-empty URL replaces any earlier reader.
                if (input != null) input.close();

                URL x = new URL(source);
                URL y = new URL(u);
                URLConnection z;

                if ( x.getProtocol ().equalsIgnoreCase(y.getProtocol ())
                    && x.getAuthority().equalsIgnoreCase(y.getAuthority()))
                {
                    z = y.openConnection();

                    z.setUseCaches(false);
                    z.setConnectTimeout(9000);
                    z.setReadTimeout(13000);
                    z.setRequestProperty("User-Agent", "Imperium TVHD/58");

                    input = new BufferedReader
                       (new InputStreamReader
                       (z.getInputStream(), "UTF-8"));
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
                if ((n = input.read(c, d, l - d)) <= 0) break;

                d += n;
            }
            while (d < l);

            if (input != null)
            {
                // Zero chars read means the stream has ended: the reader is closed and "" is
                // returned as the end marker.
                if (d != 0) v = new String(c, 0, d);
                else
                {
                    input.close();
                    input = null;
                    v = "";
                }
            }
            else v = "";
        }
        catch (Throwable t) { v = null; }

        if (v == null) { closeReader(); input = null; }

        return v;
    }

    public void closeReader()
    {
        try { input.close(); } catch (Throwable t) { }
    }

    @Override
    public void run()
    {
        ArrayBlockingQueue q = buffer;

        String s = address;

        try
        {
            String  v;

            while (!isInterrupted())
            {
                v = chunk(s);
                // After the first call, an empty URL makes chunk continue reading the same reader.
                s = "";

                if (v != null)
                {
                    q.put(v);
                    // The "" end marker is put on the queue before the loop stops, so the consumer
                    // sees it.
                    if (v.length() != 0) continue;
                    else                 break;
                }
                else
                {
                    q.put("!");
                    break;
                }
            }
        }
        catch (Throwable t) { }

        if (input != null) closeReader();
    }
}
