/*
 * Feeds the messaging service a hand-built message under Robolectric and checks the one
 * notification it posts: its text, the activity its tap starts, that its channel exists and that
 * its pending intent is immutable.
 */
package com.PelleRix.Doris.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.PelleRix.Doris.actividades.VersiculoDelDiaModerno;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

	/** A message with a notification body posts one notification, on a channel that exists, whose
	 *  immutable tap intent opens the verse of the day. */
	@Test
	public void bodyPostsNotificationOpeningVerseOfTheDay() {
		MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
		Bundle bundle = new Bundle();
		// The "gcm.n.e" flag and "gcm.n.body" key make up the notification part that RemoteMessage
		// reads from the bundle, so the message carries a notification whose body is the given
		// text.
		bundle.putString("gcm.n.e", "1");
		bundle.putString("gcm.n.body", "Jehová es mi pastor");
		service.onMessageReceived(new RemoteMessage(bundle));

		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).size());
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Jehová es mi pastor", shadowOf(n).getContentText().toString());
		// getSavedIntent returns the Intent the PendingIntent was built from, so its component
		// shows which activity a tap would start without starting it.
		Intent opened = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(VersiculoDelDiaModerno.class.getName(), opened.getComponent().getClassName());
		// A channel found under the notification's channel id shows the service registered the
		// channel it posts on.
		assertNotNull(nm.getNotificationChannel(n.getChannelId()));
		assertTrue(shadowOf(n.contentIntent).isImmutable());
	}
}
