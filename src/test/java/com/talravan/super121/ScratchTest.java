package com.talravan.super121;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void scratch() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> { System.out.println("DS " + ds); return new ShadowMediaPlayer.MediaInfo(100, 0); });
        Masa m = Robolectric.setupActivity(Masa.class);
        System.out.println("screen " + m.screenWidth + "x" + m.screenHeight + " cell " + m.cellSize + " boardLeft " + m.boardLeft + " top " + m.boardTop + " boardSize " + m.boardSize + " piece " + m.pieceSize + " pieces " + m.parcaYerTutma);
        for (int r = 0; r < 11; r++) for (int c = 0; c < 11; c++) if (c != 5) m.placeTile(c, r, 411);
        shadowOf(Looper.getMainLooper()).idle();
        String id = m.parcaYerTutma.split(",")[1];
        View v = m.findViewById(Integer.parseInt(id));
        System.out.println("piece " + id + " lp " + v.getLayoutParams().width + "x" + v.getLayoutParams().height);
        int x = m.boardLeft + 5 * (m.cellSize - 1) + m.cellSize / 2;
        int y = m.boardTop + 5 * (m.cellSize - 1) + m.cellSize / 2;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y + 2 * m.cellSize, 0));
        System.out.println("after down lp " + v.getLayoutParams().width + "x" + v.getLayoutParams().height);
        int lift = v.getLayoutParams().height > 3 * m.cellSize ? 3 * m.cellSize : 2 * m.cellSize;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + lift, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + lift, 0));
        System.out.println("after up " + m.parcaYerTutma + " score " + m.score + " text " + m.scoreText.getText() + " board55 " + m.board.getString("5x5"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("after idle " + m.scoreText.getText() + " progress " + m.progressBar.getProgress() + " tile " + m.findViewById(5000 + 5 * 11 + 0) + " gameOver " + m.gameOver);
    }
}
