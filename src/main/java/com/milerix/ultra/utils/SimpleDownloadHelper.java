/*
 * Starts offline downloads of movies or series episodes through the system DownloadManager and
 * records each one in the "mega_offline_downloads" preferences. Both public entry points feed
 * startInternal. It checks the device profile and the URL, builds a sanitized file name, a
 * destination and notification texts, enqueues the request, and stores its metadata keyed by the
 * download id. Every refusal or failure reaches the user as a long toast rather than a return
 * value.
 */
package com.milerix.ultra.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.milerix.ultra.helper.DeviceProfileHelper;

import java.io.File;
import java.util.Locale;

public class SimpleDownloadHelper {

    /**
     * Name of the preferences file; each download is stored here under keys of the form
     * "download_<id>_<field>".
     */
    private static final String PREFS = "mega_offline_downloads";
    private static final String FOLDER = "VideoVault";

    /**
     * Movies get the type "Filme" and empty series and season values, so they always take the
     * non-series naming path.
     */
    public static void startDownload(Context context, String url, String title) {
        startInternal(context, url, title, "Filme", "", "");
    }

    public static void startSeriesDownload(Context context, String url, String episodeName, String seriesName, String season) {
        startInternal(context, url, episodeName, "Serie", seriesName, season);
    }

    private static void startInternal(Context context, String url, String title, String contentType, String seriesName, String season) {
        if (context == null) return;

        // Checked before the URL, so a device that returns false here always gets the device
        // message, even when the link is empty.
        if (!DeviceProfileHelper.isDownloadAllowed(context)) {
            show(context, "Downloads disponiveis apenas em celular e tablet.");
            return;
        }

        if (url == null || url.length() == 0) {
            show(context, "Link indisponivel");
            return;
        }

        // A plain substring test, so any URL containing ".m3u8", even in its query, is rejected as
        // HLS.
        String lower = url.toLowerCase(Locale.US);
        if (lower.contains(".m3u8")) {
            show(context, "Download HLS ainda nao suportado");
            return;
        }

        try {
            String cleanTitle = normalizeTitle(title);
            String cleanType = normalizeTitle(contentType);
            String cleanSeries = normalizeOptional(seriesName);
            String cleanSeason = normalizeOptional(season);

            // For example, series "Show", season "T1" and episode "Ep 2" give "Show_T1_Ep 2". With
            // an empty season this gives "Show__Ep 2", and safeFileName later collapses the double
            // underscore.
            String nameBase = cleanTitle;
            if ("Serie".equalsIgnoreCase(cleanType) && cleanSeries.length() > 0) {
                nameBase = cleanSeries + "_" + cleanSeason + "_" + cleanTitle;
            }

            String extension = extensionFromUrl(url);
            // The millisecond timestamp keeps repeated downloads of the same title from sharing a
            // file, e.g. "Show_T1_Ep_2_<millis>.mkv".
            String fileName = safeFileName(nameBase) + "_" + System.currentTimeMillis() + extension;

            // Falls back to internal app storage when external storage is unavailable.
            File base = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (base == null) base = context.getFilesDir();

            File folder = new File(base, FOLDER);
            if (!folder.exists()) folder.mkdirs();

            File output = new File(folder, fileName);

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(cleanTitle);

            if ("Serie".equalsIgnoreCase(cleanType) && cleanSeries.length() > 0) {
                request.setDescription(cleanSeries + " - " + cleanSeason);
            } else {
                request.setDescription("Baixando para assistir offline no Video Vault");
            }

            request.setMimeType(mimeType(extension));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setAllowedOverMetered(true);
            request.setAllowedOverRoaming(true);
            request.setDestinationUri(Uri.fromFile(output));

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (dm == null) {
                show(context, "Gerenciador de downloads indisponivel");
                return;
            }

            // The enqueue id becomes the key prefix for every stored field, so each record can be
            // matched to the DownloadManager entry with the same id.
            long id = dm.enqueue(request);
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            String key = keyBase(id);
            editor.putLong(key + "_id", id);
            editor.putString(key + "_title", cleanTitle);
            editor.putString(key + "_path", output.getAbsolutePath());
            editor.putString(key + "_url", url);
            editor.putString(key + "_type", cleanType);
            editor.putString(key + "_series", cleanSeries);
            editor.putString(key + "_season", cleanSeason);
            // The episode field stores the same cleaned title as the title field.
            editor.putString(key + "_episode", cleanTitle);
            editor.putLong(key + "_time", System.currentTimeMillis());
            // apply writes asynchronously, so the success toast does not wait for the record to
            // reach disk.
            editor.apply();

            show(context, "Download iniciado no app");
        } catch (Exception e) {
            show(context, "Falha ao iniciar download");
        }
    }

    private static String keyBase(long id) {
        return "download_" + id;
    }

    private static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Null, empty or whitespace-only values become "Video offline". This is also applied to the
     * content type, where it only matters if a blank type is passed.
     */
    private static String normalizeTitle(String value) {
        if (value == null) return "Video offline";
        value = value.trim();
        if (value.length() == 0) return "Video offline";
        return value;
    }

    /**
     * The literal text "null", in any case, also counts as missing. Such a series name therefore
     * sends the download down the non-series naming and description path.
     */
    private static String normalizeOptional(String value) {
        if (value == null) return "";
        value = value.trim();
        if (value.length() == 0 || "null".equalsIgnoreCase(value)) return "";
        return value;
    }

    /**
     * Each run of characters other than ASCII letters, digits, dot, underscore or hyphen becomes
     * one underscore, and repeated underscores collapse. The result is cut to 80 characters. For
     * example, "Ação 1" becomes "A_o_1".
     */
    private static String safeFileName(String value) {
        String clean = value.replaceAll("[^A-Za-z0-9._-]+", "_");
        clean = clean.replaceAll("_+", "_");
        if (clean.length() == 0) clean = "video_offline";
        if (clean.length() > 80) clean = clean.substring(0, 80);
        return clean;
    }

    private static String extensionFromUrl(String url) {
        String clean = url;
        int question = clean.indexOf('?');
        if (question >= 0) clean = clean.substring(0, question);
        int hash = clean.indexOf('#');
        if (hash >= 0) clean = clean.substring(0, hash);
        int slash = clean.lastIndexOf('/');
        if (slash >= 0) clean = clean.substring(slash + 1);
        int dot = clean.lastIndexOf('.');
        if (dot >= 0 && dot < clean.length() - 1) {
            String ext = clean.substring(dot).toLowerCase(Locale.US);
            if (ext.length() <= 8) return ext;
        }
        return ".mp4";
    }

    private static String mimeType(String extension) {
        if (".mp4".equals(extension)) return "video/mp4";
        if (".mkv".equals(extension)) return "video/x-matroska";
        if (".webm".equals(extension)) return "video/webm";
        if (".avi".equals(extension)) return "video/x-msvideo";
        if (".ts".equals(extension)) return "video/mp2t";
        return "video/*";
    }
}
