/*
 * Reads the display size into static fields, builds a layout holding the game view and a banner
 * ad, and turns each touch release into game actions. The static sizes must be set before the
 * GameView is built, because GameView and Corgi read them to scale images and place sprites. The
 * high score lives in SharedPreferences, is compared after every release, and is handed back to
 * the game view for the game-over screen. The activity finishes whenever it pauses.
 */
package com.jalmevan.frappycorgi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnTouchListener {
    
    public GameView game;
    private AdView adView;
    public static int displayHeight;
    public static int displayWidth;
	
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager w = getWindowManager();
    	Display d = w.getDefaultDisplay();
    	// Set here, before the game view below is constructed, since its constructor already reads
    	// these values.
    	displayHeight = d.getHeight();
    	displayWidth = d.getWidth();
		AbsoluteLayout absolute = new AbsoluteLayout(this);
		
		game = new GameView(this);
        game.setOnTouchListener(this);
		absolute.addView(game);
        
        // Create an ad.
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
	adView.setAdUnitId("YOUR_AD_UNIT_ID");
	absolute.addView(adView);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE")
                .build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        
        // The banner's vertical offset depends on screen width; for example, width 720 places it
        // at displayHeight - 150.
        if (displayWidth < 640) adView.setY(displayHeight - 50);
        else if (displayWidth < 800) adView.setY(displayHeight - 150);
        else adView.setY(displayHeight - 90);
		
        setContentView(absolute);
    }
    
    /**
     * Uses the same offset as the widest-screen case in onCreate.
     */
    public void displayAd () {
        adView.setY(displayHeight - 90);
    }
	
	// On a released tap, start the game if the play button was hit, restart it if the restart
    // button was hit, and make the corgi jump while playing. Then update the high score.
	@Override
	public boolean onTouch (View v, MotionEvent ev) {
		// Order matters: when clickPlay hits, play() sets PLAY first, so moveCorgi on the same tap
		// also starts a jump. A restart sets START, so that tap causes no jump.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (game.clickPlay(ev.getX(), ev.getY())) {game.play();}
            if (game.clickRestart(ev.getX(), ev.getY())) {game.restart();}
            game.moveCorgi(ev.getY());
            // Saves only a strictly higher score, then pushes the stored best back to the view.
            if (game.getScore() > getHighScore()) {saveHighScore(game.getScore());}
            game.setHighScore(getHighScore());
        }
		return true;
	}
    
    // Saves an integer to SharedPreferences
    public void saveHighScore (int score) {
        // Uses the same file and key that getHighScore reads; commit writes synchronously.
        SharedPreferences prefs = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key", score);
        editor.commit();
    }
    
    // Retrieves the highest score from SharedPreferences
    public int getHighScore () {
        SharedPreferences prefs = getSharedPreferences("myPrefsKey", MODE_PRIVATE);
        // Returns 0 until a score has been saved.
        return prefs.getInt("key", 0);
    }

    @Override
    public void onResume () {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause () {
        finish();
        super.onPause();
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy () {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
    
}
