/*
 * Hosts the game screen. onCreate finds the views, builds a Game and binds it to the game view,
 * starts an ad request, picks a real or silent sound manager from the saved preference, and puts
 * the game in WaitStart. Taps start the round or swing. Game over arrives as a handler message on
 * the UI thread, which saves a new best score and shows the game over panel. Retry resets the
 * round, and every fourth retry asks the ad layout to arm its kill flag.
 */
package com.zaldavio.penguinblood;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldavio.penguinblood.global.CCPrefs;
import com.zaldavio.penguinblood.global.SoundManager;
import com.zaldavio.penguinblood.global.SoundManagerImpl;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class GameActivity extends Activity implements AdListener {
	/**
	 * Retries since the ad kill flag was last requested; see retry.
	 */
	private  int mStartKillCount = 0;
	AdView mAdView;
	private static final int AD_KILL_COUNT = 3;
	private static final int MENU_GROUP=1;	
	private static final int MENU_ABOUT=2;
	/**
	 * Message code for game over; arg1 carries the score.
	 */
	public static final int msg_game_over = 4660;
	
    private GameView _gameView;
    private ImageView _musicView;
    private Game _game;
    private AdKillerLayout _adKiller;
    /**
     * Static, so every instance of this activity shares it. applyMusic releases the previous
     * manager before replacing it, and onDestroy releases the last one.
     */
    private static SoundManager soundManager;
    
    /**
     * When sound is disabled, a manager object still exists, the silent one, and the music icon is
     * switched to match the choice.
     */
    private synchronized void applyMusic(boolean enabled) {
        if(enabled) {
           if(soundManager != null) {
              soundManager.release();
           }
           soundManager = new SoundManagerImpl(this);
           _musicView.setBackgroundResource(R.drawable.music_enable);
        } else {
           if(soundManager != null) {
              soundManager.release();
           }
           soundManager = new MockSoundManager();
           _musicView.setBackgroundResource(R.drawable.music_disable);
        }
    }

    Animation.AnimationListener _animListener;
    
    /**
     * Created as a field on the main thread, so its messages are handled on that thread even when
     * sent from other threads.
     */
    Handler _handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch(msg.what) {
    		case GameActivity.msg_game_over: 
    			// arg1 is an int, widened to long for the score.
    			long score = msg.arg1;
    			initGameOverView(score);
    			break;
    		}
    	}
    };
    
    void initGame() {
    	_game = new Game(this);
    	_gameView.bindGame(_game);
    }
    
    void initGameOverView(long yourScore) {
    	long aTimeBest = CCPrefs.getAllTimeHistory(this);
    	// A score equal to the best leaves the stored value unchanged.
    	if(yourScore > aTimeBest) {
    		CCPrefs.setAllTimeHistory(this, yourScore);
    		aTimeBest = yourScore;
    	}
    	
    	LinearLayout gameOverPannel = (LinearLayout)this.findViewById(R.id.gameover_pannel);
    	// Hidden while its texts and buttons are filled, then shown at the end.
    	gameOverPannel.setVisibility(View.INVISIBLE);
    	
    	TextView all_score = (TextView)findViewById(R.id.best_score);
    	String all_score_string = getString(R.string.best) + ": " + String.valueOf(aTimeBest);
    	all_score.setText(all_score_string);    
    	
    	TextView your_score = (TextView)findViewById(R.id.your_score);
    	String your_score_string = getString(R.string.your_score) + ": " + String.valueOf(yourScore);
		your_score.setText(your_score_string);
		
		Button retryText = (Button)findViewById(R.id.retry);
		// Listeners are set again on each game over, replacing the previous ones.
		retryText.setOnClickListener(new View.OnClickListener() {
			   
	           public void onClick(View v) {
	        	   retry();
	        	   Log.e("GameActivity", "click retry text");
	           }
	   });
		Button more = (Button)findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			   
	           public void onClick(View v) {
	        	   String stringUri =  "market://search?q=pub:ExampleStudio";
                   Uri uri = Uri.parse(stringUri);
                   // Opens a store search in whatever app handles the URI.
                   Intent it = new Intent(Intent.ACTION_VIEW, uri);
                   startActivity(it);
	        	   Log.e("GameActivity", "click retry text");
	           }
	   });
    	showView(R.id.gameover_pannel, true);
    }
    void initViews() {
    	_gameView = (GameView)findViewById(R.id.game_area);
    	_musicView = (ImageView)findViewById(R.id.toggle_music);
    	_musicView.setOnClickListener(new View.OnClickListener() {
			   
	           public void onClick(View v) {
        	     // Toggles the saved setting and applies it at once.
        	     boolean soundEnabled = CCPrefs.isSoundEnabled(GameActivity.this);
        	     if(soundEnabled) {
        	         CCPrefs.enableSound(GameActivity.this, false);
        	         applyMusic(false);
        	     } else {
        	         CCPrefs.enableSound(GameActivity.this, true);
        	         applyMusic(true);
        	     }
	           }
        });
    	
    	View retry = findViewById(R.id.instant_retry);
    	retry.setOnClickListener(new View.OnClickListener() {
			   
	           public void onClick(View v) {
	        	   Log.e("GameActivity", "click retry icon");
	        	   retry();
	           }
    	});

    	// Must be found before retry can call setKillIt on it.
    	_adKiller = (AdKillerLayout) findViewById(R.id.killer);
    }
    
    void showView(int id, boolean show) {
    	View view = this.findViewById(id);
    	if(show) {
    		view.setVisibility(View.VISIBLE);
    	} else {
    		view.setVisibility(View.GONE);
    	}
    }
    
    void waitStart() {
    	_game.waitStart();
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.game);
		
		// Order matters: initViews finds the game view and music icon that initGame and applyMusic
		// use, and waitStart needs the Game built by initGame.
		initViews();
		initGame();
		
		initAd();
		
		applyMusic(CCPrefs.isSoundEnabled(this));
		
        this.waitStart();
		
	}
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// The manager is static; nulling it makes playSoundEffect skip sounds until applyMusic
    	// runs again.
    	soundManager.release();
    	soundManager = null;
    }
    void initAd() {
    	Log.e("AD", "start ad request!");
        mAdView = (AdView)findViewById(R.id.adView);
        mAdView.setAdListener(this);
        AdRequest adRequest = new AdRequest();
        mAdView.loadAd(adRequest);
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		super.onCreateOptionsMenu(menu);
		menu.add(MENU_GROUP, MENU_ABOUT,  0, R.string.menu_about).setIcon(android.R.drawable.ic_menu_help);
		return true;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// Only a press acts: in WaitStart it starts the round, in WaitSwing it swings, and in
		// later states it is ignored. Every event is reported as handled.
		switch(action){
			case MotionEvent.ACTION_DOWN:
                if(_game.status() == Game.GameStatus.WaitStart) {
                	_game.start();
                } else if (_game.status() == Game.GameStatus.WaitSwing){
                	_game.swingClub();
                }
                break;
		}
        return true;
	}
	public void playSoundEffect(SoundManager.Type type) {
		if(soundManager != null) {
			soundManager.playSoundEffect(type);
		}
	}
	
	public void retry() {
		this.waitStart();
		this.showView(R.id.gameover_pannel, false);
		this.showRetryButton(false);
		// Counts up to AD_KILL_COUNT: retries one to three raise the count to 3, and the fourth
		// resets it to 0 and calls setKillIt.
		if(mStartKillCount>=AD_KILL_COUNT) {
			mStartKillCount = 0;
			_adKiller.setKillIt();
		} else {
			++mStartKillCount;
		}
	}	
	
	public void sendEmptyMessage(int what) {
		this._handler.sendEmptyMessage(what);
	}
	
	public void sendEmptyMessageDelay(int what, long delay){
		this._handler.sendEmptyMessageDelayed(what, delay);
	}
	
	public void sendMessage(int what, int arg1, int arg2) {
    	// The message comes from the handler's pool and goes back to the same handler.
    	Message msg = this._handler.obtainMessage(what, arg1, arg2);
    	msg.sendToTarget();
    }
	
	public void showRetryButton(boolean visible) {
		this.showView(R.id.instant_retry, visible);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean dealed;
		// Only the About item is handled here; other items get the default handling.
		switch(item.getItemId()){

		case MENU_ABOUT:
			new AlertDialog.Builder(GameActivity.this)
			.setMessage(getResources().getString(R.string.about))
			.setTitle(R.string.about_title)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setNeutralButton(android.R.string.ok, null).show(); 
			dealed = true;
			break;
		default:
			dealed = super.onOptionsItemSelected(item);
		}
		return dealed;
}
@Override
public void onDismissScreen(Ad arg0) {
	Log.e("MainWindow", "onDismissScreen");
	
}
/**
 * Load failures are ignored and no new request is made.
 */
@Override
public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {
	
}
@Override
public void onLeaveApplication(Ad arg0) {
	Log.e("MainWindow", "onLeaveApplication");
}
@Override
public void onPresentScreen(Ad arg0) {
	
}
@Override
public void onReceiveAd(Ad arg0) {
}
}
