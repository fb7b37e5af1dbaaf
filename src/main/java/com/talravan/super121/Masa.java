/*
 * Runs one game on an 11 by 11 board. onCreate lays out the board, score bar and three piece
 * slots, then dealPieces builds three random pieces. onTouch drives each drag: it scales a piece
 * up on ACTION_DOWN, follows the finger and highlights free target cells on ACTION_MOVE, and on
 * ACTION_UP either writes the piece's cells through placeTile or sends it back with
 * restoreTileLayout. After a placement, clearFullLines empties full rows and columns, addScore
 * counts the score up through delayed runnables, checkGameOver ends the game when no waiting piece
 * fits, and dealPieces refills the slots. The Bundle board, parcaYerTutma and usedSlots hold the
 * game state these steps share.
 */
package com.talravan.super121;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Random;

public class Masa extends AppCompatActivity implements View.OnTouchListener {
	
	/**
	 * Cells per side, set to 11 in onCreate; board keys, view ids and every loop bound derive from
	 * it.
	 */
	int gridSize;
	/**
	 * Side of a board cell in px; cells are placed cellSize - cellGap apart so adjacent strokes
	 * overlap by cellGap.
	 */
	int cellSize;
	int cellGap;
	/**
	 * Pixel span of the board: the shorter screen side minus two cells. It bounds the drop area
	 * and sets the score bar width.
	 */
	int boardSize;
	int screenWidth;
	int screenHeight;
	/**
	 * A sixth of the screen height above the board; the logo, close button and score text are
	 * sized from it.
	 */
	int panelHeight;
	/**
	 * Board origin in px: 10 px below the top panel, and one cell in from the left edge
	 * (boardLeft).
	 */
	int boardTop;
	int boardLeft;
	/**
	 * Current game score; addScore raises it and submitScore sends it.
	 */
	int score;
	int level;
	
	/**
	 * Root layout of the screen; every view is added to it in code and positioned by its left and
	 * top margins.
	 */
	RelativeLayout ekran;
	/**
	 * Layout params each dealt piece had in slot 1, 2 or 3, stored by buildPiece and reapplied by
	 * restoreTileLayout when a drag fails.
	 */
	RelativeLayout.LayoutParams slot1Params;
	RelativeLayout.LayoutParams slot2Params;
	RelativeLayout.LayoutParams slot3Params;
	/**
	 * Height left under the board for the slot row and the retry button.
	 */
	int boardAreaHeight;
	int slotWidth;
	int slotTop;
	int slot1X;
	int slot2X;
	int slot3X;
	/**
	 * Tile side of pieces waiting in a slot, at most cellSize, so that five tiles fit across a
	 * slot.
	 */
	int pieceSize;
	/**
	 * Ratio cellSize / pieceSize. ACTION_DOWN multiplies piece sizes by it, and restoreTileLayout
	 * divides by it.
	 */
	double layoutCarpan;
	/**
	 * Comma-framed list of the view ids of pieces still waiting, e.g. ",112,217,"; the last two
	 * digits of each id are its kind.
	 */
	String parcaYerTutma;
	/**
	 * Comma-framed list of slot numbers placed since the last deal; when it holds 1, 2 and 3,
	 * dealPieces deals again.
	 */
	String usedSlots;
	Button retryButton;
	
	TextView scoreText;
	/**
	 * Used as a map from keys column+"x"+row to "-1" for empty or "1" for filled.
	 */
	Bundle board;
	/**
	 * Pixel top of each row, with yatayKonum as the pixel left of each column; both are filled in
	 * onCreate and read by placeTile.
	 */
	int[] dikeyKonum;
	int[] yatayKonum;
	
	/**
	 * Colors set in onCreate. konyaGri and konyaAcikGri are the empty-cell fill and outline; the
	 * others color pieces by kind.
	 */
	int konyaSari;
	int konyaYesil;
	int konyaKirmizi;
	int konyaMavi;
	int konyaCyan;
	int konyaMor;
	int konyaTuruncu;
	int konyaGri;
	int konyaAcikGri;
	
	String etiket;
	String kullaniciAdi;
	
	/**
	 * 0 until the high-score sound has played once in this game, then 1.
	 */
	int scored;

	ProgressBar progressBar;
	/**
	 * Hand image that slides in when the score target is reached.
	 */
	ImageView imageView;
	/**
	 * Set to 1 by checkGameOver; from then on, onTouch ignores drags and the back key leaves
	 * without asking.
	 */
	int gameOver;

	/**
	 * The one current player: playSound replaces it, UiProgressRunnable stops it, and onDestroy
	 * releases it.
	 */
	MediaPlayer mediaPlayer;

	/**
	 * Full-screen ad loaded once in onCreate and shown at game end or on leaving.
	 */
	InterstitialAd mInterstitialAd;

	FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Banner placed inside the end dialog.
	 */
	AdView adView;

	/**
	 * Reads the stream line by line and then strips the line breaks it added, so lines "ok" and
	 * "1" give "ok1". A read error is printed, and whatever was read so far is returned; the
	 * stream is closed in every case.
	 */
	private static String readStream(InputStream is) {
		BufferedReader rd = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String satir;

		try {
			while ((satir = rd.readLine()) != null) {
				sb.append(satir + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally
		{
		    try{
		        is.close();
		    }catch (IOException e){
		        e.printStackTrace();        
		    }
		}

		return sb.toString().replaceAll("(\r\n|\n)", "");
	}

	/**
	 * Gives layout a new w by h RelativeLayout.LayoutParams positioned by its left and top
	 * margins, which is how every view on this screen is placed.
	 */
	public void placeLayout(RelativeLayout layout, int x, int y, int w, int h)
	{
		RelativeLayout.LayoutParams rlpAreaa = new RelativeLayout.LayoutParams(w, h);
		rlpAreaa.setMargins(x, y, 0, 0);
		layout.setLayoutParams(rlpAreaa);
	}
	
	public void slideIn(final ImageView view, final int duration, final int x, final int y, final int x2, final int y2)
	{
		// This method slides in the given image into the given position
		if(view.getVisibility()==View.VISIBLE) return;
		view.setVisibility(View.VISIBLE);
		
		// The translation runs from the view's current left and top to (x, y). Because fillAfter
		// is false, the view snaps back when the animation ends, so MoveAnimationListener has to
		// set the new layout position itself.
		TranslateAnimation animation = new TranslateAnimation(0, x - view.getLeft(),
				0, y - view.getTop());

		animation.setDuration(duration);
		animation.setFillAfter(false);
		animation.setFillBefore(false);
		animation.setAnimationListener(new MoveAnimationListener(this,x,y,view,duration));
		view.startAnimation(animation);
	}

	/**
	 * Animates tile from its current position toward (x, y) over timeDiff ms, then removes it from
	 * ekran in onAnimationEnd. Because the view is removed there, it disappears at the end rather
	 * than snapping back to its start.
	 */
	public void slideOutAndRemove(final ImageView tile, final int timeDiff, final int x, final int y, final int x2, final int y2)
	{
		TranslateAnimation animation = new TranslateAnimation(0, x - tile.getLeft(),
				0, y - tile.getTop());
		
		animation.setDuration(timeDiff);
		animation.setFillAfter(false);
		animation.setFillBefore(false);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

				ekran.removeView(tile);
			}
		});
		tile.startAnimation(animation);
	}
	
	/**
	 * Every kind gets the same block drawable; a tile's look comes from the background color
	 * chosen by colorForKind.
	 */
	public int tileDrawable(int kind) {
		return R.drawable.block;
	}

	/**
	 * Builds one square of a waiting piece at offset (x, y) inside the piece layout. Its id
	 * parcaID*100 + kind equals the id buildPiece gives the layout, e.g. slot 2 with kind 17 gives
	 * 217. The corner radius is cellSize/6, which is 14 px when cellSize is 84.
	 */
	public ImageView createTile(int kind, int parcaID, int x, int y, int width, int height) {
		ImageView tile = new ImageView(this);
		tile.setId(parcaID*100 + kind);
		tile.setImageResource(tileDrawable(kind));
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(width, height);
		layout.setMargins(x, y, 0, 0);
		tile.setLayoutParams(layout);
		GradientDrawable background = new GradientDrawable();
		background.setColor(colorForKind(kind));
		background.setCornerRadius(cellSize/6);
		background.setStroke(cellGap, Color.BLACK);
		tile.setBackground(background);
		return tile;
	}

