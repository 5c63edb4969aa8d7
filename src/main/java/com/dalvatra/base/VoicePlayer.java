/*
 * Plays the voice message bound to one chat row when the row is clicked. The static isPlaying,
 * currentPlayer and currentMessage are shared by all instances, so one clip plays at a time.
 * onClick first stops whichever player is current, and returns if the same message was clicked
 * again. Otherwise it plays a sent message from its local file, plays a received one once it has
 * downloaded, or restarts a failed download with FetchMessageTask. play routes audio according to
 * the chat options' speaker setting and prepares synchronously. It then starts the clip and the
 * icon animation, and either PlaybackCompletionListener or stopAnimation ends it.
 */
package com.dalvatra.base;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VoiceMessageBody;
import com.dalvatra.R;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.model.ChatUser;

import java.io.File;

public class VoicePlayer implements View.OnClickListener {

	public static boolean isPlaying = false;
    public static VoicePlayer currentPlayer = null;
    static EMMessage currentMessage = null;
    /**
     * Stays null until startAnimation runs, and stopAnimation dereferences it, so stopAnimation
     * needs a prior successful play on this instance.
     */
    private AnimationDrawable animation = null;
    /**
     * Set to null by the completion listener and by play's failure path. stopAnimation releases it
     * but leaves the reference in place.
     */
    MediaPlayer mediaPlayer = null;
    EMMessage message;
    VoiceMessageBody voiceBody;
    ImageView playingIcon;
    BaseAdapter adapter;
	ImageView icon;
	private ChatUser chatUser;
    BaseActivity activity;
    private EMMessage.ChatType chatType;
    
    /**
     * 
     * @param message 此条目绑定的数据实体模型
     * @param icon 麦克风图标
     * @param playingIcon 播放提示图标
     */
    public VoicePlayer(EMMessage message, ImageView icon, ImageView playingIcon, BaseAdapter adapter, BaseActivity activity,ChatUser chatUser) {
    	this.message = message;
    	this.voiceBody = (VoiceMessageBody) message.getBody();
    	this.playingIcon = playingIcon;
    	this.adapter = adapter;
    	this.icon = icon;
    	this.chatUser = chatUser;
    	this.activity = activity;
    	chatType = message.getChatType();
    }
    
    /**
     * Puts back the static microphone icon for the message's direction, stops and releases any
     * player still held, and clears the shared playing flag.
     */
    public void stopAnimation() {
        animation.stop();
        // 恢复默认
        if (message.direct == EMMessage.Direct.RECEIVE) {
            icon.setImageResource(R.drawable.chatfrom_voice_playing);
        } else {
            icon.setImageResource(R.drawable.chatto_voice_playing);
        }
        
        if (mediaPlayer != null) {
        	mediaPlayer.stop();
        	mediaPlayer.release();
        }
        
        isPlaying = false;
    }
    
    public void play(String filePath) {

        File file = new File(filePath);
        if (file.exists()) {
            // With the speaker option on, audio goes to the speakerphone in normal mode on the
            // ring stream. Otherwise it goes to the earpiece in call mode on the voice-call
            // stream.
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            
            mediaPlayer = new MediaPlayer();
            if (EMChatManager.getInstance().getChatOptions().getUseSpeaker()) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            } else {
                audioManager.setSpeakerphoneOn(false);// 关闭扬声器
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            }
            try {
                mediaPlayer.setDataSource(filePath);
                // Blocks the calling thread until the file is ready, and throws here if the file
                // cannot be decoded.
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
                // Shared state is set only after prepare succeeds. If setDataSource or prepare
                // throws, nothing plays, the new player is released and the previous state
                // remains.
                isPlaying = true;
                currentPlayer = this;
                currentMessage = message;
                mediaPlayer.start();
                startAnimation();
                try {
                	// For received messages, playing hides the row's playingIcon marker. If that
                	// step throws, the message is marked as not acknowledged.
                	if (message.direct == EMMessage.Direct.RECEIVE) {
                		if (playingIcon != null && playingIcon.getVisibility() == View.VISIBLE) {
                			playingIcon.setVisibility(View.INVISIBLE);
                		}
                	}
                } catch (Exception e) {
                    message.isAcked = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void startAnimation() {
        if (message.direct == EMMessage.Direct.RECEIVE) {
            icon.setImageResource(R.anim.voice_from_start_play);
        } else {
            icon.setImageResource(R.anim.voice_to_start_play);
        }
        // The cast relies on both animation resources being animation drawables. Calling start is
        // what makes the frames run.
        animation = (AnimationDrawable) icon.getDrawable();
        animation.start();
    }

    /**
     * 如果播放的同时点击另一条目的话 需要先暂停当前项目，自身进行播放
     * 先暂停当前正在播放的，在播放自身
     * 如果之前正在播放本身这种情况只需要暂停即可
     */
	@Override
	public void onClick(View v) {
	    // isPlaying is true only after a successful play, so currentPlayer is set whenever this
	    // branch runs.
	    if (isPlaying) {
	        currentPlayer.stopAnimation();
            // 如果点击的项目与播放项目相同，则只需把当前播出
            if (currentMessage != null && currentMessage.hashCode() == message.hashCode()) {
                // The clicked row's clip was just stopped and is not played again, so a click on
                // the playing row only stops it.
                currentMessage = null;
                return;
            }
	    }
	    if (message.direct == EMMessage.Direct.SEND) {
            // 正常状态下播放
            play(voiceBody.getLocalUrl());
        } else {
            // 如果是接收的消息
            if (message.status == EMMessage.Status.SUCCESS) {
                File file = new File(voiceBody.getLocalUrl());
                // A received message plays only if its local path names an existing regular file.
                // Otherwise it is only reported on standard error.
                if (file.exists() && file.isFile())
                    play(voiceBody.getLocalUrl());
                else
                    System.err.println("file not exist");

            } else if (message.status == EMMessage.Status.INPROGRESS) {
                // An INPROGRESS status shows only a toast. Any status other than SUCCESS,
                // INPROGRESS or FAIL does nothing.
                activity.showToast("正在下载语音，请稍后点击");
            } else if (message.status == EMMessage.Status.FAIL) {
                activity.showToast("正在下载语音，请稍后点击");
                // 失败尝试重新下载
                new FetchMessageTask(this).execute();
            }

        }
		
	}
	
	/**
	 * 播放方法的回调
	 */
	interface PlaybackCallback {
	    void onPlaybackStart();
	    void onPlaybackStop();
	}

}
