/*
 * Checks Highlights and DemoReader against a local Panel server. A served file arrives as its text
 * followed by an empty string, and a failed fetch as a marker starting with "!". Highlights puts
 * results on a queue the test passes in, while DemoReader uses its own buffer. Both are read with
 * 20-second polls, so a hung thread fails the assertion with null instead of blocking the run.
 */
package com.milerix.ultra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.Reader;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HighlightsTest {

    @Test
    public void servedFileEndsInEmptyAndMissingOrForeignInBang() throws Exception {
        Panel panel = new Panel();
        try {
            panel.put("list.m3u", "#EXTM3U\n");
            ArrayBlockingQueue<Object> queue = new ArrayBlockingQueue<>(8);
            new Highlights(panel.url(""), panel.url("list.m3u"), queue).start();
            assertEquals("#EXTM3U\n", queue.poll(20, TimeUnit.SECONDS));
            // The empty string after the text marks the end of the file.
            assertEquals("", queue.poll(20, TimeUnit.SECONDS));

            // The queue can be reused because the first run's text and end marker were both polled
            // off it.
            new Highlights(panel.url(""), panel.url("missing.m3u"), queue).start();
            assertEquals("!", queue.poll(20, TimeUnit.SECONDS));
            // Nothing listens on port 1 here, so an unreachable host also ends in "!".
            new Highlights(panel.url(""), "http://localhost:1/list.m3u", queue).start();
            assertEquals("!", queue.poll(20, TimeUnit.SECONDS));
        } finally {
            panel.stop();
        }
    }

    @Test
    public void failedReadClosesTheReader() {
        final boolean[] closed = {false};
        // A null queue is enough because chunk is called directly and the thread is never started.
        Highlights highlights = new Highlights("http://localhost/", "", null);
        highlights.input = new Reader() {
            @Override public int read(char[] c, int off, int len) throws IOException { throw new IOException("dropped"); }
            @Override public void close() { closed[0] = true; }
        };
        // A read that throws makes chunk return null, and the reader must be closed on that path
        // too.
        assertNull(highlights.chunk(""));
        assertTrue(closed[0]);
    }

    @Test
    public void demoReaderEndsServedFileInEmptyAndMissingInItsCode() throws Exception {
        Panel panel = new Panel();
        try {
            panel.put("list.m3u", "#EXTM3U\n");
            DemoReader served = new DemoReader(panel.url(""), panel.url("list.m3u"));
            served.start();
            assertEquals("#EXTM3U\n", served.buffer.poll(20, TimeUnit.SECONDS));
            assertEquals("", served.buffer.poll(20, TimeUnit.SECONDS));

            DemoReader missing = new DemoReader(panel.url(""), panel.url("missing.m3u"));
            missing.start();
            // DemoReader appends the HTTP status to its marker, so a missing file gives "!404".
            assertEquals("!404", missing.buffer.poll(20, TimeUnit.SECONDS));
        } finally {
            panel.stop();
        }
    }
}
