/*
 * Handles each incoming push: when a mobile token is stored, it asks the server whether push
 * receipt is enabled, saves that flag, and broadcasts the server's unread notice count as a
 * launcher badge. It then posts a notification only if the saved flag is on, so the server check
 * must run before the flag is read. The notification text comes from the message's data map, its
 * "param" query string is split by parseParams, and an optional image is downloaded before
 * posting. onNewToken only saves the refreshed token locally.
 */
package com.nortavia.arabook.network;

import app.events.ArabookApi;
import app.events.ArabookApiImpl;
import app.session.PreferenceStore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.R;
import com.nortavia.arabook.network.model.ApiResponseNoticeNoticeCntModel;
import com.nortavia.arabook.ui.splash.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 사용자 정의 Firebase 메시징 서비스
 */

public class CustomFirebaseMessagingService extends FirebaseMessagingService
{
    /** 클래스명. */
    private String logTag = this.getClass().getSimpleName().trim();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        super.onMessageReceived(remoteMessage);

        /**
         * read notice count를 조회하고 BadgeCount를 설정합니다.
         * 배너 푸시 설정 상태 값을 갱신합니다.
         */
        BaseApplication baseApplication = (BaseApplication)getApplication();
        PreferenceStore pref = baseApplication.getSettings();

        // Without a stored mobile token no server call is made, and the flag read further down is
        // whatever was saved on an earlier message.
        String mobileToken = pref.getPlMobileToken();
        if(!TextUtils.isEmpty(mobileToken))
        {
            ArabookApi api = new ArabookApiImpl(baseApplication, pref, null);

            // The server's current setting overwrites the saved flag, so a change made elsewhere
            // takes effect on the next message that arrives.
            boolean isPushRecv = api.isPushReceiveEnabled();
            pref.setPushRecv(isPushRecv);

            // The badge uses the count the server returns at this moment, not a locally kept
            // counter. A failed request brings no count and leaves the badge as it was.
            ApiResponseNoticeNoticeCntModel notices = api.fetchNoticeCount();
            if(notices.getData() != null)
            {
                int count = notices.getData().getIntNoticeCnt();
                String msg = String.format("notice count [%d]", count);

                // The receiver is told the package and SplashActivity as the class whose icon
                // should carry the count.
                Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                badgeIntent.putExtra("badge_count", count);
                badgeIntent.putExtra("badge_count_package_name", getPackageName());
                badgeIntent.putExtra("badge_count_class_name", SplashActivity.class.getName());

                sendBroadcast(badgeIntent);
            }
        }

