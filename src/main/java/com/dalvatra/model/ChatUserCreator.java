/*
 * Rebuilds ChatUser objects from a Parcel for the platform's parcel machinery, and makes typed
 * ChatUser arrays.
 */
package com.dalvatra.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 聊天的用户model的Creator类
 *
 */
class ChatUserCreator implements Parcelable.Creator {

	public ChatUser[] newChatUserArray(int size) {
		return new ChatUser[size];
	}

	@Override
	public ChatUser createFromParcel(Parcel source) {
		return this.fromParcel(source);
	}
	
	public ChatUser fromParcel(Parcel source) {
		ChatUser chatUser = new ChatUser();
		// Reads domain, avatar URL, signature, nick, status, username and extra info in exactly
		// the order ChatUser.writeToParcel writes them. Reordering either side shifts every later
		// value.
		chatUser.setDomain(source.readString());
		chatUser.setAvatarUrl(source.readString());
		chatUser.setSignature(source.readString());
		chatUser.setNick(source.readString());
		chatUser.setStatus(source.readInt());
		chatUser.username = source.readString();
		
		chatUser.extraInfo = (Message2) source.readSerializable();
		return chatUser;
	}

	@Override
	public Object[] newArray(int size) {
		return newChatUserArray(size);
	}
	

}
