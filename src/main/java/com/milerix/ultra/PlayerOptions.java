/*
 * Adds an audio and subtitle picker and a caption overlay to a VideoView player. The constructor
 * adds a hidden caption TextView to the frame, and bindController supplies the MediaController and
 * VideoView. When onPrepared receives the MediaPlayer, it registers for timed text and posts run
 * on the VideoView, which puts a gear button next to the controller's pause button. Tapping the
 * gear lists audio and subtitle tracks in a dialog, and choosing a row selects that track or turns
 * subtitles off. reset drops the player and hides the caption, and onInfo tells MainActivity when
 * the first video frame renders.
 */
package com.milerix.ultra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Locale;

final class PlayerOptions implements View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnTimedTextListener,
        DialogInterface.OnClickListener, Runnable
{
    private final Activity activity;
    private final TextView caption;
    private MediaPlayer player;
    private VideoView anchor;
    private MediaController controller;
    /**
     * Maps each dialog row to a position in getTrackInfo, with -1 meaning subtitles off. It is
     * rebuilt on every gear tap.
     */
    private ArrayList<Integer> indices;

    PlayerOptions(Activity host, FrameLayout frame)
    {
        activity = host;
        caption = new TextView(host);
        caption.setTextColor(0xffffffff);
        caption.setTextSize(22f);
        caption.setBackgroundColor(0xd0101010);
        caption.setPadding(16, 8, 16, 8);

        // The caption is centred 88 pixels above the bottom edge of the frame.
        FrameLayout.LayoutParams position = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        position.setMargins(0, 0, 0, 88);
        frame.addView(caption, position);
        caption.setVisibility(View.GONE);
    }

    private void mount(MediaController hostedController)
    {
        Context hostContext = hostedController.getContext();
        // Looks up the framework's pause button id by name. If the id is 0 or no LinearLayout
        // holds the button, the gear is not added.
        int pauseId = hostContext.getResources().getIdentifier("pause", "id", "android");

        Button settings = new Button(hostContext);
        settings.setText("\u2699");
        settings.setContentDescription("Audio y subt\u00edtulos");
        settings.setTextSize(22f);
        settings.setTextColor(0xffffffff);
        // run checks for this tag, so the button is inserted at most once per controller.
        settings.setTag("imperium-playback-settings");
        settings.setOnClickListener(this);

        if (pauseId == 0) return;

        View pause = hostedController.findViewById(pauseId);
        ViewParent parent = pause == null ? null : pause.getParent();
        if (!(parent instanceof LinearLayout)) return;

        ViewGroup group = (ViewGroup)parent;
        // The gear goes just after the pause button in the same row.
        int index = group.indexOfChild(pause) + 1;
        group.addView(settings, index, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void toast(String text)
    {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    void bindController(MediaController mediaController, VideoView video)
    {
        controller = mediaController;
        anchor = video;
    }

    @Override
    public void onClick(DialogInterface ignored, int which)
    {
        try
        {
            MediaPlayer active = player;
            if (active == null) return;

            // which is the dialog row, which indexes the indices list built by the last gear tap.
            int selection = indices.get(which);
            // Turning subtitles off or picking a new one clears the current subtitle tracks first
            if (selection < 0 || active.getTrackInfo()[selection].getTrackType() !=
                    MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
            {
                // Kinds 3 and 4, timed text and subtitle, are both cleared, so at most one
                // subtitle track stays active.
                for (int kind = MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT;
                     kind <= MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE; kind++)
                {
                    int current = active.getSelectedTrack(kind);
                    if (current >= 0) active.deselectTrack(current);
                }
                caption.setVisibility(View.GONE);
                // The "off" row stops once the subtitles are cleared.
                if (selection < 0) return;
            }
            // An audio choice skips the clearing step, so the current subtitles stay on.
            active.selectTrack(selection);
        }
        catch (Exception failure)
        {
            // Any failure, such as a track that can no longer be selected, only shows a toast.
            toast("No se pudo cambiar esta pista.");
        }
    }

    @Override
    public void onClick(View clicked)
    {
        try
        {
            MediaPlayer active = player;
            if (active == null)
            {
                toast("Las pistas estar\u00e1n disponibles al cargar el video.");
                return;
            }

            MediaPlayer.TrackInfo[] tracks = active.getTrackInfo();
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<Integer> choices = new ArrayList<>();
            // indices is replaced before the dialog opens, so dialog rows line up with the new
            // choices.
            indices = choices;

            for (int position = 0; position < tracks.length; position++)
            {
                MediaPlayer.TrackInfo track = tracks[position];
                int kind = track.getTrackType();
                String prefix;
                // Tracks other than audio and subtitles are skipped, so labels and choices stay
                // the same length.
                if (kind == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
                {
                    prefix = "Audio \u00b7 ";
                }
                else if (kind == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE ||
                         kind == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT)
                {
                    prefix = "Subt\u00edtulos \u00b7 ";
                }
                else continue;

                String language = track.getLanguage();
                // "und" is the ISO 639 code for an undetermined language. Other codes are shown as
                // the language name in the device's default locale.
                String label = prefix.concat(language == null || "und".equals(language) ?
                    "Idioma sin identificar" : new Locale(language).getDisplayLanguage());
                // A check mark marks the track that is currently selected for its kind.
                if (active.getSelectedTrack(kind) == position) label = "\u2713 ".concat(label);

                labels.add(label);
                choices.add(position);
            }

            // If only the "off" row would be left, no dialog is shown.
            if (labels.isEmpty())
            {
                toast("Este video no tiene pistas seleccionables.");
                return;
            }

            // The last row always turns subtitles off.
            labels.add("Desactivar subt\u00edtulos");
            choices.add(-1);

            CharSequence[] entries = labels.toArray(new CharSequence[labels.size()]);
            new AlertDialog.Builder(activity)
                .setTitle("Audio y subt\u00edtulos")
                .setItems(entries, this)
                .show();
        }
        catch (Exception failure)
        {
            toast("Este formato no expone pistas seleccionables.");
        }
    }

    @Override
    public boolean onInfo(MediaPlayer active, int event, int extra)
    {
        // Events from a player other than the current one are ignored. Returning false leaves the
        // event unhandled.
        if (event == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && active == player)
        {
            ((MainActivity)activity).movieFrame();
        }
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer active)
    {
        player = active;
        try
        {
            active.setOnTimedTextListener(this);
            View host = anchor;
            // Posting defers insertion of the gear button to the VideoView's UI queue.
            if (host != null) host.post(this);
        }
        catch (RuntimeException ignored)
        {
        }
    }

    @Override
    public void onTimedText(MediaPlayer active, TimedText text)
    {
        // Captions from a replaced or reset player are dropped. A null text hides the caption.
        if (player != active) return;
        if (text != null)
        {
            caption.setText(text.getText());
            caption.setVisibility(View.VISIBLE);
        }
        else caption.setVisibility(View.GONE);
    }

    void reset()
    {
        player = null;
        caption.setVisibility(View.GONE);
    }

    @Override
    public void run()
    {
        MediaController host = controller;
        // The button needs both a prepared player and a bound controller. Until then, the gear tap
        // handler would only show a toast.
        if (player == null || host == null) return;
        if (host.findViewWithTag("imperium-playback-settings") != null) return;
        try
        {
            mount(host);
        }
        catch (RuntimeException failure)
        {
            Log.w("ImperiumPlayer", "Native player settings could not be attached", failure);
        }
    }
}
