/*
 * Shows the splash layout, and 2.5 seconds later a timer thread posts a message to a handler,
 * which starts GameActivity and finishes the splash. The handler is created with the activity, so
 * its messages run on the main thread. Stopping the activity cancels the timer, and a restart
 * schedules a fresh timer and task, because a cancelled java.util.Timer cannot schedule again.
 */
package com.zaldavio.penguinblood;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class Splash extends Activity {

	final int SPLASH_OK = 1;
	final int MSG_TIMEOUT = 0;
	Handler upHandler = new SplashHandler();
	Timer timer = new Timer();
	TimerTask task = new SplashTimerTask();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// The delay is in milliseconds, so the game opens 2.5 seconds after the splash is created.
		timer.schedule(task, 2500);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// If the splash stops before the timeout, the cancelled timer never fires; onRestart
		// schedules a new one.
		timer.cancel();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// The old Timer was cancelled in onStop and rejects new tasks, and a TimerTask cannot be
		// scheduled twice, so both are replaced.
		timer = new Timer();
		task = new SplashTimerTask();
		timer.schedule(task, 2500);
	}
	
	private class SplashTimerTask extends TimerTask {	
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = MSG_TIMEOUT;
			// The timer thread does not start the activity itself; the handler does that work on
			// its own thread.
			upHandler.sendMessage(msg);
		}
		
	}
	
	private class SplashHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_TIMEOUT) {
				Intent intent = new Intent(Splash.this, GameActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				Splash.this.finish();
			}
		}
	}
	
}