	/**
	 * Board keys are column+"x"+row. On-board cells hold "-1" or "1"; any other key, such as
	 * "-1x4" or "11x0" on an 11-cell board, is absent and returns -3. Tests that compare with -1
	 * therefore fail past the edges without separate bounds checks.
	 */
	public int getCellState(String key) {
		return board.getString(key) != null
				? Integer.parseInt(board.getString(key))
				: -3;
	}

	/**
	 * Sends a released piece back to its slot: the first digit of its id picks the saved slot
	 * params. Each child tile shrinks from cellSize back to pieceSize, and its offset is divided
	 * by layoutCarpan to undo the scaling done on ACTION_DOWN.
	 */
	public void restoreTileLayout(View tile, int parcaID) {
		RelativeLayout tileLayout = (RelativeLayout) tile;
		if (parcaID >= 100 && parcaID <= 199) {
			placeLayout(tileLayout, slot1Params.leftMargin, slot1Params.topMargin, slot1Params.width, slot1Params.height);
		}
		if (parcaID >= 200 && parcaID <= 299) {
			placeLayout(tileLayout, slot2Params.leftMargin, slot2Params.topMargin, slot2Params.width, slot2Params.height);
		}
		if (parcaID >= 300 && parcaID <= 399) {
			placeLayout(tileLayout, slot3Params.leftMargin, slot3Params.topMargin, slot3Params.width, slot3Params.height);
		}
		for (int i = 0; i < tileLayout.getChildCount(); i++) {
			ImageView childTile = (ImageView) tileLayout.getChildAt(i);
			RelativeLayout.LayoutParams oldLp = (RelativeLayout.LayoutParams) childTile.getLayoutParams();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(pieceSize, pieceSize);
			lp.setMargins((int) (oldLp.leftMargin / layoutCarpan),
					(int) (oldLp.topMargin / layoutCarpan), 0, 0);
			childTile.setLayoutParams(lp);
		}
	}

	/**
	 * Marks the background cell with view id dama (1000 + gridSize*row + column) as a drop target
	 * by giving it a dark fill; resetCellColors puts the grey back.
	 */
	public void highlightCell(int dama) {
		ImageView cell = findViewById(dama);
		GradientDrawable preview = new GradientDrawable();
		preview.setColor(Color.parseColor("#222222"));
		preview.setCornerRadius(cellSize/6);
		preview.setStroke(1, konyaAcikGri);
		cell.setBackground(preview);
	}

	public void clearFullLines() {
		// Here we check for filled lines
		ArrayList<String> animatedCells=new ArrayList<String>();
		
		int lineFlag = 0; // lineFlag variable, keeps track of how many stones in the row/column are full
		
		// Y axis
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				// In this pass i is the row and j the column, matching the key order
				// column+"x"+row.
				if (getCellState(j + "x" + i) > 0) {
					lineFlag++;
				}
			}
			
			// if lineFlag is equal to gridSize
			if (lineFlag == gridSize) {
				// line is full, we must remove the stones
				for (int j = 0; j < gridSize; j++) {
					animatedCells.add(j + "x" + i);
					// Placed tile views have id 5000 + gridSize*row + column, as set in placeTile.
					final ImageView tile = findViewById((gridSize * i) + 5000 + j);
					tile.bringToFront();
					// Each tile flies to the board's top-right corner over j*100 ms, so the first
					// tile ends at once and the last on an 11-cell line takes a second, which
					// staggers the arrivals.
					slideOutAndRemove(tile,j * 100,boardLeft+boardSize-cellSize/2,boardTop-cellSize/2,cellSize/4,cellSize/4);
				}
			}
			
