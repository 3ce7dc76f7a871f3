/*
 * Packs a URL and an action code into a Runnable whose run passes both to applyPlaybackCommand on
 * the given MainActivity.
 */
package com.milerix.ultra;

final class PlaybackCommand implements Runnable
{
    private final MainActivity activity;
    private final String url;
    private final int action;

    public PlaybackCommand(MainActivity host, String address, int command)
    {
        activity = host;
        url = address;
        action = command;
    }

    @Override
    public void run()
    {
        activity.applyPlaybackCommand(url, action);
    }
}
