/*
 * Runs parseRadios against a local HTTPS DataServer on port 443 and checks how the background
 * refresh handles the returned station data. The refresh writes VersionData_2.o in RadioManager's
 * disk cache directory. The next start reads that file when it holds more stations than the
 * bundled asset. The written latch counts down on onWriteFile, so tests can wait for a write or
 * show that none was announced. parseAndAwaitRefresh polls the server's request count because the
 * refresh runs off the test thread.
 */
package com.example.lichunyu.radio.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.lichunyu.radio.Singletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import fmdata.DataServer;

/** parseRadios against the stand-in station-data server (stubs/server) over HTTPS. */
@RunWith(RobolectricTestRunner.class)
public class RemoteRefreshTest {

    private DataServer server;
    private Context context;
    private File cache;
    /**
     * Count 1: await succeeds after the first announced write, while getCount still at 1 shows
     * none was announced.
     */
    private final CountDownLatch written = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        // The keystore file supplies the server's TLS certificate.
        server = new DataServer(new File("target/stub-server/keystore.jks"), 443);
        Singletons.reset();
        context = RuntimeEnvironment.getApplication();
        // The cache file the refresh writes; tests compare its bytes and size with the asset and
        // the served files.
        cache = new File(RadioManager.getInstance().getDiskCacheDir(context), "VersionData_2.o");
        RadioManager.getInstance().addRadioManagerListener(new RadioManager.RadioManagerListener() {
            @Override
            public void onWriteFile() {
                written.countDown();
            }
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static byte[] asset() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("VersionData.o")) {
            // available() is taken as the whole asset size; the assertion checks that one read
            // filled the array.
            byte[] bytes = new byte[in.available()];
            assertEquals(bytes.length, in.read(bytes));
            return bytes;
        }
    }

    /** Parses, then waits until the refresh has asked the server and had time to answer. */
    private void parseAndAwaitRefresh() throws Exception {
        RadioManager.getInstance().parseRadios(context);
        // Polls at most 100 times at 50 ms, about 5 s, then requires exactly one request and
        // allows 500 ms for the response to be handled.
        for (int i = 0; i < 100 && server.requests() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.requests());
        Thread.sleep(500);
    }

    @Test
    public void aNewerListIsCachedAnnouncedAndReadAtTheNextStart() throws Exception {
        server.serve(new File("stubs/server/VersionData_2.o"));
        RadioManager.getInstance().parseRadios(context);
        // The parse returns at once with the 48 bundled stations; the served list is not applied
        // in this run.
        assertEquals(48, RadioManager.getInstance().getTotalRadios().size());

        // Waits up to 10 s for the announced write, then checks that the cache holds the served
        // file byte for byte.
        assertTrue(written.await(10, TimeUnit.SECONDS));
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/VersionData_2.o").toPath()),
                Files.readAllBytes(cache.toPath()));

        Singletons.reset();
        server.serve(asset());
        parseAndAwaitRefresh();
        // After the reset the parse reads the cache, giving 49 stations with an extra network
        // station at index 5; the cache stays larger than the asset, so the served asset did not
        // replace it.
        assertEquals(49, RadioManager.getInstance().getTotalRadios().size());
        assertEquals("新版数据网络电台", RadioManager.getInstance().getNetworkRadios().get(5).getName());
        assertTrue(cache.length() > asset().length);
    }

    @Test
    public void aListNotNewerIsCachedOnlyWhenThereIsNoCache() throws Exception {
        server.serve(asset());
        parseAndAwaitRefresh();
        // With no cache, the served asset is written, yet the latch stays at 1, so that write is
        // not announced.
        assertArrayEquals(asset(), Files.readAllBytes(cache.toPath()));
        assertEquals(1, written.getCount());

        // The cache is seeded with the larger list; serving the asset again leaves the cache
        // larger than the asset.
        Files.write(cache.toPath(), Files.readAllBytes(new File("stubs/server/VersionData_2.o").toPath()));
        Singletons.reset();
        parseAndAwaitRefresh();
        assertTrue(cache.length() > asset().length);
    }

    @Test
    public void aPayloadThatDoesNotDecryptChangesNothing() throws Exception {
        byte[] tampered = Files.readAllBytes(new File("stubs/server/VersionData_2.o").toPath());
        // still Base64, but the MAC no longer matches
        tampered[tampered.length - 5] = (byte) (tampered[tampered.length - 5] == 'A' ? 'B' : 'A');
        server.serve(tampered);
        parseAndAwaitRefresh();
        // Nothing is written and nothing is announced.
        assertFalse(cache.exists());
        assertEquals(1, written.getCount());
    }
}
