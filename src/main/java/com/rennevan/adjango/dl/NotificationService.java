/*
 * Keeps a static list of pending notifications and posts each one once its due time has passed.
 * Each start intent carries a NotificationMessage that removes, updates or appends a list entry
 * according to its operate code. A daemon Timer started in onCreate checks the list every second.
 * Each check takes out at most one due entry and copies its text and id into the message and id
 * fields, which showNotification then posts. List access synchronizes on mMessageList, and the
 * timer is cancelled in onDestroy.
 */
package com.rennevan.adjango.dl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NotificationService extends Service
{
    @Override
	 public IBinder onBind(Intent arg0) {
		return null;
	 }

	 public NotificationService(Context that) {
	 }
	 public NotificationService() {
	 }
	 /**
	  * Static, so queued entries are kept per process rather than per service instance.
	  */
	 static List<NotificationMessage> mMessageList = new ArrayList<NotificationMessage>();  
	 String message = "";
	 int id = 0;
	 Timer timer;
	 public void onCreate() {
	        super.onCreate();
	        timer = new Timer(true);
			// No initial delay and a 1000 ms period. When several entries are due, one is posted
			// per tick.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					if(checkPushStatue()){
						showNotification();
					}
				}
			}, 0, 1*1000);
	    }
	 /**
	  * A null intent is ignored. Operate 0 removes the first entry with the same id. Operate 1
	  * overwrites the mark and text of the first match, or appends if none matches. Any other
	  * value appends, so entries with the same id can pile up.
	  */
	 public void onStart(Intent intent, int startId) {
			if(intent!=null){
			NotificationMessage nf = (NotificationMessage)intent.getSerializableExtra(Django.SER_KEY);
				synchronized(mMessageList){
				if(nf.getOperate() == 0){
					for(int i=0;i<mMessageList.size();i++){
						if (mMessageList.get(i).getId()==nf.getId()){
							mMessageList.remove(i); 
							return; 
						}
					}
				}
				else if (nf.getOperate() == 1)
				{
					for(int i=0;i<mMessageList.size();i++){
						if (mMessageList.get(i).getId()==nf.getId())
						{
							mMessageList.get(i).setMark(nf.getMark());
							mMessageList.get(i).setMessage(nf.getMessage());
							return;
						}
					}
					mMessageList.add(nf);
				}
				else
				{
					
					mMessageList.add(nf);
				}
				}
			}
		};
	 @Override  
	    public void onDestroy() {  
	        super.onDestroy();  
	        timer.cancel();
	  }
	 /**
	  * Takes the first entry in list order whose mark is earlier than now; marks 5000 and 3000 at
	  * now 4000 pick the second. Returning right after the removal stops the loop from indexing
	  * past the shortened list.
	  */
	 public boolean checkPushStatue(){
			synchronized(mMessageList){
			if(mMessageList.size() == 0)
			{
				
				return false;
			}
			
			long now=System.currentTimeMillis();
			int sz = mMessageList.size();
			for(int i = 0;i < sz;i++){
				if(mMessageList.get(i).getMark() < now){
					message = mMessageList.get(i).getMessage();
					id = mMessageList.get(i).getId();
					mMessageList.remove(i);			
					return true;
				}
			}
			return false;
			}
		}
	 /**
	  * Posts under the entry's id, so a later post with the same id replaces the earlier one.
	  * Tapping opens Django, and the notification then clears itself.
	  */
	 public void showNotification() {

		    Notification notification = new Notification(R.drawable.icon, message,
		            System.currentTimeMillis());
		    notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;
		    // 开发者可以指定弹出通知栏时，状态栏显示的文字
		    // 如果没有，就不显示
		    notification.tickerText = message;

		    // 显示
		    Intent it = new Intent(this, Django.class);
		    PendingIntent pintent = PendingIntent.getActivity(this, 0, it, 0);
		    notification.setLatestEventInfo(this, getResources().getString(R.string.app_name), message, pintent);
		    // 通知管理器
		    NotificationManager mNotificationManager = (NotificationManager) this
		            .getSystemService(Context.NOTIFICATION_SERVICE);
		    // 通知
		    mNotificationManager.notify(id, notification);

		    }

	 /**
	  * Runs the same check-and-post step as the timer in an endless loop, sleeping 1 ms between
	  * checks.
	  */
	 public class PushThread implements Runnable
	 {

		@Override
		public void run() {
			while(true){
				try {
					Thread.sleep(1);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				 
				if(checkPushStatue()){
					showNotification();					
				}
			}
		}
    	
	 }
	 
}
