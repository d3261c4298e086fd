/*
 * Wraps an external music player's IDMAPI for use while reading. The constructor initialises the
 * API and registers a PlayerCallback, whose events reach the menu through the PlayerHandler held
 * in handler. The play, pause, skip and mode methods forward to the API and print any exception
 * instead of throwing it. playList and checkDM first check the player's install state and API
 * version, and show a retry, update or install dialog or a toast when it cannot be used.
 */
package com.galdarix.android.view.readbook.view;

import android.os.Handler;

import com.garvolio.api.APITrack;
import com.garvolio.api.IDMAPI;
import com.galdarix.android.R;
import com.galdarix.android.common.application.ApplicationData;
import com.galdarix.android.common.util.ActivityLauncher;
import com.galdarix.android.common.util.AppUtils;
import com.galdarix.android.view.readbook.MyBookActivity;

/**
 * Controls the Garvolio music player while reading.
 */
public final class MusicPlayer {

    
    /**
     * If init throws, this stays null, and each method's catch absorbs the exceptions that follow.
     */
    private IDMAPI dmApi = null;
    private APITrack currentTrack = null;
    /**
     * Id of the list last passed to playList, used to avoid restarting the same list.
     */
    private String currentListId = null;
    private PlayerCallback callback;

    MyBookActivity activity;
    
    public int msgPause  = 4098;//0x00001002
    public int msgPlay =   4097;//0x00001001
    public int msgPrevious =   4100;//0x00001004
    public int msgNext =   4099;//0x00001003
    
    /**
     * Created with this object, so it delivers callback events on the creating thread's looper.
     */
    Handler handler = new PlayerHandler(this);
    
    public MusicPlayer(final MyBookActivity activity)
    {
        this.activity = activity;
        try  {
			if (null == dmApi)
			{
				dmApi = IDMAPI.init(ApplicationData.instance);
				
				if (null == callback)
				{
					callback = new PlayerCallback(this);
				}
				
				dmApi.registerDMCallback(callback);
			}
         } catch (Exception e)
        {
            e.printStackTrace();
        }
        
    }

    public final void play()
    {
    	try {
			dmApi.playCurrent();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    public final void setPlayMode(int mode)
    {
    	try {
			dmApi.setPlayMode(mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    public final void playList(String name,boolean play)
    {
    	try {
    		 
			// A null or empty name, or play set to false, does nothing.
			if(name!=null && "".equals(name) == false && play){
				if(dmApi.isDMInstalled()){
					// API version -1 offers a retry dialog; a version below the minimum only shows
					// a low-version toast.
					if(dmApi.getDMAPIVersion()==-1){
						ActivityLauncher.showReaderGarvolioRetryDialog(activity,this,name,play);
					}else if(dmApi.getDMAPIVersion()<20130329){
						AppUtils.showToast(R.string.garvolio_version_is_low,true);
					}else{
						// A list is started only when its id differs from the last one, so
						// repeating a name keeps the current playback; currentListId is updated
						// even if playPlayList threw.
						if(currentListId==null || "".equals(currentListId) ||  (name.equals(currentListId)==false)){
							try {
								dmApi.playPlayList(name);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
		                currentListId = name;
					}
				}else{
					  ActivityLauncher.showGarvolioPlayDialog(activity);
				}
               
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    public final void pause()
    {
    	try {
			dmApi.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    public final void previous()
    {
    	try {
			dmApi.previous();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    public final void next()
    {
    	try {
			dmApi.next();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public final int getPlayMode()
    {
    	// Stays 0 when the API call fails.
    	int mode = 0;
    	try {
			mode = dmApi.getPlaymode();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return mode;
    }
    public final boolean isPlaying()
    {
    	boolean ret = false;
    	try {
			ret = dmApi.isPlaying();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return ret;
    }
    public final void startDM()
    {
    	try {
			 dmApi.startDM();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }public final String getTrackName()
    {
    	// Returns the default song-name string when there is no track or the call fails; otherwise
    	// it joins name and artist with an em dash, so a track "Song" by "Artist" gives
    	// "Song—Artist". currentTrack keeps the last fetched track.
    	String trackName  = null;
    	try {
			APITrack trackInfo = dmApi.getCurrentTrack();
			currentTrack = trackInfo;
			 trackName =activity.getString(R.string.garvolio_song_name_default);;
			if (trackInfo != null)
			{
				trackName =trackInfo.getName()
		                + "—"+trackInfo.getArtist();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			 trackName =activity.getString(R.string.garvolio_song_name_default);;
			
		}
    	return trackName;
    }
    
    public final void checkDM()
    {
    	
    	 
         try  {
         	 // Makes the same install and version checks as playList, but a low version opens the
         	 // update dialog, and a usable player toggles the music panel.
         	 if (dmApi.isDMInstalled()) {
                  if(dmApi.getDMAPIVersion()==-1){
                      	ActivityLauncher.showReaderGarvolioRetryDialog(activity,this,"",false);
                  }else if(dmApi.getDMAPIVersion()<20130329){
                  	ActivityLauncher.showGarvolioUpdateDialog(activity); 
                  }else {
                	  activity.menuView.toggleMusicPanel();
          		}
           } else {
        	   ActivityLauncher.showGarvolioPlayDialog(activity); 
          }
         } catch (Exception ex) {
         	ex.printStackTrace();
         }         
    }
    
}
