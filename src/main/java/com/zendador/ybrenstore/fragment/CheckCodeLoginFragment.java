/*
 * Runs phone-plus-SMS-code login. Text watchers keep the login button enabled only when both
 * fields are non-empty, and show the clear button while the phone field has text. Checking the
 * code CheckBox validates the phone and asks AccountApi to send a code; on success message 108 on
 * uiHandler starts a one-second Timer whose ticks go through countdownHandler to count the button
 * label down and then re-enable it. The login button validates again and calls loginByCheckCode
 * behind a loading dialog, and success posts 105 so uiHandler refreshes data.
 */
package com.zendador.ybrenstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.activity.CheckLoginActivity;
import com.zendador.ybrenstore.activity.WebViewActivity;
import com.zendador.ybrenstore.config.AppConfig;
import com.zendador.ybrenstore.request.RequestCallback;
import com.zendador.ybrenstore.data.model.AccountApi;
import com.zendador.ybrenstore.data.model.CheckCodeForm;
import com.zendador.ybrenstore.data.model.WebPageData;
import com.zendador.ybrenstore.util.AccountUtil;
import com.zendador.ybrenstore.util.DataRequestUtil;
import com.zendador.ybrenstore.util.LoadingDialog;
import com.zendador.ybrenstore.util.ToastUtil;
import com.zendador.ybrenstore.util.ViewClickTracker;
import com.zendador.ybrenstore.ybrenum.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumStructInvoke;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Timer;
import java.util.TimerTask;

