/*
 * Keeps a cache of scheduled local notifications keyed by id, persists it to a private file, and
 * keeps one AlarmManager alarm aimed at the earliest pending entry. Remove and Clear save after
 * changing the cache. Add calls SendNotify, which picks the soonest entry through GetNext, saves,
 * and sets an RTC_WAKEUP alarm that broadcasts to alarmreceiver. When onReceive runs, Process
 * posts the due entry if the engine is not running and then reschedules or drops it, and
 * SendNotify arms the next alarm; every save, load and alarm uses the stored context, so that
 * context must be set first.
 */
package com.solletor.cloud.xianyuan;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.SparseArray;

import com.solletor.cloud.Engine;
import com.solletor.cloud.xianyuan.dk.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class NotifyManager {
	/**
	 * Maps each id to its Notify entry; GetNext also deletes entries from it while scanning.
	 */
	private SparseArray<Notify> cacheArray = new SparseArray<Notify>();
	/**
	 * Opened through openFileInput and openFileOutput, so it lives in the app's private files
	 * directory.
	 */
	private static String FILENAME = "n.d";
	/**
	 * Created eagerly, so every caller in the process shares one cache and one stored context.
	 */
	private static  NotifyManager instance = new NotifyManager();
	/**
	 * Set by setContext, onReceive and Process, and used by Save, Load and SendNotify.
	 */
	private Context context = null;
	public static NotifyManager GetInstance(){
		return instance;
	}
	
	/**
	 * Only checks c. Reading goes through the stored context, so setContext or onReceive must come
	 * first. Records are read back to back; one that fails Serial is skipped. They go straight into
	 * the cache, since Add would save, and so cut short, the file being read. Any exception leaves
	 * a partial list and still returns true.
	 */
	public Boolean Load(Context c)
	{
		if(c == null) return true;
		cacheArray.clear();
		try{
			FileInputStream fis = context.openFileInput(FILENAME);
			if(fis != null)
			{
				while(fis.available()>0)
				{
					Notify no = new Notify();
					if(no.Serial(fis))
						cacheArray.put(no.getId(), no);
				}						
 
			}
			fis.close();
		}
		catch(Exception e)
		{
			
		}
		return true;
	}
	
	/**
	 * MODE_PRIVATE truncates the file, so each save rewrites every entry in key order. Any
	 * exception returns false and can leave the file partly written.
	 */
	public Boolean Save(Context c)
	{
		if(c == null) return false;
		try{
			FileOutputStream fos = c.openFileOutput(FILENAME,Context.MODE_PRIVATE);
			for (int i = 0; i < cacheArray.size(); i++) {
				Notify no = cacheArray.valueAt(i);
				no.UnSerial(fos);
			}
			fos.flush();
			fos.close();
			return true;
			
		}
		catch(Exception e)
		{
			return false;
		}
	}
	
	public Boolean Add(int id,long after_start_time_second,String title,String Message,String SoundPath,int loop_time_second,int repeat_times)
	{
		Notify no = new Notify();
		no.setId(id);
		no.setDesc(Message);
		// The interval is computed as a long, so long loops do not overflow. For example, 3600
		// gives 3600000 ms, and after_start_time_second 60 sets the start to now plus 60000 ms.
		no.setInterval(loop_time_second*1000L);
		no.setRepeatTimes(repeat_times);
		no.setSoundPathString(SoundPath);
		no.setStartTimes(System.currentTimeMillis()+1000*after_start_time_second);
		no.setTitle(title);
		return Add(no);		 
	}
	/**
	 * The int start offset widens to long when forwarded to the instance method.
	 */
	public static boolean add(int id,int after_start_time_second,String title,String Message,String SoundPath,int loop_time_second,int repeat_times)
	{
		return NotifyManager.GetInstance().Add(id, after_start_time_second, title, Message, SoundPath, loop_time_second, repeat_times);
 
	}
	public static boolean clear()
	{
		return NotifyManager.GetInstance().Clear();
	}
	public static boolean remove(int id)
	{
		return NotifyManager.GetInstance().Remove(id);
	}
	/**
	 * The empty cache is saved at once, so a later Load finds no entries.
	 */
	public Boolean Clear()
	{
		cacheArray.clear();
		Save(context);
		return true;
	}
	
	public Boolean Add(Notify notify)
	{
		if(notify != null)
		{
			// The same id replaces the earlier entry. SendNotify saves and arms the earliest entry,
			// which may be this one.
			if(cacheArray.get(notify.getId()) != null)
				cacheArray.remove(notify.getId());
			cacheArray.put(notify.getId(), notify);
			SendNotify();
			return true;
		}
		
		return false;
	}
	
	/**
	 * Takes the broadcast's context, processes the due entry, then schedules whatever comes next.
	 */
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		NotifyManager.GetInstance().Process(context);
		NotifyManager.GetInstance().SendNotify();
	}
	
	public void SendNotify()
	{
		Notify next = NotifyManager.GetInstance().GetNext();
		if(next != null)
		{
			Save(context);
			Intent intent = new Intent(context, alarmreceiver.class);
			// Request code 0 and the same intent are used every time, so the PendingIntent matches
			// the earlier one and AlarmManager.set replaces any alarm already pending for it.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,0);
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			long ntime = next.GetNextTime(System.currentTimeMillis());
			next.setNotifyTime(ntime);
			alarmManager.set(AlarmManager.RTC_WAKEUP, ntime, pendingIntent);
			Log.e("xianyuan","Btime: "+System.currentTimeMillis());
			Log.e("xianyuan","Ntime: "+ntime);
		}
	}
	
	public void Process(Context c)
	{
		if(c == null) return;
		context = c;
		// GetCurrent reloads from the file when the cache is empty, as after the process has been
		// restarted.
		Notify n = NotifyManager.GetInstance().GetCurrent();
		if(n != null)
		{
			if(!Engine.GetInstance().getIsrun())
			{
				NotificationManager notm = (NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent intent = new Intent(c,GameActivity.class);
				PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, intent,0);
				 
				Notification not = new Notification(); 
				not.icon = R.drawable.icon;
				not.tickerText = n.getDesc();
				not.defaults = Notification.DEFAULT_SOUND; 
				not.setLatestEventInfo(c, n.getTitle(), n.getDesc(), pendingIntent);
				notm.notify(n.getId(), not);
				// A custom sound plays only when the path is neither "default" nor empty and the
				// file exists; the player is released on completion or on error.
				if(!n.getSoundPathString().equalsIgnoreCase("default") && n.getSoundPathString().length() != 0){
					File f = new File(n.getSoundPathString());
					
					if(f.exists()){
						MediaPlayer mp = new MediaPlayer();
						try {
							mp.setDataSource(n.getSoundPathString());
							mp.prepare();
							mp.start();
							mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {							
							
							    public void onCompletion(MediaPlayer player) {
							    	player.release();							        
							    }
							});
							
						} catch (Exception e) {
							e.printStackTrace();
							mp.release();
						}
					}
				}
			}
			else
			{
				Log.d("NDK_INFO", "is run");
			}
			// A finished entry is removed and saved. Otherwise its start moves one interval past
			// now: with an interval of 3600000 and a firing at time T, the next start is
			// T+3600000, and it is saved by the SendNotify that follows.
			if(n.NotifyFinish())
			{
				NotifyManager.GetInstance().Remove(n);
			}
			else
			{
				n.setStartTimes(System.currentTimeMillis()+n.getInterval());
			}
		}
		else
		{
			Log.d("NDK_INFO", "NOT FIND NOTIFY");
		}
		
		
	}
	
	public Boolean Remove(Notify o)
	{
		if(o == null) return false;
		return Remove(o.getId());
	}
	
	public Boolean Remove(int id)
	{
		cacheArray.remove(id);
		Save(context);
		return true;
	}
	
	/**
	 * Entries whose next time is 0 are dropped, and i steps back because SparseArray shifts later
	 * entries down. Among the rest the smallest time wins, and the first found wins ties: for next
	 * times 5000, 0 and 3000, the middle entry is removed and the 3000 entry is returned.
	 */
	public Notify GetNext()
	{
		long start_time = 0;
		Notify result = null;
		long cur = System.currentTimeMillis();
		for (int i = 0; i < cacheArray.size(); i++) {
			Notify c = cacheArray.valueAt(i);
			  long temp = c.GetNextTime(cur);
			  if(temp == 0)
			  {
				  cacheArray.remove(c.getId());
				  --i;
				  continue;
			  }
			    
			  if(start_time == 0)
			  {
				  result = c;
				  start_time = temp;
			  }
			  else
			  {
				  if(temp < start_time){
					  result = c;
					  start_time =temp;
				  }
			  }
			
		}
		return result;
	}
	
	public Notify GetCurrent()
	{
		// Returns the first entry in key order whose IsNotify holds for now, or null.
		if(cacheArray.size() == 0){
			Load(context);
		}
		
		long cur = System.currentTimeMillis();
		for (int i = 0; i < cacheArray.size(); i++) {
			Notify c = cacheArray.valueAt(i);
			if(c.IsNotify(cur) )
			{
				return c;
			}
		}
		return null;
	}
	
	public void setContext(Context c)
	{
		context = c;
	}
}
