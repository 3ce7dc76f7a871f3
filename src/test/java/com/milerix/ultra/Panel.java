package com.milerix.ultra;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import panel.PanelServer;

/** Starts the panel stand-in of stubs/ on the address that the mega.panel setting names. */
public final class Panel {

    public final File folder;
    private final PanelServer server;

    public Panel() throws IOException {
        folder = Files.createTempDirectory("panel").toFile();
        server = new PanelServer(URI.create(System.getProperty("mega.panel")).getPort(), folder).start();
    }

    public String url(String path) {
        return System.getProperty("mega.panel") + path;
    }

    public void put(String path, String text) throws IOException {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
    }

    public void stop() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, for work that comes back from threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
