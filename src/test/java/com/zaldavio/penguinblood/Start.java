/*
 * Runs the app as a launcher would and prints what ends up on screen, and the game's status when
 * that is GameActivity. It asserts nothing, so it fails only on an exception.
 */
package com.zaldavio.penguinblood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as a launcher would (see the README):
 * the manifest's launcher activity, then the activity that it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher activity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = open(launch);
        System.out.println("Started " + splash.getClass().getSimpleName());
        // 2600 ms is just past the splash's 2.5 s delay.
        Thread.sleep(2600);
        shadowOf(Looper.getMainLooper()).idle();
        // If the splash started nothing, the intent is null and open throws NullPointerException
        // on getComponent.
        Activity shown = open(shadowOf(splash).getNextStartedActivity());
        System.out.println("On screen: " + shown.getClass().getSimpleName()
                + "; splash finished: " + splash.isFinishing());
        if (shown instanceof GameActivity) {
            System.out.println("Game status: " + Host.game((GameActivity) shown).status());
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed on so the activity sees it through getIntent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
