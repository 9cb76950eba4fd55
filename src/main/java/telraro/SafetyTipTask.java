/*
 * Runnable posted by Auto3D that initialises TTS when it is not connected, then speaks a fixed
 * drink-driving reminder.
 */
package telraro;

import telraro.tts.ttsService;

import android.content.Context;

class SafetyTipTask implements Runnable {
       private final Context context;

       SafetyTipTask(Context context) {
           this.context = context;
       }

       @Override
       public void run() {
           if (!ttsService.getInstance().connected) {
               ttsService.getInstance().init(context);
           }
           ttsService.getInstance().playSoundText("友情提醒，注意开车不喝酒，喝酒不开车。");
       }
   }
