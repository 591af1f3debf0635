/*
 * Tests NewContentActivity against a local MockWebServer. The content.url system property points
 * the activity at that server. The dispatcher answers the list path with whatever list holds at
 * request time, and answers every other path with a PNG read from the app's resources. open() sets
 * the list body, builds the activity and waits for its adapter. The tests cover filtering and
 * sorting, downloading, deleting with the keys file, empty and failing answers, the offline cache
 * and the 20 s timeout. Each test starts with the content and cache folders deleted.
 */
package com.jalbeza.app.talking_harry.mini_games.coloring.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.jalbeza.app.talking_harry.Const;
import com.jalbeza.app.talking_harry.R;
import com.jalbeza.app.talking_harry.mini_games.coloring.adapter.NewContentListAdapter;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class NewContentActivityTest {
    /**
     * Each test instance gets its own server, which setUp starts and tearDown shuts down.
     */
    private final MockWebServer server = new MockWebServer();
    /**
     * This must be assigned before the activity is built, because the dispatcher reads it when the
     * request arrives. A null value here would make the dispatcher return null for the list path.
     */
    private MockResponse list;

    @Before
    public void setUp() throws Exception {
        // Retrofit picks its Android platform (callbacks on the main looper, as on a device) by
        // the VM's name, which under Robolectric is the desktop one.
        String vm = System.getProperty("java.vm.name");
        // Only the Retrofit.Builder construction sees the VM name as Dalvik, after which the real
        // name is restored. This relies on the platform chosen at that moment being kept for the
        // builders the activity creates later.
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        // Android starts the manifest's providers with the application; Robolectric on demand.
        Robolectric.setupContentProvider(PicassoProvider.class);

        // Removing earlier downloads and the cached list makes every test start with no downloaded
        // templates and nothing to fall back on offline.
        FileUtils.delete(Const.MINI_COLORING_CONTENT_DIRECTORY);
        FileUtils.delete(Const.MINI_COLORING_TEMP_CACHE_DIRECTORY);
        // The path is relative to the module folder the tests run from. The same bytes serve as
        // every background and every thumbnail.
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/checked_01.png"));
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only an exact match on "/talking.coloring-mini/" returns the list. Any other
                // path, including other list-like paths, gets the PNG.
                if (request.getPath().equals("/talking.coloring-mini/"))
                    return list;
                return new MockResponse().setBody(new Buffer().write(png));
            }
        });
        server.start();
        // server.url("/") gives the base address with a trailing slash, and the activity builds
        // its list request from it.
        System.setProperty("content.url", server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property keeps later tests from pointing at a server that has already shut
        // down.
        System.clearProperty("content.url");
        server.shutdown();
    }

    /**
     * Builds one JSON list entry with sortOrder fixed at 0. A null content leaves out the content
     * object entirely, and an empty thumbnail becomes "thumbnail":"". For example, entry("k1",
     * "100", "/sea.png", "/sea_t.png") gives key k1, timestamp "100", a background equal to the
     * server's URL for /sea.png and a thumbnail equal to its URL for /sea_t.png.
     */
    private String entry(String key, String timestamp, String content, String thumbnail) {
        return "{\"key\":\"" + key + "\",\"timestamp\":\"" + timestamp + "\",\"sortOrder\":0,"
                + (content == null ? "" : "\"content\":{\"background\":\"" + server.url(content) + "\"},")
                + "\"thumbnail\":\"" + (thumbnail.isEmpty() ? "" : server.url(thumbnail)) + "\"}";
    }

    private NewContentActivity open(String... entries) throws Exception {
        // With no entries, the join is empty and the body is "[]".
        list = new MockResponse().setBody("[" + String.join(",", entries) + "]");
        final NewContentActivity activity = Robolectric.buildActivity(NewContentActivity.class).setup().get();
        // The adapter is only set once a list has arrived, so a non-null adapter marks the end of
        // loading.
        waitFor(() -> activity.gridView.getAdapter() != null);
        return activity;
    }

    // Background threads run in real time; the loopers' clock (Picasso's dispatcher too) moves
    // only when the test moves it.
    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The loop runs at most 200 rounds, each advancing the looper clock 50 ms and sleeping 50
        // ms of real time, so up to about 10 s. The final assert fails the test if the condition
        // still does not hold.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    private static View row(NewContentActivity activity, int position) {
        // Advancing the looper 100 ms lets the grid lay out its children before one is fetched by
        // index.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity.gridView.getChildAt(position);
    }

    private static String keys() {
        // Returns the whole keys file as text. The wait in the download test treats null as not
        // yet written.
        return FileIOUtils.readFile2String(Const.MINI_COLORING_KEYS_FILE);
    }

    @Test
    public void theListIsShownNewestFirstWithoutIncompleteEntries() throws Exception {
        // Three entries should be dropped: the one with an empty key, the one with an empty
        // thumbnail and the one without content. The rest are ordered by timestamp, newest first:
        // 300 (new), 200 (mid), 100 (old). The entries at 900, 800 and 700 never show despite
        // being newer.
        NewContentActivity activity = open(
                entry("old", "100", "/old.png", "/old_t.png"),
                entry("", "900", "/nokey.png", "/nokey_t.png"),
                entry("new", "300", "/new.png", "/new_t.png"),
                entry("nothumb", "800", "/nothumb.png", ""),
                entry("nocontent", "700", null, "/nocontent_t.png"),
                entry("mid", "200", "/mid.png", "/mid_t.png"));
        // The first dialog shown is the progress dialog with the text "Loading..".
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading..", shadowOf(loading).getMessage());

        NewContentListAdapter adapter = (NewContentListAdapter) activity.gridView.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("new", adapter.getItem(0).getKey());
        assertEquals("mid", adapter.getItem(1).getKey());
        assertEquals("old", adapter.getItem(2).getKey());
        assertEquals(View.GONE, activity.textViewEmpty.getVisibility());
        // Nothing has been downloaded yet, so every row shows its download button and hides its
        // badge.
        for (int i = 0; i < 3; i++) {
            View row = row(activity, i);
            assertEquals(View.VISIBLE, row.findViewById(R.id.downloadButton).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.badge).getVisibility());
        }
        final ImageView thumbnail = row(activity, 0).findViewById(R.id.thumbnail);
        // This waits until Picasso has put the first thumbnail in place and the loading dialog has
        // closed, then checks that the count is still 3.
        waitFor(() -> thumbnail.getDrawable() != null && !loading.isShowing());
        assertEquals(3, adapter.getCount());
    }

    @Test
    public void aDownloadWritesBothFilesAndTheKeyLine() throws Exception {
        final NewContentActivity activity = open(entry("k1", "100", "/pics/sea.png", "/pics/sea_t.jpg"));
        // Tapping the first row's download button fetches its background and thumbnail on
        // background threads.
        row(activity, 0).findViewById(R.id.downloadButton).performClick();

        // The first download is saved as downloaded_template1. Each file takes its extension from
        // its URL, so the thumbnail is _thumb.jpg even though the server sends PNG bytes.
        final File background = new File(Const.MINI_COLORING_CONTENT_DIRECTORY, "downloaded_template1.png");
        final File thumbnail = new File(Const.MINI_COLORING_CONTENT_DIRECTORY, "downloaded_template1_thumb.jpg");
        waitFor(() -> background.length() > 0 && thumbnail.length() > 0 && keys() != null
                && ((NewContentListAdapter) activity.gridView.getAdapter()).getItem(0).isExists());
        // Each key line has the form key;background file;thumbnail file and ends in CRLF.
        assertEquals("k1;downloaded_template1.png;downloaded_template1_thumb.jpg\r\n", keys());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.badge).getVisibility());
    }

    @Test
    public void aLongPressAsksThenDeletesTheFilesAndTheLine() throws Exception {
        // This seeds the state as if two templates had been downloaded: the keys file lists k1 and
        // k2, but only k1's files exist on disk.
        File background = new File(Const.MINI_COLORING_CONTENT_DIRECTORY, "downloaded_template1.png");
        File thumbnail = new File(Const.MINI_COLORING_CONTENT_DIRECTORY, "downloaded_template1_thumb.png");
        FileIOUtils.writeFileFromString(background, "b");
        FileIOUtils.writeFileFromString(thumbnail, "t");
        FileIOUtils.writeFileFromString(Const.MINI_COLORING_KEYS_FILE,
                "k1;downloaded_template1.png;downloaded_template1_thumb.png\r\nk2;downloaded_template2.png;downloaded_template2_thumb.png\r\n");
        NewContentActivity activity = open(entry("k1", "100", "/sea.png", "/sea_t.png"));
        View row = row(activity, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.badge).getVisibility());

        // The long-click listener is called directly, then the confirmation dialog's positive
        // button is pressed and the looper is drained.
        activity.gridView.getOnItemLongClickListener().onItemLongClick(activity.gridView, row, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(background.exists());
        assertFalse(thumbnail.exists());
        // Only k1's line is removed, k2's line stays exactly as written, and the row goes back to
        // showing its download button.
        assertEquals("k2;downloaded_template2.png;downloaded_template2_thumb.png\r\n", keys());
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.downloadButton).getVisibility());
    }

    @Test
    public void anEmptyOrFailingServerLeavesTheScreenUsable() throws Exception {
        // The list request gets HTTP 500. takeRequest blocks until the activity has asked, and 500
        // ms of real time plus an idle let the failure callback run. After that the adapter must
        // still be null and the activity still open.
        list = new MockResponse().setResponseCode(500);
        NewContentActivity failing = Robolectric.buildActivity(NewContentActivity.class).setup().get();
        server.takeRequest();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(failing.gridView.getAdapter());
        assertFalse(failing.isFinishing());

        // An empty list "[]" leaves the activity open and shows its empty-state text.
        NewContentActivity empty = open();
        assertEquals(View.VISIBLE, empty.textViewEmpty.getVisibility());
        assertFalse(empty.isFinishing());
    }

    @Test
    public void offlineTheLastLoadedListComesFromTheCache() throws Exception {
        // The first open downloads k1's list. Removing both the Wi-Fi and the mobile network info
        // then makes the device look offline.
        open(entry("k1", "100", "/sea.png", "/sea_t.png"));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);

        // The server would now answer with k2, but the offline activity must show k1, the list it
        // loaded last time.
        NewContentActivity offline = open(entry("k2", "100", "/sky.png", "/sky_t.png"));
        assertEquals("k1", ((NewContentListAdapter) offline.gridView.getAdapter()).getItem(0).getKey());
    }

    @Test
    public void noAnswerClosesTheDialogAfter20sAndCancelLeaves() throws Exception {
        // With NO_RESPONSE the server accepts the request and never answers, so only the
        // activity's own 20 s limit can end the loading.
        list = new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE);
        NewContentActivity waiting = Robolectric.buildActivity(NewContentActivity.class).setup().get();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Advancing the looper 20 s must close the dialog and show the connection-error toast
        // while keeping the activity open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(loading.isShowing());
        assertEquals("Error. Check internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting.isFinishing());

        NewContentActivity leaving = Robolectric.buildActivity(NewContentActivity.class).setup().get();
        // Cancelling the loading dialog of a second activity, for example with the back key,
        // finishes that activity.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(leaving.isFinishing());
    }
}
