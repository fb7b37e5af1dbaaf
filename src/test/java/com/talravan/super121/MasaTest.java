/*
 * Tests the Masa game screen on Robolectric by driving its touch handlers, board state and timers
 * through its fields and methods. Each test gets a fresh ScoreServer on a free loopback port,
 * whose address is saved as the server preference before any activity starts. Each test also gets
 * a media info provider that logs every sound data source opened, so tests can check which sounds
 * played. Helpers rebuild the waiting pieces, fill cells, and drag pieces by dispatching touch
 * events at computed pixel positions. Other helpers read the board back as sorted "x,y" sets,
 * either from its stored state strings or from the cell background colours.
 */
package com.talravan.super121;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class MasaTest {

    /** Cells each kind fills, as "dx,dy" from the cell under the finger. */
    static final String[] SHAPES = { "0,0", "-1,0 0,0 1,0", "-2,0 -1,0 0,0 1,0 2,0", "0,-1 0,0 0,1",
            "0,-2 0,-1 0,0 0,1 0,2", "-1,-1 0,-1 1,-1 -1,0 1,0 -1,1 0,1 1,1", "0,-1 -1,0 0,0 1,0 0,1",
            "0,0 1,0", "0,0 0,1", "0,0 1,0 0,1 1,1", "0,0 0,1 1,1", "0,0 1,0 0,1", "0,0 1,0 1,1", "1,0 0,1 1,1" };

    ScoreServer server;
    SharedPreferences prefs;
    List<DataSource> sounds = new ArrayList<>();
    /** The cells shown as the drop preview just before the finger was lifted. */
    TreeSet<String> highlight;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and port() reads back the one bound.
        server = new ScoreServer(0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Super121Prefs", 0);
        prefs.edit().putString("Sunucu", "http://127.0.0.1:" + server.port() + "/").commit();
        // Every MediaPlayer data source passes through this provider, so sounds records each sound
        // in play order; the returned info gives it a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds.add(source);
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    @After
    public void stopServer() {
        // Each test starts its own server, so it is stopped here to free the port and its thread.
        server.stop();
    }

    /**
     * A raw sound as an android.resource URI data source, for comparison with the entries recorded
     * in sounds.
     */
    static DataSource sound(int resId) {
        return DataSource.toDataSource("android.resource://com.talravan.super121/" + resId);
    }

    static void removeWaitingPieces(Masa masa) {
        // parcaYerTutma holds the waiting piece ids between commas, such as ",111,213,315,". split
        // gives a leading empty entry, which is skipped here, and drops the trailing one.
        for (String id : masa.parcaYerTutma.split(",")) {
            if (!id.isEmpty()) masa.ekran.removeView(masa.findViewById(Integer.parseInt(id)));
        }
    }

    /** Replaces the waiting pieces with the given kinds, for slots 1, 2 and 3. */
    static void deal(Masa masa, int... kinds) {
        removeWaitingPieces(masa);
        // Reset before the loop, which appends each new id: kinds 12, 11, 11 give ",112,211,311,".
        masa.parcaYerTutma = ",";
        for (int slot = 1; slot <= 3; slot++) {
            // The view gets id slot * 100 + kind, the id that drag and findViewById use
            // afterwards.
            masa.buildPiece(kinds[slot - 1], slot);
            masa.parcaYerTutma += slot * 100 + kinds[slot - 1] + ",";
        }
    }

    /** Fills the given cells as placed tiles that belong to no waiting piece. */
    static void fill(Masa masa, String cells) {
        for (String cell : cells.split(" ")) {
            String[] xy = cell.split(",");
            // A filled tile is stored as "1" like a played cell, so cells(masa, "1") includes it
            // and it counts toward full lines.
            masa.placeTile(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 411);
        }
    }

    /** Fills row y but for column x, then plays the single cell of piece id there. */
    void completeRow(Masa masa, int id, int x, int y) {
        // The other 10 cells of row y are filled first, so the single cell played at x completes
        // all 11 and the row clears. id must name a waiting kind-11 piece.
        for (int column = 0; column < 11; column++) if (column != x) fill(masa, column + "," + y);
        drag(masa, id, x, y);
    }

    /** Touches the piece, drags it so that the given cell is under its drop point, and lifts the finger. */
    void drag(Masa masa, int id, int column, int row) {
        View piece = masa.findViewById(id);
        // Cells step by cellSize - 1 pixels, so neighbours share one pixel, and cellSize / 2 aims
        // at the middle. With cellSize 50, column 4 is at boardLeft + 4 * 49 + 25 = boardLeft +
        // 221.
        int x = masa.boardLeft + column * (masa.cellSize - 1) + masa.cellSize / 2;
        int y = masa.boardTop + row * (masa.cellSize - 1) + masa.cellSize / 2;
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // The touch lifts the piece two cell sizes above the finger, so the finger moves down by
        // two cell sizes, or by three for a piece taller than three cells after scaling. This
        // brings the drop point back over the chosen cell.
        y += piece.getLayoutParams().height > masa.cellSize * 3 ? masa.cellSize * 3 : masa.cellSize * 2;
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
        // Read before ACTION_UP, because lifting the finger clears the preview.
        highlight = highlighted(masa);
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void idle(int millis) {
        // The main looper is paused, so the count-up, the dialog dismissals and other posted work
        // run only when this advances its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static TreeSet<String> cells(Masa masa, String state) {
        TreeSet<String> cells = new TreeSet<>();
        for (int y = 0; y < 11; y++) {
            // Board keys join the column and row with an x, such as "5x4"; these tests use "-1"
            // for an empty cell and "1" for a filled one.
            for (int x = 0; x < 11; x++) if (state.equals(masa.board.getString(x + "x" + y))) cells.add(x + "," + y);
        }
        return cells;
    }

    static TreeSet<String> highlighted(Masa masa) {
        TreeSet<String> cells = new TreeSet<>();
        for (int i = 0; i < 121; i++) {
            // Cell views have ids 1000 + y * 11 + x, so i = 49 is column 49 % 11 = 5, row 49 / 11
            // = 4. #222222 is the preview colour and #444444 the empty one.
            GradientDrawable cell = (GradientDrawable) masa.findViewById(1000 + i).getBackground();
            if (cell.getColor().getDefaultColor() == Color.parseColor("#222222")) cells.add(i % 11 + "," + i / 11);
        }
        return cells;
    }

    static TreeSet<String> shape(int kind, int column, int row) {
        TreeSet<String> cells = new TreeSet<>();
        // The offsets are added to column and row: kind 12 at 5,4 gives 4,4 5,4 6,4.
        for (String cell : SHAPES[kind - 11].split(" ")) {
            String[] d = cell.split(",");
            cells.add((column + Integer.parseInt(d[0])) + "," + (row + Integer.parseInt(d[1])));
        }
        return cells;
    }

    /** Leaves only cells with x + y even empty, so no two empty cells touch and only a single cell fits. */
    static void checkerboard(Masa masa) {
        for (int y = 0; y < 11; y++) {
            // Cells with x + y even stay empty, so all four neighbours of an empty cell are
            // filled; 0,0 is one of the empty cells.
            for (int x = 0; x < 11; x++) masa.board.putString(x + "x" + y, (x + y) % 2 == 0 ? "-1" : "1");
        }
    }

    /** Plays a single cell into a board where the other two pieces, a 1x5 and a 5x1, find no room. */
    Masa gameOver() {
        Masa masa = Robolectric.setupActivity(Masa.class);
        // Going by SHAPES, kind 11 is the single cell, 13 the five-wide row and 15 the five-tall
        // column.
        deal(masa, 11, 13, 15);
        checkerboard(masa);
        // The single cell completes no line, so the score stays 0. Afterwards no empty cell has an
        // empty neighbour, and that ends the game.
        drag(masa, 111, 0, 0);
        return masa;
    }

    @Test
    public void newGameShowsEmptyBoardThreePiecesAndTarget() {
        Masa masa = Robolectric.setupActivity(Masa.class);
        // Ids 1000 to 1120 are the 121 board cells, all in the empty colour at the start.
        for (int i = 1000; i < 1121; i++) {
            GradientDrawable cell = (GradientDrawable) masa.findViewById(i).getBackground();
            assertEquals(Color.parseColor("#444444"), cell.getColor().getDefaultColor());
        }
        assertEquals(121, cells(masa, "-1").size());
        String[] pieces = masa.parcaYerTutma.split(",");
        // Four entries: the leading empty one plus three waiting pieces.
        assertEquals(4, pieces.length);
        for (int slot = 1; slot <= 3; slot++) {
            ViewGroup piece = masa.findViewById(Integer.parseInt(pieces[slot]));
            assertEquals(slot, piece.getId() / 100);
            assertTrue(piece.getChildCount() > 0);
        }
        // With no Level1Points saved, the target reads 121.
        assertEquals("0/121", masa.scoreText.getText().toString());
        assertEquals(121, masa.progressBar.getMax());
        assertEquals(View.INVISIBLE, masa.imageView.getVisibility());
        assertEquals(View.INVISIBLE, masa.retryButton.getVisibility());

        // A saved best becomes the target of the next screen opened.
        prefs.edit().putInt("Level1Points", 150).commit();
        assertEquals("0/150", Robolectric.setupActivity(Masa.class).scoreText.getText().toString());
    }

    @Test
    public void dragHighlightsThenPlacesOrSendsBack() {
        Masa masa = Robolectric.setupActivity(Masa.class);
        deal(masa, 12, 11, 11);
        View piece = masa.findViewById(112);
        ViewGroup.MarginLayoutParams slot = (ViewGroup.MarginLayoutParams) piece.getLayoutParams();
        // The touch scales the piece by layoutCarpan, lifts it two cell sizes and grows its tiles
        // from pieceSize to cellSize.
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        assertEquals((int) (slot.width * masa.layoutCarpan), piece.getLayoutParams().width);
        assertEquals(slot.topMargin - masa.cellSize * 2, ((ViewGroup.MarginLayoutParams) piece.getLayoutParams()).topMargin);
        assertEquals(masa.cellSize, ((ViewGroup) piece).getChildAt(0).getLayoutParams().width);

        // Off the board, and over a taken cell, the piece goes back to its slot at slot size.
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 400, 0));
        assertEquals(slot.leftMargin, ((ViewGroup.MarginLayoutParams) piece.getLayoutParams()).leftMargin);
        assertEquals(masa.pieceSize, ((ViewGroup) piece).getChildAt(0).getLayoutParams().width);
        // Kind 12 at 5,5 would cover 4,5 5,5 6,5, and 6,5 is now taken. So no preview shows, and
        // the piece returns to its slot width.
        fill(masa, "6,5");
        drag(masa, 112, 5, 5);
        assertEquals(new TreeSet<>(), highlight);
        assertEquals(slot.width, piece.getLayoutParams().width);

        // Row 4 is free, so the three cells are placed, the piece view is removed, and tile views
        // take ids 5000 + y * 11 + x.
        drag(masa, 112, 5, 4);
        assertEquals(shape(12, 5, 4), highlight);
        assertNull(masa.findViewById(112));
        assertEquals(new TreeSet<>(List.of("4,4", "5,4", "6,4", "6,5")), cells(masa, "1"));
        assertNotNull(masa.findViewById(5000 + 4 * 11 + 4));
        assertEquals(new TreeSet<>(), highlighted(masa));
    }

    @Test
    public void everyKindHighlightsAndFillsItsShape() {
        Masa masa = Robolectric.setupActivity(Masa.class);
        // Each kind starts from an emptied board and is dropped at 5,5, where every shape fits.
        // Both the preview and the filled cells must match its SHAPES entry.
        for (int kind = 11; kind <= 24; kind++) {
            for (int y = 0; y < 11; y++) {
                for (int x = 0; x < 11; x++) masa.board.putString(x + "x" + y, "-1");
            }
            deal(masa, kind, 11, 11);
            drag(masa, 100 + kind, 5, 5);
            assertEquals("kind " + kind, shape(kind, 5, 5), highlight);
            assertEquals("kind " + kind, shape(kind, 5, 5), cells(masa, "1"));
        }
    }

    @Test
    public void placingAllThreeDealsThreeNew() {
        Masa masa = Robolectric.setupActivity(Masa.class);
        String[] ids = masa.parcaYerTutma.split(",");
        // Drops at 2,2, 8,2 and 2,8 lie six cells apart, so shapes reaching two cells out never
        // overlap, and no row gets all 11 cells.
        drag(masa, Integer.parseInt(ids[1]), 2, 2);
        drag(masa, Integer.parseInt(ids[2]), 8, 2);
        // Two plays deal nothing new; only the third id remains.
        assertEquals("," + ids[3] + ",", masa.parcaYerTutma);
        drag(masa, Integer.parseInt(ids[3]), 2, 8);
        String[] dealt = masa.parcaYerTutma.split(",");
        assertEquals(4, dealt.length);
        for (int slot = 1; slot <= 3; slot++) assertNotNull(masa.findViewById(Integer.parseInt(dealt[slot])));
        assertEquals(0, masa.gameOver);
    }

    @Test
    public void whenNeitherOfTheFirstTwoFitsTheThirdIsASingleCell() {
        Masa masa = Robolectric.setupActivity(Masa.class);
        checkerboard(masa);
        // Up to 50 deals are made until one has no single cell (kind 11) in slots 1 and 2. Only a
        // single cell fits the checkerboard, so slot 3 must then hold 311; if no such deal comes,
        // the test fails.
        for (int tries = 0; tries < 50; tries++) {
            removeWaitingPieces(masa);
            // Set to all three slots before every call, so each try starts from the same state.
            masa.usedSlots = ",1,2,3,";
            masa.dealPieces();
            String[] ids = masa.parcaYerTutma.split(",");
            if (!ids[1].equals("111") && !ids[2].equals("211")) {
                assertEquals("311", ids[3]);
                return;
            }
        }
        throw new AssertionError("no deal without a single cell in the first two slots");
    }

    @Test
    public void fullLinesClearAndScoreCountsUp() {
        ActivityController<Masa> screen = Robolectric.buildActivity(Masa.class).setup();
        Masa masa = screen.get();
        deal(masa, 11, 11, 11);
        completeRow(masa, 111, 5, 5);
        // The score is 11 at once, while the shown text only counts up as the looper clock
        // advances.
        assertEquals(11, masa.score);
        assertEquals("0/121", masa.scoreText.getText().toString());
        idle(1000);
        assertEquals("11/121", masa.scoreText.getText().toString());
        assertEquals(11, masa.progressBar.getProgress());
        assertEquals(new TreeSet<>(), cells(masa, "1"));
        for (int x = 0; x < 11; x++) assertNull(masa.findViewById(5000 + 5 * 11 + x));
        assertTrue(sounds.contains(sound(R.raw.birak)));

        // A full row and a full column that cross count the shared cell once.
        for (int y = 0; y < 11; y++) if (y != 2) fill(masa, "3," + y);
        MediaPlayer before = masa.mediaPlayer;
        // Playing 3,2 completes row 2 and column 3 together, for 11 + 11 - 1 = 21 cells, so the
        // total becomes 11 + 21 = 32.
        completeRow(masa, 211, 3, 2);
        idle(1000);
        assertEquals("32/121", masa.scoreText.getText().toString());
        assertEquals(new TreeSet<>(), cells(masa, "1"));

        // Each sound releases the one before it, and leaving the screen releases the last.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        MediaPlayer last = masa.mediaPlayer;
        screen.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void newBestIsSavedAndTargetTurnsGreenOnce() {
        Masa masa = Robolectric.setupActivity(Masa.class);
        deal(masa, 11, 11, 11);
        completeRow(masa, 111, 0, 0);
        idle(1000);
        assertEquals(11, prefs.getInt("Level1Points", 0));
        assertEquals(View.INVISIBLE, masa.imageView.getVisibility());

        // Set straight to 115, so the next row of 11 passes the target of 121: 115 + 11 = 126,
        // which is saved as the new best.
        masa.score = 115;
        completeRow(masa, 211, 0, 0);
        idle(3000);
        assertEquals(126, prefs.getInt("Level1Points", 0));
        assertEquals(Color.parseColor("#5A820F"), masa.scoreText.getCurrentTextColor());
        assertEquals(View.VISIBLE, masa.imageView.getVisibility());
        // A third row makes 126 + 11 = 137. The target now shows the best of 126, and the
        // high-score sound must still have played only once.
        completeRow(masa, 311, 0, 0);
        idle(1000);
        assertEquals("137/126", masa.scoreText.getText().toString());
        assertEquals(1, sounds.stream().filter(sound(R.raw.highscore)::equals).count());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void noRoomEndsTheGameAndSendsTheScore() throws InterruptedException {
        // With a saved name of Deniz, the final score is expected to be listed by the server under
        // that name.
        prefs.edit().putString("KullaniciAdi", "g_42").putString("Adim", "Deniz").commit();
        Masa masa = gameOver();
        assertEquals(1, masa.gameOver);
        AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(masa.getString(R.string.oyunbitti), shadowOf(end).getTitle().toString());
        assertEquals("\n" + masa.getString(R.string.yeryok) + "\n", shadowOf(end).getMessage().toString());
        assertEquals(masa.adView, shadowOf(end).getView());
        // On a phone-sized screen the banner leaves the OK button inside the window and on the screen.
        idle(0);
        Button ok = end.getButton(DialogInterface.BUTTON_POSITIVE);
        View window = end.getWindow().getDecorView();
        int[] at = new int[2], windowAt = new int[2];
        ok.getLocationOnScreen(at);
        window.getLocationOnScreen(windowAt);
        assertTrue(at[1] >= windowAt[1] && at[1] + ok.getHeight() <= windowAt[1] + window.getHeight());
        assertTrue(at[1] + ok.getHeight() <= masa.getResources().getDisplayMetrics().heightPixels);
        ok.performClick();
        idle(0);
        assertFalse(end.isShowing());
        assertEquals(View.VISIBLE, masa.retryButton.getVisibility());
        assertTrue(sounds.contains(sound(R.raw.gameover)));
        // Waits in real time, up to 500 polls of 10 ms or 5 s, for the server to list level 1. The
        // single-cell play cleared no line, so the score sent is 0.
        for (int i = 0; i < 500 && server.topUsers(Map.of("l", "1")).equals("[]"); i++) Thread.sleep(10);
        assertEquals("[\"Deniz<>0\"]", server.topUsers(Map.of("l", "1")));

        // 213 is the waiting 1x5 piece of slot 2. A live touch installs new layout params, so
        // equal params show the touch after the end was ignored.
        View piece = masa.findViewById(213);
        Object slot = piece.getLayoutParams();
        piece.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
        assertEquals(slot, piece.getLayoutParams());
    }

    @Test
    public void retryStartsANewGame() {
        Masa masa = gameOver();
        masa.retryButton.performClick();
        assertEquals(Masa.class.getName(), shadowOf(masa).getNextStartedActivity().getComponent().getClassName());
        assertTrue(masa.isFinishing());
    }

    @Test
    public void closeImageOpensTheTopList() {
        Masa masa = Robolectric.setupActivity(Masa.class);
        // The close image is found among ekran's children by the resource its drawable was created
        // from.
        for (int i = 0; i < masa.ekran.getChildCount(); i++) {
            View child = masa.ekran.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() != null
                    && shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId() == R.drawable.close) {
                child.performClick();
            }
        }
        assertEquals(TopActivity.class.getName(), shadowOf(masa).getNextStartedActivity().getComponent().getClassName());
        assertTrue(masa.isFinishing());
    }

    @Test
    public void backAsksBeforeGameOverAndLeavesAfter() {
        Masa masa = Robolectric.setupActivity(Masa.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        masa.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(masa.getString(R.string.masadancikmak), shadowOf(ask).getMessage().toString());
        // The negative button only dismisses the dialog, and the screen stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(masa.isFinishing());
        masa.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(TopActivity.class.getName(), shadowOf(masa).getNextStartedActivity().getComponent().getClassName());
        assertTrue(masa.isFinishing());
        // An interstitial closed on the way out shows no end dialog on the closing screen.
        ShadowAlertDialog.reset();
        // The stub interstitial never shows, so its listener is read by reflection and onAdClosed
        // is called directly.
        ReflectionHelpers.<AdListener>getField(masa.mInterstitialAd, "adListener").onAdClosed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        Masa over = gameOver();
        ShadowAlertDialog.reset();
        over.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(TopActivity.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());
        assertTrue(over.isFinishing());
    }
}
