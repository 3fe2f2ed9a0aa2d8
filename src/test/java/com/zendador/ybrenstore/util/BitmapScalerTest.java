/*
 * Serves a 4×4 PNG from a local JDK HttpServer without a Content-Length and runs
 * BitmapScaler.INSTANCE.downloadImage against it under Robolectric. It then checks that bytes
 * reached the stream registered for the gallery row and that the downloader closed that stream.
 */
package com.zendador.ybrenstore.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** A web page's image, long-pressed, is downloaded and saved to the gallery. */
@RunWith(RobolectricTestRunner.class)
public class BitmapScalerTest {

    @Test
    public void anImageSentWithoutALengthIsSavedToTheGallery() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free port, which is read back through
        // getAddress().getPort() when the URL is built.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/look.png", ex -> {
            ex.sendResponseHeaders(200, 0); // chunked: no content length
            try (OutputStream body = ex.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        http.start();
        boolean[] closed = {false};
        // close() only records the call, so the stream stays readable and the test can assert both
        // that it got bytes and that the downloader closed it.
        ByteArrayOutputStream gallery = new ByteArrayOutputStream() {
            @Override
            public void close() {
                closed[0] = true;
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        // the row that the save inserts first
        shadowOf(context.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        try {
            BitmapScaler.INSTANCE.downloadImage(context, "http://localhost:" + http.getAddress().getPort() + "/look.png");
        } finally {
            http.stop(0);
        }
        assertTrue(gallery.size() > 0);
        assertTrue(closed[0]);
    }
}
