/*
 * Decides on each call whether to ask the user to rate the app, keeping its counters in the
 * "apprater" shared preferences. checkRatePrompt counts launches and records the first launch time
 * once. After four launches and one day it opens showRateDialog, handing it the same preferences
 * editor so the No Thanks button can later store the flag that stops all further prompts.
 */
package com.garnovex.prototype.main;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.garnovex.gta5.R;

public class AppRater {

    /**
     * Expected once per launch. Example: the first call stores count 1 and the current time; a
     * fourth call 30 hours later has count 4 and is past the 86,400,000 ms wait, so the dialog
     * shows. Rate and Ask Again do not set the stop flag, so the dialog shows again on each later
     * launch.
     */
    public static void checkRatePrompt(final Context context){
        //Loads the SharedPreferences
        SharedPreferences prefs = context.getSharedPreferences("apprater", 0);
        if(prefs.getBoolean("dontshowagain", false)) { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Wait number of days before showing the message and show it for the first time.
        if (launch_count >= 4) {
            if (System.currentTimeMillis() >= date_firstLaunch + (24 * 60 * 60 * 1000)) { // 24 * 60 * 60 * 1000 = 1Tag
                showRateDialog(context, editor);
            }
        }

        //Apply changes.
        editor.apply();
    }

    // Create the rate dialog
    public static void showRateDialog(final Context context, final SharedPreferences.Editor editor) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rate_dialog);
        // The back key cannot close the dialog; only the three buttons dismiss it.
        dialog.setCancelable(false);

        Button btRate = (Button) dialog.findViewById(R.id.buttonRate);
        Button btAskAgain = (Button) dialog.findViewById(R.id.buttonAskAgain);
        Button btNoThanks = (Button) dialog.findViewById(R.id.buttonNoThanks);

        btRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No installed app may handle market: links; the dialog closes either way.
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        btAskAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor comes from checkRatePrompt, which has already applied its counts by
                // the time a button is tapped; committing here also writes the stop flag that
                // checkRatePrompt reads first.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }
                dialog.dismiss();
            }
        });

        // Show the dialog
        dialog.show();
    }
}
