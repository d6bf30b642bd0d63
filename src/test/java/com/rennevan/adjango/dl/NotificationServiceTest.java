/*
 * Robolectric tests of NotificationService's static message queue and of how it posts messages
 * that are due. start() wraps each message in an intent and feeds it to one service instance
 * through successive start commands. The queue is read directly from mMessageList. That list is
 * static, so it is emptied before each test, and any service left running is destroyed after each
 * test.
 */
package com.rennevan.adjango.dl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One controller is kept across starts, so every command reaches the same service instance.
     */
    private ServiceController<NotificationService> service;
    private int startId;

    @Before
    public void clearMessages() {
        // The queue outlives each service and test, so leftover messages would change the expected
        // ids.
        NotificationService.mMessageList.clear();
    }

    @After
    public void destroyService() {
        // Destroying the service ends its work on the queue, so it cannot post into the next test.
        if (service != null) {
            service.destroy();
        }
    }

    private void start(int id, String text, long mark, int operate) {
        Intent intent = new Intent(app, NotificationService.class)
                .putExtra(Django.SER_KEY, new NotificationMessage(text, mark, id, operate));
        if (service == null) {
            service = Robolectric.buildService(NotificationService.class, intent).create();
        }
        // Each command gets a fresh startId: 1, 2, 3 and so on.
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private List<Integer> queuedIds() {
        List<Integer> ids = new ArrayList<>();
        for (NotificationMessage message : NotificationService.mMessageList) {
            ids.add(message.getId());
        }
        return ids;
    }

    @Test
    public void queueRulesAndDueMessageIsPosted() throws Exception {
        long now = ShadowSystem.currentTimeMillis();
        start(1, "first", now + 60000, 2);
        // A second message with an id already queued replaces that entry's text and mark instead
        // of adding another entry.
        start(1, "updated", now + 30000, 1);
        assertEquals(Arrays.asList(1), queuedIds());
        assertEquals("updated", NotificationService.mMessageList.get(0).getMessage());
        assertEquals(now + 30000, NotificationService.mMessageList.get(0).getMark());
        start(2, "unknown id", now + 90000, 1);
        // Operate 0 removes id 1, leaving only id 2, which operate 1 had queued even though its id
        // was new.
        start(1, null, 0, 0);
        assertEquals(Arrays.asList(2), queuedIds());

        // A mark equal to the current time stays queued; one a millisecond earlier is due and gets
        // posted.
        start(4, "due only after now", now, 2);
        start(3, "due", now - 1, 2);
        ShadowNotificationManager manager = shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Posting can happen after startCommand returns, so the test waits up to 5 seconds (50
        // checks 100 ms apart) for a notification.
        for (int i = 0; i < 50 && manager.size() == 0; i++) {
            Thread.sleep(100);
        }
        Notification notification = manager.getNotification(3);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.app_name),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("due", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens Django.
        assertEquals(Django.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // The posted message leaves the queue, while the not-yet-due ids 2 and 4 stay in order.
        assertEquals(Arrays.asList(2, 4), queuedIds());
    }

    @Test
    public void destroyedServiceStopsTakingMessages() throws Exception {
        start(1, "not due", ShadowSystem.currentTimeMillis() + 60000, 2);
        service.destroy();
        service = null;
        // The due message is added straight to the list after the service is destroyed; 1.5
        // seconds later it is still queued, so a destroyed service no longer processes the list.
        NotificationService.mMessageList.add(new NotificationMessage("due", 0, 2, 2));
        Thread.sleep(1500);
        assertEquals(Arrays.asList(1, 2), queuedIds());
    }
}
