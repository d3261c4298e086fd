/*
 * Passes each message's what code to the reading menu's updateMusicState on this handler's thread,
 * and prints any exception so a failed update does not propagate.
 */
package com.galdarix.android.view.readbook.view;

import android.os.Handler;
import android.os.Message;

    final class PlayerHandler extends Handler {

            private MusicPlayer controller;
        PlayerHandler(MusicPlayer controller) {
                this.controller = controller;
             }
        @Override
        public final void handleMessage(Message msg) {
            try {
            	 controller.activity.menuView.updateMusicState(msg.what);
               } catch (Exception e) {
                     e.printStackTrace();
             }
        }
    }
