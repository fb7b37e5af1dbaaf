/*
 * Tests the best-scores screen, TopActivity, on Robolectric. The tests run against a ScoreServer
 * on a free loopback port or, for failure cases, a bare HttpServer that gives set replies. They
 * wait for a page request by polling loadingFlag in real time, then idle the main looper so the
 * results reach the views. Rows are read back from resultContainer as "rank name points" strings.
 * The rating prompt is checked through the saved OyIstendi flag and the intents started.
 */
package com.talravan.super121;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    ScoreServer server;
    SharedPreferences prefs;

    @Before
    public void startServer() throws IOException {
        server = new ScoreServer(0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Super121Prefs", 0);
        // Every open() after this talks to the server on this port, until a test repoints it.
        pointAt(server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    void pointAt(int port) {
        prefs.edit().putString("Sunucu", "http://127.0.0.1:" + port + "/").commit();
    }

    void record(String user, String name, int points) {
        // Sends what a points.php request carries: level 1, user key k, name n and points p. The
        // server keeps each user's best per level.
        server.points(Map.of("l", "1", "k", user, "n", name, "p", "" + points));
    }

    /** Opens the screen and waits until its first page request has handed its work to the UI. */
    static TopActivity open() throws InterruptedException {
        TopActivity top = Robolectric.setupActivity(TopActivity.class);
        settle(top);
        return top;
    }

    static void settle(TopActivity top) throws InterruptedException {
        // The loop gives up after 500 polls of 10 ms, about 5 s. The idle then runs whatever the
        // request posted to the main looper.
        for (int i = 0; i < 500 && top.loadingFlag == 1; i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each list row as "rank name points". */
    static List<String> rows(TopActivity top) {
        List<String> rows = new ArrayList<>();
        // Only even indexes hold rows, so the children between them are skipped. Each row's first
        // three children are the rank, name and points text views.
        for (int i = 0; i < top.resultContainer.getChildCount(); i += 2) {
            ViewGroup row = (ViewGroup) top.resultContainer.getChildAt(i);
            rows.add(text(row.getChildAt(0)) + " " + text(row.getChildAt(1)) + " " + text(row.getChildAt(2)));
        }
        return rows;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void showsSavedNameUnderlinedElseGuestName() throws InterruptedException {
        // Without Adim, the label is made from the user key alone.
        prefs.edit().putString("KullaniciAdi", "g_12345678901").commit();
        assertEquals("Guest1234567", text(open().findViewById(R.id.adimtext)));

        prefs.edit().putString("Adim", "Deniz").commit();
        CharSequence label = ((TextView) open().findViewById(R.id.adimtext)).getText();
        assertEquals("Deniz", label.toString());
        assertEquals(1, ((Spanned) label).getSpans(0, label.length(), UnderlineSpan.class).length);
    }

    @Test
    public void firstPageFillsTheListBestFirst() throws InterruptedException {
        record("g_1", "Ann", 50);
        record("g_2", "Bob", 90);
        // An empty name makes the server store the user key as the name, so the row reads g_3.
        record("g_3", "", 70);
        TopActivity top = open();
        assertEquals(List.of("1. Bob 90", "2. g_3 70", "3. Ann 50"), rows(top));
        assertEquals(View.VISIBLE, top.scrollView.getVisibility());
        assertEquals(View.INVISIBLE, top.progressBar.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() throws InterruptedException {
        // 150 users with falling points, so P0 has 1000 and P100 has 900. The server sends 100
        // rows per page when no count is asked.
        for (int i = 0; i < 150; i++) record("g_" + i, "P" + i, 1000 - i);
        TopActivity top = open();
        assertEquals(100, rows(top).size());

        // The list is laid out, scrolled to its end, and the window tells its listeners, as its
        // next frame would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        top.scrollView.scrollTo(0, top.resultContainer.getHeight());
        // dispatchOnScrollChanged is hidden from apps, so ReflectionHelpers calls it.
        ReflectionHelpers.callInstanceMethod(top.scrollView.getViewTreeObserver(), "dispatchOnScrollChanged");
        settle(top);
        // requestedOffsets lists every offset asked for, between commas; the second page starts at
        // 100.
        assertEquals(",0,100,", top.requestedOffsets);
        assertEquals(150, rows(top).size());
        assertEquals("101. P100 900", rows(top).get(100));

        // An offset asked before, or a list that holds 1000 rows, asks nothing.
        top.loadPage(100);
        top.rowCount = 1000;
        top.loadPage(200);
        assertEquals(0, top.loadingFlag);
        assertEquals(",0,100,", top.requestedOffsets);
    }

    @Test
    public void failedPagesHideTheSpinnerAndKeepEarlierRows() throws Exception {
        // The handler reads reply, holding the status code and body, on each request. So copying a
        // case into it before open() sets the next answer.
        String[] reply = new String[2];
        HttpServer fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fake.createContext("/", exchange -> {
            byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(reply[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fake.start();
        pointAt(fake.getAddress().getPort());
        // The cases are a list with one good entry and two malformed ones, a 500 status, a body
        // that is not JSON, and a cut-off array. Only the first yields a row: Ann 5.
        String[][] cases = { { "200", "[\"Ann<>5\",\"junk\",\"Bob<>\"]" }, { "500", "[]" }, { "200", "none" },
                { "200", "[\"Ann<>5\"" } };
        for (String[] answer : cases) {
            System.arraycopy(answer, 0, reply, 0, 2);
            TopActivity top = open();
            assertEquals(View.INVISIBLE, top.progressBar.getVisibility());
            assertEquals(View.INVISIBLE, top.loadingLayout.getVisibility());
            assertEquals(answer == cases[0] ? List.of("1. Ann 5") : List.of(), rows(top));
        }
        // With the fake stopped, the connection fails outright, and the spinner must still be
        // hidden.
        fake.stop(0);
        TopActivity top = open();
        assertEquals(View.INVISIBLE, top.progressBar.getVisibility());
        assertEquals(List.of(), rows(top));

        // The next scroll asks for the failed page again.
        record("g_1", "Ann", 5);
        // The screen's own sunucu field is repointed to the real server. loadPage is then called
        // with the current pageOffset, the offset of the page that failed.
        top.sunucu = "http://127.0.0.1:" + server.port() + "/";
        top.loadPage(top.pageOffset);
        settle(top);
        assertEquals(List.of("1. Ann 5"), rows(top));
    }

    @Test
    public void ratingPromptOpensTheStoreOnce() throws InterruptedException {
        // A saved best of 121 makes the first open() ask for a rating and save OyIstendi as 1.
        prefs.edit().putInt("Level1Points", 121).commit();
        TopActivity top = open();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(top.getString(R.string.begendinmi), shadowOf(ask).getMessage().toString());
        assertEquals(1, prefs.getInt("OyIstendi", 0));

        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(top.getString(R.string.oyver), shadowOf(rate).getMessage().toString());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With activity checks off, Robolectric records any started intent, so the market URI is
        // what comes back.
        assertEquals(Uri.parse("market://details?id=com.talravan.super121"), shadowOf(top).getNextStartedActivity().getData());

        // Without a store app the web page opens.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.talravan.super121");
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. Only the web URI gets a resolving browser, so the market
        // intent fails and the web one is started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(top.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(web, shadowOf(top).getNextStartedActivity().getData());

        ShadowAlertDialog.reset();
        // OyIstendi is already 1, so a later open asks nothing.
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startButtonOpensTheGameAndClosesTheList() throws InterruptedException {
        TopActivity top = open();
        top.findViewById(R.id.button1).performClick();
        assertEquals(Masa.class.getName(), shadowOf(top).getNextStartedActivity().getComponent().getClassName());
        assertTrue(top.isFinishing());
    }
}
