/*
 * Drives NotifyManager's static add, remove and clear with a launched GameActivity, then reads
 * their effects back from the saved file n.d, the alarm ShadowAlarmManager holds and the
 * notifications ShadowNotificationManager keeps. add takes its delay and interval in seconds: a
 * delay of 60 arms the alarm 60000 ms on.
 */
package com.solletor.cloud.xianyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystem;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
	ActivityController<GameActivity> game;
	NotifyManager manager = NotifyManager.GetInstance();

	@Before
	public void launch() {
		// Clear empties the shared manager before launching, so entries from a former test don't
		// carry over.
		manager.Clear();
		game = Robolectric.buildActivity(GameActivity.class).setup();
	}

	ShadowAlarmManager.ScheduledAlarm armed() {
		return shadowOf(game.get().getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
	}

	/** The alarm goes off at its time. */
	void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
		// The clock is moved to the alarm's time first, so the receiver sees the entry as due.
		SystemClock.setCurrentTimeMillis(alarm.triggerAtTime);
		alarm.operation.send();
		// idle runs the delivered broadcast on the main looper before the test looks.
		shadowOf(game.get().getMainLooper()).idle();
	}

	Notification posted(int id) {
		return shadowOf(game.get().getSystemService(NotificationManager.class)).getNotification(id);
	}

	@Test
	public void notify_addedEntryIsSavedArmedAndPostedWhileGameNotRunning() throws Exception {
		long now = ShadowSystem.currentTimeMillis();
		assertTrue(NotifyManager.add(7, 60, "Title", "Text", "default", 0, 1));
		assertTrue(game.get().getFileStreamPath("n.d").length() > 0);
		assertEquals(now + 60000, armed().triggerAtTime);

		// Paused, the game is not running, which is the case in which a fired entry is posted.
		game.pause();
		fire(armed());
		assertEquals("Title", posted(7).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Text", posted(7).extras.getString(Notification.EXTRA_TEXT));
		assertEquals(0, game.get().getFileStreamPath("n.d").length());
	}

	@Test
	public void repeatingEntry_armedOneIntervalOn_notPostedWhileGameRuns() throws Exception {
		// 30 days in seconds, shown 2 times. It fires while the game runs, so nothing is posted
		// and the alarm moves one interval on. 1000L keeps 2592000 * 1000 in long, beyond int's
		// range.
		NotifyManager.add(8, 0, "Title", "Text", "default", 30 * 24 * 3600, 2);
		long now = ShadowSystem.currentTimeMillis();
		fire(armed());
		assertNull(posted(8));
		assertEquals(now + 30 * 24 * 3600 * 1000L, armed().triggerAtTime);
	}

	@Test
	public void earlierEntryIsArmed_entriesRemovalAndClearingAreSavedAndComeBack() {
		long now = ShadowSystem.currentTimeMillis();
		NotifyManager.add(2, 120, "Second", "Text", "default", 0, 1);
		NotifyManager.add(1, 60, "First", "Text", "default", 0, 1);
		assertEquals(now + 60000, armed().triggerAtTime);
		// Load rereads n.d, so GetNext shows what was saved, not only what is in memory.
		manager.Load(game.get());
		assertEquals(1, manager.GetNext().getId());

		NotifyManager.remove(1);
		manager.Load(game.get());
		assertEquals(2, manager.GetNext().getId());
		NotifyManager.clear();
		manager.Load(game.get());
		assertNull(manager.GetNext());
	}
}
