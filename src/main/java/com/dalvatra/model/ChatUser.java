package com.dalvatra.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.chat.EMContact;

/**
 * 聊天的用户model
 */


public class ChatUser extends EMContact implements Parcelable {
	
	int status = 0;
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	String nickName;
	@Override
	public String getNick() {
		return nickName;
	}

	@Override
	public void setNick(String nickName) {
		this.nickName = nickName;
	}
	
	/**
	 * 获取用户的id
	 * @return
	 */
	public String getUserId() {
		// The user id is the username inherited from EMContact.
		return super.getUsername();
	}

	/**
	 * 获取用户的qualifiedid
	 * @return
	 */
	public String getQualifiedId() {
		// The domain is appended with no separator, e.g. id "42" and domain "@d" give "42@d". A
		// null domain is appended as the text "null".
		return getUserId() + domain;
	}
	
	String domain;
	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	String avatarUrl;
	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	String signature;
	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * The chat partner's head image, kept in avatarUrl (PrivateChatHandler stores chat_head_image
	 * there).
	 */
	public String getHeaderUrl() {
		return avatarUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.avatarUrl = headerUrl;
	}

	/**
	 * My own head image, kept in signature (PrivateChatHandler stores my_head_image there).
	 */
	public String getMyHeaderUrl() {
		return signature;
	}

	public void setMyHeaderUrl(String myHeaderUrl) {
		this.signature = myHeaderUrl;
	}

	/**
	 * The flag sent as customFlag is the domain, so the receiver files the chat under the same
	 * qualified id.
	 */
	public String getCustomFlag() {
		return domain;
	}

	public void setCustomFlag(String customFlag) {
		this.domain = customFlag;
	}

	/**
	 * The chat account messages are addressed to: the user id.
	 */
	public String getChatId() {
		return getUserId();
	}

	Message2 extraInfo;

	public Message2 getExtraInfo() {
		return extraInfo;
	}
	
	public void initExtraInfo(long messageId, int backgroundIndex, int backgroundType, String backgroundUrl,
			String text){
		extraInfo = new Message2();
		extraInfo.setMessageId(messageId);
		extraInfo.setBackgroundIndex(backgroundIndex);
		extraInfo.setBackgroundType(backgroundType);
		extraInfo.setBackgroundUrl(backgroundUrl);
		extraInfo.setText(text);
	}

	/**
	 * The write order here must match ChatUserCreator.fromParcel exactly. Reordering either side
	 * misreads the parcel.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(domain);
		dest.writeString(avatarUrl);
		dest.writeString(signature);
		dest.writeString(nickName);
		dest.writeInt(status);
		dest.writeString(username);
		// extraInfo goes through Java serialization, so Message2 and everything it holds must stay
		// Serializable.
		dest.writeSerializable(extraInfo);
	}
	
	public static final Parcelable.Creator<ChatUser> CREATOR = new ChatUserCreator();
	
}
