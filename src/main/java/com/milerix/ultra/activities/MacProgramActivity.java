/*
 * Full-screen screen that shows a bundled HTML page in a WebView and feeds it program data. When
 * the page loads, MacClient calls startFetch, which runs MacFetch on a new thread; fetchBody
 * downloads the data, caching a successful response in a private file, and MacDeliver hands the
 * text to the page. The page calls back through MacBridge into openChannelOnUi, which looks the
 * stream up in Realm, finds its category and channel positions in the live lists, saves both to
 * preferences and opens LiveActivity.
 */
package com.milerix.ultra.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.milerix.ultra.apps.Constants;
import com.milerix.ultra.apps.LTVApp;
import com.milerix.ultra.helper.PreferenceHelper;
import com.milerix.ultra.helper.RealmController;
import com.milerix.ultra.models.CategoryModel;
import com.milerix.ultra.models.EPGChannel;
import com.milerix.ultra.utils.Utils;
import com.renvavo.niceibo.mURL;

import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.List;

public class MacProgramActivity extends AppCompatActivity {

    /**
     * Private internal-storage file holding the last body that came back with status 200; it is
     * read whenever a fetch yields no body.
     */
    private static final String CACHE_FILE = "mac_programi.json";

    public WebView webView;
    /**
     * Set once and never reset, so later page loads in the same activity don't start another
     * network thread.
     */
    private boolean fetchStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.FullScreenCall(this);

