/*
 * Calls disconnect on one HttpURLConnection from its own thread, ignoring any exception, so the
 * caller does not run the disconnect itself.
 */
package com.milerix.ultra;

import java.net.HttpURLConnection;

final class DemoClose extends Thread
{
    private final HttpURLConnection connection;

    DemoClose(HttpURLConnection open)
    {
        connection = open;
    }

    @Override
    public void run()
    {
        try
        {
            connection.disconnect();
        }
        catch (Exception ignored)
        {
        }
    }
}
