/*
 * Robolectric tests of the aaaaaaaaaaLogin screen. openFromMain clicks the login view in
 * MainActivity and builds the login activity from the exact Intent that was started, so that
 * Intent's extras reach the screen. The tests check the default activation-code mode and its
 * checkbox toggle. They check that refresh_mac restarts MainActivity with mega_refresh_mac set to
 * true, and that the background ImageView receives a bitmap served by a local Panel.
 */
package com.renvavo.niceibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.milerix.ultra.MainActivity;
import com.milerix.ultra.Panel;
import com.milerix.ultra.R;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class aaaaaaaaaaLoginTest {

    private static aaaaaaaaaaLogin openFromMain() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.login).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The test fails here if the login view opens any other activity.
        assertEquals(aaaaaaaaaaLogin.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(aaaaaaaaaaLogin.class, intent).setup().get();
    }

    @Test
    public void opensInCodeModeAndCheckBoxSwitchesHolders() {
        aaaaaaaaaaLogin login = openFromMain();
        View username = login.findViewById(R.id.layout_username_holder);
        View password = login.findViewById(R.id.layout_password_holder);
        View code = login.findViewById(R.id.layout_accode_holder);
        CheckBox mode = login.findViewById(R.id.activation_mode);
        // By default the code holder is shown and the username holder is hidden. The checkbox
        // label names the mode a click switches to.
        assertEquals(View.VISIBLE, code.getVisibility());
        assertEquals(View.GONE, username.getVisibility());
        assertEquals("Usar usuario e senha", mode.getText().toString());

        // A single click swaps the holders and flips the label to the code mode.
        mode.performClick();
        assertEquals(View.GONE, code.getVisibility());
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals("Usar codigo de ativacao", mode.getText().toString());
    }

    @Test
    public void refreshRestartsMainWithRefreshExtra() {
        aaaaaaaaaaLogin login = openFromMain();
        login.findViewById(R.id.refresh_mac).performClick();
        Intent restart = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("mega_refresh_mac", false));
    }

    @Test
    public void backgroundShowsServedImage() throws Exception {
        Panel panel = new Panel();
        try {
            // The image is placed where the panel serves it, at Background/bg.php.
            File image = new File(panel.folder, "Background/bg.php");
            image.getParentFile().mkdirs();
            // The source path is relative, so the test must run with the project root as its
            // working directory.
            Files.copy(Paths.get("stubs/panel/data/Background/bg.php"), image.toPath());
            // This activity is built without MainActivity's intent, unlike the one from
            // openFromMain.
            aaaaaaaaaaLogin login = Robolectric.buildActivity(aaaaaaaaaaLogin.class).setup().get();
            ImageView background = login.findViewById(R.id.login_background);
            // The image arrives over HTTP after setup, so the test polls until a drawable is set.
            Panel.waitFor(() -> background.getDrawable() != null);
            assertTrue(background.getDrawable() instanceof BitmapDrawable);
        } finally {
            panel.stop();
        }
    }
}