        webView = new WebView(this);
        webView.setBackgroundColor(0xFF0B1020);

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);

        // Exposed to page scripts as window.MacBridge; it is registered before loadUrl so the
        // first page load can see it.
        webView.addJavascriptInterface(new MacBridge(this), "MacBridge");
        // Its onPageFinished starts the fetch, so data is requested only after the page has
        // loaded.
        webView.setWebViewClient(new MacClient(this));
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);

        setContentView(webView);
        webView.loadUrl("file:///android_asset/mac_programi.html");
        webView.requestFocus();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key-down closes the screen; returning true stops the event from reaching the
        // WebView or default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // ─── Sayfa yüklenince bir kez veri çek ───
    public void startFetch() {
        // Called from onPageFinished on the UI thread, so this unsynchronized flag check is not
        // raced.
        if (fetchStarted) return;
        fetchStarted = true;
        new Thread(new MacFetch(this)).start();
    }

    // URL'e GET atar, gövdeyi döndürür. Hata olursa önbellek, o da yoksa
    // JSON biçiminde hata durumu döndürür — JS'e HER ZAMAN bir cevap gider.
    public String fetchBody() {
        // Stays -1 until a response code is read; -2 marks an unknown host and -3 any other
        // exception. These pick the error JSON below.
        int status = -1;
        String body = null;
        HttpURLConnection conn = null;
        try {
            // Blocking network call, which is why this method runs on MacFetch's thread rather
            // than the UI thread.
            conn = (HttpURLConnection)
                    new URL(mURL.mBaseURl("api/mac_programi.php")).openConnection();
            // 20-second limits; a timeout lands in the generic catch, sets -3 and falls back to
            // the cache.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("User-Agent", "Funmax");
            status = conn.getResponseCode();
            // Only 200 counts as success; any other code, such as 404, leaves body null so the
            // cache or an error JSON is used.
            if (status == 200) {
                try (InputStream in = conn.getInputStream()) {
                    body = readAll(in);
                }
                // Başarılı cevabı cihaza yaz — internet olmasa da sonraki açılışta gösterilir
                writeCache(body);
            }
        } catch (UnknownHostException e) {
            status = -2; // internet/DNS yok
        } catch (Exception e) {
            status = -3;
        } finally {
            if (conn != null) conn.disconnect();
        }
        // Cevap alınamadıysa önbellekten, o da yoksa durumu açıklayan hata JSON'u
        if (body == null) {
            body = readCache();
        }
        if (body == null) {
            // Every fallback carries an empty matches array; e.g. a 500 with no cache gives
            // http_status 500, while -1 and -3 reach the last branch.
            if (status == -2) {
                body = "{\"matches\":[],\"error\":\"İnternet bağlantısı yok\"}";
            } else if (status == 404) {
                body = "{\"matches\":[],\"http_status\":404,\"error\":\"Sunucu rotası bulunamadı\"}";
            } else if (status > 0) {
                body = "{\"matches\":[],\"http_status\":" + status + ",\"error\":\"Veri sağlayıcı hata verdi\"}";
            } else {
                body = "{\"matches\":[],\"error\":\"Sunucuya ulaşılamadı\"}";
            }
        }
        return body;
    }

    /**
     * Returns null when the file is missing or unreadable, which fetchBody treats as no cache.
     */
    private String readCache() {
        try (InputStream in = openFileInput(CACHE_FILE)) {
            return readAll(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Replaces the whole file with the latest body; body is never null here because readAll always
     * returns a string.
     */
    private void writeCache(String body) {
        try (FileOutputStream out = openFileOutput(CACHE_FILE, MODE_PRIVATE)) {
            out.write(body.getBytes("UTF-8"));
        } catch (Exception ignored) {
            // Önbelleğe yazılamadıysa sessizce geç
        }
    }

    // ─── Bir maçı Canlı TV'de aç ───
    public void openChannelOnUi(String streamId) {
        // Null and blank ids such as spaces are treated alike and get the same toast used on every
        // failure path.
        if (streamId == null) streamId = "";
        streamId = streamId.trim();
        if (streamId.length() == 0) {
            Toast.makeText(this, "Bu kanal oynatma listesinde yok", Toast.LENGTH_SHORT).show();
            return;
        }
        RealmController rc = RealmController.with();
        if (rc == null || rc.realm == null) {
            Toast.makeText(this, "Bu kanal oynatma listesinde yok", Toast.LENGTH_SHORT).show();
            return;
        }
        // First channel with this stream_id; only its category id is used, and its index is then
        // searched for in the category's list.
        EPGChannel ch = rc.realm.where(EPGChannel.class)
                .equalTo("stream_id", streamId).findFirst();
        if (ch == null) {
            Toast.makeText(this, "Bu kanal oynatma listesinde yok", Toast.LENGTH_SHORT).show();
            return;
        }
        String catId = ch.realmGet$category_id();
        PreferenceHelper pref = new PreferenceHelper(this);
        // Called with the invisible-category setting right before LTVApp.live_categories_filter is
        // read, so i below is an index into that list.
        Constants.getLiveGroupModels(pref.getSharedPreferenceInvisibleLiveCategories(), this);
        List<CategoryModel> cats = LTVApp.live_categories_filter;
        if (cats != null) {
            for (int i = 0; i < cats.size(); i++) {
                CategoryModel g = cats.get(i);
                String gid = g.getId();
                // Skips categories until the id matches the channel's; a null on either side never
                // matches.
                if (catId == null || gid == null || !catId.equals(gid)) continue;
                // Lists that category's channels under the saved M3U flag and live order, then
                // scans them for the stream id to find its index j.
                RealmResults<EPGChannel> channels = rc.getLiveChannelsByCategory(
                        g, "", pref.getSharedPreferenceISM3U(), pref.getSharedPreferenceLiveOrder());
                if (channels != null) {
                    for (int j = 0; j < channels.size(); j++) {
                        EPGChannel c = channels.get(j);
                        String sid = c.realmGet$stream_id();
                        if (sid != null && sid.equals(streamId)) {
                            // Saves both indexes before starting LiveActivity; e.g. third
                            // category, fifth channel stores 2 and 4.
                            pref.setSharedPreferenceCategoryPos(i);
                            pref.setSharedPreferenceChannelPos(j);
                            startActivity(new Intent(this, LiveActivity.class));
                            return;
                        }
                    }
                }
                // The search stops at the first matching category; if the channel isn't in its
                // list, control falls to the toast below.
                break;
            }
        }
        Toast.makeText(this, "Bu kanal oynatma listesinde yok", Toast.LENGTH_SHORT).show();
    }

    // ─── Yardımcı: bir akışı (InputStream) baştan sona metne çevir ───
    private static String readAll(InputStream in) throws java.io.IOException {
        // Copies 4 KB chunks until read returns -1, then decodes all bytes together as UTF-8 so a
        // character split across chunks stays intact.
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] tmp = new byte[4096];
        int n;
        while ((n = in.read(tmp)) != -1) buf.write(tmp, 0, n);
        return new String(buf.toByteArray(), "UTF-8");
    }
}
