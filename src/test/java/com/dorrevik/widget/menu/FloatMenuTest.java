/*
 * Robolectric tests of FloatMenu, the SDK's floating menu dialog, shown over a plain activity.
 * Each test registers an account through Util, opens a menu, and clicks one of its entries by view
 * id. It then reads the intent the activity was asked to start and the latest toast. Unread
 * messages are written straight into the DatabaseUtil table, and the badge changes only when
 * updateMessageCount is called.
 */
package com.dorrevik.widget.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.activity.SdkActivity;
import com.dorrevik.db.DatabaseUtil;
import com.dorrevik.to.UserTO;
import com.dorrevik.util.R;
import com.dorrevik.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {
    private Activity activity;
    private UserTO user;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        user = new UserTO();
        // Util keeps the account in a static field, so each test starts from a fresh signed-in
        // user; later steps change the links on this same object.
        Util.setUserTO(user);
    }

    private FloatMenu open() {
        FloatMenu menu = new FloatMenu(activity, android.R.style.Theme_Dialog);
        menu.show();
        return menu;
    }

    private Intent tap(FloatMenu menu, int id) {
        menu.findViewById(id).performClick();
        // Robolectric returns the next started intent and drops it from its list, or null when the
        // click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void addMessages(int count, int isRead) {
        for (int i = 0; i < count; i++) {
            // Rows go in with bound arguments; is_read 1 marks a message as read and 0 as unread.
            DatabaseUtil.getInstance(activity).getWritableDatabase().execSQL(
                    "INSERT INTO message (content, is_read) VALUES (?, ?)", new Object[] {"m" + i, isRead});
        }
    }

    @Test
    public void entryWithoutSignedInUserOnlyToasts() {
        Util.setUserTO(null);
        FloatMenu menu = open();
        // With no signed-in user, the entry opens nothing, shows a toast and leaves the menu open.
        assertEquals(null, tap(menu, R.id.dcn_charge));
        assertEquals("您还没有登录...", ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isShowing());
    }

    @Test
    public void badgeShowsUnreadCount() {
        addMessages(2, 1);
        FloatMenu menu = open();
        TextView badge = menu.findViewById(R.id.dcn_message_count);
        // Two read messages give an unread count of zero, so the badge stays hidden.
        assertEquals(View.GONE, badge.getVisibility());

        addMessages(3, 0);
        menu.updateMessageCount();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // Adding 97 to the 3 unread makes 100 unread rows; at that count the badge shows the
        // dcn_max_msg_num text instead of a number.
        addMessages(97, 0);
        menu.updateMessageCount();
        assertEquals(activity.getString(R.string.dcn_max_msg_num), badge.getText().toString());
    }

    @Test
    public void entriesOpenSdkPagesAndCloseMenu() {
        user.forumLink = "http://localhost/forum";
        user.prefectureLink = "http://localhost/prefecture";

        FloatMenu menu = open();
        Intent intent = tap(menu, R.id.dcn_message_layout);
        assertEquals(SdkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(8, intent.getIntExtra("KEY_POSITION", 0));
        assertTrue(intent.getBooleanExtra("KEY_IS_GO_TO_MSG_LIST", false));
        assertFalse(menu.isShowing());

        // Each tap closes its menu, so every further entry is checked on a newly opened one.
        assertEquals(3, tap(open(), R.id.dcn_charge).getIntExtra("KEY_POSITION", 0));

        // The static field is zeroed first so the next assertion shows that the ucenter tap itself
        // set it to floatMenuSource.
        SdkActivity.launchSource = 0;
        assertEquals(1, tap(open(), R.id.dcn_ucenter).getIntExtra("KEY_POSITION", 0));
        assertEquals(SdkActivity.floatMenuSource, SdkActivity.launchSource);

        // Forum and prefecture share position 4 and differ only in KEY_LINK and IS_FORUM.
        intent = tap(open(), R.id.dcn_forum);
        assertEquals(4, intent.getIntExtra("KEY_POSITION", 0));
        assertEquals("http://localhost/forum", intent.getStringExtra("KEY_LINK"));
        assertTrue(intent.getBooleanExtra("IS_FORUM", false));

        intent = tap(open(), R.id.dcn_prefeture);
        assertEquals(4, intent.getIntExtra("KEY_POSITION", 0));
        assertEquals("http://localhost/prefecture", intent.getStringExtra("KEY_LINK"));
        assertFalse(intent.getBooleanExtra("IS_FORUM", true));

        // An empty link opens no page; the menu shows the coming-soon toast and stays open.
        user.forumLink = "";
        menu = open();
        assertEquals(null, tap(menu, R.id.dcn_forum));
        assertEquals(activity.getString(R.string.dcn_tip_coming_soon), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isShowing());
    }
}
