/*
 * Runs a registration dialog. onClick validates the user name and password, switches the dialog
 * into its busy state and posts the values to users/register. RegisterCallback handles the reply
 * through the package-private members here to end the busy state, save credentials or show an
 * error. Those members are registering, the edit fields, setSubmitting, updateLoadingState,
 * saveCredentials and handleRegisterError. The registering flag must be set before
 * updateLoadingState is called, since that method only mirrors the flag onto the close button and
 * loading bar. Focus changes on either field pass both fields and their LinearLayout parents to
 * highlightFirstInput or highlightSecondInput.
 */
package com.dalvatra.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.View;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvatra.ApplicationContext;
import com.dalvatra.R;
import com.dalvatra.activity.BaseActivity;
import com.dalvatra.http.HttpClientHolder;
import com.dalvatra.ui.widget.callback.DialogCallback;
import com.dalvatra.util.CommonUtils;
import com.dalvatra.util.Md5Util;
import com.dalvatra.util.NonNullRequestParams;
import com.dalvatra.util.RegexUtils;
import com.dalvatra.util.SharedPrefHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialog extends BaseDialog implements View.OnFocusChangeListener {
    private static String TAG = RegisterDialog.class.getSimpleName();
    private TextView titleText;
    /**
     * Package-private so RegisterCallback can read the entered name and password when the reply
     * arrives.
     */
    EditText usernameEdit;
    EditText passwordEdit;
    private Button submitButton;

    private ProgressBar loadingBar;
    private TextView usernameError;
    private TextView passwordError;
    private ImageView closeButton;
    private ImageView forgetPasswordView;

    /**
     * Texts shown under the fields: the name length and character rules, the password minimum
     * length, and the taken-name reply.
     */
    private static final String usernameLengthError = "请输入2-16位字符";
    private static final String usernameCharsError = "仅支持数字或字母";
    private static final String passwordLengthError = "密码至少6位";
    private static final String userExistsError = "该用户名已被注册";

    /**
     * True from a valid submit until RegisterCallback receives a reply; while it is set,
     * updateLoadingState hides the close button and shows the loading bar.
     */
    boolean registering;

    public RegisterDialog(Context context, BaseActivity act,
            DialogCallback listener, int themeResId) {
        super(context, act, themeResId);
        callback = listener;
    }

    public RegisterDialog(Context context, BaseActivity act,
            DialogCallback listener) {
        super(context, act);
        callback = listener;
    }

    @Override
    public void initViews(View w) {
        titleText = (TextView) w.findViewById(R.id.custom_dialog_title);
        closeButton = (ImageView) w.findViewById(R.id.custom_dialog_shut);
        usernameEdit = (EditText) w
                .findViewById(R.id.custom_dialog_username_edit);
        passwordEdit = (EditText) w
                .findViewById(R.id.custom_dialog_password_edit);
        submitButton = (Button) w.findViewById(R.id.custom_dialog_btn);

        forgetPasswordView = (ImageView) w
                .findViewById(R.id.custom_dialog_password_forget);
        loadingBar = (ProgressBar) w.findViewById(R.id.custom_dialog_loading);

        usernameError = (TextView) w
                .findViewById(R.id.custom_dialog_username_edit_wrong);
        passwordError = (TextView) w
                .findViewById(R.id.custom_dialog_password_edit_wrong);

        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        usernameEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
    }

    /**
     * Clears registering, hides the loading bar and the forgotten-password icon, and sets the
     * title and button to the register strings.
     */
    @Override
    protected void resetState() {
        registering = false;
        loadingBar.setVisibility(View.GONE);
        forgetPasswordView.setVisibility(View.GONE);
        titleText.setText(context.getResources().getString(R.string.userRegisterTitle));
        submitButton.setText(context.getResources().getString(R.string.userRegisterBtn));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.custom_dialog_shut:
            // INVISIBLE rather than GONE keeps the labels' space in the layout, so the dialog does
            // not change height.
            usernameError.setVisibility(View.INVISIBLE);
            passwordError.setVisibility(View.INVISIBLE);
            closeDialog();
            break;
        case R.id.custom_dialog_btn:
            // Nothing is sent when validation fails, and the error labels that validateInput set
            // stay visible.
            if (validateInput()) {
                registering = true;
                updateLoadingState();
                // Making the button unclickable stops a second tap from posting another request
                // before the reply arrives.
                setSubmitting(true);

                submitRegister();
            }
            break;
        default:
            break;
        }
    }

    /**
     * setHovered exists only from API 14, so it is called behind the runtime SDK check; text and
     * clickability change on every version.
     */
    @TargetApi(14)
    void setSubmitting(boolean s) {
        if (s) {
            submitButton.setText(context.getResources().getString(R.string.userInRegister));
            if (CommonUtils.isSdkAtLeast(14))
                submitButton.setHovered(true);
            submitButton.setClickable(false);
        } else {
            submitButton.setText(context.getResources().getString(R.string.userRegisterBtn));
            if (CommonUtils.isSdkAtLeast(14))
                submitButton.setHovered(false);
            submitButton.setClickable(true);
        }
    }

    /**
     * Checks both fields every time so both error labels update in one pass. The name must have 2
     * to 16 characters, all ASCII letters or digits. For example, "ab" passes, "a" shows the
     * length message and "ab_c" shows the character message. The password needs at least 6
     * characters and has no character rule. Returns true only when no rule failed.
     */
    private boolean validateInput() {
        boolean shouldCancel = false;
        if (usernameEdit.getText() == null
                || usernameEdit.getText().toString().length() < 2
                || usernameEdit.getText().toString().length() > 16) {
            usernameError.setVisibility(View.VISIBLE);
            usernameError.setText(usernameLengthError);
            shouldCancel = true;
        } else if (!RegexUtils.matches(usernameEdit
                .getText().toString(), "[a-zA-Z0-9]*")) {
            usernameError.setVisibility(View.VISIBLE);
            usernameError.setText(usernameCharsError);
            shouldCancel = true;
        } else {
            usernameError.setVisibility(View.INVISIBLE);
        }

        if (passwordEdit.getText() == null
                || passwordEdit.getText().toString().length() < 6) {
            passwordError.setVisibility(View.VISIBLE);
            passwordError.setText(passwordLengthError);
            shouldCancel = true;
        } else {
            passwordError.setVisibility(View.INVISIBLE);
        }
        return !shouldCancel;
    }

    /**
     * post register request with minimum information
     * when success, update ui login state, and record credential
     */
    private void submitRegister() {
        NonNullRequestParams params = new NonNullRequestParams();
        params.put("user_name", usernameEdit.getText().toString());
        // The request carries the MD5 hex digest of the password, not the typed text.
        params.put("user_pwd", Md5Util.md5Hex(passwordEdit.getText().toString()));
        params.put("user_type", ApplicationContext.userType);
        HttpClientHolder.postJson("users/register", params,
                new RegisterCallback(this, activity));
    }

    /**
     * record user name and password (MD5 encrypted)
     */
    final void saveCredentials(String userName, String userPwd) {
        JSONObject credential = new JSONObject();
        try {
            credential.put("userName", userName);
            credential.put("userPwd", Md5Util.md5Hex(userPwd));
            SharedPrefHelper.putValue(context, "selfLogin", credential.toString());
            SharedPrefHelper.putValue(context, "selfUserName", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void handleRegisterError(JSONObject jsonObject) {
        try {
            // err_code arrives as a string and is parsed. Both keys are read before the switch, so
            // a reply missing either one throws JSONException, which is logged, and no label
            // changes.
            int errorCode = Integer.parseInt(jsonObject.getString("err_code"));
            String errorStr = jsonObject.getString("err_msg");
            switch(errorCode) {
            // user name already registered
            case 20005:
                usernameError.setVisibility(View.VISIBLE);
                usernameError.setText(userExistsError);
                break;
            // Any other code shows the server's err_msg text under the user-name field.
            default:
                usernameError.setVisibility(View.VISIBLE);
                usernameError.setText(errorStr);
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void updateLoadingState() {
        if (registering) {
            closeButton.setVisibility(View.GONE);
            loadingBar.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Focus entering the user-name field, or leaving the password field, calls
     * highlightFirstInput; the opposite cases call highlightSecondInput. Each call casts the
     * parents to LinearLayout, and any exception thrown there, such as from a different parent
     * type, is caught and logged.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        ViewParent usernameParent = usernameEdit.getParent();
        ViewParent passwordParent = passwordEdit.getParent();
        switch (v.getId()) {
        case R.id.custom_dialog_username_edit:
            try {
                if (hasFocus) {
                    highlightFirstInput((LinearLayout) usernameParent, usernameEdit, (LinearLayout) passwordParent, passwordEdit);
                } else {
                    highlightSecondInput((LinearLayout) usernameParent, usernameEdit, (LinearLayout) passwordParent, passwordEdit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case R.id.custom_dialog_password_edit:
            try {
                if (hasFocus) {
                    highlightSecondInput((LinearLayout) usernameParent, usernameEdit, (LinearLayout) passwordParent, passwordEdit);
                } else {
                    highlightFirstInput((LinearLayout) usernameParent, usernameEdit, (LinearLayout) passwordParent, passwordEdit);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        default:
            break;
        }
    }
}
