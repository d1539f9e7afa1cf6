/*
 * Startup screen: sets up stats and the offer wall, shows the main layout and a loading toast,
 * then starts a SplashThread with this activity. Touches are swallowed and only mark touched.
 */
package com.fendaro.diaosixiaoshuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.Toast;

import com.fendaro.util.OfferWall;
import com.analytics.agent.AnalyticsAgent;

public class SplashActivity extends Activity {
   private boolean touched = true;
   
   private int splashDelay = 2000;

   int loadState = 0;

   /* 当该值为0时，退出程序 */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      // A result code of 0, Activity.RESULT_CANCELED, ends the whole process; other codes are
      // ignored.
      switch (resultCode) {
         case Activity.RESULT_CANCELED:
               android.os.Process.killProcess(android.os.Process.myPid());
            break;
      }
   }
   
   /** Called when the activity is first created. */
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      AnalyticsAgent.init(this);
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // Both window features are requested before setContentView, which Android requires.
      this.requestWindowFeature(Window.FEATURE_PROGRESS);
      AnalyticsAgent.onLaunch(this);
      setContentView(R.layout.main);
      OfferWall.getInstance().init(this);
      Toast.makeText(this, "正在初始化。。。", Toast.LENGTH_LONG).show();
      
      (new SplashThread(SplashActivity.this)).start();
    }
    
   @Override
   protected void onPause() {
      super.onPause();
      AnalyticsAgent.onPause(this);
    }
    
   int resumeCount = 0;
   @Override
   protected void onResume() {
      super.onResume();
      AnalyticsAgent.onResume(this);
      OfferWall.getInstance().loadBalance();
      // resumeCount restarts at 0 on every resume.
      resumeCount = 0;
    }
   
   /** 
    * 监听用户的触屏事件，拦截所有点击事件
    **/      
   @Override
   public boolean onTouchEvent(MotionEvent event) {    
      // Every touch is consumed; only a press sets touched, which already starts true.
      if(event.getAction()==MotionEvent.ACTION_DOWN){                 
    	  touched = true;
      }     
      return true;        
   } 

}
