/*
 * Robolectric tests of UUPush, the app's push receiver. Each message is handed straight to
 * onMessageReceived, and the test then reads the posted notifications and the intent each one
 * would open. The message JSON travels in the "title" entry of the data bundle, and its fields
 * decide the target activity and the extras it gets.
 */
package nl.melverio.uu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import nl.melverio.shared.lib.NewsItemView;
import nl.melverio.shared.lib.photos.Photos;
import nl.melverio.uu.Programme.ProgrammeItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** Delivers the message as the push service does, and gives the notifications posted since. */
    static List<Notification> push(String json) {
        Bundle data = new Bundle();
        data.putString("title", json);
        // A new service is set up for each message, then given the bundle with "sender" as the
        // sender.
        Robolectric.setupService(UUPush.class).onMessageReceived("sender", data);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // getAllNotifications returns everything the manager holds, not just this message's
        // notification, so the second push in a test sees both.
        return shadowOf(manager).getAllNotifications();
    }

    static Intent opens(Notification notification) {
        // The content PendingIntent's saved Intent is the one that tapping the notification would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aMessageWithALocationOpensTheProgrammeItemWithItsBlocks() {
        // The second block's start and end are not timestamps, and only one block is expected in
        // the blocks extra.
        List<Notification> posted = push("{\"name\":\"Opening ceremony\",\"text\":\"Starts now\",\"id\":1,\"image\":\"\",\"locatie_id\":\"1\","
                + "\"locatie\":{\"name\":\"Academy Building\",\"text\":\"Main door\"},\"blokken\":[{\"id\":\"11\",\"name\":\"Welcome\","
                + "\"start\":\"2030-08-19 10:00:00\",\"end\":\"2030-08-19 11:00:00\"},{\"id\":\"12\",\"name\":\"Tour\",\"start\":\"soon\",\"end\":\"later\"}]}");
        assertEquals(1, posted.size());
        assertEquals("Opening ceremony", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Starts now", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent intent = opens(posted.get(0));
        assertEquals(ProgrammeItemView.class.getName(), intent.getComponent().getClassName());
        // locatie_id arrives as a string and is passed on as location_id.
        assertEquals("1", intent.getStringExtra("location_id"));
        assertEquals(1, intent.getParcelableArrayListExtra("blocks").size());
    }

    @Test
    public void aNewPhotoOpensThePhotosAndOtherNewsTheNewsItem() {
        push("{\"name\":\"Photos\",\"newest_photo\":\"x\"}");
        List<Notification> posted = push("{\"name\":\"News\",\"text\":\"Read this\"}");
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            Intent intent = opens(notification);
            if ("Photos".equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                assertEquals("View the new photos", notification.extras.getString(Notification.EXTRA_TEXT));
                assertEquals(Photos.class.getName(), intent.getComponent().getClassName());
            } else {
                assertEquals(NewsItemView.class.getName(), intent.getComponent().getClassName());
                assertEquals("Read this", intent.getStringExtra("text"));
                // A message without an image gives an empty image_url extra rather than leaving it
                // out.
                assertEquals("", intent.getStringExtra("image_url"));
            }
        }
    }

    @Test
    public void aPayloadThatIsNotJsonPostsNothing() {
        // Text that does not parse as JSON must post no notification.
        assertTrue(push("not json").isEmpty());
    }
}
