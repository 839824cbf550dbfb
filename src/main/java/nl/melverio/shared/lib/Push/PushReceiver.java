/*
 * Turns incoming GCM push messages into system notifications. The payload arrives as a JSON string
 * under the "title" key. readPush builds a photo notification when that JSON has a newest_photo
 * field, and a news notification otherwise. Each notification opens its matching activity through
 * a PendingIntent.
 */
package nl.melverio.shared.lib.Push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Random;

import nl.melverio.shared.lib.NewsItemView;
import nl.melverio.shared.lib.R;
import nl.melverio.shared.lib.photos.Photos;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends GcmListenerService {
    public PushReceiver() {
    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        super.onMessageReceived(from, data);
        JSONObject messageJSON;
        try {
            // If the payload cannot be parsed, the error is logged and the message is dropped
            // without a notification.
            messageJSON = new JSONObject(data.getString("title"));
            readPush(messageJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    protected void readPush(JSONObject data) throws JSONException {
        if(data.has("newest_photo"))
        {
            // Photo pushes use only the name field; the body text comes from a string resource
            // instead of the payload.
            createNotificiation(data.getString("name"), getResources().getString(R.string.view_photos), createPhotoIntent(data));
        }
        else
        {
            // News pushes require both name and text, and getString throws a JSONException if
            // either is absent.
            createNotificiation(data.getString("name"), data.getString("text"), createNewsIntent(data));
        }
    }

    protected void createNotificiation(String title, String text, PendingIntent intent) throws JSONException {
        // The small icon is looked up by name in the running package's resources, so it comes from
        // whichever app package includes this code.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentIntent(intent)
                        .setAutoCancel(true)
                        .setContentText(text)
                        .setSmallIcon(getResources().getIdentifier("ic_launcher", "drawable", getPackageName()));

        // A random notification id makes each push add a new notification instead of replacing the
        // previous one.
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        mNotifyMgr.notify(new Random().nextInt(), mBuilder.build());

    }

    protected PendingIntent createPhotoIntent(JSONObject data) throws JSONException {
        Intent photoIntent = new Intent(this, Photos.class);
        return PendingIntent.getActivity(this, new Random().nextInt(), photoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent createNewsIntent(JSONObject data) throws JSONException {
        // The image is optional, and an empty URL is passed on when the payload has none.
        String imageUrl = "";
        if(data.has("image"))
            imageUrl = data.getString("image");
        Intent newsIntent = new Intent(this, NewsItemView.class);
        newsIntent.putExtras(NewsItemView.newBundle(data.getString("text"), data.getString("name"), imageUrl));

        // A random request code keeps each PendingIntent distinct. Otherwise FLAG_UPDATE_CURRENT
        // would overwrite the extras of an earlier news notification with those of the latest one.
        return PendingIntent.getActivity(this, new Random().nextInt(), newsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
