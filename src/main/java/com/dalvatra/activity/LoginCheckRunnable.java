/*
 * Tries an automatic login for LoginActivity and plays the entrance animation only when
 * tryAutoLogin returns false.
 */
package com.dalvatra.activity;

class LoginCheckRunnable implements Runnable {

    final LoginActivity loginActivity;

    LoginCheckRunnable(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void run() {
        if (!loginActivity.tryAutoLogin()) {
            loginActivity.playEntranceAnimation();
        }
    }
}