public class CheckCodeLoginFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private EditText phoneInput;
    public EditText checkCodeInput;
    private Button loginButton;
    private LinearLayout protocolLayout;
    private Button deleteButton;
    private CheckCodeForm checkCodeForm = new CheckCodeForm();
    private TextView changeLoginText;
    private CheckBox checkCodeButton;
    private View bottomLayout;
    private Handler callbackHandler;
    private DisplayMetrics displayMetrics;
    /**
     * Seconds left before another code may be requested; reset to 60 each time a code is sent.
     */
    private int countdownSeconds = 60;
    /**
     * Created anew for every successful send and cancelled by countdownHandler when the count runs
     * out.
     */
    private Timer countdownTimer;
    static ImageView logoImage;
    View rootView2;
    TextView protocolMessage;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.getInstance().track(v);
        // Each early return in the login branch calls trackViewOnClick itself because it skips the
        // call at the end.
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.login_commit:
                // Checks run in order: phone empty, phone format, code empty; the first failure
                // shows its toast and stops.
                if (phoneInput.getText().toString().trim().length() < 1) {
                    ToastUtil.getInstance().show(R.string.photo_empty);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!AccountUtil.isPhoneNumber(phoneInput.getText().toString().trim())) {
                    ToastUtil.getInstance().show(R.string.photo_fail);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (checkCodeInput.getText().toString().trim().length() < 1) {
                    ToastUtil.getInstance().show(R.string.check_code_empty);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The phone is passed untrimmed while the code is trimmed; login does not use its
                // password argument.
                login(uiHandler, phoneInput.getText().toString(), "", checkCodeInput.getText().toString().trim());
                break;
            case R.id.prococol_layout:
                openProtocol();
                break;
            case R.id.photo_delete:
                if (phoneInput != null)
                    phoneInput.setText("");
                break;
            // The cast requires the host activity to be a CheckLoginActivity, which receives the
            // currently typed phone number.
            case R.id.change_commit:
                ((CheckLoginActivity) getActivity()).addFragmentToStack(1, true, false,
                        phoneInput.getText().toString());
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Dispatches on msg.what: 147 finishes the activity, 105 refreshes data, 108 starts the code
     * countdown; other codes are ignored.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int messageId = msg.what;
            if (messageId == 147) {
                getActivity().finish();
            } else if (messageId == 105) {
                DataRequestUtil.refreshData();
            } else if (messageId == 108) {
                // Clearing the code field and focusing it readies input for the newly sent code.
                checkCodeInput.setText("");
                checkCodeInput.requestFocus();
                countdownSeconds = 60;
                countdownTimer = new Timer();
                // First tick after 1 ms, then every 1000 ms; the TimerTask runs on the timer's own
                // thread, so it only posts 101 and leaves the view work to countdownHandler.
                countdownTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        countdownHandler.sendEmptyMessage(101);
                    }
                }, 1, 1000);
            }
        }
    };

    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // Starting from 60, the first tick shows 59 and the label counts down to 1; the
                // tick after that finds 1, cancels the timer and restores the clickable button
                // with its default text.
                if (countdownSeconds > 1) {
                    countdownSeconds = countdownSeconds - 1;
                    checkCodeButton.setText(countdownSeconds + "秒后重新发送");
                } else {
                    countdownTimer.cancel();
                    setCheckCodeButtonState(true, null);
                }
            }
        }
    };

    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.get_checkcode_btn) {
            // Only the change to checked starts a request; unchecking, including the one
            // setCheckCodeButtonState(true, ...) causes after a failed check, just falls through
            // to tracking.
            if (isChecked) {
                if (phoneInput.getText().toString().trim().length() < 1) {
                    ToastUtil.getInstance().show(R.string.photo_empty);
                    setCheckCodeButtonState(true, null);
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    return;
                }
                if (!AccountUtil.isPhoneNumber(phoneInput.getText().toString().trim())) {
                    setCheckCodeButtonState(true, null);
                    ToastUtil.getInstance().show(R.string.photo_fail);
                    SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
                    return;
                }
                // Locks the button while the request is in flight; the failure callback in
                // requestCheckCode unlocks it again.
                setCheckCodeButtonState(false, "请稍等");
                requestCheckCode(uiHandler, buttonView, phoneInput.getText().toString().trim(),
                        true);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    TextWatcher checkCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateLoginButtonState();
        }
    };

    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 非空时显示清除按钮
            if (phoneInput.getText().length() > 0) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            // Both watchers end here so the login button follows every edit of either field.
            updateLoginButtonState();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView2 = inflater.inflate(R.layout.register, null);
        bottomLayout = rootView2.findViewById(R.id.bottom_layout);
        rootView2.findViewById(R.id.back).setOnClickListener(this);
        phoneInput = (EditText) rootView2.findViewById(R.id.photo);
        protocolMessage = (TextView) rootView2.findViewById(R.id.prococol_message);
        // The color span covers the last 11 characters, exactly the bracketed agreement title from
        // 《 to 》.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(
                "温馨提示：未注册晨星坊账号的手机号，登录时将自动注册，且代表您已同意《晨星坊用户许可协议》");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.golden_font)),
                spannableStringBuilder.length() - 11, spannableStringBuilder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolMessage.setText(spannableStringBuilder);
        protocolLayout = (LinearLayout) rootView2.findViewById(R.id.prococol_layout);
        loginButton = (Button) rootView2.findViewById(R.id.login_commit);
        protocolLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        checkCodeInput = (EditText) rootView2.findViewById(R.id.check_code);
        changeLoginText = (TextView) rootView2.findViewById(R.id.change_commit);
        checkCodeButton = (CheckBox) rootView2.findViewById(R.id.get_checkcode_btn);
        changeLoginText.setOnClickListener(this);
        checkCodeButton.setOnCheckedChangeListener(this);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Runs after bottomLayout and protocolLayout are looked up, since setBottomVisible uses
        // both; getArguments() must be non-null here.
        setBottomVisible(getArguments().getBoolean("IntentRegisterFlag"));
        deleteButton = (Button) rootView2.findViewById(R.id.photo_delete);
        deleteButton.setOnClickListener(this);
        phoneInput.addTextChangedListener(phoneWatcher);
        checkCodeInput.addTextChangedListener(checkCodeWatcher);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The clear button shows only while the phone field is focused and non-empty.
                if (!hasFocus) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    if (phoneInput.getText().toString().length() > 0) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        String phoneNum = getArguments().getString("IntentStringPhoneCode");
        try {
            // A Cellphone extra fills the field and performClick checks the CheckBox, which
            // triggers onCheckedChanged and requests a code at once.
            String passedPhoneNum = getActivity().getIntent().getStringExtra("Cellphone");
            if (passedPhoneNum != null) {
                phoneInput.setText(passedPhoneNum);
                checkCodeButton.performClick();
            }
        } catch (Exception e) {
        }
        // Runs after the extra, so an argument whose trimmed length is 11 overwrites the phone
        // text; the value is set untrimmed.
        if (phoneNum != null && phoneNum.trim().length() == 11) {
            phoneInput.setText(phoneNum);
        }
        return rootView2;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EnumStructInvoke.activityOnResume(CheckCodeLoginFragment.class.getName());
        // Resyncs the login button with the field contents when the fragment returns.
        updateLoginButtonState();
    }

    private void updateLoginButtonState() {
        // Selected marks the disabled look here: selected and not clickable when either trimmed
        // field is empty, for example a phone typed but the code blank.
        if (checkCodeInput.getText().toString().trim().length() > 0
                && phoneInput.getText().toString().trim().length() > 0) {
            loginButton.setSelected(false);
            loginButton.setClickable(true);
        } else {
            loginButton.setSelected(true);
            loginButton.setClickable(false);
        }
    }

    /**
     * Opens the agreement page in WebViewActivity, passing the URL and title inside a WebPageData
     * extra.
     */
    private void openProtocol() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        WebPageData item = new WebPageData();
        item.setUrl(AppConfig.PROTOCOL_URL);
        item.setTitle("晨星坊协议");
        intent.putExtra("IntentSerialObject", item);
        startActivity(intent);
    }

    @Override
    public CheckCodeLoginFragment createFragment() {
        return new CheckCodeLoginFragment();
    }

    /**
     * true means idle, unchecked and clickable; false means waiting, checked and not clickable. A
     * null text restores the get-check-code string resource.
     */
    public void setCheckCodeButtonState(boolean isOnlyEnabledState, String text) {
        checkCodeButton.setChecked(!isOnlyEnabledState);
        checkCodeButton.setClickable(isOnlyEnabledState);
        if (text == null) {
            checkCodeButton.setText(R.string.get_check_code);
        } else {
            checkCodeButton.setText(text);
        }
    }

    public void setBottomVisible(boolean isRegister) {
        bottomLayout.setVisibility(View.VISIBLE);
        protocolLayout.setVisibility(View.VISIBLE);
    }

    public void setCallbackHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    private void requestCheckCode(final Handler callbackHandler, View buttonView, String phone,
                                  boolean isRegister) {
        // On an invalid number only a toast is shown here; the button state is left as the caller
        // set it.
        if (!AccountUtil.isPhoneNumber(phone)) {
            ToastUtil.getInstance().show(R.string.photo_fail);
            return;
        }
        AccountApi.sendCheckCode(phone, new RequestCallback() {
            @Override
            public void OnFailure(String resultMessage) {
                setCheckCodeButtonState(true, null);
                ToastUtil.getInstance().show(resultMessage);
            }

            @Override
            public void OnSuccess() {
                // Success reaches the UI through message 108 on the given handler, which resets
                // and starts the countdown.
                callbackHandler.obtainMessage(108, getCount(), -1).sendToTarget();
            }
        });
    }

    private void login(final Handler callbackHandler, String phone, String password, String checkCode) {
        // The dialog shown before the request is dismissed in both callbacks.
        final LoadingDialog loadingDialog = LoadingDialog.create(getActivity(),
                EnumDialog.progress, false).setMessage("加载中");
        loadingDialog.show();
        AccountApi.loginByCheckCode(phone,
                checkCode, new RequestCallback() {
            @Override
            public void OnFailure(String resultMessage) {
                loadingDialog.dismiss();
                ToastUtil.getInstance().show(resultMessage);
            }

            @Override
            public void OnSuccess() {
                loadingDialog.dismiss();
                // Message 105 makes uiHandler refresh data through DataRequestUtil.
                callbackHandler.sendEmptyMessage(105);
            }
        });
    }
}
