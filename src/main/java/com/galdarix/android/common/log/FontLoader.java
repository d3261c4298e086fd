/*
 * Queues font downloads by font name and runs them one at a time through FileDownloader, which
 * reports back through onProgress, onMessage on completion, and onError. addFont registers a task
 * in state 2 (queued) and calls processQueue, which starts a download only while activeCount is
 * zero. Completion, error and removal lower activeCount and call processQueue again, so the queue
 * moves on. Finished, failed, removed and cancelled fonts are saved through FontDao. The one
 * listener set by the latest addFont is told of changes at most once a second unless the call
 * forces it.
 */
package com.galdarix.android.common.log;

import com.galdarix.android.common.database.FontDao;
import com.galdarix.android.common.task2.FileDownloader;
import com.galdarix.android.common.task2.MessageListener;
import com.galdarix.android.common.util.AppPaths;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.model.FontInfo;
import com.galdarix.android.model.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FontLoader  implements MessageListener{
	
	private static FontLoader instance = null;
	private Transformer listener;
	/**
	 * Maps font name to its FontTask; onError drops a name from fontItems but leaves its task in
	 * this map.
	 */
	private static Map tasks = new HashMap();
	/**
	 * Downloads started and not yet ended; processQueue starts one only when this is 0, so at most
	 * one runs at a time.
	 */
	private int activeCount = 0;
	/**
	 * Queued font names in insertion order, which is the order processQueue scans.
	 */
	private List fontItems = new ArrayList();
	/**
	 * Time of the last listener call, used for the 1000 ms throttle.
	 */
	private long lastNotifyTime = 0l;
	private byte lock[] = new byte[0];
	
	public static FontLoader getInstance(){
		if(null == instance){
			instance = new FontLoader();			
		}
		return instance;
	}
	
	private boolean notifying = false;
	/**
	 * The notifying flag makes a listener that calls back in here return at once. Unforced calls
	 * are throttled: with lastNotifyTime 5000, a call at 5800 is skipped and one at 6001 goes
	 * through.
	 */
	private void notifyListener(boolean now){
		if(notifying) return;
		notifying = true;
		if(null != listener){
			Long time = System.currentTimeMillis();
			if( now || (time - lastNotifyTime) > 1000){
				if(null != listener){
					try{
						lastNotifyTime = time;						
						listener.transform(null);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		notifying = false;
	}
	
	
	// task states: 0 downloading, 1 error, 2 queued, 3 complete
	private boolean loading = false;
	/**
	 * The loading flag makes nested calls, such as one made from a listener, return without
	 * scanning.
	 */
	private synchronized void processQueue(){
		if(loading) return;
		loading = true;
		try{
			int size = fontItems.size();
			// With activeCount at 0, this only needs at least one queued name.
			if(activeCount <= 0 && size > activeCount){
				for(int i=0;i<size;i++){
					FontTask task = (FontTask)tasks.get(fontItems.get(i));
					// Skips tasks already downloading or complete and starts the first remaining
					// one.
					if(!task.downloader.isDownloading() && 3!=task.state){
						activeCount++;
						task.state = 0;
						tasks.put(fontItems.get(i) , task);
						task.downloader.execute();
						notifyListener(true);
					}
					// Stops after the first start, which keeps one download at a time.
					if(activeCount>0)break;
				}
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		loading = false;
	}
	
	/**
	 * Each call replaces the listener. A name already queued is not added again, but the queue is
	 * still processed.
	 */
	public void addFont(FontInfo item,Transformer caller) {
		synchronized (lock) {
			try{
				listener = caller;
				if(!fontItems.contains(item.getName())){	
					FontTask task = new FontTask();
					task.item = item;
					task.state = 2;
					// Both branches save to external storage as "<name>.ttf"; only the subfolder
					// depends on whether the SD card is mounted.
					if(AppUtils.isSdCardMounted()){
						task.downloader = new FileDownloader(item.getName(), item.getPath(), AppUtils.getExternalStoragePath() + AppPaths.fontDir,
								item.getName() + ".ttf", this);
					} else {
						task.downloader = new FileDownloader(item.getName(), item.getPath(), AppUtils.getExternalStoragePath() + "/haier/font/",
								item.getName() + ".ttf", this);
					}
	
					tasks.put(item.getName(),task);
					fontItems.add(item.getName());
					notifyListener(false);
				}
				processQueue();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onMessage(String key) {
		try{
			FontTask task = (FontTask)tasks.get(key);
			task.state = 3;
			task.item.setState(100);
			fontItems.remove(task.item.getName());
			tasks.remove(task.item.getName());
			notifyListener(true);
			List items = new ArrayList();
			items.add(task.item);
			new FontDao().saveFonts(items);
			if(activeCount>0) activeCount--;
			if(activeCount<0) activeCount = 0;
			processQueue();
		}catch(Exception e){
			e.printStackTrace();
			onError(key);
		}
	}

	@Override
	public void onProgress(String key, float current) {
		try{
			FontTask task = (FontTask)tasks.get(key);
			int progress = (int)current;
			task.item.setState(progress);
			notifyListener(false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Cancels running downloads, saves every queued item, then empties the queue and resets the
	 * slot count. The listener is not notified.
	 */
	public  void cancelAll(){
		try{
			if(null != fontItems){
				List items = new ArrayList();
				for(int i=0;i<fontItems.size();i++){
					FontTask task = (FontTask)tasks.get(fontItems.get(i));
					if(task.downloader.isDownloading()){
						task.downloader.cancel();
					}
					items.add(task.item);
				}
				new FontDao().saveFonts(items);
				fontItems.clear();
				tasks.clear();			
				activeCount = 0;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String key) {
		try{
			FontTask task = (FontTask)tasks.get(key);
			task.state = 1;
			fontItems.remove(task.item.getName());
			List items = new ArrayList();
			items.add(task.item);
			new FontDao().saveFonts(items);			
			notifyListener(true);		
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(activeCount>0) activeCount--;
			if(activeCount<0) activeCount = 0;
			processQueue();
		}
	}
	
	/**
	 * Returns -1 for any name not in the queue.
	 */
	public int getProgress(String fontName){
		if(fontItems.contains(fontName)){
			try{
				FontTask task = (FontTask)tasks.get(fontName);
				return task.item.getState();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return -1;		
	}
	
	/**
	 * Returns 1 for any name not in the queue, including completed and removed fonts.
	 */
	public int getState(String fontName){
		if(fontItems.contains(fontName)){
			try{
				FontTask task = (FontTask)tasks.get(fontName);
				return task.state;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return 1;		
	}
	
	public boolean hasFont(String fontName){
		return fontItems.contains(fontName);
	}
	
	/**
	 * Logs the pause and cancels the download.
	 */
	public void removeFont(String fontName){
		if(fontItems.contains(fontName)){
			boolean inuse = false;
			try{	
				ErrorLogger.INSTANCE.appendLog("[READ-SET-CHANGEFONT-PAUSE="+fontName+"]", false);
				FontTask task = (FontTask)tasks.get(fontName);
				if(task.downloader.isDownloading()){
					inuse = true;
				}
				task.downloader.cancel();
				fontItems.remove(fontName);
				tasks.remove(fontName);
				List items = new ArrayList();
				items.add(task.item);
				new FontDao().saveFonts(items);
				notifyListener(true);
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				// Only a task that was downloading held the slot, so a merely queued one leaves
				// activeCount unchanged.
				if(inuse && activeCount>0) activeCount--;
				if(activeCount<0) activeCount = 0;
				processQueue();
			}
		}
	}
	
}
