/*
 * Keeps the transfer services in the foreground with one ongoing notification, and starts or stops
 * NewPhoneService and OldPhoneService from the App singleton. The channel "SkyTSvrChannel" must
 * exist before the notification is posted, so showForegroundNotification creates it first and
 * later calls reuse it. Notification id 1 is shared between showing and cancelling. appName reads
 * App.INSTANCE when the object is first touched, so the application instance must already be set
 * by then.
 */
package com.solmevia.transfer.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import com.solmevia.transfer.App
import com.solmevia.transfer.R
import com.solmevia.transfer.newphone.NewPhoneService
import com.solmevia.transfer.oldphone.OldPhoneService

object ServiceHelper {
    @JvmField
    val appName: String = App.INSTANCE.resources.getString(R.string.sky_transfer_app_name)

    /**
     * 显示前台通知
     */
    @JvmStatic
    fun showForegroundNotification(service: Service) {
        val mSdkInt = Build.VERSION.SDK_INT
        if (!createNotificationChannel(service)) {
            return
        }
        val launcherIntent: Intent? = service.packageManager.getLaunchIntentForPackage(service.packageName)
        val requestCode = 0
        // From API 31 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added there.
        // Older levels keep only FLAG_UPDATE_CURRENT, which replaces the extras of an existing
        // matching intent.
        val flags = if (mSdkInt >= 31) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val contentIntent = PendingIntent.getActivity(service, requestCode, launcherIntent, flags)
        val title = service.resources.getString(R.string.sky_transfer_app_name)
        val content = service.resources.getString(R.string.tips_no_exit)
        val notification = Notification.Builder(service, "SkyTSvrChannel")
            .setContentTitle(title)
            .setContentText(content)
            .setWhen(System.currentTimeMillis())
            .setContentIntent(contentIntent)
            .setSmallIcon(R.mipmap.sky_transfer_ic_launcher)
            .setAutoCancel(false)
            .setOngoing(true)
            .setCategory(Notification.CATEGORY_SERVICE)
            .build()

        val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifyID = 1 // 通知的id
        notificationManager.notify(notifyID, notification)
        // Posting and starting foreground with the same id makes this single notification the
        // service's foreground one, which cancelNotification later removes by that id.
        service.startForeground(notifyID, notification)
        Logger2.info("ServiceNotiUtils", "startForeground end")

    }

    fun cancelNotification(service: Service) {
        val notificationManager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifyID = 1 // 通知的id
        notificationManager.cancel(notifyID)
    }

    fun createNotificationChannel(context: Context): Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // An existing channel ends the function early through the non-local return inside apply.
        notificationManager.getNotificationChannel("SkyTSvrChannel")?.apply {
            Logger2.info("ServiceNotiUtils", "createNotificationChannel: channel SkyTSvrChannel exists")
            return true
        }

        // The platform keeps an existing channel's settings, so a changed name or importance here
        // only takes effect where the channel does not yet exist.
        NotificationChannel(
            "SkyTSvrChannel",
            appName,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            notificationManager.createNotificationChannel(this)
        }

        return true
    }

    fun startNewPhoneService() {
        val app = App.INSTANCE
        val intent = Intent(app, NewPhoneService::class.java)
        intent.action = "onConnect"
        startServiceInForeground(app, intent)
    }

    fun startOldPhoneService() {
        val app = App.INSTANCE
        val intent = Intent(app, OldPhoneService::class.java)
        intent.action = "onConnect"
        startServiceInForeground(app, intent)
    }

    /**
     * A service started this way must call startForeground soon afterwards, or the platform stops
     * it with an error.
     */
    fun startServiceInForeground(context: Context, intent: Intent) {
        context.startForegroundService(intent)
    }

    fun stopAllServices() {
        val app = App.INSTANCE
        val newPhoneIntent = Intent(app, NewPhoneService::class.java)
        val oldPhoneIntent = Intent(app, OldPhoneService::class.java)

        stopServiceSafely(app, newPhoneIntent)
        stopServiceSafely(app, oldPhoneIntent)
    }

    /**
     * Exceptions are printed and swallowed, so stopAllServices still tries the second service when
     * stopping the first one fails.
     */
    fun stopServiceSafely(context: Context, intent: Intent) {
        try {
            context.stopService(intent)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
    }
}
