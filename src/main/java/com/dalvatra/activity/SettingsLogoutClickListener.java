/*
 * Logs out from MoreSettingsNew after confirmation. It clears the cookies and the stored login
 * info, resets the user state in ApplicationContext, ends the third-party, push and chat sessions,
 * then opens LoginActivity and finishes the settings screen.
 */
package com.dalvatra.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.easemob.chat.EMChatManager;
import com.dalvatra.ApplicationContext;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.util.PushManager;

class SettingsLogoutClickListener implements DialogInterface.OnClickListener {

    final MoreSettingsNew moreSettings;

    SettingsLogoutClickListener(MoreSettingsNew moreSettings) {
        this.moreSettings = moreSettings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        HttpClientHolder.clearCookies();
        moreSettings.clearLoginInfo();

        ApplicationContext.notifyUserInfoChanged();

        ApplicationContext.userType = 0;

        if (ApplicationContext.tencent != null) {
            ApplicationContext.tencent.logout(moreSettings);
            ApplicationContext.tencent = null;
        }

        if (ApplicationContext.sina != null) {
            ApplicationContext.sina = null;
        }
        // Push unregistration happens only when ApplicationContext.ENABLE_JPSU is set.
        if (ApplicationContext.ENABLE_JPSU) {
            new PushManager().unregister(moreSettings);
        }
        EMChatManager.getInstance().logout();
        // Unlike HomeLogoutClickListener, which finishes all activities, this path starts
        // LoginActivity and finishes only this screen.
        Intent intent = new Intent();
        intent.setClass(moreSettings, LoginActivity.class);
        moreSettings.startActivity(intent);
        moreSettings.finish();
    }
}
