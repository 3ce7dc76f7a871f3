/*
 * Keeps two watchlists of titles, movies and series, in the shared preferences file PREF, each
 * stored as one string with names joined by |||. Every call reads the list fresh from preferences,
 * changes it in memory and writes the whole string back, so no state is held between calls. The
 * toggle methods return the new membership: true after adding, false after removing.
 */
package com.milerix.ultra.helper;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class WatchlistHelper {

    private static final String PREF = "PREF";
    private static final String KEY_MOVIE = "funmax_watchlist_movies";
    private static final String KEY_SERIES = "funmax_watchlist_series";

    /**
     * A name containing ||| would split into separate entries on the next read, and empty pieces
     * are dropped.
     */
    private static final String SEP = "|||";

    public static boolean hasMovie(Context ctx, String name) {
        return has(ctx, KEY_MOVIE, name);
    }

    public static boolean hasSeries(Context ctx, String name) {
        return has(ctx, KEY_SERIES, name);
    }

    public static boolean toggleMovie(Context ctx, String name) {
        if (hasMovie(ctx, name)) {
            removeMovie(ctx, name);
            return false;
        } else {
            addMovie(ctx, name);
            return true;
        }
    }

    public static boolean toggleSeries(Context ctx, String name) {
        if (hasSeries(ctx, name)) {
            removeSeries(ctx, name);
            return false;
        } else {
            addSeries(ctx, name);
            return true;
        }
    }

    public static void addMovie(Context ctx, String name) {
        add(ctx, KEY_MOVIE, name);
    }

    public static void addSeries(Context ctx, String name) {
        add(ctx, KEY_SERIES, name);
    }

    public static void removeMovie(Context ctx, String name) {
        remove(ctx, KEY_MOVIE, name);
    }

    public static void removeSeries(Context ctx, String name) {
        remove(ctx, KEY_SERIES, name);
    }

    public static ArrayList getMovieNames(Context ctx) {
        return getList(ctx, KEY_MOVIE);
    }

    public static ArrayList getSeriesNames(Context ctx) {
        return getList(ctx, KEY_SERIES);
    }

    // -------- internal helpers --------

    private static boolean has(Context ctx, String key, String name) {
        // Null never matches; an empty name is never found either, because getList drops empty
        // pieces.
        if (name == null) return false;
        ArrayList list = getList(ctx, key);
        return list.contains(name);
    }

    private static void add(Context ctx, String key, String name) {
        // Null and empty names are ignored, and add never stores a duplicate.
        if (name == null || name.length() == 0) return;
        ArrayList list = getList(ctx, key);
        if (!list.contains(name)) {
            list.add(name);
            saveList(ctx, key, list);
        }
    }

    private static void remove(Context ctx, String key, String name) {
        if (name == null) return;
        ArrayList list = getList(ctx, key);
        // Removes only the first equal entry, and the list is saved even when nothing was removed.
        list.remove(name);
        saveList(ctx, key, list);
    }

    private static ArrayList getList(Context ctx, String key) {
        ArrayList list = new ArrayList();
        try {
            // Any failure, including a null context, yields an empty list rather than an
            // exception.
            if (ctx == null) return list;
            SharedPreferences pref = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            String raw = pref.getString(key, "");
            if (raw == null || raw.length() == 0) return list;

            // Simple split by separator (names should not contain these markers)
            String[] parts = raw.split("\\Q" + SEP + "\\E");
            for (String s : parts) {
                if (s != null && s.length() > 0) list.add(s);
            }
        } catch (Throwable ignored) {
        }
        return list;
    }

    private static void saveList(Context ctx, String key, ArrayList list) {
        try {
            if (ctx == null) return;
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                // Separator goes only between names, so a one-item list is stored as the bare
                // name.
                if (i > 0) b.append(SEP);
                b.append(list.get(i));
            }
            SharedPreferences pref = ctx.getSharedPreferences(PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = pref.edit();
            ed.putString(key, b.toString());
            // apply writes to disk asynchronously, but the in-memory preferences update at once,
            // so a following getList sees the change.
            ed.apply();
        } catch (Throwable ignored) {
        }
    }
}
