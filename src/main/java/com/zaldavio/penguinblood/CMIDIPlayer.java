/*
 * Plays short sampled notes through one shared SoundPool, keyed by note names that map to pool
 * sample ids. getInstance builds the single instance and stores the context on every call.
 * loadSoundsNew then creates the pool and map, and loadSound fills them. play picks a pitch rate
 * from the keyboard index and a volume from the music stream, and exit unloads a fixed list of
 * note names and releases the pool. play(key) stops the stream its previous call started, so only
 * one such note sounds at a time.
 */
package com.zaldavio.penguinblood;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import java.util.HashMap;

public class CMIDIPlayer {
	   private SoundPool soundPool; 
	   
	   public static int StreamChannels=2;
	   private HashMap soundPoolMap;
	   private LoadCompleteListener mLoadCompleteListener;
	   private static CMIDIPlayer instance = null; 
	   private static Context mContext;
	   /**
	    * Level on the music stream's own scale, not 0 to 1; play turns it into a share of the
	    * stream maximum.
	    */
	   private int volume=0;
       public interface LoadCompleteListener{
    	   public void onLoadCompleteListener();
       }
       private int streamId=0;
       private CMIDIPlayer() {
    	   // Reads mContext, so getInstance must set it before constructing. The starting level is
    	   // half the current music volume, e.g. 9 becomes 4 by integer division.
    	   AudioManager  am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
    	   volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
    	   volume = volume/2;
       }
       public static CMIDIPlayer getInstance(Context context) {
    	   // Set on every call, even when the instance already exists, so later system-service
    	   // lookups use the newest context.
    	   CMIDIPlayer.mContext = context;
           if(instance == null) {
              instance = new CMIDIPlayer(); 
           }
           return instance;
        }
       void setLoadCompleteListener(LoadCompleteListener listener) {
    	   mLoadCompleteListener = listener;
       }
       public void loadSoundsNew(Handler handler){  
		   // Must run before loadSound, play or unloadSound, which use the pool and map without
		   // null checks. With StreamChannels = 2, at most two streams play at once.
		   soundPool = new SoundPool(StreamChannels, AudioManager.STREAM_MUSIC, 0);  
		   soundPoolMap = new HashMap();  
       } 
       /**
        * Unloads a fixed list of note names; names never loaded are skipped by unloadSound.
        */
       public void unloadSounds() {
    	   unloadSound("A0");	 
    	   unloadSound("A0#");	
    	   unloadSound("A1");	 
    	   unloadSound("A1#");	 
    	   unloadSound("A2");	 
    	   unloadSound("A2#");	 
    	   unloadSound("A3");	 
    	   unloadSound("A3#");	 
    	   unloadSound("A4");	 
    	   unloadSound("A4#");	 
    	   unloadSound("A5");	 
    	   unloadSound("A5#");	 
    	   unloadSound("A6");	 
    	   unloadSound("A6#");	 
    	   unloadSound("A7");	 
    	   unloadSound("A7#");	 
    	   unloadSound("B0");	 
    	   unloadSound("B1");	 
    	   unloadSound("B2");	 
    	   unloadSound("B3");	 
    	   unloadSound("B4");	 
    	   unloadSound("B5");	 
    	   unloadSound("B6");	 
    	   unloadSound("B7");	 
    	   unloadSound("C1");	 
    	   unloadSound("C1#");	 
    	   unloadSound("C2");	 
    	   unloadSound("C2#");	 
    	   unloadSound("C3");	 
    	   unloadSound("C3#");	 
    	   unloadSound("C4");	 
    	   unloadSound("C4#");	 
    	   unloadSound("C5");	 
    	   unloadSound("C5#");	 
    	   unloadSound("C6");	 
    	   unloadSound("C6#");	 
    	   unloadSound("C7");	 
    	   unloadSound("C7#");	 
    	   unloadSound("C8");	 
    	   unloadSound("D1");	 
    	   unloadSound("D1#");	 
    	   unloadSound("D2");	 
    	   unloadSound("D2#");	 
    	   unloadSound("D3");	 
    	   unloadSound("D3#");	 
    	   unloadSound("D4");	 
    	   unloadSound("D4#");	 
    	   unloadSound("D5");	 
    	   unloadSound("D5#");	 
    	   unloadSound("D6");	 
    	   unloadSound("D6#");	 
    	   unloadSound("D7");	 
    	   unloadSound("D7#");	 
    	   unloadSound("E1");	 
    	   unloadSound("E2");	 
    	   unloadSound("E3");	 
    	   unloadSound("E4");	 
    	   unloadSound("E5");	 
    	   unloadSound("E6");	 
    	   unloadSound("E7");	 
    	   unloadSound("F1");	 
    	   unloadSound("F1#");	 
    	   unloadSound("F2");	 
    	   unloadSound("F2#");	 
    	   unloadSound("F3");	 
    	   unloadSound("F3#");	 
    	   unloadSound("F4");	 
    	   unloadSound("F4#");	 
    	   unloadSound("F5");	 
    	   unloadSound("F5#");	 
    	   unloadSound("F6");	 
    	   unloadSound("F6#");	 
    	   unloadSound("F7");	 
    	   unloadSound("F7#");	 
    	   unloadSound("G1");	 
    	   unloadSound("G1#");	 
    	   unloadSound("G2");	 
    	   unloadSound("G2#");	 
    	   unloadSound("G3");	 
    	   unloadSound("G3#");	 
    	   unloadSound("G4");	 
    	   unloadSound("G4#");	 
    	   unloadSound("G5");	 
    	   unloadSound("G5#");	 
    	   unloadSound("G6");	 
    	   unloadSound("G6#");	 
    	   unloadSound("G7");	 
    	   unloadSound("G7#");	 
       }
       public void exit() {
    	   
    	   unloadSounds();
    	   // Release comes after unloading, and the pool cannot be used afterwards, so
    	   // loadSoundsNew must run again before further loads or plays.
    	   soundPool.release();
       }
   public void loadSound(String key,int soundID){  
      // The returned pool id replaces any earlier id under the same key, while the earlier sample
      // stays loaded in the pool.
      int id=soundPool.load(mContext, soundID, 0);
      soundPoolMap.put(key, id);  
   }  
   public void unloadSound(String key) {
	  Integer val = (Integer) soundPoolMap.get(key);
	  if (val != null) {
		soundPool.unload(val);
	  }	     
   }
   public void play(String key){ 
	 // The new stream id is kept so that the next call can stop it.
	 soundPool.stop(streamId);  
     float rate = getFrequency();
     streamId = play(key,rate);
   }   
  
   
   private int mCurrentIndex;
   public void stop(String key){
	    
   }
   void setKeyBoardsIndex(int index) {
	   mCurrentIndex = index;
   }
   /**
    * Maps the keyboard index to a playback rate: 1, 3 and 5 play at normal pitch, 2 and 6 at 1.5,
    * 0 and 4 at 0.5, and any other index, such as 7, falls to the default of 1.0.
    */
   float getFrequency() {
	   float rate = 1.0f;
	   switch (mCurrentIndex) {
	   case 3:
	   case 5:
	   case 1:
	 	   rate = 1.0f;
	 	   break;
	   case 6:
	   case 2:
	       rate = 1.5f;
	       break;
	 	   
	   case 0:
	   case 4:
	       rate = 0.5f;
	       break;
	   default:
	       break;
	}
	   return rate;
   }
   /**
    * Scales the current music stream level by a percentage: with v of 50 and a stream level of 10,
    * volume becomes 5, and 50 percent of 3 truncates to 1.
    */
   void setVolume(int v) {
	      AudioManager  am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		  volume=am.getStreamVolume(AudioManager.STREAM_MUSIC);
		  volume = (int)(v / 100.0f * volume);
   }
   void updateVolume() {
	   // Resets to half the present stream level, as the constructor does.
	   AudioManager  am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	   volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	   volume = volume/2;
   }
   public int play(String key,float rate){   
      // The key must have been loaded, since an unknown key gives null, which cannot be unboxed to
      // the int that SoundPool.play takes.
      Integer soundID = (Integer) soundPoolMap.get(key);  
      // SoundPool takes 0 to 1, so the level is a share of the stream's maximum, e.g. 7 of 15.
      AudioManager  am = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
      float v=volume / (float)am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
      if (rate != 1.0f) {
    	  // Any rate other than 1.0 plays at one and a half times the volume, e.g. 0.4 becomes 0.6.
    	  v  = v * 3 / 2;
      }
      // Same volume on both sides, priority 1, no loop; SoundPool returns 0 when it could not
      // start the stream.
      return soundPool.play(soundID, v, v, 1, 0, rate);  
   }  
}
