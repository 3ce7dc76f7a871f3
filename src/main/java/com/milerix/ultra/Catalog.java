/*
 * Builds and shows one page of an M3U playlist, with the same method doing both halves. Off the
 * main looper it downloads the playlist at a.current, keeps the entries that match a.category, and
 * writes each name and URL pair to an unnamed temp file. It records the file offset at the start
 * of every 200 kept entries, then reads page a.index into a.names and a.urls. It leaves a result
 * code in a.task and posts a to the UI thread. On the main looper it takes that code and shows a
 * list dialog, plays the stream, or shows a message. A task of 2 skips the download and only reads
 * another page from the existing cache.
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
    public static void read(MainActivity a)
    {
        // Network and file work runs only off the main looper, and dialogs and views are touched
        // only on it.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            int s = 0;

            try
            {
                RandomAccessFile r;

                // Task 2 keeps the current cache and offsets, so paging does not download the
                // playlist again. Any other value starts a fresh download.
                if (a.task != 2)
                {
                    // The previous cache file is closed before a new one replaces it, so its
                    // descriptor is not left open.
                    if (a.cache != null) a.cache.close();

                    File p = File.createTempFile("iptv", ".tmp", a.getCacheDir());

                    a.cache = r = new RandomAccessFile(p, "rw");

                    // Deleting the file right after opening it leaves no name on disk, and the
                    // open RandomAccessFile stays usable. If the delete fails, the result is 6.
                    if (p.delete())
                    {
                        // A new cache needs a new page table, and paging restarts from the first
                        // page.
                        a.offsets = new ArrayList<Long>();
                        a.index = 0;

                        String        u = a.current;
                        URLConnection c = new URL(u).openConnection();

                        c.setConnectTimeout(30000);
                        c.setReadTimeout  (60000);
                        c.setRequestProperty("User-Agent", "Imperium TVHD/53");

                        InputStream in = a.input = c.getInputStream();

                        BufferedReader b = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                        // The default name applies to a URL line with no #EXTINF before it. It is
                        // restored after every URL line, so one title never carries over to the
                        // next entry.
                        String n = "Canal";

                        int i = 0;

                        boolean f;

                        while ((u = b.readLine()) != null)
                        {
                            u = u.trim();

                            // A stream playlist is played directly instead of listed
                            if (u.startsWith("#EXT-X-"))
                            {
                                s = 4;
                                break;
                            }

                            if (u.startsWith("#EXTINF"))
                            {
                                // The title is the text after the last comma. For example,
                                // "#EXTINF:-1 tvg-id=\"a\",Canal 5" gives "Canal 5". With no
                                // comma, lastIndexOf returns -1 and the whole line becomes the
                                // name.
                                n = u.substring(u.lastIndexOf(',') + 1);

                                continue;
                            }

                            // Only http and https lines count as entries. A line skipped here does
                            // not reset the pending name.
                            if (!(u.startsWith("http://") || u.startsWith("https://"))) continue;

                            // Sports are picked by channel name, the other sections by the kind of URL
                            switch (a.category)
                            {
                                // Category 0 keeps every entry. Category 4 matches substrings of
                                // the lowercased name, so "ESPN 2 HD" is kept.
                                case 0:
                                    f = true;
                                    break;
                                case 4:
                                    String lowerName = n.toLowerCase();
                                    f = lowerName.contains("sport") || lowerName.contains("deport") ||
                                        lowerName.contains("espn") || lowerName.contains("fútbol") ||
                                        lowerName.contains("futbol") || lowerName.contains("liga") ||
                                        lowerName.contains("nba") || lowerName.contains("nfl") ||
                                        lowerName.contains("bein") || lowerName.contains("dazn") ||
                                        lowerName.contains("tennis") || lowerName.contains("fox dep") ||
                                        lowerName.contains("ufc");
                                    break;
                                default:
                                    String lowerUrl = u.toLowerCase();
                                    boolean seriesUrl = lowerUrl.contains("/series/");
                                    boolean movieUrl = lowerUrl.contains("/movie/") || lowerUrl.contains(".mp4") ||
                                        lowerUrl.contains(".mkv") || lowerUrl.contains(".avi");
                                    if (seriesUrl) f = a.category == 3;
                                    else if (movieUrl) f = a.category == 2;
                                    else f = a.category == 1;
                            }

                            // writeUTF throws once the modified UTF-8 form passes 65535 bytes. At
                            // most 16000 chars encode to at most 48000 bytes, so entries within
                            // the limit always fit.
                            if (f && n.length() <= 16000 && u.length() <= 16000)
                            {
                                // Remember where each page of 200 entries starts
                                if (i == 0) a.offsets.add(r.getFilePointer());

                                r.writeUTF(n);
                                r.writeUTF(u);

                                if (++i == 200) i = 0;
                            }

                            n = "Canal";
                        }

                        b.close();

                        // A finished read with no kept entries becomes 5. An HLS break keeps its
                        // 4.
                        if (s == 0 && a.offsets.size() == 0) s = 5;
                    }
                    else s = 6;
                }

                // This point is reached after a fresh download, or directly for task 2.
                if (s == 0)
                {
                    r = a.cache;
                    // a.index must be a valid position in a.offsets. An out-of-range index throws
                    // and ends as result 6.
                    r.seek(a.offsets.get(a.index));

                    ArrayList<String> n = a.names = new ArrayList<String>();
                    ArrayList<String> v = a.urls  = new ArrayList<String>();

                    // The "prev" marker is added only after the first page. The list at a.urls
                    // runs parallel to the names.
                    boolean f = (a.index != 0);

                    if (f)
                    {
                        n.add("‹   Página anterior");
                        v.add("prev");
                    }

                    int i = 0;

                    long d = r.length();

                    // Reading stops after 200 entries or at the end of the file, so the last page
                    // may be shorter.
                    while (r.getFilePointer() < d)
                    {
                        n.add(r.readUTF());
                        v.add(r.readUTF());

                        if (++i < 200) continue;

                        // A "next" marker is added only if another page offset exists. For
                        // example, exactly 400 entries give 2 offsets, so page 1 fills all 200
                        // rows and shows no next link.
                        f = a.offsets.size() > (a.index + 1);

                        if (f)
                        {
                            n.add("Página siguiente   ›");
                            v.add("next");
                        }

                        break;
                    }

                    s = 3;
                }
            }
            catch (Throwable t) { s = 6; }

            // Any exception or error above ends as code 6. The code is handed to the main-thread
            // pass through a.task.
            a.task = s;
            a.runOnUiThread(a);
        }
        else
        {
            // The task is read and cleared at once, so a later call that is not a page turn starts
            // a fresh download.
            int s = a.task;

            a.task = 0;

            // Nothing is shown once the activity is finishing, although the code is still
            // consumed.
            if (!a.isFinishing())
            {
                ArrayList<String> n, v;

                switch(s)
                {
                    case 3:
                        n = a.names;
                        ArrayAdapter<String> k = new ArrayAdapter<String>(a,
                            android.R.layout.simple_list_item_1, n);
                        v = a.urls;

                        a.info  .setText("Selecciona un título o cambia de página.");
                        a.status.setText("Selecciona un título o cambia de página.");

                        // The dialog rows and a.links share positions, and a handles row clicks.
                        // The "prev" and "next" markers appear there as URLs.
                        a.links = v;
                        a.mode = 0;

                        AlertDialog.Builder d = new AlertDialog.Builder(a);
                        d.setTitle("Imperium TVHD");
                        d.setAdapter(k, a);
                        d.show();
                        break;
                    case 4:
                        // An HLS playlist has no channel list, so a.current itself plays full
                        // screen with standard media controls.
                        String u = a.current;
                        Dialog g = new Dialog(a, android.R.style.Theme_NoTitleBar_Fullscreen);
                        VideoView v2 = new VideoView(a);
                        v2.setMediaController(new MediaController(a));
                        g.setContentView(v2);
                        g.show();
                        v2.setVideoPath(u);
                        v2.start();

                        u = "Pulsa Atrás para volver al menú.";

                        a.info  .setText(u);
                        a.status.setText(u);
                        break;
                    case 5:
                        a.info  .setText("Sin contenido en esta sección. Prueba Listas.");
                        a.status.setText("Sin contenido en esta sección. Prueba Listas.");
                        break;
                    // Code 6 and any unexpected code show the read-failure message.
                    case 6:
                    default:
                        a.info  .setText("No se pudo leer la lista. Revisa la conexión, el acceso y el espacio libre.");
                        a.status.setText("No se pudo leer la lista. Revisa la conexión, el acceso y el espacio libre.");
                }
            }
        }
    }
}
