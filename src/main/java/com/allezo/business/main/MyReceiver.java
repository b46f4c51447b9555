/*
 * Handles push broadcasts from the JPush library. A custom message is printed, and a received
 * notification whose alert text contains "成功支付" starts the shared MediaPlayer held by
 * CommonApplication. Opening a notification brings up MainTabActivity, and registration ID
 * broadcasts are ignored.
 */
package com.allezo.business.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.allezo.business.common.CommonApplication;

import java.util.ArrayList;

public class MyReceiver extends BroadcastReceiver {

    /**
     * Count of sounds requested by payment notifications but not yet started.
     */
    private int pendingPlays = 0;
    /**
     * Queue of plays read by start, where each restart of the player removes one entry.
     */
    private ArrayList<Integer> playQueue = new ArrayList<Integer>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            // 注册ID广播不做处理
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            //收到了自定义消息
            System.out.println("收到了自定义消息。消息内容是：" + bundle.getString(JPushInterface.EXTRA_MESSAGE));
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            // The alert text is matched by substring, so any notification containing that phrase
            // plays the sound.
            if (bundle.getString(JPushInterface.EXTRA_ALERT).contains("成功支付")) {
                //   播放声音
                pendingPlays += 1;
                // The loop runs until every pending play has started the player at a moment when
                // it was not playing.
                do {
                    if (!CommonApplication.mp.isPlaying()) {
                        CommonApplication.mp.start();
                        pendingPlays--;
                    }
                } while (pendingPlays > 0);


            }



        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            System.out.println("用户点击打开了通知");
            Intent i = new Intent(context, MainTabActivity.class);
            // A receiver's context is not an Activity, so a new task flag is required to start an
            // activity from here.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * Runs on a new thread: it sets a completion listener that replays the sound for each queued
     * entry, then starts the first play if the queue is non-empty and the player is idle.
     */
    private void start(final Context context) {
        new Thread() {
            @Override
            public void run() {
                // On each completion the player restarts once per queued entry in playQueue, consuming
                // one entry each time.
                CommonApplication.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (playQueue.size() > 0) {
                            CommonApplication.mp.start();
                            playQueue.remove(0);
                        }
                    }
                });
                if (playQueue.size() > 0 && !CommonApplication.mp.isPlaying()) {
                    CommonApplication.mp.start();
                    playQueue.remove(0);
                }
            }
        }.start();

    }


}
