/*
 * Downloads an M3U-style playlist from activity.current, keeps the entries that match the selected
 * category and page, and then shows the result. The read method runs twice. Off the main thread it
 * fetches and parses the playlist into the activity's names and urls lists, stores a result code
 * in activity.task and posts the activity to the UI thread. On the main thread it reads that code
 * and shows a list dialog, a fullscreen player or a status message.
 */
package com.milerix.ultra;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class StreamPage {

    /**
     * The calling thread picks the branch: a background thread does the network work and parsing,
     * and the main thread only updates the UI from activity.task.
     */
    public static void read(MainActivity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Defaults to 6. Any exception is caught silently, so this value stays and the UI
            // branch shows the error message.
            int result = 6;
            try {
                String lastName = "Canal";
                // The page number in activity.index is kept only when task is 2; any other task
                // starts again from the first page.
                if (activity.task != 2) activity.index = 0;
                ArrayList<String> names = new ArrayList<>();
                ArrayList<String> links = new ArrayList<>();
                // Both lists are handed to the activity before they are filled, and the UI branch
                // later reads them from there.
                activity.names = names;
                activity.urls = links;
                int seen = 0;
                // Number of full pages still to skip before collecting entries.
                int page = activity.index;
                int pageSize = 200;

                // Later pages start with a "prev" row so the user can go back one page.
                if (activity.index != 0) {
                    names.add("‹   Página anterior");
                    links.add("prev");
                }

                URL address = new URL(activity.current);
                URLConnection connection = address.openConnection();
                // A connect or read timeout throws, which leaves result at 6.
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(60000);
                connection.setRequestProperty("User-Agent", "Imperium TVHD/53");
                InputStream stream = activity.input = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                String line;

                while ((line = reader.readLine()) != null) {
                    String text = line.trim();
                    // An HLS playlist is played directly instead of listed.
                    if (text.startsWith("#EXT-X-")) {
                        // With result 4, the UI branch plays activity.current itself rather than
                        // any entry.
                        reader.close();
                        result = 4;
                        break;
                    }

                    if (text.startsWith("#EXTINF")) {
                        // Keeps the text after the last comma, so "#EXTINF:-1 tvg-id=x,News 24"
                        // gives "News 24". If there is no comma, lastIndexOf returns -1 and the
                        // whole line is kept.
                        lastName = text.substring(text.lastIndexOf(',') + 1);
                        continue;
                    }

                    // Lines that are not http or https URLs are skipped without clearing lastName,
                    // so a name survives any lines between it and its URL.
                    if (!(text.startsWith("http://") || text.startsWith("https://"))) continue;
                    // Category 0 accepts every entry and category 4 matches keywords in the name.
                    // Other categories classify the URL: "/series/" means 3, movie markers mean 2,
                    // and anything else means 1.
                    boolean good = activity.category == 0;
                    if (!good) {
                        if (activity.category == 4) {
                            String soccer = lastName.toLowerCase();
                            good = soccer.contains("sport") || soccer.contains("deport") ||
                                    soccer.contains("espn") || soccer.contains("fútbol") ||
                                    soccer.contains("futbol") || soccer.contains("liga") ||
                                    soccer.contains("nba") || soccer.contains("nfl") ||
                                    soccer.contains("bein") || soccer.contains("dazn") ||
                                    soccer.contains("tennis") || soccer.contains("fox dep") ||
                                    soccer.contains("ufc");
                        } else {
                            String url = text.toLowerCase();
                            boolean isMovie = url.contains("/movie/") || url.contains(".mp4") ||
                                    url.contains(".mkv") || url.contains(".avi");
                            boolean isSeries = url.contains("/series/");
                            if (isSeries) good = activity.category == 3;
                            else if (isMovie) good = activity.category == 2;
                            else good = activity.category == 1;
                        }
                    }
                    if (!good) {
                        // Resetting to "Canal" gives a URL with no #EXTINF before it this default
                        // name.
                        lastName = "Canal";
                        continue;
                    }
                    // Entries this long are dropped and do not count toward paging.
                    if (lastName.length() > 16000 || text.length() > 16000) {
                        lastName = "Canal";
                        continue;
                    }

                    // Each 200 matching entries skipped lowers page by one. With index 2, the
                    // first 400 matches are skipped and collecting starts with the 401st.
                    if (page != 0) {
                        seen++;
                        if (seen == pageSize) {
                            page--;
                            seen = 0;
                        }
                        lastName = "Canal";
                        continue;
                    }
                    // This only runs when a 201st match exists, so the "next" row appears only
                    // when another page really has content.
                    if (seen == pageSize) {
                        // More pages exist.
                        activity.names.add("Página siguiente   ›");
                        activity.urls.add("next");
                        break;
                    }
                    activity.names.add(lastName);
                    activity.urls.add(text);
                    lastName = "Canal";
                    seen++;
                }

                if (result != 4) {
                    reader.close();
                    // Result is 3 when any entry was counted, and 5 when none matched.
                    result = seen != 0 ? 3 : 5;
                }
            } catch (Throwable e) {
            }
            // The code is stored before posting, because the UI branch reads it.
            activity.task = result;
            activity.runOnUiThread(activity);
            return;
        }

        int show = activity.task;
        // The code is cleared before it is used, so a run with no fresh result falls through to
        // the error message.
        activity.task = 0;
        if (activity.isFinishing()) return;
        if (show == 3) {
            // Rows are shown from names. Their URLs go to activity.links at the same positions,
            // and the activity handles clicks, so a clicked position maps to its link.
            ArrayAdapter<String> list = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, activity.names);
            final ArrayList<String> rows = activity.urls;
            activity.info.setText("Modo compatible · Selecciona un título.");
            activity.status.setText("Modo compatible · Selecciona un título.");
            activity.links = rows;
            activity.mode = 0;
            AlertDialog.Builder menu = new AlertDialog.Builder(activity);
            menu.setTitle("Imperium TVHD");
            menu.setAdapter(list, activity);
            menu.show();
        } else if (show == 4) {
            String stream = activity.current;
            // Plays activity.current in a fullscreen dialog.
            Dialog player = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
            VideoView video = new VideoView(activity);
            video.setMediaController(new MediaController(activity));
            player.setContentView(video);
            player.show();
            video.setVideoPath(stream);
            video.start();
            activity.info.setText("Pulsa Atrás para volver al menú.");
            activity.status.setText("Pulsa Atrás para volver al menú.");
        } else if (show == 5) {
            activity.info.setText("Sin contenido en esta sección. Prueba Listas.");
            activity.status.setText("Sin contenido en esta sección. Prueba Listas.");
        } else {
            // Covers code 6 and any other value, including 0.
            activity.info.setText("E53-R · No se pudo leer la lista del proveedor.");
            activity.status.setText("E53-R · No se pudo leer la lista del proveedor.");
        }
    }
}
