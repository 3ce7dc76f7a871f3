/*
 * Builds and shows one page of an M3U playlist, with the same method doing both halves. Off the
 * main looper it downloads the playlist at activity.current, keeps the entries that match
 * activity.category, and writes each name and URL pair to an unnamed temp file. It records the
 * file offset at the start of every 200 kept entries, then reads page activity.index into
 * activity.names and activity.urls. It leaves a result code in activity.task and posts the
 * activity to the UI thread. On the main looper it takes that code and shows a list dialog, plays
 * the stream, or shows a message. A task of 2 skips the download and only reads another page from
 * the existing cache.
 */
package com.milerix.ultra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class Catalog
{
    public static void read(MainActivity activity)
    {
        // Network and file work runs only off the main looper, and dialogs and views are touched
        // only on it.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            int result = 0;

            try
            {
                RandomAccessFile cache;

                // Task 2 keeps the current cache and offsets, so paging does not download the
                // playlist again. Any other value starts a fresh download.
                if (activity.task != 2)
                {
                    // The previous cache file is closed before a new one replaces it, so its
                    // descriptor is not left open.
                    if (activity.cache != null) activity.cache.close();

                    File tempFile = File.createTempFile("iptv", ".tmp", activity.getCacheDir());

                    activity.cache = cache = new RandomAccessFile(tempFile, "rw");

                    // Deleting the file right after opening it leaves no name on disk, and the
                    // open RandomAccessFile stays usable. If the delete fails, the result is 6.
                    if (tempFile.delete())
                    {
                        // A new cache needs a new page table, and paging restarts from the first
                        // page.
                        activity.offsets = new ArrayList<Long>();
                        activity.index = 0;

                        String        line = activity.current;
                        URLConnection connection = new URL(line).openConnection();

                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout  (60000);
                        connection.setRequestProperty("User-Agent", "Imperium TVHD/53");

                        InputStream in = activity.input = connection.getInputStream();

                        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                        // The default name applies to a URL line with no #EXTINF before it. It is
                        // restored after every URL line, so one title never carries over to the
                        // next entry.
                        String name = "Canal";

                        int count = 0;

                        boolean keep;

                        while ((line = reader.readLine()) != null)
                        {
                            line = line.trim();

                            // A stream playlist is played directly instead of listed
                            if (line.startsWith("#EXT-X-"))
                            {
                                result = 4;
                                break;
                            }

                            if (line.startsWith("#EXTINF"))
                            {
                                // The title is the text after the last comma. For example,
                                // "#EXTINF:-1 tvg-id=\"a\",Canal 5" gives "Canal 5". With no
                                // comma, lastIndexOf returns -1 and the whole line becomes the
                                // name.
                                name = line.substring(line.lastIndexOf(',') + 1);

                                continue;
                            }

                            // Only http and https lines count as entries. A line skipped here does
                            // not reset the pending name.
                            if (!(line.startsWith("http://") || line.startsWith("https://"))) continue;

                            // Sports are picked by channel name, the other sections by the kind of URL
                            switch (activity.category)
                            {
                                // Category 0 keeps every entry. Category 4 matches substrings of
                                // the lowercased name, so "ESPN 2 HD" is kept.
                                case 0:
                                    keep = true;
                                    break;
                                case 4:
                                    String lowerName = name.toLowerCase();
                                    keep = lowerName.contains("sport") || lowerName.contains("deport") ||
                                        lowerName.contains("espn") || lowerName.contains("fútbol") ||
                                        lowerName.contains("futbol") || lowerName.contains("liga") ||
                                        lowerName.contains("nba") || lowerName.contains("nfl") ||
                                        lowerName.contains("bein") || lowerName.contains("dazn") ||
                                        lowerName.contains("tennis") || lowerName.contains("fox dep") ||
                                        lowerName.contains("ufc");
                                    break;
                                default:
                                    String lowerUrl = line.toLowerCase();
                                    boolean seriesUrl = lowerUrl.contains("/series/");
                                    boolean movieUrl = lowerUrl.contains("/movie/") || lowerUrl.contains(".mp4") ||
                                        lowerUrl.contains(".mkv") || lowerUrl.contains(".avi");
                                    if (seriesUrl) keep = activity.category == 3;
                                    else if (movieUrl) keep = activity.category == 2;
                                    else keep = activity.category == 1;
                            }

                            // writeUTF throws once the modified UTF-8 form passes 65535 bytes. At
                            // most 16000 chars encode to at most 48000 bytes, so entries within
                            // the limit always fit.
                            if (keep && name.length() <= 16000 && line.length() <= 16000)
                            {
                                // Remember where each page of 200 entries starts
                                if (count == 0) activity.offsets.add(cache.getFilePointer());

                                cache.writeUTF(name);
                                cache.writeUTF(line);

                                if (++count == 200) count = 0;
                            }

                            name = "Canal";
                        }

                        reader.close();

                        // A finished read with no kept entries becomes 5. An HLS break keeps its
                        // 4.
                        if (result == 0 && activity.offsets.size() == 0) result = 5;
                    }
                    else result = 6;
                }

                // This point is reached after a fresh download, or directly for task 2.
                if (result == 0)
                {
                    cache = activity.cache;
                    // activity.index must be a valid position in activity.offsets. An out-of-range
                    // index throws and ends as result 6.
                    cache.seek(activity.offsets.get(activity.index));

                    ArrayList<String> names = activity.names = new ArrayList<String>();
                    ArrayList<String> urls  = activity.urls  = new ArrayList<String>();

                    // The "prev" marker is added only after the first page. The list at
                    // activity.urls runs parallel to the names.
                    boolean addMarker = (activity.index != 0);

                    if (addMarker)
                    {
                        names.add("‹   Página anterior");
                        urls.add("prev");
                    }

                    int count = 0;

                    long length = cache.length();

                    // Reading stops after 200 entries or at the end of the file, so the last page
                    // may be shorter.
                    while (cache.getFilePointer() < length)
                    {
                        names.add(cache.readUTF());
                        urls.add(cache.readUTF());

                        if (++count < 200) continue;

                        // A "next" marker is added only if another page offset exists. For
                        // example, exactly 400 entries give 2 offsets, so page 1 fills all 200
                        // rows and shows no next link.
                        addMarker = activity.offsets.size() > (activity.index + 1);

                        if (addMarker)
                        {
                            names.add("Página siguiente   ›");
                            urls.add("next");
                        }

                        break;
                    }

                    result = 3;
                }
            }
            catch (Throwable t) { result = 6; }

            // Any exception or error above ends as code 6. The code is handed to the main-thread
            // pass through activity.task.
            activity.task = result;
            activity.runOnUiThread(activity);
        }
        else
        {
            // The task is read and cleared at once, so a later call that is not a page turn starts
            // a fresh download.
            int result = activity.task;

            activity.task = 0;

            // Nothing is shown once the activity is finishing, although the code is still
            // consumed.
            if (!activity.isFinishing())
            {
                ArrayList<String> names, urls;

                switch(result)
                {
                    case 3:
                        names = activity.names;
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                            android.R.layout.simple_list_item_1, names);
                        urls = activity.urls;

                        activity.info  .setText("Selecciona un título o cambia de página.");
                        activity.status.setText("Selecciona un título o cambia de página.");

                        // The dialog rows and activity.links share positions, and the activity
                        // handles row clicks. The "prev" and "next" markers appear there as URLs.
                        activity.links = urls;
                        activity.mode = 0;

                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle("Imperium TVHD");
                        builder.setAdapter(adapter, activity);
                        builder.show();
                        break;
                    case 4:
                        // An HLS playlist has no channel list, so activity.current itself plays
                        // full screen with standard media controls.
                        String text = activity.current;
                        Dialog player = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
                        VideoView video = new VideoView(activity);
                        video.setMediaController(new MediaController(activity));
                        player.setContentView(video);
                        player.show();
                        video.setVideoPath(text);
                        video.start();

                        text = "Pulsa Atrás para volver al menú.";

                        activity.info  .setText(text);
                        activity.status.setText(text);
                        break;
                    case 5:
                        activity.info  .setText("Sin contenido en esta sección. Prueba Listas.");
                        activity.status.setText("Sin contenido en esta sección. Prueba Listas.");
                        break;
                    // Code 6 and any unexpected code show the read-failure message.
                    case 6:
                    default:
                        activity.info  .setText("No se pudo leer la lista. Revisa la conexión, el acceso y el espacio libre.");
                        activity.status.setText("No se pudo leer la lista. Revisa la conexión, el acceso y el espacio libre.");
                }
            }
        }
    }
}
