/*
 * Serves a small solid-colour PNG from a local HTTP server and checks that an ImageItem built from
 * its URL hands an equal bitmap to its callback. The bitmap arrives asynchronously, so the test
 * keeps running main-thread work until the callback fires or ten seconds pass. The server is
 * stopped whether or not the assertions pass.
 */
package com.zaldevia.doubleexposuremodule.imageloader;

import static com.photosolutions.editor.EditorTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
public class ImageItemTest {

    @Test
    public void httpSourceLoadsThroughGlide() throws Exception {
        Bitmap texture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        texture.eraseColor(Color.rgb(10, 200, 30));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        texture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system choose a free port, and the real port is read back from
        // getAddress when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/texture.png", exchange -> {
            // The declared length is the exact PNG size, so the body is fully delimited before
            // close ends the exchange.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // A one-element array lets the lambda store its result, because locals captured by a
            // lambda must be effectively final.
            Bitmap[] loaded = new Bitmap[1];
            new ImageItem("http://127.0.0.1:" + server.getAddress().getPort() + "/texture.png", null)
                    .loadBitmap(activity, bitmap -> loaded[0] = bitmap);
            long end = System.currentTimeMillis() + 10000;
            // Running idle() between short sleeps lets results posted back to the main thread run,
            // and the deadline stops the loop if nothing comes.
            while (loaded[0] == null && System.currentTimeMillis() < end) {
                idle();
                Thread.sleep(5);
            }
            assertTrue(loaded[0] != null);
            // The image is a single colour and PNG is lossless, so the centre pixel must match the
            // colour exactly.
            assertEquals(Color.rgb(10, 200, 30), loaded[0].getPixel(4, 4));
        } finally {
            server.stop(0);
        }
    }
}
