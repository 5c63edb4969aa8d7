/*
 * Stand-in for the EaseMob chat SDK's EMContact, written for this project: a chat account name
 * and its nick, parcelable so that subclasses can travel in intents.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

public class EMContact implements Parcelable {

    public String username;
    protected String nick;

    public EMContact() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(nick);
    }
}
