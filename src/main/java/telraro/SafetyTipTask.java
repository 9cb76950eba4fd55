package telraro;

import telraro.tts.ttsService;

import android.content.Context;

class SafetyTipTask implements Runnable {
       private final Context context;
       private final Auto3D owner;

       SafetyTipTask(Auto3D owner, Context context) {
           this.owner = owner;
           this.context = context;
       }

       @Override
       public void run() {
           Context ctx = context;
           if (!ttsService.getInstance().connected) {
               ttsService.getInstance().init(ctx);
           }
           ttsService.getInstance().playSoundText("友情提醒，注意开车不喝酒，喝酒不开车。");
       }
   }
