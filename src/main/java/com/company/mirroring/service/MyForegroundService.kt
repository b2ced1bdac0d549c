/*
 * Promotes itself to a foreground service with an ongoing, low-importance notification naming the
 * TV. Each start command rebuilds the notification from the intent's extra under the same id, so a
 * second start with a new name replaces the text.
 */
package com.company.mirroring.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.nbtechnology.screenmirroring.garlaro.R

/**
 * Runs while the screen is mirrored to a TV: DisplayChangeListener starts it with the TV's display
 * name under "service_extra_name_tv" and stops it when a display is removed.
 */
class MyForegroundService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Null if there is no intent or the extra is missing.
        val nameTv = intent?.getStringExtra("service_extra_name_tv")
        // From Android O a notification needs its channel; creating an existing one changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.mirroring_channel), NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.screen_mirroring))
            .setContentText(getString(R.string.mirroring_to, nameTv))
            .setSmallIcon(R.drawable.ic_screen_mirroring)
            .setOngoing(true)
            .build()
        // The fixed id makes every later start replace the same notification instead of adding
        // one.
        startForeground(NOTIFICATION_ID, notification)
        // If the process is killed, the system does not recreate the service until something
        // starts it again.
        return START_NOT_STICKY
    }

    companion object {
        const val CHANNEL_ID = "screen_mirroring"
        const val NOTIFICATION_ID = 1
    }
}
