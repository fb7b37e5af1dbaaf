/*
 * Shows a ranked score list fetched from a server in pages of 100, adding each entry as a row
 * inside a scroll view. onCreate reads the stored name, server base URL and points, sizes
 * everything from the screen width, and requests the first page. A scroll listener then calls
 * loadPage with pageOffset as the user nears the bottom. loadPage runs the HTTP request on a new
 * thread through fetchStream and readStream, then posts parsing and addRow calls to the UI thread;
 * requestedOffsets, pageOffset and loadingFlag are shared by both threads to keep a page from
 * being fetched twice.
 */
package com.talravan.super121;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

public class TopActivity extends AppCompatActivity {

	ScrollView scrollView; 
	LinearLayout resultContainer;
	RelativeLayout rootLayout; 
	int level1Points;
	String userName; 
	String savedName;
	String sunucu;
	ProgressBar progressBar;
	LinearLayout loadingLayout;
	RelativeLayout.LayoutParams loadingParams;
	TextView nameText;
	DisplayMetrics displayMetrics; 
	int screenWidth; 
	/**
	 * Comma-delimited offsets already asked for, starting with a lone comma so each entry can be
	 * matched as ",N,"; after two pages it reads ",0,100,".
	 */
	String requestedOffsets = ",";
	/**
	 * Set to 1 while a request thread runs; loadPage starts no other request until the worker sets
	 * it back to 0.
	 */
	int loadingFlag = 0; 
	/**
	 * Rows added so far, incremented on the UI thread by addRow; it gives the rank number, the
	 * scroll-end estimate and the 1000-row cap.
	 */
	int rowCount = 0;
	/**
	 * Offset of the next page to request, moved forward by 100 per request and set back when one
	 * fails.
	 */
	int pageOffset = 0; 
	int rowHeight;
	/**
	 * Reads the stream line by line and closes it in the finally block; the added newlines are
	 * stripped again at the end, so the result is the body with its line breaks dropped. An
	 * IOException mid-read returns what was read before it.
	 */
	private static String readStream(InputStream is) {	
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString().replaceAll("(\r\n|\n)", "");
	}
	public void openMasa() {  
		startActivity(new Intent(this, Masa.class));
		finish();
	}
	/**
	 * Can be called from any thread because all work is posted to the UI thread; each call adds
	 * one row plus one separator to resultContainer, so it holds two children per entry.
	 */
	public void addRow(String playerName, String points)
	{
		runOnUiThread(new Runnable() { 
			@Override
			public void run() {  
				rowCount++;
				RelativeLayout rl = new RelativeLayout(TopActivity.this); 			 
				RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(screenWidth, rowHeight);
				rlParams.setMargins(0, 0, 0, 0);
				rl.setLayoutParams(rlParams); 
				rl.setAlpha(0.8f);   

				TextView rangLabel = new TextView(TopActivity.this); 
				RelativeLayout.LayoutParams rangLabelparams = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
				rangLabelparams.setMargins(10, 0, 0, 0);
				rangLabel.setLayoutParams(rangLabelparams);
				rangLabel.setTextColor(Color.WHITE);
				// Text size is in raw pixels, a thirtieth of the screen width, e.g. 36px on a
				// 1080px screen, as for the other labels and the button.
				rangLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/30);
				rangLabel.setText(rowCount+".");
				rangLabel.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				rl.addView(rangLabel); 

				TextView playerNameLabel = new TextView(TopActivity.this); 
				RelativeLayout.LayoutParams playerNameLabelparams = new RelativeLayout.LayoutParams(screenWidth*2/5, rowHeight);
				playerNameLabelparams.setMargins(screenWidth/12, 0, 0, 0);
				playerNameLabel.setLayoutParams(playerNameLabelparams);
				playerNameLabel.setTextColor(Color.WHITE);
				playerNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/30);
				playerNameLabel.setText(playerName);
				playerNameLabel.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				rl.addView(playerNameLabel); 

				int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());


				TextView pointsLabel = new TextView(TopActivity.this); 
				RelativeLayout.LayoutParams pointsLabelParams  = new RelativeLayout.LayoutParams(screenWidth/4, rowHeight*3/7);
				// The points box is a quarter of the width and placed by its left margin: with
				// screenWidth 1080 and paddingPx 20 (10dp at density 2) it is 270 wide and starts
				// at 1080-270-10-20 = 780. With rowHeight 160 its height is 160*3/7 = 68 and its
				// top margin 160*2/7 = 45.
				pointsLabelParams.setMargins(screenWidth-screenWidth/4-10-paddingPx, rowHeight*2/7, 0, 0);
				pointsLabel.setLayoutParams(pointsLabelParams);
				pointsLabel.setTextColor(Color.WHITE);
				pointsLabel.setBackgroundColor(Color.parseColor("#ff9900"));
				pointsLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/30);
				pointsLabel.setText(points);
				pointsLabel.setGravity(Gravity.CENTER);

