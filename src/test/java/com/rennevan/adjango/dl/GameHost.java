package com.rennevan.adjango.dl;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The host's part under Robolectric: a signed install, the launch, and the game's native side. */
final class GameHost {
    static final Signature SIGNATURE = new Signature("30820122");

    static Django launch() {
        // Set the signature on the installed package before the activity is built, because the key
        // hash is read from it at launch.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.rennevan.adjango.dl");
        info.signatures = new Signature[] {SIGNATURE};
        return Robolectric.buildActivity(Django.class).setup().get();
    }

    /** Types a nickname into the open login dialog and presses OK, or Cancel when it is null. */
    static void answerLogin(String nickname) {
        // This must be the login dialog, so call it only after LoginDLPlatform.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (nickname == null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        } else {
            ((EditText) shadowOf(dialog).getView()).setText(nickname);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Lets work posted by the click run before the caller reads the game messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JSON messages the game's native side has been handed. */
    static List<JSONObject> gameGot() throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        // Messages come back in the order they were logged. The list is empty when none were sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SoomlaNDKGlue")) {
            messages.add(new JSONObject(item.msg));
        }
        return messages;
    }

    static JSONObject lastGameMessage() throws JSONException {
        List<JSONObject> messages = gameGot();
        // Throws IndexOutOfBoundsException while no message has been sent.
        return messages.get(messages.size() - 1);
    }
}
