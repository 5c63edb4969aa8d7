/*
 * Stand-in for the Tencent Open SDK's IUiListener, written for this project: the end of a QQ
 * sign-in.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {

    void onComplete(JSONObject response);

    void onError(UiError error);

    void onCancel();
}