				rl.addView(pointsLabel); 

				resultContainer.addView(rl);


				// One-pixel orange separator with 5px margins above and below; the scroll check
				// counts about rowHeight+10 per row for it.
				View view = new View(TopActivity.this);
				RelativeLayout.LayoutParams viewParams  = new RelativeLayout.LayoutParams(screenWidth, 1);
				viewParams.setMargins(0, 5, 0, 5);
				view.setLayoutParams(viewParams);
				view.setBackgroundColor(Color.parseColor("#ff9900"));
				
				resultContainer.addView(view);

			} 
		}); 
	} 
	/**
	 * Requests the page at offset unless a request is running, 1000 rows are already shown, or the
	 * offset is already in requestedOffsets.
	 */
	public void loadPage(int offset)
	{

		if(loadingFlag!=1 && rowCount<1000 && !requestedOffsets.contains(","+offset+",")){
			loadingFlag=1;
			new Thread(new Runnable(){ public void run() { 
				// The spinner is shown and the list hidden only for the first page; later pages
				// load below the existing rows without it.
				if(rowCount == 0)
				{ 
					runOnUiThread(new Runnable() { 
						@Override
						public void run() { 										 
							try{
								loadingLayout.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.VISIBLE);							
								scrollView.setVisibility(View.INVISIBLE);
							} catch(Exception e){
							}									
						} 
					});}
				// The offset goes in lid and the current time in utsm, so every request URL is
				// distinct.
				String url = sunucu+"topusers.php?lid="+offset+"&l=1&a=100&utsm="+System.currentTimeMillis() ; 
				InputStream is = fetchStream(url);
				if(is!=null)
				{
					String sresult = readStream(is);
					// A body without "[" cannot be a JSON array, so it is handled like a failed
					// request and the offset is released for another try.
					if(sresult.contains("["))
					{
						runOnUiThread(new Runnable(){ public void run() { 
							try{
								try{
									JSONArray entries = new JSONArray(sresult);   
									for(int i=0;i<entries.length();i++)
									{
										// Entries are strings of the form name<>points; those
										// without the separator are skipped. One with nothing
										// after it makes split return a single element, so index 1
										// throws, the outer catch hides the spinner and the rest
										// of that page is not added.
										if(entries.getString(i).contains("<>"))
										{
											String p = (entries.getString(i).split("<>")[0]);
											String pt = (entries.getString(i).split("<>")[1]); 
											addRow(p,pt);	
										} 
									}
									// The list is shown only after every entry of the array has
									// been processed.
									scrollView.setVisibility(View.VISIBLE);
								} catch(JSONException e){
									loadingLayout.setVisibility(View.INVISIBLE);
									progressBar.setVisibility(View.INVISIBLE);
								}									
								loadingLayout.setVisibility(View.INVISIBLE);
								progressBar.setVisibility(View.INVISIBLE);
							} catch(Exception e){
								loadingLayout.setVisibility(View.INVISIBLE);
								progressBar.setVisibility(View.INVISIBLE);											  
							} 
						}});
					}
					else{
						TopActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								// The page failed, so its offset is taken back and asked again.
								requestedOffsets = requestedOffsets.replace(","+offset+",", ",");
								pageOffset = offset;
								try{
									loadingLayout.setVisibility(View.INVISIBLE);
									progressBar.setVisibility(View.INVISIBLE);
								} catch(Exception e){ 
								}
							}
						});
					}
				}
				else{
					TopActivity.this.runOnUiThread(new Runnable() {
						public void run() {
							// Same rollback as for a bad body, here for the null that fetchStream
							// returns on failure.
							requestedOffsets = requestedOffsets.replace(","+offset+",", ",");
							pageOffset = offset;
							try{
								loadingLayout.setVisibility(View.INVISIBLE);
								progressBar.setVisibility(View.INVISIBLE);
							} catch(Exception e){ 
							}
						}
					});
				}
				// Cleared on the worker thread once the result handling has been posted, which can
				// be before those posted rows are added.
				loadingFlag = 0;

			}

		}).start();  
		// The offset is recorded and advanced on the calling thread right after the request thread
		// starts, so repeated scroll events do not ask again for the same page. A failed request
		// takes it back.
		requestedOffsets+=pageOffset+",";
		pageOffset += 100;
		}
	}
	/**
	 * Takes a View so it can serve as a click handler; it only opens Masa.
	 */
	public void OyunaBasla(View v) { 
		openMasa();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)  {
		super.onActivityResult(requestCode, resultCode, data);
	} 
	/**
	 * Returns a buffered body stream only for HTTP 200; any other status, a 20-second connect or
	 * read timeout, or any other exception yields null.
	 */
	public InputStream fetchStream(String urlString) {

		InputStream response = null;
		try {
			URL url = new URL(urlString);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod("GET");

			if (connection.getResponseCode() == 200) {
				response = new BufferedInputStream(connection.getInputStream());

			}
		} catch (Exception e) { }

		return response;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top);

		FirebaseAnalytics.getInstance(this);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Reads the account name (default "g_"), display name, server base URL and points; sunucu
		// is the prefix of every page URL.
		SharedPreferences preferences = getSharedPreferences("Super121Prefs", MODE_PRIVATE);   
		userName = preferences.getString("KullaniciAdi", "g_");
		savedName = preferences.getString("Adim", "");
		sunucu = preferences.getString("Sunucu", "https://scores.example/super121/");
		level1Points = preferences.getInt("Level1Points", 0);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		// Rows are 80dp high in pixels; addRow and the scroll check both depend on this value.
		rowHeight =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());

		rootLayout = findViewById(R.id.Ekran);
		scrollView = findViewById(R.id.scrollView1);
		scrollView.setVisibility(View.INVISIBLE);

		resultContainer = findViewById(R.id.scrollviewsinner);
		Button masayagit = findViewById(R.id.button1);
		masayagit.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/30);

		nameText = findViewById(R.id.adimtext);		
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth/30);

		if(savedName.length() > 0){ 
			SpannableString content = new SpannableString(savedName);
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			nameText.setText(content);
			nameText.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) { 
				}
			});
		}
		else{
			// Without a saved display name the account name is shown with "g_" replaced by "Guest"
			// and cut to 12 characters, e.g. "g_123456789" becomes "Guest123456789" and then
			// "Guest1234567".
			final String guestName = userName.replace("g_", "Guest");
			nameText.setText(guestName.substring(0, Math.min(12, guestName.length()))); 
		}

		// Load the next page when the list is scrolled close to its end
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() { 
			@Override
			public void onScrollChanged() {
				// Estimated content height. With rowHeight 160 and 100 rows, bottom is 17000, and
				// the next page is requested once scrollY plus the view height reaches 16840.
				int bottom = rowCount*(rowHeight+10);
				if (scrollView.getScrollY()+scrollView.getMeasuredHeight() >= bottom-(rowHeight)) { 
					loadPage(pageOffset);
				}
			}
		});

		// The spinner is built in code, centred and hidden, and added on top of rootLayout;
		// loadPage toggles it.
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
		loadingLayout=new LinearLayout(this);
		loadingParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
		loadingParams.setMargins(0, 0, 0, 0);
		loadingLayout.setLayoutParams(loadingParams);

		loadingLayout.addView(progressBar);
		loadingLayout.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		rootLayout.addView(loadingLayout);

		// Must follow the spinner setup, because the first request shows loadingLayout and
		// progressBar.
		loadPage(pageOffset);	

		// The rating prompt needs 121 points and OyIstendi still 0; the flag is written right
		// after the dialog is shown, so it does not appear again whatever the answer.
		if(level1Points >= 121){
			int oylama = preferences.getInt("OyIstendi", 0); 
			if(oylama == 0){
				AlertDialog.Builder alert1 = new AlertDialog.Builder(TopActivity.this);
				alert1.setIcon(R.drawable.comment);
				alert1.setTitle(R.string.app_name);
				alert1.setMessage(R.string.begendinmi); 
				alert1.setCancelable(true);
				alert1.setPositiveButton(R.string.begendim,
						new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int which) { 
						AlertDialog.Builder alert2 = new AlertDialog.Builder(TopActivity.this);
						alert2.setIcon(R.drawable.comment);
						alert2.setTitle(R.string.app_name);
						alert2.setMessage(R.string.oyver); 
						alert2.setCancelable(true);
						alert2.setPositiveButton(R.string.tmm,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								TopActivity.this.runOnUiThread(new Runnable() {
									public void run() {
										try{
											final String appPackageName = getPackageName();
											try {
												startActivity(new Intent(Intent.ACTION_VIEW, Uri
														.parse("market://details?id="
																+ appPackageName)));
											} catch (android.content.ActivityNotFoundException anfe) {
												startActivity(new Intent(
														Intent.ACTION_VIEW,
														Uri.parse("http://play.google.com/store/apps/details?id="
																+ appPackageName)));
											}
										} catch(android.content.ActivityNotFoundException anfe3){ 
										}
									} 
								});
							}  
						}); 
						alert2.show();
					} 
				});
				alert1.setNegativeButton(R.string.hayir, new DialogInterface.OnClickListener() { 
					@Override
					public void onClick(DialogInterface dialog, int which) { 

					}
				}); 

				alert1.show();

				SharedPreferences settings = getSharedPreferences("Super121Prefs", MODE_PRIVATE);    			 
				SharedPreferences.Editor editor = settings.edit(); 
				editor.putInt("OyIstendi", 1); 
				editor.commit(); 
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		// Returns true without adding any items.
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the activity and then ends the whole process with System.exit(0).
			finish();
			System.exit(0);
			return false;   
		} 
		return super.onKeyDown(keyCode, event);
	} 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false for every item, so no menu action is handled here.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
