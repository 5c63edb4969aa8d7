/*
 * Handles the server reply to one RegisterDialog's registration request. Both outcomes clear the
 * dialog's registering flag and restore the submit button and loading indicator, in that order,
 * because updateLoadingState reads the flag. On success it saves the credentials from the dialog's
 * edit fields and notifies the dialog's DialogCallback; on failure it shows the server's error in
 * the dialog.
 */
package com.dalvatra.ui.widget;

import com.dalvatra.activity.BaseActivity;
import com.dalvatra.handler.BaseResponseHandler;
import com.dalvatra.ui.widget.callback.DialogCallback;

import org.json.JSONObject;

class RegisterCallback extends BaseResponseHandler {
    final RegisterDialog dialog;

    RegisterCallback(RegisterDialog dialog, BaseActivity activity) {
        super(activity);
        this.dialog = dialog;
    }

    @Override
    public void onSuccessJson(JSONObject jsonObject) {
        dialog.registering = false;
        dialog.setSubmitting(false);
        // The fields are read when the reply arrives, and the raw password is passed because
        // saveCredentials hashes it itself.
        dialog.saveCredentials(dialog.usernameEdit.getText()
                .toString(), dialog.passwordEdit.getText().toString());
        dialog.updateLoadingState();

        ((DialogCallback)dialog.callback).onJoinNowSuccess(jsonObject);
    }

    @Override
    public void onFailureJson(JSONObject jsonObject) {
        dialog.registering = false;
        dialog.setSubmitting(false);
        dialog.updateLoadingState();
        // A null failure body leaves the error labels as they were.
        if (jsonObject != null) {
            dialog.handleRegisterError(jsonObject);
        }
    }
}
