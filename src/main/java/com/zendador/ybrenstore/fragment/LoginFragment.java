/*
 * Runs the phone-and-password login screen. Text watchers and focus listeners keep the clear
 * buttons, the show-password toggle and the submit button in step with the two fields. On submit,
 * performLogin validates the input and calls AccountApi.login with the value from
 * AccountUtil.encryptPassword. On success it posts message 105 to loginHandler, which checks the
 * session token, notifies DataRequestUtil and analytics, sets RESULT_OK and finishes the host
 * activity. Other taps go back, hand the typed number to another fragment in CheckLoginActivity,
 * or open the agreement page in WebViewActivity.
 */
package com.zendador.ybrenstore.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.CheckLoginActivity;
import com.zendador.ybrenstore.activity.WebViewActivity;
import com.zendador.ybrenstore.data.model.WebPageData;
import com.zendador.ybrenstore.data.model.AccountApi;
import com.zendador.ybrenstore.data.session.UserSession;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.util.LoadingDialog;
import com.zendador.ybrenstore.util.ViewClickTracker;
import com.zendador.ybrenstore.util.AccountUtil;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.Analytics;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.ybrenum.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText photoEdit;
    private EditText passwordEdit;
    private CheckBox passwordSeeCheck;
    private Button loginCommitButton;
    private Button photoDeleteButton;
    private Button passwordDeleteButton;
    private TextView protocolMessage;
    private View protocolLayout;
    /**
     * A no-argument Handler is bound to the looper of the thread that builds the fragment, so
     * handleMessage runs there rather than on the request callback's thread; codes other than 105
     * are ignored.
     */
    private Handler loginHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 105:// 调用加载数据成功
                    // A null token means the success callback did not leave a logged-in user in
                    // the session, so there is no toast and the screen stays open.
                    if (UserSession.getInstance().getCurrentUser().getLoginToken() != null) {
                        ToastUtil.getInstance().show("登录成功");
                        // The reply can arrive after the fragment has detached, when getActivity()
                        // is null; all activity work is skipped in that case.
                        if(getActivity() != null){

                            DataRequestUtil.onLoginSuccess();

                            // The result is set before finish() so the caller receives RESULT_OK.
                            getActivity().setResult(Activity.RESULT_OK);

                            Analytics.onLogin();
                            Map<String, Object> params = new HashMap<String, Object>();
                            // The user id is read after the session has been filled by the login
                            // request.
                            params.put("userID", UserSession.getInstance().getCurrentUser().getUserId());
                            Analytics.track("loginSuccess", params);

                            getActivity().finish();
                        }
                    }
                    break;
            }

        }
    };

    @Override
    public LoginFragment createFragment() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout parameters from the XML are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.login, null);
        photoEdit = view.findViewById(R.id.photo);
        view.findViewById(R.id.back).setOnClickListener(this);
        passwordEdit = view.findViewById(R.id.password);
        ((TextView) view.findViewById(R.id.change_commit)).setOnClickListener(this);
        loginCommitButton = view.findViewById(R.id.login_commit);
        photoDeleteButton = view.findViewById(R.id.photo_delete);
        photoDeleteButton.setOnClickListener(this);
        passwordSeeCheck = view.findViewById(R.id.password_see);
        passwordDeleteButton = view.findViewById(R.id.password_delete);
        protocolMessage = view.findViewById(R.id.prococol_message);

        String string = "温馨提示：未注册优品汇账号的手机号，登录时将自动注册，且代表您已同意《优品汇用户许可协议》";
        SpannableStringBuilder spannable = new SpannableStringBuilder(string);
        // Colours the last 11 characters, which are the bracketed agreement title at the end of
        // the text, from length-11 up to length.
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.golden_font)), spannable.length() - 11, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolMessage.setText(spannable);
        // The whole row is clickable, not just the coloured span, and it leads to openProtocol.
        protocolLayout = (LinearLayout) view.findViewById(R.id.prococol_layout);
        passwordDeleteButton.setOnClickListener(this);
        photoDeleteButton.setOnClickListener(this);
        loginCommitButton.setOnClickListener(this);
        protocolLayout.setOnClickListener(this);
        photoEdit.addTextChangedListener(photoWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        // The phone clear button shows only while the field is focused and holds text; it hides on
        // losing focus.
        photoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    photoDeleteButton.setVisibility(View.GONE);
                } else {
                    if (photoEdit.getText().toString().length() > 0) {
                        photoDeleteButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // The show-password toggle and the clear button are shown only while the password field is
        // focused and non-empty.
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    passwordSeeCheck.setVisibility(View.GONE);
                    passwordDeleteButton.setVisibility(View.GONE);
                } else {
                    if (passwordEdit.getText().toString().length() > 0) {
                        passwordSeeCheck.setVisibility(View.VISIBLE);
                        passwordDeleteButton.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // Changing the input type moves the cursor, so both branches put the selection back at the
        // end of the text.
        passwordSeeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordEdit.setSelection(passwordEdit.getText().length());

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
            }
        });
        // Prefills the phone field only when the trimmed argument is exactly 11 characters; the
        // untrimmed value is set, and this fires photoWatcher, which updates the clear and submit
        // buttons.
        String phoneCode = getArguments().getString("IntentStringPhoneCode");
        if (phoneCode != null && phoneCode.trim().length() == 11) {
            photoEdit.setText(phoneCode);
        }
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Each click is tracked before it is dispatched by view id.
        ViewClickTracker.getInstance().track(view);
        switch (view.getId()) {

            case R.id.login_commit:
                performLogin(view);
                break;
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.change_commit:
                ((CheckLoginActivity) getActivity()).addFragmentToStack(0, true, false, photoEdit.getText().toString());
                break;
            case R.id.photo_delete:
                if (photoEdit != null) {
                    photoEdit.setText("");
                }
                break;


            case R.id.password_delete:
                if (passwordEdit != null) {
                    passwordEdit.setText("");
                }
                break;
            case R.id.prococol_layout:
                openProtocol();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EnumStructInvoke.activityOnResume(LoginFragment.class.getName());
        // Re-evaluates the submit button on every resume so it matches whatever text the fields
        // hold now.
        updateLoginButton();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the simple class name plus "photo", for example "LoginFragmentphoto", with
        // surrounding spaces trimmed.
        outState.putString(LoginFragment.class.getSimpleName() + "photo", photoEdit.getText().toString().trim());
        super.onSaveInstanceState(outState);
    }

    /**
     * The selected state marks the disabled look: both trimmed fields must be non-empty to clear
     * it and allow clicks. For example, a password of "  " keeps the button selected and
     * unclickable.
     */
    private void updateLoginButton() {
        if (passwordEdit.getText().toString().trim().length() > 0 && photoEdit.getText().toString().trim().length() > 0) {
            loginCommitButton.setSelected(false);
            loginCommitButton.setClickable(true);
        } else {
            loginCommitButton.setSelected(true);
            loginCommitButton.setClickable(false);
        }
    }

    TextWatcher photoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Visibility uses the raw length while updateLoginButton trims, so a single space
            // shows the clear button but leaves login disabled.
            photoDeleteButton.setVisibility(photoEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
            updateLoginButton();
        }
    };
    TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            passwordDeleteButton.setVisibility(passwordEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
            // The toggle and the clear button appear and disappear together as the password gains
            // or loses text.
            passwordSeeCheck.setVisibility(passwordEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
            updateLoginButton();
        }
    };

    private void openProtocol() {
        // Passes the agreement URL and title in a WebPageData under the "IntentSerialObject"
        // extra.
        Intent it2 = new Intent(getActivity(), WebViewActivity.class);
        WebPageData pageData = new WebPageData();
        pageData.setUrl(AppConfig.PROTOCOL_URL);
        pageData.setTitle("优品汇协议");
        it2.putExtra("IntentSerialObject", pageData);

        startActivity(it2);
    }

    /**
     * Checks run in order (phone empty, phone format, password empty); the first failure shows its
     * toast and returns before any request is sent. All checks use trimmed text.
     */
    public void performLogin(final View view) {
        if (photoEdit.getText().toString().trim().length() < 1) {

            ToastUtil.getInstance().show(R.string.photo_empty);
            return;
        }
        if (!AccountUtil.isPhoneNumber(photoEdit.getText().toString().trim())) {

            ToastUtil.getInstance().show(R.string.photo_fail);
            return;
        }

        if (passwordEdit.getText().toString().trim().length() < 1) {

            ToastUtil.getInstance().show(R.string.password_empty);
            return;
        }
        String passwordMd5 = AccountUtil.encryptPassword(passwordEdit.getText().toString().trim());
        // The tapped view stays unclickable until either callback re-enables it, which blocks
        // repeat submissions while the request is in flight.
        view.setClickable(false);
        final LoadingDialog dialog = LoadingDialog.create(getActivity(), EnumDialog.progress, false).setMessage("加载中");
        dialog.show();
        AccountApi.login(photoEdit.getText().toString().trim(), passwordMd5, new RequestCallback() {

            @Override
            public void OnSuccess() {
                view.setClickable(true);
                dialog.dismiss();

                // Success is forwarded to loginHandler so the session check and activity calls run
                // on the handler's thread.
                loginHandler.sendEmptyMessage(105);

            }

            @Override
            public void OnFailure(String erroInfo) {
                view.setClickable(true);
                dialog.dismiss();
                // Only this exact server message closes the screen with RESULT_OK; the toast with
                // the error text is shown in every failure case.
                if (erroInfo != null && erroInfo.equals("您的账户登录已过期")) {
                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
                ToastUtil.getInstance().show(erroInfo);
            }
        });
    }
}