			// lineFlag is resetted
			lineFlag = 0;
			
		}
		
		// X axis
		for (int i = 0; i < gridSize; i++) {
			// In this pass i is the column and j the row.
			for (int j = 0; j < gridSize; j++) {
				if (getCellState(i + "x" + j)>0) {
					lineFlag++;
				}
			}
			
			// if lineFlag is equal to gridSize
			if (lineFlag == gridSize) {
				// line is full, we must remove the stones
				for (int j = 0; j < gridSize; j++) {
					animatedCells.add(i + "x" + j);
					final ImageView tile = findViewById((gridSize * j) + 5000 + i);
					tile.bringToFront();
					slideOutAndRemove(tile,j * 100,boardLeft+boardSize-cellSize/2,boardTop-cellSize/2,cellSize/4,cellSize/4);
				}
			}
			
			// lineFlag is resetted
			lineFlag = 0;
			
		}

		playSound(R.raw.birak, false);
		
		int clearedCells=0;

		// Cleared cells are counted and emptied
		for (int i = 0; i < animatedCells.size(); i++) {
			if(getCellState(animatedCells.get(i)) > 0)
			{
				clearedCells++;
			}
			// On-board keys hold only -1 or 1, so every listed cell ends up empty.
			if(getCellState(animatedCells.get(i)) > -2) board.putString(animatedCells.get(i), "-1");

		}
		// Points are added only when something was cleared, since addScore divides by the amount
		// added.
		if(clearedCells>0)addScore(clearedCells);
		// The game-over test runs after every placement, whether or not lines were cleared.
		checkGameOver();
	}

	/**
	 * Splitting ",112,217," gives "", "112" and "217". Empty parts are skipped, and the last two
	 * digits of each id give the kind tested by canFitPiece; one fitting piece is enough to
	 * continue. The game ends only when at least one piece is waiting and none fits. With no piece
	 * waiting nothing happens here, because dealPieces runs after this call.
	 */
	public void checkGameOver() {
		String[] pieceIds = parcaYerTutma.split(",");
		int waitingPieces = 0;
		for (int i = 0; i < pieceIds.length; i++) {
			if(pieceIds[i].length()>0)
			{
				waitingPieces++;
				if(canFitPiece(Integer.parseInt(pieceIds[i].substring(pieceIds[i].length()-2))))
				{
					return;
				}
			}
		}

		if(waitingPieces > 0)
		{
			// Game over
			submitScore();
			gameOver = 1;

			// When the interstitial is shown, the end dialog waits for the onAdClosed listener set
			// in onCreate.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				showEndDialog();
			}
			
			// The retry button fills the strip below the slots and is the way to start a new game.
			retryButton.setVisibility(View.VISIBLE);
			playSound(R.raw.gameover, false);
		}
	}

	/**
	 * Non-cancelable end-of-game dialog that carries the banner adView built in onCreate; its
	 * button only dismisses the dialog.
	 */
	public void showEndDialog()
	{
		AlertDialog.Builder mAlert=new AlertDialog.Builder(Masa.this);
		mAlert.setTitle(getString(R.string.oyunbitti));
		mAlert.setMessage("\n" + getString(R.string.yeryok) + "\n");
		
		mAlert.setView(adView);
		
		mAlert.setCancelable(false);
		
		mAlert.setIcon(R.drawable.ic_launcher);
		mAlert.setPositiveButton(getString(R.string.tmm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		mAlert.show();
	}
	
	/**
	 * Adds the points, saves a new best for the level and starts the count-up of the score
	 * display. stepDelay spreads the steps over about 750 ms: for 11 points it is 750/11 = 68, so
	 * steps land at 0, 68, ..., 748 ms. An amount of zero would divide by zero; clearFullLines
	 * only calls this with a positive count.
	 */
	public void addScore(int score)
	{
		int eskiSkor = this.score;
		int yeniSkor = this.score + score;
		final int stepDelay = 750/(yeniSkor-eskiSkor);
		this.score = yeniSkor;
		SharedPreferences settings=getSharedPreferences("Super121Prefs", 0);
		// The best is read before it is overwritten, so levelskor is the best stored before this
		// call; once this game has beaten it, later calls read this game's own earlier score.
		int levelskor = settings.getInt("Level" + level + "Points", 0);
		
		if(this.score > levelskor)
		{
	        // Save the highscores
	        SharedPreferences.Editor editor=settings.edit();
	        editor.putInt("Level" + level + "Points", this.score);
	        
	        editor.commit();
		}
		
		// The target is at least 121: a stored best of 90 shows x/121, and a best of 150 shows
		// x/150.
		if(levelskor<=121) levelskor=121;
		// Reaching the target turns the text and bar green on every call, but the high-score sound
		// plays only the first time, guarded by scored.
		if(this.score >= levelskor)
		{
			scoreText.setTextColor(Color.parseColor("#5A820F"));
			progressBar.getProgressDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);

			// slideIn makes the hand visible and animates it only once
			slideIn(imageView,1000,0,boardTop-cellSize*3/2,cellSize*2,cellSize*2);
			
			if(scored==0)
			{
				playSound(R.raw.highscore, false);
				scored=1;
			}
		}
		// A looping tick plays while the display counts up; the final step's UiProgressRunnable
		// stops it.
		playSound(R.raw.birak, true);
		// One step per value from the old score to the new one inclusive, so 11 points schedule 12
		// steps; only the last carries the flag that stops the sound.
		for(int i = eskiSkor;i<=yeniSkor;i++)
		{
			scheduleProgress(i,eskiSkor,levelskor,stepDelay,i==yeniSkor);
		}
	}
	
	public void submitScore()
	{
		// Network calls are not allowed on Android's main thread, so the request runs on its own
		// thread. It sends the level, user name, score, display name and token to points.php under
		// the server base, with the current time in ms appended. The reply is read and discarded.
		// An encoding failure or a failed request ends the thread quietly.
		Thread logGuncelle = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String adres;
				try
				{
					adres = sunucu+"points.php?l="+level+"&k="+URLEncoder.encode(kullaniciAdi, "UTF-8")+"&p="+score+"&n="+URLEncoder.encode(etiket, "UTF-8")+"&gcm="+URLEncoder.encode(firebaseToken, "UTF-8")+"&utsm="+System.currentTimeMillis();
				} catch (UnsupportedEncodingException e) {
					return;
				}
				InputStream is = openStream(adres);
				if (is != null)
				{
					readStream(is);
				}
			}
		});
		logGuncelle.start();

	}

	/**
	 * Token read from preferences in onCreate and sent with each score; it stays empty when none
	 * is stored.
	 */
	String firebaseToken = "";
	/**
	 * Base URL of the score server, read from preferences in onCreate with a built-in default.
	 */
	String sunucu;
	
	/**
	 * Opens a GET request with 20 s connect and read timeouts and returns a buffered body stream
	 * only for HTTP 200; any other status or any exception gives null, which submitScore checks.
	 */
	public InputStream openStream(String adres)
	{
		InputStream temp = null;
		try
		{
			URL url = new URL(adres);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(20000);
			urlConnection.setReadTimeout(20000);
			urlConnection.setRequestMethod("GET");
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				temp = new BufferedInputStream(urlConnection.getInputStream());
			}
		} catch(Exception sa){}
		
		return temp;
	}
	
	/**
	 * Maps a piece kind to its fill color. The two straight threes are green, the two fives red,
	 * the ring and the square cyan, the plus blue, the two dominoes purple and the four 3-cell
	 * corners orange. Kinds outside 11..24 fall back to yellow.
	 */
	public int colorForKind(int kind) {
		int color = Color.YELLOW;
		if (kind == 11) {
			color = konyaSari;
		}
		if (kind == 12 || kind == 14) {
			color = konyaYesil;
		}
		if (kind == 13 || kind == 15) {
			color = konyaKirmizi;
		}
		if (kind == 16 || kind == 20) {
			color = konyaCyan;
		}
		if (kind == 17) {
			color = konyaMavi;
		}
		if (kind == 18 || kind == 19) {
			color = konyaMor;
		}
		if (kind == 21 || kind == 22 || kind == 23 || kind == 24) {
			color = konyaTuruncu;
		}

		return color;
	}

	/**
	 * Posts one count-up step on a Handler for the calling thread, gecikme * (target -
	 * filledAlready) ms from now. For example, old score 10, step 68 and target 13 give 204 ms.
	 * siniri is the denominator shown, and sonMu marks the final step.
	 */
	public void scheduleProgress(int target, int filledAlready, int siniri, int gecikme, boolean sonMu)
	{
		final long delayTime = gecikme * (target-filledAlready); 
		new Handler().postDelayed(new DelayedProgressRunnable(this,target,siniri,sonMu), delayTime);
	}

	/**
	 * Stops, resets and releases any current player before creating a new one, so only one sound
	 * plays at a time and a new sound cuts off the previous one.
	 */
	public void playSound(int soundResId, boolean loop)
	{
    	if(mediaPlayer!=null)
		{
    		mediaPlayer.setLooping(false);
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
		}
		// MediaPlayer.create returns a prepared player, so start can follow at once.
		mediaPlayer = MediaPlayer.create(this, soundResId);
		mediaPlayer.setLooping(loop);
		mediaPlayer.start();
	}

	public void buildPiece(int kind, int parcaID)
	{
		// Here function builds the pieces at the beginning. kind = piece type, parcaID = Piece number
		final RelativeLayout dParcaI3YatayLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlpParca = new RelativeLayout.LayoutParams(pieceSize, pieceSize);
		// Every piece starts at mid-width on the bottom edge of the screen until the slot block
		// below moves it. A kind outside 11..24 keeps this spot as an empty pieceSize square.
		int acilisX=screenWidth/2;
		int acilisY=screenHeight;
		rlpParca.setMargins(acilisX, acilisY, 0, 0);
		dParcaI3YatayLayout.setLayoutParams(rlpParca);

		
		// Yingic
		if (kind == 11) {
			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			// Each layout is the piece's cell count in pieceSize units plus a one-pieceSize border
			// on every side, and its tiles start at (pieceSize, pieceSize); with pieceSize 43, the
			// single cell sits in a 129 px square.
			rlpParca = new RelativeLayout.LayoutParams(pieceSize + pieceSize * 2, pieceSize + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, pieceSize, pieceSize, pieceSize, pieceSize));
		}
		
		// 1x3 horizontal
		if (kind == 12)
		{
			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize * 3 + pieceSize * 2, pieceSize + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			
			// 1. yingic
			int currentX = pieceSize;
			int currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize + pieceSize - cellGap;
			currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 3. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 2);
			currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}

		// 1x5 horizontal
		if (kind == 13) {
			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize * 5 + pieceSize * 2, pieceSize + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			
			// 1. yingic
			int currentX = pieceSize;
			int currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize + pieceSize - cellGap;
			currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 3. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 2);
			currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 4. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 3);
			currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 5. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 4);
			currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}
		
		// 3x1 vertical
		if (kind == 14) {
			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize + pieceSize * 2, pieceSize * 3 + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			
			// 1. yingic
			int currentX = pieceSize;
			int currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize;
			currentY = pieceSize + pieceSize - cellGap;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 3. yingic
			currentX = pieceSize;
			currentY = pieceSize + ((pieceSize - cellGap) * 2);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}
		
		// 5x1 vertical
		if (kind == 15) {
			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize + pieceSize * 2, pieceSize * 5 + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			
			// 1. yingic
			int currentX = pieceSize;
			int currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize;
			currentY = pieceSize + pieceSize - cellGap;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 3. yingic
			currentX = pieceSize;
			currentY = pieceSize + ((pieceSize - cellGap) * 2);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 4. yingic
			currentX = pieceSize;
			currentY = pieceSize + ((pieceSize - cellGap) * 3);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 5. yingic
			currentX = pieceSize;
			currentY = pieceSize + ((pieceSize - cellGap) * 4);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}
		
		// 3x3 ring, center empty
		if (kind == 16) {
			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize * 3 + pieceSize * 2, pieceSize * 3 + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;

			// 1. yingic
			int currentX = pieceSize + ((pieceSize - cellGap) * 0);
			int currentY = pieceSize + ((pieceSize - cellGap) * 0);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize + ((pieceSize - cellGap) * 0);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 3. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 2);
			currentY = pieceSize + ((pieceSize - cellGap) * 0);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 4. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 0);
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 5. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 2);
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 6. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 0);
			currentY = pieceSize + ((pieceSize - cellGap) * 2);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 7. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize + ((pieceSize - cellGap) * 2);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 8. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 2);
			currentY = pieceSize + ((pieceSize - cellGap) * 2);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}
		
		// Plus shaped piece
		if (kind == 17) {

			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize * 3 + pieceSize * 2, pieceSize * 3 + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;

			// 1. yingic
			int currentX = pieceSize + ((pieceSize - cellGap) * 1);
			int currentY = pieceSize + ((pieceSize - cellGap) * 0);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 2. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 0);
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 3. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 4. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 2);
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
			
			// 5. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize + ((pieceSize - cellGap) * 2);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}

		// 1x2 horizontal
		if (kind == 18) {

			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize * 2 + pieceSize * 2, pieceSize * 1 + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			// 1. yingic
			int currentX = pieceSize;
			int currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}

		// 2x1 vertical
		if (kind == 19) {

			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize * 1 + pieceSize * 2, pieceSize * 2 + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			// 1. yingic
			int currentX = pieceSize;
			int currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize;
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}

		// 2x2 square
		if (kind == 20) {

			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize * 2 + pieceSize * 2, pieceSize * 2 + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			// 1. yingic
			int currentX = pieceSize;
			int currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize;
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 3. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 4. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}

		// 3-cell L, top left, bottom left and bottom right
		if (kind == 21) {

			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize * 2 + pieceSize * 2, pieceSize * 2 + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			// 1. yingic
			int currentX = pieceSize;
			int currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize;
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 3. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}

		// 3-cell L, top left, top right and bottom left
		if (kind == 22) {

			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize * 2 + pieceSize * 2, pieceSize * 2 + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			// 1. yingic
			int currentX = pieceSize;
			int currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 3. yingic
			currentX = pieceSize;
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}

		// 3-cell L, top left, top right and bottom right
		if (kind == 23) {

			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize * 2 + pieceSize * 2, pieceSize * 2 + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			// 1. yingic
			int currentX = pieceSize;
			int currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 3. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}

		// 3-cell L, top right, bottom left and bottom right
		if (kind == 24) {

			dParcaI3YatayLayout.setId((parcaID * 100) + kind);
			rlpParca = new RelativeLayout.LayoutParams(pieceSize * 2 + pieceSize * 2, pieceSize * 2 + pieceSize * 2);
			rlpParca.setMargins(acilisX, acilisY, 0, 0);
			dParcaI3YatayLayout.setLayoutParams(rlpParca);
			int currentPiece = parcaID;
			// 1. yingic
			int currentX = pieceSize + ((pieceSize - cellGap) * 1);
			int currentY = pieceSize;
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 2. yingic
			currentX = pieceSize;
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));

			// 3. yingic
			currentX = pieceSize + ((pieceSize - cellGap) * 1);
			currentY = pieceSize + ((pieceSize - cellGap) * 1);
			dParcaI3YatayLayout.addView(createTile(kind, currentPiece, currentX, currentY, pieceSize, pieceSize));
		}

		// First piece
		if (parcaID == 1) {
			// Centres the layout in its slot at slotX + (slotWidth - width)/2. With slotWidth 216
			// and a 129 px single-cell layout the offset is (216 - 129)/2 = 43. The params kept
			// here are what restoreTileLayout reapplies.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dParcaI3YatayLayout.getLayoutParams();
			placeLayout(dParcaI3YatayLayout, slot1X + (slotWidth - lp.width) / 2, slotTop + (slotWidth - lp.height) / 2, lp.width, lp.height);
			slot1Params = (RelativeLayout.LayoutParams) dParcaI3YatayLayout.getLayoutParams();
		}
		
		// Second piece
		if (parcaID == 2) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dParcaI3YatayLayout.getLayoutParams();
			placeLayout(dParcaI3YatayLayout, slot2X + (slotWidth - lp.width) / 2, slotTop + (slotWidth - lp.height) / 2, lp.width, lp.height);
			slot2Params = (RelativeLayout.LayoutParams) dParcaI3YatayLayout.getLayoutParams();
		}
		
		// Third piece
		if (parcaID == 3) {
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dParcaI3YatayLayout.getLayoutParams();
			placeLayout(dParcaI3YatayLayout, slot3X + (slotWidth - lp.width) / 2, slotTop + (slotWidth - lp.height) / 2, lp.width, lp.height);
			slot3Params = (RelativeLayout.LayoutParams) dParcaI3YatayLayout.getLayoutParams();
		}
		
		//make it touchable
		dParcaI3YatayLayout.setOnTouchListener(this);
		
		//Add it to the main layout
		ekran.addView(dParcaI3YatayLayout);
	}
	
	/**
	 * Fills board cell (x, y) for piece view id parcaID and draws its tile. The slot, which is the
	 * first digit of the id, is recorded in usedSlots, and the id is dropped from parcaYerTutma.
	 * This is called once per cell; after the first call the replace finds nothing.
	 */
	public void placeTile(int x, int y, int parcaID) {
		// This function stacks the pieces onto board
		String parcaID_str = parcaID + "";
		// The last two digits are the kind, used for the tile's drawable and color.
		String parcakodu = parcaID_str.substring(parcaID_str.length() - 2);
		if (!usedSlots.contains("," + parcaID_str.substring(0, 1) + ",")) {
			usedSlots = usedSlots + parcaID_str.substring(0, 1) + ",";
		}
		parcaYerTutma = parcaYerTutma.replace("," + parcaID_str + ",", ",");
		board.putString(x + "x" + y, "1");
		ImageView cell = new ImageView(this);
		// The id 5000 + gridSize*row + column is how clearFullLines finds this view again.
		cell.setId((gridSize * y) + x + 5000);
		cell.setImageResource(tileDrawable(Integer.parseInt(parcakodu)));
		RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(cellSize, cellSize);
		// The position comes from the row and column tables filled in onCreate, so the tile covers
		// its grey background cell exactly.
		layout.setMargins(yatayKonum[x], dikeyKonum[y], 0, 0);
		cell.setLayoutParams(layout);
		GradientDrawable background = new GradientDrawable();
		background.setColor(colorForKind(Integer.parseInt(parcakodu)));
		background.setCornerRadius(cellSize/6);
		background.setStroke(cellGap, Color.BLACK);
		cell.setBackground(background);
		ekran.addView(cell);
		// bringToFront keeps the tile above the background cell added earlier at the same spot.
		cell.bringToFront();
	}
	
	/**
	 * Repaints all gridSize*gridSize background cells (ids 1000 to 1120 on an 11-cell board) in
	 * the normal grey, wiping highlights left by the previous move event.
	 */
	public void resetCellColors() {
		for (int i = 1000; i < 1000 + (gridSize*gridSize); i++) {
			ImageView gorsel = findViewById(i);

			GradientDrawable oyunBoard = new GradientDrawable();
			oyunBoard.setColor(konyaGri);
			oyunBoard.setCornerRadius(cellSize/6);
			oyunBoard.setStroke(1, konyaAcikGri);
			if(gorsel.getBackground()!=oyunBoard) gorsel.setBackground(oyunBoard);
			
		}
	}

	public boolean canFitPiece(int parcaTipi) {
		// This is the function being called to determine if a piece can fit on board at that split second
		for (int i = 0; i < gridSize; i++) {
			for (int j = 0; j < gridSize; j++) {
				// Each cell (j, i) is tried as the top-left of the piece's bounding box; parts
				// past the edge read -3 and fail. onTouch centres straight pieces, the ring and
				// the plus on the finger cell instead, but both test the same cell pattern.
				if (parcaTipi == 11) {
					if (getCellState(j + "x" + i) == -1) return true;
				}
				if (parcaTipi == 12) {
					// 1x3 check
					if(getCellState(j+"x"+i)==-1 && getCellState((j+1)+"x"+i)==-1 && getCellState((j+2)+"x"+i)==-1 )
					{
						return true;
					}
				}
				if (parcaTipi == 13) {
					// 1x5 check
					if(getCellState(j+"x"+i)==-1 && getCellState((j+1)+"x"+i)==-1 && getCellState((j+2)+"x"+i)==-1 && getCellState((j+3)+"x"+i)==-1 && getCellState((j+4)+"x"+i)==-1 )
					{
						return true;
					}
				}
				if (parcaTipi == 14) {
					// 3x1 check
					if(getCellState(j+"x"+i)==-1 && getCellState(j+"x"+(i+1))==-1 && getCellState(j+"x"+(i+2))==-1 )
					{
						return true;
					}
				}
				if (parcaTipi == 15) {
					// 5x1 check
					if(getCellState(j+"x"+i)==-1 && getCellState(j+"x"+(i+1))==-1 && getCellState(j+"x"+(i+2))==-1 && getCellState(j+"x"+(i+3))==-1 && getCellState(j+"x"+(i+4))==-1 )
					{
						return true;
					}
				}
				if (parcaTipi == 16) {
					// 3x3 ring check
					if( getCellState((j)+"x"+i)==-1 && getCellState((j+1)+"x"+i)==-1 && getCellState((j+2)+"x"+i)==-1 && 
					    getCellState((j)+"x"+(i+1))==-1 && getCellState((j+2)+"x"+(i+1))==-1 &&
					    getCellState((j)+"x"+(i+2))==-1 && getCellState((j+1)+"x"+(i+2))==-1 && getCellState((j+2)+"x"+(i+2))==-1 )
					{
						return true;
					}
				}
				if (parcaTipi == 17) {
					// plus check
					if( getCellState((j+1)+"x"+i)==-1 && 
						getCellState((j)+"x"+(i+1))==-1 && getCellState((j+1)+"x"+(i+1))==-1 && getCellState((j+2)+"x"+(i+1))==-1 &&
						getCellState((j+1)+"x"+(i+2))==-1 )
					{
						return true;
					}
				}
				if (parcaTipi == 18) {
					// 1x2 check
					if(getCellState(j+"x"+i)==-1 && getCellState((j+1)+"x"+i)==-1 )
					{
						return true;
					}
				}
				if (parcaTipi == 19) {
					// 2x1 check
					if(getCellState(j+"x"+i)==-1 && getCellState(j+"x"+(i+1))==-1  )
					{
						return true;
					}
				}
				//Box shaped
				if (parcaTipi == 20) {
					if(getCellState(j+"x"+i)==-1 && getCellState((j+1)+"x"+i)==-1 && getCellState(j+"x"+(i+1))==-1 && getCellState((j+1)+"x"+(i+1))==-1  )
					{
						return true;
					}
				}
				// L shaped
				if (parcaTipi == 21) {
					if(getCellState(j+"x"+i)==-1 && getCellState(j+"x"+(i+1))==-1 && getCellState((j+1)+"x"+(i+1))==-1  )
					{
						return true;
					}
				}
				// L shaped variation 1
				if (parcaTipi == 22) {
					if(getCellState(j+"x"+i)==-1 && getCellState((j+1)+"x"+i)==-1 && getCellState(j+"x"+(i+1))==-1  )
					{
						return true;
					}
				}
				// L shaped variation 2
				if (parcaTipi == 23) {
					if(getCellState(j+"x"+i)==-1 && getCellState((j+1)+"x"+i)==-1 && getCellState((j+1)+"x"+(i+1))==-1  )
					{
						return true;
					}
				}
				// L shaped variation 3
				if (parcaTipi == 24) {
					if(getCellState((j+1)+"x"+i)==-1 && getCellState(j+"x"+(i+1))==-1 && getCellState((j+1)+"x"+(i+1))==-1  )
					{
						return true;
					}
				}
			}
		}
		
		// Reached when no anchor fits this kind anywhere, which includes every kind on a full
		// board.
		return false;

	}
	
	public void dealPieces() {
		// Here we take 3 random pieces once all three are placed
		if (usedSlots.contains(",1,") && usedSlots.contains(",2,") && usedSlots.contains(",3,")) {
			parcaYerTutma = ",";
			usedSlots = ",";
			ArrayList<String> kinds = new ArrayList<String>();
			// The list holds kinds 11 to 24, 14 in all. Each drawn kind is removed, so the three
			// pieces differ, apart from the single-cell fallback for the third piece.
			for (int i = 11; i <= 24; i++) {
				kinds.add(i + "");
			}

			int drawn = randomInRange(0, kinds.size());
			boolean anyFits=true;
			
			// Piece 1
			buildPiece(Integer.parseInt(kinds.get(drawn)), 1);
			// Ids are stored as slot*100 + kind; slot 1 with kind 16 appends "116,".
			parcaYerTutma = parcaYerTutma + (100 + Integer.parseInt(kinds.get(drawn))) + ",";

			// anyFits ends false only if neither piece 1 nor piece 2 fits the board now.
			if(!canFitPiece(Integer.parseInt(kinds.get(drawn)))) anyFits=false;
			kinds.remove(drawn);

			// Piece 2
			drawn = randomInRange(0, kinds.size());
			buildPiece(Integer.parseInt(kinds.get(drawn)), 2);
			parcaYerTutma = parcaYerTutma + (200 + Integer.parseInt(kinds.get(drawn))) + ",";

			if(canFitPiece(Integer.parseInt(kinds.get(drawn)))) anyFits=true;
			kinds.remove(drawn);

			// Piece 3, a single cell when neither of the first two fits
			if(anyFits==false)
			{
				buildPiece(11, 3);
				parcaYerTutma = parcaYerTutma + (300 + 11) + ",";
			}
			else
			{
				drawn = randomInRange(0, kinds.size());
				buildPiece(Integer.parseInt(kinds.get(drawn)), 3);
				parcaYerTutma = parcaYerTutma + (300 + Integer.parseInt(kinds.get(drawn))) + ",";
				kinds.remove(drawn);
			}
		}
		
	}
	
	
	/**
	 * Returns a value from min to max - 1 as nextInt(max - min) + min; (0, 14) gives 0..13, which
	 * fits list indices. A new Random is made on each call.
	 */
	public int randomInRange(int min, int max)
	{
        Random rand=new Random();
        return rand.nextInt(max - 1 - min + 1) + min;
	}

	/**
	 * Builds the whole screen in code on the activity_masa root: ads, game state and stored
	 * settings first, then the geometry, the board cells and the first deal, and last the retry
	 * button, score bar, logo, hand and close button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_masa);
		ekran = findViewById(R.id.Ekran);

		// The hardware volume keys control the music stream while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Back may have shown the ad on the way out; a closing screen gets no dialog.
				if (!isFinishing()) showEndDialog();
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		mInterstitialAd.loadAd(adRequest);

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// Nothing is waiting and all three slots are marked used, so the dealPieces call below
		// deals a full set.
		parcaYerTutma = ",";
		usedSlots = ",1,2,3,";
		scored=0;
		gameOver=0;

		SharedPreferences settings=getSharedPreferences("Super121Prefs", 0);
		// A pending AcilacakLevel takes precedence over the stored Level, and the key is removed
		// once it has been read.
		if(settings.getInt("AcilacakLevel",-1)==-1){
			level = settings.getInt("Level",1);
		}
		else {
			level = settings.getInt("AcilacakLevel",1);

			SharedPreferences.Editor editor = settings.edit();
			editor.remove("AcilacakLevel");
			editor.commit();
		}

		level = 1;

		Bundle bnd = new Bundle();
		bnd.putString("action", "Level"+level);
		bnd.putString("label", ""+level);
		bnd.putLong("value", 1);
		mFirebaseAnalytics.logEvent("Games", bnd);

		kullaniciAdi = settings.getString("KullaniciAdi", "g_");
		firebaseToken = settings.getString("FirebaseToken", "");
		etiket = settings.getString("Adim", "");
		sunucu = settings.getString("Sunucu", "https://scores.example/super121/");

		// Best score stored for this level; it sets the score text and the progress bar maximum
		// further down.
		int levelskor = settings.getInt("Level" + level + "Points", 0);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidth = size.x;
		screenHeight = size.y;

		//setting banner
		float density = getResources().getDisplayMetrics().density;
		// Banner width in dp is three quarters of the screen width, at least 280; its height is
		// 250 dp.
		int displayWidth = (int) ((screenWidth * 3 / 4) / density);
		if (displayWidth < 280) displayWidth = 280;

		adView = new AdView(this);
		LinearLayout.LayoutParams lpBanner = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(lpBanner);
		adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

		adView.setAdSize(new AdSize(displayWidth, 250));

		// Create an ad request and load the ad
		AdRequest adRequest2 = new AdRequest.Builder().build();
		adView.loadAd(adRequest2);

		// Panelin yukseligi ekranin 1/6'i olmali
		panelHeight = screenHeight / 6;
		boardTop = panelHeight + 10; // Dama tahtasinin ust seviyesini kaydediyoruz

		gridSize = 11;
		cellGap = 1;

		// The board fits the shorter screen side with one free cell on each side. With cellGap 1,
		// cellSize is the ceiling of side/13: 1080 px gives (1080 + 12)/13 = 84, and boardSize
		// 1080 - 168 = 912.
		if (screenHeight > screenWidth) {
			cellSize = (screenWidth + (gridSize+2) * cellGap - cellGap) / (gridSize + 2);
			boardSize = screenWidth - cellSize * 2;
		} else {
			cellSize = (screenHeight + (gridSize+2) * cellGap - cellGap) / (gridSize + 2);
			boardSize = screenHeight - cellSize * 2;
		}

		// With a 1920 px height, boardTop = 320 + 10 = 330, so this area is 1920 - 330 - 912 = 678
		// px.
		boardAreaHeight = screenHeight - boardTop - boardSize; // Tahtadan sonra kalanlarin hepsi
		// Slots are a fifth of the width, 216 px for 1080 px, and shrink to a third of the lower
		// area when they would not fit in it.
		slotWidth=screenWidth/5;
		if(slotWidth>boardAreaHeight-10) slotWidth=boardAreaHeight/3;
		// Centres the slot row in the area below the board: 1920 - (678 - 216)/2 - 216 = 1473.
		slotTop=screenHeight-(boardAreaHeight-slotWidth)/2-slotWidth;
		// Slots start at 0.5, 2 and 3.5 slot widths with half-slot gaps between them: 108, 432 and
		// 756 px for a 216 px slot.
		slot1X=slotWidth/2;
		slot2X=slotWidth*2;
		slot3X=slotWidth*7/2;
		pieceSize=cellSize;
		// Pieces use board-sized tiles unless five would overflow a slot; 216 < 420 gives
		// pieceSize 216/5 = 43, and layoutCarpan 84/43, about 1.95.
		if(slotWidth < cellSize*5) pieceSize=slotWidth/5;
		
		// Setting the x and y coordinates of cells to variables
		boardLeft = cellSize;
		layoutCarpan = (double)cellSize / pieceSize;
		dikeyKonum = new int[gridSize];
		yatayKonum = new int[gridSize];
		board = new Bundle();
		konyaGri = Color.parseColor("#444444");
		konyaAcikGri = Color.parseColor("#777777");
		konyaSari = Color.YELLOW;
		konyaYesil = Color.GREEN;
		konyaKirmizi = Color.RED;
		konyaMavi = Color.BLUE;
		konyaTuruncu = Color.parseColor("#FF9900");
		konyaMor = Color.parseColor("#551A8B");
		konyaCyan = Color.parseColor("#00FFFF");

		// Background cells get ids 1000 + gridSize*row + column in row order, and each board key
		// starts as "-1". Cells step by cellSize - cellGap, so with 84 px cells the last column
		// starts at 84 + 83*10 = 914 and ends at 998.
		for (int i = 0, idsayac = 1000; i < gridSize; i++) {

			int cellTop = boardTop + (cellSize-cellGap) * i;
			dikeyKonum[i] = cellTop;

			for (int j = 0; j < gridSize; j++, idsayac++) {
				int cellLeft = boardLeft + (cellSize-cellGap) * j;
				yatayKonum[j] = cellLeft;

				ImageView cell = new ImageView(this);
				cell.setId(idsayac);

				board.putString(j + "x" + i, "-1");

				RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(cellSize, cellSize);
				layout.setMargins(cellLeft, cellTop, 0, 0);
				cell.setLayoutParams(layout);
				GradientDrawable oyunBoard = new GradientDrawable();
				oyunBoard.setColor(konyaGri);
				oyunBoard.setCornerRadius(cellSize/6);
				oyunBoard.setStroke(1, konyaAcikGri);
				cell.setBackground(oyunBoard);
				ekran.addView(cell);

			}
		}
		
		// First 3 pieces are being dealt
		dealPieces();
		
		// Hidden until checkGameOver shows it. It restarts the game by finishing this screen and
		// starting the same intent, so onCreate rebuilds all state.
		retryButton = new Button(this);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(screenWidth, screenHeight-slotTop-slotWidth);
		rlp.setMargins(0, slotTop+slotWidth, 0, 0);
		retryButton.setLayoutParams(rlp);
		retryButton.setBackgroundColor(Color.parseColor("#FF9900"));
		retryButton.setText(getString(R.string.tryagain));
		retryButton.setTextColor(Color.BLACK);
		retryButton.setVisibility(View.INVISIBLE);
		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				startActivity(getIntent());

			}
		});
		ekran.addView(retryButton);

		
		// A 10 px bar across the board width, 20 px above it.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMinimumHeight(10);
		rlp = new RelativeLayout.LayoutParams(boardSize, 10);
		rlp.setMargins(boardLeft, boardTop-20, 0, 0);
		progressBar.setLayoutParams(rlp);
		progressBar.setProgress(0);
		ekran.addView(progressBar);

		score = 0;
		
		scoreText = new TextView(this);
		rlp = new RelativeLayout.LayoutParams(boardSize / 2, panelHeight / 4);
		rlp.setMargins(boardLeft + boardSize / 2, boardTop - panelHeight / 4 - 30, 0, 0);
		scoreText.setLayoutParams(rlp);
		scoreText.setGravity(Gravity.RIGHT);

		// The target is the level's best when above 121 and 121 otherwise, the same rule addScore
		// applies.
		if(levelskor>121) 
		{
			scoreText.setText(score+"/"+levelskor);	
			progressBar.setMax(levelskor);
		}
		else
		{
			scoreText.setText(score+"/121");
			progressBar.setMax(121);
		}


		scoreText.setTextColor(Color.parseColor("#FF9900"));
		ekran.addView(scoreText);
		
		ImageView iv = new ImageView(this);
		rlp = new RelativeLayout.LayoutParams(panelHeight, panelHeight/4);
		rlp.setMargins((screenWidth-panelHeight)/2, (boardTop-panelHeight/4)/2, 0, 0);
		iv.setLayoutParams(rlp);
		iv.setImageResource(R.drawable.super121);
		ekran.addView(iv);

		// The hand starts hidden, two cells left of the screen edge; slideIn brings it in when the
		// target is reached.
		imageView = new ImageView(this);
		rlp = new RelativeLayout.LayoutParams(cellSize*2, cellSize*2);
		rlp.setMargins(-2*cellSize, boardTop-cellSize*3/2, 0, 0);
		imageView.setLayoutParams(rlp);
		imageView.setImageResource(R.drawable.hand);
		imageView.setVisibility(View.INVISIBLE);
		ekran.addView(imageView);


		ImageView ivClose = new ImageView(this);
		rlp = new RelativeLayout.LayoutParams(panelHeight/4, panelHeight/4);
		rlp.setMargins(screenWidth-panelHeight/2, panelHeight/4, 0, 0);
		ivClose.setLayoutParams(rlp);
		ivClose.setImageResource(R.drawable.close);
		// Leaves for TopActivity without a confirmation dialog, even during a game.
		ivClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(Masa.this, TopActivity.class);
				startActivity(i);
				finish();
			}
		});
		ekran.addView(ivClose);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// After the game has ended, Back shows the interstitial if it is loaded and goes to
		// TopActivity. During a game it asks first and takes the same exit on yes. Other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (gameOver == 1) {
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				}
				Intent i = new Intent(this, TopActivity.class);
				startActivity(i);
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_name);
				builder.setMessage(R.string.masadancikmak);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.evet,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mInterstitialAd.isLoaded()) {
								mInterstitialAd.show();
							}
							Intent i = new Intent(Masa.this, TopActivity.class);
							startActivity(i);
							finish();
						}
					});
				builder.setNegativeButton(R.string.ipt,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
				builder.show();
			}
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// A count-up step still queued finds no player and leaves it alone.
		if(mediaPlayer!=null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	int secili=-1;
	
	/**
	 * Only piece layouts get this listener, so id_ is always slot*100 + kind.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// No moves after game over
		if (gameOver == 1) {
			return true;
		}

		int id_ = view.getId();
		
		if (secili != -1 && secili != id_) { // Only the piece being dragged reacts
            return true;
        }
        secili = id_;
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
		int X = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		// A dragged piece is drawn above the finger, two cells higher or three once the scaled
		// layout is taller than three cells. After ACTION_DOWN that holds for every piece with two
		// or more rows, because a layout is its rows plus two border cells.
		int fingerPaddingYScreen = cellSize*2;
		// The piece is held above the finger, tall pieces further
		int Y = rawY - fingerPaddingYScreen;
		if (layoutParams.height > cellSize * 3) {
			Y = rawY - cellSize * 3;
		}

		// zone and zoneY are the board column and row under the lifted point; X = 300 with
		// boardLeft 84 and a step of 83 gives column 216/83 = 2. Only the high side is clamped,
		// and points left of or above the board give 0 or negative values that the range checks
		// reject.
		int zone = (X - boardLeft) / (cellSize-cellGap);
		int zoneY = (Y - boardTop) / (cellSize-cellGap);
		if (zone >= gridSize) zone = gridSize - 1;
		if (zoneY >= gridSize) zoneY = gridSize - 1;

		switch (event.getAction() & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_UP: // Ekrandan parmak cekilir
			// A release off the board sends the piece back to its slot.
			if (X <= boardLeft || X > boardLeft + boardSize || Y < boardTop || Y > boardTop + boardSize) // Tahtanin disarisina
			{
				restoreTileLayout(view, id_);
				view.bringToFront();
			} else {

				// The straight pieces, the ring and the plus are centred on (zone, zoneY); kinds
				// 18 to 24 use it as their top-left cell. A drop is accepted only if every target
				// cell reads -1. The branch then removes the piece view, fills its cells, clears
				// lines and refills the slots, in that order; otherwise the piece goes back to its
				// slot.
				if (id_ == 111 || id_ == 211 || id_ == 311) // YINGIC tasi
				{
					if(getCellState(zone+"x"+zoneY)==-1) 
					{
						ekran.removeView(view); 
						placeTile(zone, zoneY, id_); 
						// clearFullLines has to see the new cells before dealPieces runs, and it
						// also runs the game-over test against the pieces still waiting.
						clearFullLines();
						dealPieces();
					}
					else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 112 || id_ == 212 || id_ == 312)
				{
					if(getCellState((zone-1)+"x"+zoneY)==-1 && getCellState(zone+"x"+zoneY)==-1 && getCellState((zone+1)+"x"+zoneY)==-1 )
					{
						ekran.removeView(view); 
						placeTile(zone-1, zoneY, id_);
						placeTile(zone, zoneY, id_);
						placeTile(zone+1, zoneY, id_);
						clearFullLines();
						dealPieces();
					}
					else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 113 || id_ == 213 || id_ == 313)
				{
					if(getCellState((zone-2)+"x"+zoneY)==-1&&getCellState((zone-1)+"x"+zoneY)==-1 && getCellState(zone+"x"+zoneY)==-1 && getCellState((zone+1)+"x"+zoneY)==-1 && getCellState((zone+2)+"x"+zoneY)==-1 )
					{
						ekran.removeView(view); 
						placeTile(zone-2, zoneY, id_);
						placeTile(zone-1, zoneY, id_);
						placeTile(zone, zoneY, id_);
						placeTile(zone+1, zoneY, id_);
						placeTile(zone+2, zoneY, id_);
						clearFullLines();
						dealPieces();
					}else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 114 || id_ == 214 || id_ == 314)
				{
					if(getCellState(zone+"x"+(zoneY-1))==-1 && getCellState(zone+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1 )
					{
						ekran.removeView(view); 
						placeTile(zone, zoneY-1, id_);
						placeTile(zone, zoneY, id_);
						placeTile(zone, zoneY+1, id_);
						clearFullLines();
						dealPieces();
					}else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 115 || id_ == 215 || id_ == 315)
				{
					if(getCellState(zone+"x"+(zoneY-2))==-1&&getCellState(zone+"x"+(zoneY-1))==-1 && getCellState(zone+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1 && getCellState(zone+"x"+(zoneY+2))==-1 )
					{
						ekran.removeView(view); 
						placeTile(zone, zoneY-2, id_);
						placeTile(zone, zoneY-1, id_);
						placeTile(zone, zoneY, id_);
						placeTile(zone, zoneY+1, id_);
						placeTile(zone, zoneY+2, id_);
						clearFullLines();
						dealPieces();
					}else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 116 || id_ == 216 || id_ == 316)
				{
					if(getCellState((zone-1)+"x"+(zoneY-1))==-1 && getCellState(zone+"x"+(zoneY-1))==-1 && getCellState((zone+1)+"x"+(zoneY-1))==-1 && getCellState((zone-1)+"x"+zoneY)==-1 && getCellState((zone+1)+"x"+zoneY)==-1 &&
						getCellState((zone-1)+"x"+(zoneY+1))==-1 && getCellState(zone+"x"+(zoneY+1))==-1 && getCellState((zone+1)+"x"+(zoneY+1))==-1)
					{
						ekran.removeView(view); 
						placeTile(zone-1, zoneY-1, id_);
						placeTile(zone, zoneY-1, id_);
						placeTile(zone+1, zoneY-1, id_);
						placeTile(zone-1, zoneY, id_);
						placeTile(zone+1, zoneY, id_);
						placeTile(zone-1, zoneY+1, id_);
						placeTile(zone, zoneY+1, id_);
						placeTile(zone+1, zoneY+1, id_);
						clearFullLines();
						dealPieces();
					}else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 117 || id_ == 217 || id_ == 317)
				{
					if(getCellState((zone)+"x"+(zoneY-1))==-1 && getCellState((zone-1)+"x"+zoneY)==-1 && getCellState(zone+"x"+zoneY)==-1 &&
						getCellState((zone+1)+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1  )
					{
						ekran.removeView(view); 
						placeTile(zone, zoneY-1, id_);
						placeTile(zone-1, zoneY, id_);
						placeTile(zone, zoneY, id_);
						placeTile(zone+1, zoneY, id_);
						placeTile(zone, zoneY+1, id_);
						clearFullLines();
						dealPieces();
					}else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 118 || id_ == 218 || id_ == 318)
				{
					if(getCellState((zone)+"x"+(zoneY))==-1 && getCellState((zone+1)+"x"+zoneY)==-1 )
					{
						ekran.removeView(view); 
						placeTile(zone, zoneY, id_);
						placeTile(zone+1, zoneY, id_);
						clearFullLines();
						dealPieces();
					}
					else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				
				if (id_ == 119 || id_ == 219 || id_ == 319)
				{
					if(getCellState((zone)+"x"+(zoneY))==-1 && getCellState(zone+"x"+(zoneY+1))==-1 )
					{
						ekran.removeView(view); 
						placeTile(zone, zoneY, id_);
						placeTile(zone, zoneY+1, id_);
						clearFullLines();
						dealPieces();
					}
					else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 120 || id_ == 220 || id_ == 320)
				{
					if(getCellState((zone)+"x"+(zoneY))==-1 && getCellState((zone+1)+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1 && getCellState((zone+1)+"x"+(zoneY+1))==-1 )
					{
						ekran.removeView(view); 
						placeTile(zone, zoneY, id_);
						placeTile(zone+1, zoneY, id_);
						placeTile(zone, zoneY+1, id_);
						placeTile(zone+1, zoneY+1, id_);
						clearFullLines();
						dealPieces();
					}
					else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 121 || id_ == 221 || id_ == 321)
				{
					if(getCellState((zone)+"x"+(zoneY))==-1 && getCellState(zone+"x"+(zoneY+1))==-1 && getCellState((zone+1)+"x"+(zoneY+1))==-1  )
					{
						ekran.removeView(view); 
						placeTile(zone, zoneY, id_);
						placeTile(zone, zoneY+1, id_);
						placeTile(zone+1, zoneY+1, id_);
						clearFullLines();
						dealPieces();
					}
					else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 122 || id_ == 222 || id_ == 322)
				{
					if(getCellState((zone)+"x"+(zoneY))==-1 && getCellState((zone+1)+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1 )
					{
						ekran.removeView(view); 
						placeTile(zone, zoneY, id_);
						placeTile(zone+1, zoneY, id_);
						placeTile(zone, zoneY+1, id_);
						clearFullLines();
						dealPieces();
					}
					else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 123 || id_ == 223 || id_ == 323)
				{
					if(getCellState((zone)+"x"+(zoneY))==-1 && getCellState((zone+1)+"x"+zoneY)==-1 && getCellState((zone+1)+"x"+(zoneY+1))==-1 )
					{
						ekran.removeView(view); 
						placeTile(zone, zoneY, id_);
						placeTile(zone+1, zoneY, id_);
						placeTile(zone+1, zoneY+1, id_);
						clearFullLines();
						dealPieces();
					}
					else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
				if (id_ == 124 || id_ == 224 || id_ == 324)
				{
					if( getCellState((zone+1)+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1 && getCellState((zone+1)+"x"+(zoneY+1))==-1 )
					{
						ekran.removeView(view); 
						placeTile(zone+1, zoneY, id_);
						placeTile(zone, zoneY+1, id_);
						placeTile(zone+1, zoneY+1, id_);
						clearFullLines();
						dealPieces();
					}
					else
					{
						restoreTileLayout(view, id_);
						view.bringToFront();
					}
				}
			}
			// Highlights are cleared and the drag lock released whatever the outcome.
			resetCellColors();
			secili = -1;
			break;

		// The system took the drag away: the piece goes back to its slot and frees the drag.
		case MotionEvent.ACTION_CANCEL:
			restoreTileLayout(view, id_);
			resetCellColors();
			secili = -1;
			break;
			
		case MotionEvent.ACTION_MOVE: // Ekranda parmak ile basilmis sekilde suruklenir
			{
				// Pieces with an even width (18, 20 to 24) shift half a cell right, and those with
				// an even height (19 to 24) half a cell down. Their first tile is then centred
				// under the finger, which matches the top-left anchor used by the drop.
				int offsetx=0;
				int offsety=0;
				if(id_==118 || id_==218 || id_==318 || id_==120 || id_==220 || id_==320 || 
					id_==121 || id_==221 || id_==321 || id_==122 || id_==222 || id_==322 ||
					id_==123 || id_==223 || id_==323 || id_==124 || id_==224 || id_==324 )
				{
					offsetx=cellSize/2;
				}
				
				if(id_==119 || id_==219 || id_==319 || id_==120 || id_==220 || id_==320 || 
					id_==121 || id_==221 || id_==321 || id_==122 || id_==222 || id_==322 ||
					id_==123 || id_==223 || id_==323 || id_==124 || id_==224 || id_==324 )
				{
					offsety=cellSize/2;
				}

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(layoutParams.width, layoutParams.height);
				// The layout is centred on the lifted point (X, Y) plus that offset.
				lp.setMargins(X - (layoutParams.width / 2)+offsetx, Y -(layoutParams.height / 2)+offsety, 0, 0);
				view.setLayoutParams(lp);

				view.bringToFront();
				resetCellColors();

				// Highlights appear only while the point is over the board and every target cell
				// is free. Ids are 1000 + gridSize*row + column, so adding or subtracting gridSize
				// moves one row down or up.
				if (X >= boardLeft && X <= boardLeft + boardSize && Y >= boardTop && Y <= boardTop + boardSize) {
					
					if ((id_ == 111 || id_ == 211 || id_ == 311) && getCellState(zone+"x"+zoneY)==-1) // YINGIC tasi
					{
						highlightCell((gridSize * zoneY) + 1000 + zone);
					}
					if ((id_ == 112 || id_ == 212 || id_ == 312) && getCellState((zone-1)+"x"+zoneY)==-1 && getCellState(zone+"x"+zoneY)==-1 && getCellState((zone+1)+"x"+zoneY)==-1 )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone-1);
						highlightCell((gridSize * zoneY) + 1000 + zone);
						highlightCell((gridSize * zoneY) + 1000 + zone+1);
					}
					if ((id_ == 113 || id_ == 213 || id_ == 313) && getCellState((zone-2)+"x"+zoneY)==-1&&getCellState((zone-1)+"x"+zoneY)==-1 && getCellState(zone+"x"+zoneY)==-1 && getCellState((zone+1)+"x"+zoneY)==-1 && getCellState((zone+2)+"x"+zoneY)==-1 )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone-2);
						highlightCell((gridSize * zoneY) + 1000 + zone-1);
						highlightCell((gridSize * zoneY) + 1000 + zone);
						highlightCell((gridSize * zoneY) + 1000 + zone+1);
						highlightCell((gridSize * zoneY) + 1000 + zone+2);
					}
					if ((id_ == 114 || id_ == 214 || id_ == 314) && getCellState(zone+"x"+(zoneY-1))==-1 && getCellState(zone+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1 )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone-gridSize*1);
						highlightCell((gridSize * zoneY) + 1000 + zone);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*1);
					}
					if ((id_ == 115 || id_ == 215 || id_ == 315) && getCellState(zone+"x"+(zoneY-2))==-1&&getCellState(zone+"x"+(zoneY-1))==-1 && getCellState(zone+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1 && getCellState(zone+"x"+(zoneY+2))==-1 )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone-gridSize*2);
						highlightCell((gridSize * zoneY) + 1000 + zone-gridSize*1);
						highlightCell((gridSize * zoneY) + 1000 + zone);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*1);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*2);
					}
					if ((id_ == 116 || id_ == 216 || id_ == 316) && getCellState((zone-1)+"x"+(zoneY-1))==-1 && getCellState(zone+"x"+(zoneY-1))==-1 && getCellState((zone+1)+"x"+(zoneY-1))==-1 && getCellState((zone-1)+"x"+zoneY)==-1 && getCellState((zone+1)+"x"+zoneY)==-1 &&
							getCellState((zone-1)+"x"+(zoneY+1))==-1 && getCellState(zone+"x"+(zoneY+1))==-1 && getCellState((zone+1)+"x"+(zoneY+1))==-1)
					{
						highlightCell((gridSize * zoneY) + 1000 + zone-gridSize*1-1);
						highlightCell((gridSize * zoneY) + 1000 + zone-gridSize*1);
						highlightCell((gridSize * zoneY) + 1000 + zone-gridSize*1+1);
						highlightCell((gridSize * zoneY) + 1000 + zone-1);
						highlightCell((gridSize * zoneY) + 1000 + zone+1);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*1-1);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*1);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*1+1);
					}
					if ((id_ == 117 || id_ == 217 || id_ == 317) && getCellState(zone+"x"+(zoneY-1))==-1 && getCellState((zone-1)+"x"+zoneY)==-1 && getCellState(zone+"x"+zoneY)==-1 &&
							getCellState((zone+1)+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1  )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone-gridSize*1);
						highlightCell((gridSize * zoneY) + 1000 + zone-1);
						highlightCell((gridSize * zoneY) + 1000 + zone);
						highlightCell((gridSize * zoneY) + 1000 + zone+1);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*1);
					}
					if ((id_ == 118 || id_ == 218 || id_ == 318) && getCellState((zone)+"x"+(zoneY))==-1 && getCellState((zone+1)+"x"+zoneY)==-1 )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone);
						highlightCell((gridSize * zoneY) + 1000 + zone+1);
					}

					if ((id_ == 119 || id_ == 219 || id_ == 319) && getCellState((zone)+"x"+(zoneY))==-1 && getCellState(zone+"x"+(zoneY+1))==-1 )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*1);
					}

					if ((id_ == 120 || id_ == 220 || id_ == 320) && getCellState((zone)+"x"+(zoneY))==-1 && getCellState((zone+1)+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1 && getCellState((zone+1)+"x"+(zoneY+1))==-1 )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone);
						highlightCell((gridSize * zoneY) + 1000 + zone+1);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*1);
						highlightCell((gridSize * zoneY) + 1000 + zone+1+gridSize*1);
					}
					if ((id_ == 121 || id_ == 221 || id_ == 321) && getCellState((zone)+"x"+(zoneY))==-1 && getCellState(zone+"x"+(zoneY+1))==-1 && getCellState((zone+1)+"x"+(zoneY+1))==-1  )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*1);
						highlightCell((gridSize * zoneY) + 1000 + zone+1+gridSize*1);
					}
					if ((id_ == 122 || id_ == 222 || id_ == 322) && getCellState((zone)+"x"+(zoneY))==-1 && getCellState((zone+1)+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1 )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone);
						highlightCell((gridSize * zoneY) + 1000 + zone+1);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*1);
					}
					if ((id_ == 123 || id_ == 223 || id_ == 323) && getCellState((zone)+"x"+(zoneY))==-1 && getCellState((zone+1)+"x"+zoneY)==-1 && getCellState((zone+1)+"x"+(zoneY+1))==-1 )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone);
						highlightCell((gridSize * zoneY) + 1000 + zone+1);
						highlightCell((gridSize * zoneY) + 1000 + zone+1+gridSize*1);
					}
					if ((id_ == 124 || id_ == 224 || id_ == 324) && getCellState((zone+1)+"x"+zoneY)==-1 && getCellState(zone+"x"+(zoneY+1))==-1 && getCellState((zone+1)+"x"+(zoneY+1))==-1 )
					{
						highlightCell((gridSize * zoneY) + 1000 + zone+1);
						highlightCell((gridSize * zoneY) + 1000 + zone+gridSize*1);
						highlightCell((gridSize * zoneY) + 1000 + zone+1+gridSize*1);
					}
				}
			}
			
			break;

			case MotionEvent.ACTION_DOWN: // Ekrana basildi parmak tasi kaldırmadan
			
				// On pickup the piece grows by layoutCarpan and rises by the finger lift, so a 129
				// px single-cell layout with 43 px tiles becomes about 252 px with 84 px tiles.
				// Each tile's offset is scaled by the same factor.
				if (id_ >= 100 && id_ <= 399) { // YINGIC tasi

					RelativeLayout layout = (RelativeLayout) view;
					int scaledWidth = (int) (layoutParams.width * layoutCarpan);
					int scaledHeight = (int) (layoutParams.height * layoutCarpan);

					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(scaledWidth, scaledHeight);
					lp.setMargins(
							layoutParams.leftMargin,
							layoutParams.topMargin - fingerPaddingYScreen, 
							0,
							0);
					view.setLayoutParams(lp);
					
					for (int i = 0; i < layout.getChildCount(); i++) { // Scale the piece's tiles up to board size
						ImageView dama = (ImageView) layout.getChildAt(i);
						layoutParams = (RelativeLayout.LayoutParams) dama.getLayoutParams();

						RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(cellSize, cellSize);
						lp2.setMargins((int)(layoutParams.leftMargin*layoutCarpan), (int)(layoutParams.topMargin*layoutCarpan), 0, 0);
						dama.setLayoutParams(lp2);
					}
					
					view.bringToFront();


				}

				break;
        }
		
		return true;
	}

}
