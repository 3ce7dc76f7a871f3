/*
 * Holds the panel base URL that other classes build endpoints from, a separate web link, and seven
 * theme colors that are all parsed from the same hex value.
 */
package com.renvavo.niceibo;

import android.graphics.Color;

public class mURL {

    public static String mPanelURL = "https://panel.example/";

    public static int color_a = Color.parseColor("#E50914");
    public static int color_b = Color.parseColor("#E50914");
    public static int color_c = Color.parseColor("#E50914");
    public static int color_d = Color.parseColor("#E50914");
    public static int color_e = Color.parseColor("#E50914");
    public static int color_f = Color.parseColor("#E50914");
    public static int color_g = Color.parseColor("#E50914");

    public static String weblink = "https://panel.example/";

    /**
     * Plain concatenation with no slash added or removed, so a path such as "api/analytics.php"
     * relies on the base ending with "/".
     */
    public static String mBaseURl(String param){
        return mPanelURL + param;
    }
}
