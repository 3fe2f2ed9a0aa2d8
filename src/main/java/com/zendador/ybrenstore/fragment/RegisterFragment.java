/*
 * Handles both account registration and password change on one screen, chosen by the
 * "IntentRegisterFlag" boolean in the fragment arguments. onCreateView finds the views and wires
 * the listeners, then setRegisterMode sets the button label and protocol visibility; in register
 * mode it also starts fetching guide image data into imageData. Checking the check-code box
 * validates the phone and starts a phone check whose callback reports through uiHandler. The
 * commit button validates the fields in a fixed order, then calls registerAccount or
 * updatePassword, each of which shows a progress dialog and hands it to its callback. The
 * register/password mode flag is static, so every instance reads the value set last.
 */
package com.zendador.ybrenstore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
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

import com.zendador.ybrenstore.DataModule.Data.YBRImageData;
import com.zendador.ybrenstore.DataModule.Data.YBRUserRequests;
import com.zendador.ybrenstore.ProtocolActivity;
import com.zendador.ybrenstore.R;
import com.zendador.ybrenstore.app.SysApplicationImpl;
import com.zendador.ybrenstore.util.AlertDialogCustom;
import com.zendador.ybrenstore.enumBase.EnumDialog;
import com.zendador.ybrenstore.enumBase.EnumUmengEvent;
import com.zendador.ybrenstore.util.InputManagerGlobal;
import com.zendador.ybrenstore.util.PicassoUtil;
import com.zendador.ybrenstore.util.Toaster;
import com.zendador.ybrenstore.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;

