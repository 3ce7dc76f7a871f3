/*
 * The app's start. It shows the info and status texts, lets the user pick a section, and hands
 * the playlist work to Catalog: run is Catalog.read(this) on the worker thread and again on the UI
 * thread. Its dialog listener serves the section picker (mode 1) and Catalog's page dialog
 * (mode 0), where "prev" and "next" turn the page and any other row plays that row's URL.
 */
package com.milerix.ultra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.renvavo.niceibo.mURL;
import com.renvavo.niceibo.view.ActivationLoginClickListener;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class MainActivity extends Activity
        implements Runnable, DialogInterface.OnClickListener, View.OnClickListener
{
    /** Playback actions of PlaybackCommand. */
    static final int STOP = 0, PLAY = 1;

    int task;
    RandomAccessFile cache;
    ArrayList<Long> offsets;
    int index;
    String current;
    InputStream input;
    int category;
    ArrayList<String> names, urls, links;
    int mode;
    TextView info, status;

    private FrameLayout frame;
    private VideoView video;
    private PlayerOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        info = findViewById(R.id.info);
        status = findViewById(R.id.status);
        frame = findViewById(R.id.frame);
        video = findViewById(R.id.video);
        findViewById(R.id.sections).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(new ActivationLoginClickListener(this));

        // The playlist address is a setting; without it the panel's playlist is read.
        current = System.getProperty("mega.playlist", mURL.mBaseURl("playlist.m3u"));

        options = new PlayerOptions(this, frame);
        MediaController controller = new MediaController(this);
        video.setMediaController(controller);
        options.bindController(controller, video);
        video.setOnPreparedListener(options);
        video.setOnInfoListener(options);

        // MacRefreshClickListener restarts the app with this extra to read the list again at once.
        if (getIntent().getBooleanExtra("mega_refresh_mac", false)) load(0);
    }

    @Override
    protected void onDestroy()
    {
        applyPlaybackCommand(null, STOP);
        super.onDestroy();
    }

    /** A task of 2 turns the page of the current cache; any other task downloads the list. */
    private void load(int work)
    {
        task = work;
        status.setText(R.string.loading);
        new Thread(this).start();
    }

    @Override
    public void run()
    {
        Catalog.read(this);
    }

    /** The sections button opens the picker of Catalog's categories. */
    @Override
    public void onClick(View view)
    {
        mode = 1;
        new AlertDialog.Builder(this)
            .setTitle(R.string.sections)
            .setItems(R.array.sections, this)
            .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (mode == 1)
        {
            category = which;
            load(0);
            return;
        }
        String link = links.get(which);
        if ("prev".equals(link) || "next".equals(link))
        {
            index += "next".equals(link) ? 1 : -1;
            load(2);
        }
        else frame.post(new PlaybackCommand(this, link, PLAY));
    }

    void applyPlaybackCommand(String url, int action)
    {
        options.reset();
        video.stopPlayback();
        if (action != PLAY) return;
        info.setVisibility(View.VISIBLE);
        status.setText(R.string.loading);
        video.setVideoPath(url);
        video.start();
    }

    /** PlayerOptions calls this when the first video frame renders. */
    void movieFrame()
    {
        info.setVisibility(View.GONE);
        status.setText(R.string.playing);
    }
}
