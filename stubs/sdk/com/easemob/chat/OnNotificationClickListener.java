/*
 * Stand-in for the EaseMob chat SDK's OnNotificationClickListener, written for this project: the
 * activity a tap on the new-message notification opens.
 */
package com.easemob.chat;

import android.content.Intent;

public interface OnNotificationClickListener {

    Intent onNotificationClick(EMMessage message);
}