/**
 * Request callbacks and focus or text listeners get this fragment as an argument, so they can
 * reach its views and helper methods.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    View rootView;

    private LinearLayout protocolLayout;

    View mainView;
    View dialogView;
    ImageView guideImage;
    private YBRImageData imageData = new YBRImageData();
    private DisplayMetrics displayMetrics;

    /**
     * Static, so it is shared by all instances; setRegisterMode writes it, and onClick and
     * onCheckedChanged read it.
     */
    static boolean registerMode = true;

    int countdownSeconds = 60;

    Handler uiHandler = new UiHandler(this);

    Handler requestHandler = new RequestHandler(this);

    /**
     * Must be set through setResultHandler before showGuideDialog gets past its URL check, because
     * that method sends a message on it without a null check.
     */
    private Handler resultHandler;

    Timer countdownTimer;

    Button photoDeleteButton;
    EditText photoInput;

    TextWatcher photoWatcher = new PhoneTextWatcher(this);

    CheckBox passwordSeeCheckBox;
    EditText passwordInput;
    Button passwordDeleteButton;

    TextWatcher passwordWatcher = new PasswordTextWatcher(this);

    public EditText checkCodeInput;

    CheckBox checkCodeButton;

    private Button registerButton;

    /**
     * The box is checked while disabled, so checked means "request in progress". A null text
     * restores the default get-check-code label. Calling setChecked(false) fires onCheckedChanged
     * with false, and that path does nothing.
     */
    public void setCheckCodeState(boolean enable, String text) {
        checkCodeButton.setChecked(!enable);
        checkCodeButton.setClickable(enable);
        if (text == null) {
            this.checkCodeButton.setText(R.string.get_check_code);
        } else {
            this.checkCodeButton.setText(text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.register, null);
        this.mainView = rootView.findViewById(R.id.viewMain);
        this.dialogView = rootView.findViewById(R.id.dialogView);

        this.photoInput = (EditText) rootView.findViewById(R.id.photo);
        
        protocolLayout = (LinearLayout) rootView.findViewById(R.id.prococol_layout);
        protocolLayout.setOnClickListener(this);
        this.passwordInput = (EditText) rootView.findViewById(R.id.password);

        this.checkCodeInput = (EditText) rootView.findViewById(R.id.check_code);
        this.registerButton = (Button) rootView.findViewById(R.id.register_commit);

        this.checkCodeButton = (CheckBox) rootView
                .findViewById(R.id.get_checkcode_btn);

        registerButton.setOnClickListener(this);
        checkCodeButton.setOnCheckedChangeListener(this);

        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);

        // getArguments must not be null here. A missing flag reads as false, which selects
        // password-change mode.
        Bundle bundle = getArguments();
        boolean isRegister = bundle.getBoolean("IntentRegisterFlag");
        // Must run after registerButton and protocolLayout are found, because setRegisterMode uses
        // both.
        this.setRegisterMode(isRegister);
        
        photoDeleteButton = (Button) rootView.findViewById(R.id.photo_delete);
        this.photoDeleteButton.setOnClickListener(this);
        this.passwordSeeCheckBox = (CheckBox) rootView.findViewById(R.id.password_see);
        this.passwordDeleteButton = (Button) rootView.findViewById(R.id.password_delete);
        this.passwordDeleteButton.setOnClickListener(this);

        photoDeleteButton.setOnClickListener(this);
        this.photoInput.addTextChangedListener(photoWatcher);
        this.passwordInput.addTextChangedListener(passwordWatcher);
        this.photoInput.setOnFocusChangeListener(new PhoneFocusListener(this));
        this.passwordInput
                .setOnFocusChangeListener(new PasswordFocusListener(this));
        this.passwordSeeCheckBox
                .setOnCheckedChangeListener(new PasswordSeeListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so the analytics library can time each visit to this
        // page.
        MobclickAgent.onPageStart("注册或密码修改页");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册或密码修改页");
    }

    /**
     * The instance-style assignment writes the static field, so the change affects every instance.
     */
    public void setRegisterMode(boolean isRegisterMode) {
        this.registerMode = isRegisterMode;
        if (isRegisterMode) {
            MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(), "注册");
            registerButton.setText(R.string.register);
            protocolLayout.setVisibility(View.VISIBLE);
            // Passing false only prefetches the guide data into imageData and shows no dialog.
            this.requestRegisterGuide(false);
        } else {
            MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(), "修改密码");
            registerButton.setText(R.string.changepassword);
            protocolLayout.setVisibility(View.GONE);
        }
    }

    /**
     * When no guide image URL is loaded (null or blank), the host activity is finished instead.
     * Otherwise the method sends message 150 to resultHandler, sizes and loads the image, then
     * swaps the main view for the dialog view.
     */
    final void showGuideDialog() {
        if (imageData.getmImgUrl() == null || imageData.getmImgUrl().trim().length() < 1) {
            getActivity().finish();
            return;
        }
        resultHandler.obtainMessage(150).sendToTarget();
        guideImage = (ImageView) dialogView.findViewById(R.id.image);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
        // width is a fixed fraction of the screen, height keeps the image's aspect ratio
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guideImage.getLayoutParams();
        // Example: a screen 1080 pixels wide gives 1080 × 0.576923 = 623.08, cast down to 623.
        params.width = (int) ((float) displayMetrics.widthPixels * 0.5769230769230769230769230769231f);
        // Example: a 400-wide by 300-high image gives 623 × 0.75 = 467.25, which becomes 467. A
        // zero width makes the float ratio infinite or NaN, and the int cast then yields
        // Integer.MAX_VALUE or 0.
        params.height = (int) (params.width * (Float.valueOf(imageData.getmHeight()) / Float.valueOf(imageData.getmWidth())));
        guideImage.setLayoutParams(params);
        String url = imageData.getmImgUrl();
        // noFade stops Picasso's fade-in, so the image appears at once when loaded.
        PicassoUtil.getPicassoInstance(getActivity()).load(url).noFade().into(guideImage);
        close.setOnClickListener(new CloseImageListener(this));
        if (mainView != null) {
            mainView.setVisibility(View.GONE);
        }
        dialogView.setVisibility(View.VISIBLE);
    }

    /**
     * When a dialog is wanted and a URL is already cached, only message 128 is posted to
     * uiHandler. Otherwise a new request fills imageData, and its callback receives showDialog.
     */
    final void requestRegisterGuide(boolean showDialog) {
        if (showDialog && imageData.getmImgUrl() != null) {
            uiHandler.sendEmptyMessage(128);
        } else {
            YBRUserRequests userObject = new YBRUserRequests();
            userObject.requestGetRegisterGuide(imageData, new RegisterGuideCallback(this, showDialog));
        }
    }

    /**
     * Opens ProtocolActivity and passes the agreement page address under the "IntentUrlFlag"
     * extra.
     */
    private void openProtocol() {
        Intent intent = new Intent(getActivity(), ProtocolActivity.class);
        intent.putExtra("IntentUrlFlag", "http://app.store.example/index.php?c=about&a=userAgreement");
        startActivity(intent);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onClick(View view) {
        // Hides the soft keyboard before any action, so a toast or dialog is not covered.
        InputManagerGlobal.getInstance().hide(view);
        switch (view.getId()) {
            case R.id.photo_delete:
                if (photoInput != null) {
                    photoInput.setText("");
                }
                break;
            case R.id.password_delete:
                if (passwordInput != null) {
                    passwordInput.setText("");
                }
                break;
            // The order is phone empty, phone format, password empty, code empty, then password
            // length 6–12. Only the first failing rule is toasted. The length is measured on
            // trimmed text, but the untrimmed password is sent, so " abc123 " passes with length 6
            // and is sent with its spaces.
            case R.id.register_commit:
                if (photoInput.getText().toString().trim().length() < 1) {
                    Toaster.getInstance().displayToast(R.string.photo_empty);
                } else if (!Util.checkMobileNO(photoInput.getText().toString().trim())) {
                    Toaster.getInstance().displayToast(R.string.photo_fail);
                } else if (passwordInput.getText().toString().trim().length() < 1) {
                    Toaster.getInstance().displayToast(R.string.password_empty);
                } else if (checkCodeInput.getText().toString().trim().length() < 1) {
                    Toaster.getInstance().displayToast(R.string.check_code_empty);
                } else if (passwordInput.getText().toString().trim().length() < 6 || passwordInput.getText().toString().trim().length() > 12) {
                    Toaster.getInstance().displayToast(R.string.password_hint);
                } else if (!registerMode) {
                    this.updatePassword(uiHandler, photoInput.getText().toString().trim(), passwordInput.getText().toString(), checkCodeInput.getText().toString().trim());
                } else {
                    MobclickAgent.onEvent(getActivity(), EnumUmengEvent.Login.toString(), "注册按钮触发登录");
                    this.registerAccount(uiHandler, photoInput.getText().toString().trim(), passwordInput.getText().toString(), checkCodeInput.getText().toString().trim());
                }
                break;
            case R.id.prococol_layout:
                this.openProtocol();
                break;

        }
    }
    
    /**
     * Validates the phone again because this method gets its number separately. isNewPhone
     * receives registerMode from onCheckedChanged.
     */
    private void checkPhone(Handler handler, View view, String phone, boolean isNewPhone) {
        if (!Util.checkMobileNO(phone)) {
            Toaster.getInstance().displayToast(R.string.photo_fail);
        } else {
            CheckPhoneCallback callback = new CheckPhoneCallback(this, handler);
            YBRUserRequests.requestToCheckPhoto(phone, isNewPhone, callback);
        }
    }

    /**
     * The raw password goes to the callback, while the request carries only the Util.md5 result.
     * The progress dialog is shown before the request and handed to the callback.
     */
    private void registerAccount(Handler handler, String phone, String password, String checkCode) {

        AlertDialogCustom alert = AlertDialogCustom.getInstance(getActivity(), EnumDialog.progress, false).setMessage("加载中");
        alert.show();
        RegisterCallback callback = new RegisterCallback(this, phone, password, alert, handler);
        YBRUserRequests.requestToRegister(phone, Util.md5(password), checkCode, callback);
    }

    /**
     * Works like registerAccount, but with the password-change request and its own callback.
     */
    private void updatePassword(Handler handler, String photo, final String password, String checkCode) {

        AlertDialogCustom alert = AlertDialogCustom.getInstance(getActivity(), EnumDialog.progress, false).setMessage("加载中");
        alert.show();
        UpdatePasswordCallback callback = new UpdatePasswordCallback(this, photo, password, handler, alert);
        YBRUserRequests.requestToUpdatePassword(photo, Util.md5(password), checkCode, callback);
    }

    /**
     * Only a change to checked starts work. Invalid input calls setCheckCodeState(true, null),
     * which unchecks the box and re-enables it. Valid input disables it with a waiting label, and
     * the untrimmed phone text goes to checkPhone.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean ischecked) {
        switch (button.getId()) {
            case R.id.get_checkcode_btn:
                if (ischecked) {
                    if (photoInput.getText().toString().trim().length() < 1) {
                        Toaster.getInstance().displayToast(R.string.photo_empty);
                        this.setCheckCodeState(true, null);
                    } else if (!Util.checkMobileNO(photoInput.getText().toString().trim())) {
                        this.setCheckCodeState(true, null);
                        Toaster.getInstance().displayToast(R.string.photo_fail);
                    } else {
                        this.setCheckCodeState(false, "请稍等");
                        checkPhone(uiHandler, button, photoInput.getText().toString(), registerMode);
                    }
                }
                break;
        }
    }

    /**
     * Sends the push manager id held by the application singleton, with a callback bound to this
     * fragment.
     */
    final void uploadClientInfo() {
        YBRUserRequests.requestSetClientInfo(SysApplicationImpl.getInstance().getmPushManagerId(),
                new SetClientInfoCallback(this));
    }
}