        // The flag is read back through the application's settings, so it reflects the value just
        // saved when the server was reached.
        if(((BaseApplication)getApplication()).getSettings().isPushRecv())
        {
            // PUSH RECV
            showNotification(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token)
    {
        super.onNewToken(token);

        // A new PreferenceStore on the application context is used here instead of the
        // application's settings. Nothing in this method sends the token to the server.
        PreferenceStore pref = new PreferenceStore(getApplicationContext());
        pref.setFirebaseToken(token);
    }

    /**
     * oreo 이상에서 채널 생성.
     */
    private void createChannel() {

        // Notification channels exist only from API 26 (O). The id "fcm_channel" must match the
        // channelID used when building the notification, or the notification is posted to a
        // channel that does not exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 채널 정의
            String name = getString(R.string.app_channel_name);
            String description = getString(R.string.app_channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("fcm_channel", name, importance);
            channel.setDescription(description);

            // 채널을 시스템에 등록
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Downloads on the calling thread and blocks until the image is read. It returns null when the
     * URL is malformed, the request fails or the bytes are not a decodable image. The connection
     * is closed in every case.
     */
    private Bitmap downloadBitmap(String imgUrl)
    {
        HttpURLConnection connection = null;
        Bitmap bitmap = null;

        try
        {
            URL url = new URL(imgUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if(connection != null)
                connection.disconnect();
        }

        return bitmap;
    }

    private void showNotification(RemoteMessage remoteMessage)
    {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder;

        // These defaults stay in place for any key the message does not carry.
        String title = null;
        String body = null;
        String pushType = null;
        String param = null;
        String imageUrl = null;

        int categoryTypeCode = 0;
        int categoryCode = 0;
        long ebookNo = 0L;

        // 푸시 메시지의 data map 에서 값을 읽음
        try
        {
            title       = remoteMessage.getData().get("title");
            body        = remoteMessage.getData().get("body");
            pushType    = remoteMessage.getData().get("pushType");
            param       = remoteMessage.getData().get("param");
            imageUrl    = remoteMessage.getData().get("imgURL");

            String logMsg;

            logMsg = String.format("title=[%s]", title);
            logMsg = String.format("body=[%s]", body);
            logMsg = String.format("pushType=[%s]", pushType);
            logMsg = String.format("param=[%s]", param);
            logMsg = String.format("imageUrl=[%s]", imageUrl);

        }
        catch(Exception e){}

        // A missing or empty title falls back to the app name. The body is not replaced and may
        // stay null.
        if( TextUtils.isEmpty(title))
        {
            title = getResources().getString(R.string.app_name);
        }

        // CLEAR_TOP with SINGLE_TOP reuses a running SplashActivity instead of stacking a new one.
        // It receives only the push type as an extra.
        Intent notificationIntent = new Intent(getApplicationContext(), SplashActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        notificationIntent.putExtra("push_type", pushType);

        /**
         * param 값 파싱.
         */
        Map<String, String> paramsMap = param != null ? parseParams(param) : null;
        // Each number is parsed on its own, and a bad value keeps its default of 0 without
        // stopping the others. For example, "intCategoryTypeCode=3&lngEBookNo=abc" gives
        // categoryTypeCode 3 and ebookNo 0.
        if(paramsMap != null)
        {
            if(paramsMap.get("intCategoryTypeCode") != null)
            {
                try
                {
                    categoryTypeCode = Integer.parseInt(paramsMap.get("intCategoryTypeCode"));
                    String msg = String.format("categoryTypeCode=[%d]", categoryTypeCode);
                }
                catch(Exception e)
                {
                    String msg = String.format("intCategoryTypeCode parse exception = [%s]", e.getMessage());
                }
            }

            if(paramsMap.get("intCategoryCode") != null)
            {
                try
                {
                    categoryCode = Integer.parseInt(paramsMap.get("intCategoryCode"));
                    String msg = String.format("categoryCode=[%d]", categoryCode);
                }
                catch(Exception e)
                {
                    String msg = String.format("intCategoryCode parse exception = [%s]", e.getMessage());
                }
            }


            if(paramsMap.get("lngEBookNo") != null)
            {
                try
                {
                    ebookNo = Long.parseLong(paramsMap.get("lngEBookNo"));
                    String msg = String.format("ebookNo=[%d]", ebookNo);
                }
                catch(Exception e)
                {
                    String msg = String.format("lngEBookNo parse exception = [%s]", e.getMessage());
                }
            }
        }

        // 안드로이드 버전별 채널 처리
        createChannel();

        String channelID = "fcm_channel";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Before O the builder takes no channel.
            builder = new Notification.Builder(getApplicationContext(), channelID);
        }
        else
        {
            builder = new Notification.Builder(getApplicationContext());
        }

        // Request code 5001 with FLAG_UPDATE_CURRENT makes every push reuse one PendingIntent,
        // whose extras are replaced by the latest push_type. The light blinks 500 ms on and 500 ms
        // off.
        builder.setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 5001 , notificationIntent,  PendingIntent.FLAG_UPDATE_CURRENT))
                .setLights(0xFFFF00FF, 500 , 500)
                .setAutoCancel(true);

        // If the image download fails, no style is set at all, and the notification shows only the
        // plain title and text. The big-text style is used only when no image URL was sent.
        if( !TextUtils.isEmpty(imageUrl) )
        {
            Bitmap bitmap = downloadBitmap(imageUrl);
            if(bitmap != null)
            {
                Notification.BigPictureStyle bigpictureStyle = new Notification.BigPictureStyle();
                bigpictureStyle.bigPicture(bitmap);
                bigpictureStyle.setSummaryText(body);
                builder.setStyle(bigpictureStyle);
            }
        }
        else
        {
            Notification.BigTextStyle bigStyle = new Notification.BigTextStyle();
            bigStyle.setBigContentTitle(title);
            bigStyle.bigText(body);
            builder.setStyle(bigStyle);
        }

        // The fixed id 5001 makes each new push replace the previous notification instead of
        // adding another.
        notificationManager.notify(5001, builder.build());
    }

    /**
     * fcm push message 에서 param 값을 파싱하는 함수.
     *
     * @param param
     * @return
     */
    public static Map<String, String> parseParams(String param)
    {
        // LinkedHashMap keeps the order of the pairs. A repeated key keeps its last value.
        Map<String, String> result = new LinkedHashMap<>();

        for (String pair : param.split("&"))
        {
            // A pair without "=" gives -1, so substring throws and that pair is skipped. For
            // example, "a=1&b&c=x%20y" yields {a=1, c=x y}, and an empty param yields an empty
            // map. URLDecoder also turns '+' into a space.
            int pos = pair.indexOf("=");

            try
            {
                String key = URLDecoder.decode(pair.substring(0, pos), "UTF-8");
                String value = URLDecoder.decode(pair.substring(pos + 1), "UTF-8");

                result.put(key, value);
            }
            catch(Exception e)
            {
                String msg = e.getMessage();
            }
        }

        return result;
    }
}
