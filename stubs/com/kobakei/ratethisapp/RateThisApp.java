// Small working replacement for RateThisApp, written from this app's calls (the library isn't served here).
// onCreate counts launches in its own preferences file; once LAUNCHES_UNTIL_PROMPT is reached a dialog asks
// for a rating: yes opens the store page and no stops asking for good, cancel starts the count again.
package com.kobakei.ratethisapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {

    public static final int LAUNCHES_UNTIL_PROMPT = 5;

    private static final String PREFS_NAME = "RateThisApp";
    private static final String KEY_LAUNCH_TIMES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";

    private static Config sConfig = new Config();

    private RateThisApp() {
    }

    // Each setter takes a string resource id; a text left unset (0) is left out of the dialog.
    public static class Config {
        private int titleId = 0;
        private int messageId = 0;
        private int yesButtonId = 0;
        private int noButtonId = 0;
        private int cancelButtonId = 0;

        public Config() {
        }

        public void setTitle(int stringId) {
            titleId = stringId;
        }

        public void setMessage(int stringId) {
            messageId = stringId;
        }

        public void setYesButtonText(int stringId) {
            yesButtonId = stringId;
        }

        public void setNoButtonText(int stringId) {
            noButtonId = stringId;
        }

        public void setCancelButtonText(int stringId) {
            cancelButtonId = stringId;
        }
    }

    public static void init(Config config) {
        sConfig = config;
    }

    // Counts one launch of the app.
    public static void onCreate(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1).apply();
    }

    // Shows the dialog when the launch count has reached LAUNCHES_UNTIL_PROMPT and the user has not
    // answered yes or no before. Returns whether it was shown.
    public static boolean showRateDialogIfNeeded(final Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getBoolean(KEY_OPT_OUT, false)
                || prefs.getInt(KEY_LAUNCH_TIMES, 0) < LAUNCHES_UNTIL_PROMPT
                || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (sConfig.titleId != 0) {
            builder.setTitle(sConfig.titleId);
        }
        if (sConfig.messageId != 0) {
            builder.setMessage(sConfig.messageId);
        }
        if (sConfig.yesButtonId != 0) {
            builder.setPositiveButton(sConfig.yesButtonId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    optOut(context);
                    openStorePage(context);
                }
            });
        }
        if (sConfig.noButtonId != 0) {
            builder.setNegativeButton(sConfig.noButtonId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    optOut(context);
                }
            });
        }
        if (sConfig.cancelButtonId != 0) {
            builder.setNeutralButton(sConfig.cancelButtonId, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    resetLaunchTimes(context);
                }
            });
        }
        // Back or a touch outside counts as cancel: ask again later.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resetLaunchTimes(context);
            }
        });
        builder.show();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void optOut(Context context) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
    }

    private static void resetLaunchTimes(Context context) {
        prefs(context).edit().putInt(KEY_LAUNCH_TIMES, 0).apply();
    }

    private static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
