/*
 * Queues short notification sounds and plays them one after another. playSound maps a sound type
 * to a raw resource and a fixed duration and appends a task. A Timer started by init calls
 * checkPlay every 100 ms, which starts the head task, counts its duration down in 100 ms steps,
 * then stops and removes it at zero. init must run first, since playSound returns false until
 * then; leaveMeeting cancels the timer and empties the queue.
 */
package pelbezo.imeeting;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pelbezo.av.VPSoundEffectPlayer;

//语音播放管理器，播放提示信息，系统中只允许播放一个
public class VPSoundEffectPlayerMgr {
	
	/**
	 * One queued sound. iSoundLength holds the remaining time in milliseconds and shrinks while
	 * the sound plays.
	 */
	private class VPSoundEffectPlayTask{
		int iResID;				//播放资源的ID
		int iSoundLength;		//播放时长
		boolean bPlaying;		//是否正在播放
		
		public VPSoundEffectPlayTask(){
			iResID = 0;
			iSoundLength = 0;
			bPlaying = false;
		}
	}
	
	public static final int SoundTypeVote = 1;			//投票
	public static final int SoundTypeTest = 2;			//测验
	public static final int SoundTypeWarning = 3;		//警告
	public static final int SoundTypeConnect = 4;		//重连
	public static final int SoundTypePraise = 5;		//鼓励使用
	
	/**
	 * Durations in milliseconds, counted down by checkPlay rather than read from the audio; a
	 * sound is stopped when its count runs out.
	 */
	public static final int SoundLengthVote = 4000;			//投票
	public static final int SoundLengthTest = 5000;			//测验
	public static final int SoundLengthWarning = 6000;		//警告
	public static final int SonudLengthConnect = 1000;		//重连
	public static final int SoundLengthPraise = 3000;		//鼓励使用
		
	private static VPSoundEffectPlayerMgr _instance = new VPSoundEffectPlayerMgr();
	private VPSoundEffectPlayer m_player;
	private boolean m_bInit;
	
	private List<VPSoundEffectPlayTask> m_PlayTaskList;
	
	/*判断当前是否要播放*/
	private Timer m_pTimer;
	private TimerTask m_pTimerTask;
	
	public VPSoundEffectPlayerMgr(){
		m_player = new VPSoundEffectPlayer();
		m_bInit = false;
		m_PlayTaskList = new ArrayList<VPSoundEffectPlayTask>();
		m_pTimer = null;
		m_pTimerTask = null;
	}
		
	public static VPSoundEffectPlayerMgr getInstance(){
		return _instance;
	}
	
	public void init(Context context){
		m_player.init(context);
		m_player.preLoad(R.raw.vote_c);
		m_player.preLoad(R.raw.test_c);
		m_player.preLoad(R.raw.warning_c);
		m_player.preLoad(R.raw.connect);
		m_player.preLoad(R.raw.praise);
		
		m_bInit = true;
		
		// Calling init again cancels the previous timer, so only one timer drives the queue.
		if(m_pTimer != null){
			m_pTimer.cancel();
			m_pTimer = null;
		}
		
		m_pTimerTask = new TimerTask(){
			public void run() {
				checkPlay();
			}
		};
		
		m_pTimer = new Timer();
		// checkPlay runs on the timer's own thread, not the caller's; it and stopAllPlaySound are
		// synchronized on this manager.
		m_pTimer.schedule(m_pTimerTask, 0, 100);
	}
	
	public boolean playSound(int soundType){
		if (!m_bInit) {
			return false;
		}
		int resID = 0;
		int length = 0;
		boolean succ = true;
		
		// Unknown types queue nothing and return false.
		switch (soundType) {
		case SoundTypeVote: 
			resID = R.raw.vote_c;
			length = SoundLengthVote;
			break;
		case SoundTypeTest:
			resID = R.raw.test_c;
			length = SoundLengthTest;
			break;
		case SoundTypeWarning:
			resID = R.raw.warning_c;
			length = SoundLengthWarning;
			break;
		case SoundTypeConnect:
			resID = R.raw.connect;
			length = SonudLengthConnect;
			break;
		case SoundTypePraise:
			resID = R.raw.praise;
			length = SoundLengthPraise;
			break;
		default:
			succ = false;
			break;
		}
		
		if(!succ)
			return false;
		
		VPSoundEffectPlayTask task = new VPSoundEffectPlayTask();
		task.iResID = resID;
		task.iSoundLength = length;
		task.bPlaying = false;
		m_PlayTaskList.add(task);
		
		return true;
	}
	
	private synchronized void checkPlay(){
		
		if (m_PlayTaskList == null || m_PlayTaskList.size() < 1) {
			return;
		}
		
		VPSoundEffectPlayTask task = m_PlayTaskList.get(0);
		// A playing head task loses 100 per tick. For example, a vote sound (4000) is stopped and
		// removed 40 ticks after the tick that started it, and the next task starts on the
		// following tick.
		if (task.bPlaying) {
			task.iSoundLength -= 100;
			if (task.iSoundLength <= 0) {
				if(m_player != null)
					m_player.stopPlay(task.iResID);
				
				m_PlayTaskList.remove(0);
			}
		}
		else{
			// If startPlay returns false, bPlaying stays false and the same task is tried again on
			// the next tick.
			if(m_player != null)
				task.bPlaying = m_player.startPlay(task.iResID, false);
		}
	}
	
	public synchronized void stopAllPlaySound(){
		if (m_PlayTaskList != null && m_PlayTaskList.size() > 0) {
			VPSoundEffectPlayTask task = m_PlayTaskList.get(0);
			if (task.bPlaying && m_player != null) {
				m_player.stopPlay(task.iResID);
			}
			
			// Only the head task can be playing, so stopping it and clearing the list silences
			// everything queued.
			m_PlayTaskList.clear();
		}
	}
	
	/**
	 * m_bInit stays true, so playSound still queues tasks after this, but nothing plays until init
	 * starts a new timer.
	 */
	public void leaveMeeting(){
		if(m_pTimer != null){
			m_pTimer.cancel();
			m_pTimer = null;
		}
		
		stopAllPlaySound();
	}
}
