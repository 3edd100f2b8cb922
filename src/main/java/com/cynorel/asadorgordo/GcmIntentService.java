package com.cynorel.asadorgordo;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import com.cynorel.asadorgordo.helper.TinyDB;
import com.cynorel.asadorgordo.helper.TinyDbKeys;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {

    NotificationCompat.Builder builder;

    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "TeasersNTrailers";

    ImageLoader imageLoader = ImageLoader.getInstance();

    public GcmIntentService() {
        super("GcmIntentService");

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                // The text after the first space here is not a JSON object, so sendNotification
                // ends in its caught JSONException and posts nothing.
                sendNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("Deleted messages on server: "
                        + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {
                // The worker waits 5 × 5000 ms = 25 s before posting. This runs on the
                // IntentService worker thread, so later intents queue behind it.
                for (int i = 0; i < 5; i++) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Post notification of received message.
                sendNotification("Received: " + extras.getString("message"));

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg) {

        if (msg == null || msg.isEmpty()) {
            return;
        }

        try {

            // The JSON payload follows the first space of the message
            JSONObject jsonObject = new JSONObject(msg.substring(
                    msg.indexOf(" ") + 1, msg.length()));

            if (jsonObject.getInt("success") == 1) {

                TinyDB tinyDB = new TinyDB(this);
                // The push is stored before any notification is built, so the last-notification
                // dialog can show it even if the image below never loads.
                tinyDB.putString(TinyDbKeys.LAST_PUSH_NOTIF, jsonObject.toString());

                generateNotification(jsonObject);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void generateNotification(JSONObject jsonObject)
            throws JSONException {

        // Check if the push was ok

        if (jsonObject.getInt("success") == 1) {

            final String item_title = jsonObject.getString("push_title");
            final String item_desc = jsonObject.getString("push_desc");
            String push_image = jsonObject.getString("push_image");

            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Vibration pattern in ms: wait 0, vibrate 100, pause 200, vibrate 300.
            long[] pattern = new long[]{0, 100, 200, 300};

            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Open ActivityMain showing the last notification
            Intent notificationIntent = new Intent(this, ActivityMain.class);

            notificationIntent.putExtra("openLastNotification", true);

            // Request code 0 and flags 0 give both notification paths the same PendingIntent. Its
            // extras are not replaced, and the only extra is the constant flag.
            PendingIntent pIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, 0);

            // If no notification image
            if (push_image.isEmpty()) {


                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                        this).setContentIntent(pIntent)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(item_title).setContentText(item_desc)
                        .setSound(alarmSound).setVibrate(pattern)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(item_desc))
                        .setLights(Color.GREEN, 500, 500);

                Notification notification = mBuilder.build();
                // AUTO_CANCEL removes the notification once the user taps it.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                // The fixed NOTIFICATION_ID means each new push replaces the notification shown
                // before, with or without an image.
                mNotificationManager.notify(NOTIFICATION_ID, notification);

            } else {
                // Load the image, then post a picture notification (without the picture if it
                // can't be loaded)
                imageLoader.loadImage("http://images.example/panel/app/" + push_image, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        generateImageNotification(item_title, item_desc, null);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        generateImageNotification(item_title, item_desc, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        generateImageNotification(item_title, item_desc, null);
                    }
                });

            }

        }

    }

    /**
     * Posts the picture version. The description goes in the subtext line because BigPictureStyle
     * uses the expanded area for the bitmap, which is null when the image could not be loaded.
     */
    void generateImageNotification(String item_title,
                                   String item_desc, Bitmap aBigBitmap) {

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Open ActivityMain showing the last notification
        Intent notificationIntent = new Intent(this, ActivityMain.class);

        notificationIntent.putExtra("openLastNotification", true);

        PendingIntent pIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                this).setContentIntent(pIntent).setContentTitle(item_title)
                .setSubText(item_desc).setSmallIcon(R.drawable.ic_notification)
                .setSound(alarmSound).setVibrate(new long[]{0, 100, 200, 300})
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(aBigBitmap))
                .setLights(Color.GREEN, 500, 500);

        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        mNotificationManager.notify(NOTIFICATION_ID, notification);

    }

}
