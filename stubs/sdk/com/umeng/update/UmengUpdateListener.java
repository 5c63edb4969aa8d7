/*
 * Stand-in for the Umeng update SDK's UmengUpdateListener, written for this project: the result
 * of an update check (0 an update, 1 none, 3 the check failed).
 */
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
