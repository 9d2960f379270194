/*
 * Dialog for linking a phone number: the user enters a number, requests a verification code, may
 * pick a country prefix, and then submits both to bind the phone. Button availability follows the
 * input fields and a countdown driven by handler messages with what 17, each carrying the
 * remaining count. A successful bind or a close of the dialog is reported to the optional
 * BindResultListener together with the message argument. onCreateView reads the arguments, so the
 * fragment needs an arguments Bundle, which newInstance supplies.
 */
package tv.garvoza.play.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.zprogresshud.ProgressHud2;

import java.lang.reflect.Field;

import tv.garvoza.base.security.NetworkUtil;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.ChooseCountryBean;
import tv.garvoza.play.request.BindPhoneRequest;
import tv.garvoza.play.request.SendCodeRequest;

public class BindPhoneDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Used for reflective access to the DialogFragment fields in showAllowingStateLoss.
     */
    private static final Class dialogClass = DialogFragment.class;
    private View rootView;
    private Button btnSecurity, btnBind;
    private EditText etPhone, etVeriCode;
    private ImageButton btnClose;
    private TextView tvCountry;
    private BindResultListener bindListener;
    private View rootLayout;
    private SelectCountryDialogFragment countryDialog;
    /**
     * Passed back unchanged through BindResultListener when binding succeeds or the dialog is
     * closed.
     */
    private String message = "";
    /**
     * Message 17 carries the remaining count in obj; each one redraws the button and schedules the
     * next tick. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 17) {
                startCountdown(Integer.valueOf(message.obj.toString()));
            }
            return false;
        }
    });

    public static BindPhoneDialogFragment newInstance() {
        BindPhoneDialogFragment fragment = new BindPhoneDialogFragment();
        Bundle args = new Bundle();
        // The Bundle is empty, so readArguments finds no message and sets it to null unless the
        // caller adds one.
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window settings are applied before inflation, and the dialog stays open when the user
        // touches outside it.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        rootView = inflater.inflate(R.layout.bing_phone_dialog, container, false);
        // Views must be bound before the listeners are attached, because setListeners uses these
        // fields.
        bindViews();
        readArguments();
        setListeners();
        onSetupComplete();
        return rootView;
    }

    private void bindViews() {
        btnSecurity = (Button) rootView.findViewById(R.id.btn_security);
        btnBind = (Button) rootView.findViewById(R.id.btn_bind);
        etPhone = (EditText) rootView.findViewById(R.id.et_phone_num);
        etVeriCode = (EditText) rootView.findViewById(R.id.et_veri_code);
        btnClose = (ImageButton) rootView.findViewById(R.id.btn_close);
        tvCountry = (TextView) rootView.findViewById(R.id.tv_select_country);
        rootLayout = rootView.findViewById(R.id.root_layout);
    }

    private void readArguments() {
        // Overwrites the empty default; getArguments must be non-null here.
        message = getArguments().getString("message");
    }

    private void setListeners() {
        btnSecurity.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                // The security button needs the phone field and no running countdown; binding also
                // needs a code of at least four characters.
                if (isPhoneFilled() && !handler.hasMessages(17))
                    setSecurityButtonState(true);
                else
                    setSecurityButtonState(false);
                // This is the same rule as in the verification code watcher, repeated so that a
                // phone edit also updates the bind button.
                if (isPhoneFilled() && isVeriCodeValid())
                    setBindButtonState(true);
                else
                    setBindButtonState(false);
            }
        });
        etVeriCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing in the code field only updates the bind button, never the security
                // button.
                if (isPhoneFilled() && isVeriCodeValid())
                    setBindButtonState(true);
                else
                    setBindButtonState(false);
            }
        });
        tvCountry.setOnClickListener(this);
    }

    private void onSetupComplete() {

    }

    private boolean isVeriCodeValid() {
        // For example, a code of 123 keeps the bind button off, and 1234 turns it on if a phone
        // number is entered.
        return !TextUtils.isEmpty(etVeriCode.getText().toString()) && etVeriCode.getText().toString().length() >= 4;
    }

    private boolean isPhoneFilled() {
        return !TextUtils.isEmpty(etPhone.getText().toString());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Centres the dialog and opens the soft keyboard with resize.
        WindowManager.LayoutParams params = this.getDialog().getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Clearing FLAG_ALT_FOCUSABLE_IM and FLAG_NOT_FOCUSABLE lets the edit fields in the dialog
        // take focus and keyboard input.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        adjustLayout(true);
    }

    private void bindPhone(String phone, String code) {
        // Empty fields are rejected with a toast before any network check.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(getContext(), "手机号不能为空");
        } else if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getContext(), "验证码不能为空");
        } else {
            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                // No network counts as a failed bind; it only shows the network toast, and the
                // listener is not called.
                showBindResult(false);
            } else {
                // The country label holds text such as +852; it is sent as 852, or as 86 when the
                // label is empty.
                String countryCode = tvCountry.getText().toString();
                final ProgressHud2 progressHud = new ProgressHud2(getContext());
                progressHud.setMessage("关联中...");
                progressHud.show();
                new BindPhoneRequest() {
                    @Override
                    public void onFinish(boolean success, String message, Object data) {
                        onBindPhoneResult(success, message, (String) data);
                    }

                    public void onBindPhoneResult(boolean success, String message, String data) {
                        // The progress dialog is dismissed on both outcomes.
                        progressHud.dismiss();
                        if (success) {
                            // On success the dialog closes and the listener receives the stored
                            // message with true; on failure the dialog stays open and shows the
                            // server message.
                            BindPhoneDialogFragment.this.dismiss();
                            showBindResult(true);
                            if (bindListener != null)
                                bindListener.onBindResult(BindPhoneDialogFragment.this.message, true);
                        } else {
                            ToastUtil.show(BindPhoneDialogFragment.this.getContext(), message);
                        }
                    }
                }.requestBindPhone(phone, code, TextUtils.isEmpty(countryCode) ? "86" : countryCode.replace("+", ""));
            }
        }
    }

    private void showBindResult(boolean result) {
        // Skips the toast when the fragment is not attached, because getContext would then return
        // null.
        if (isAdded())
            ToastUtil.show(getContext(), result ? "绑定成功" : "网络连接不稳定");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the pending ticks stops the countdown from touching views after destruction.
        handler.removeMessages(17);
        countryDialog = null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_security) {
            requestSecurityCode();
        } else if (id == R.id.btn_bind) {
            bindPhone(etPhone.getText().toString(), etVeriCode.getText().toString());
        } else if (id == R.id.btn_close) {
            dismiss();
            if (bindListener != null)
                bindListener.onBindResult(message, false);
        } else if (id == R.id.tv_select_country) {
            // The country picker is created once and reused; each pick writes + and the country
            // code to the label.
            if (countryDialog == null) {
                countryDialog = new SelectCountryDialogFragment();
                countryDialog.setCountrySelectListener(new SelectCountryDialogFragment.CountrySelectListener() {
                    @Override
                    public void onCountrySelected(ChooseCountryBean bean) {
                        tvCountry.setText("+" + bean.getCode());
                    }
                });
            }
            countryDialog.showDialog(getChildFragmentManager(), "selectCountry");
        }
    }

    public void setBindResultListener(BindResultListener listener) {
        this.bindListener = listener;
    }

    public void adjustLayout(boolean openKeyboard) {
        // Returns early before onCreateView has run or while the fragment is not attached.
        if (rootView == null || !isAdded())
            return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
    }

    /**
     * 通过反射重置 DialogFragment 的显示状态后以 commitAllowingStateLoss 添加
     */
    public void showAllowingStateLoss(FragmentManager fragmentManager, String tag) {
        try {
            // Setting mDismissed to false and mShownByMe to true matches the state that
            // DialogFragment.show sets, so the later lifecycle treats the dialog as shown by this
            // call.
            Field dismissed = dialogClass.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException e) {
            // A missing field is only logged, and the add below still runs.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shown = dialogClass.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the add go through even after the host's state has been
        // saved, but that change can be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void requestSecurityCode() {
        // Starts the countdown at 59 at once, before the send result is known.
        Message msg = Message.obtain();
        msg.obj = 59;
        msg.what = 17;
        handler.sendMessage(msg);
        // The code request sends the phone number, a fixed value 11 and the country label as
        // shown, including any + sign.
        new SendCodeRequest() {

            @Override
            public void onFinish(boolean success, String message, Object data) {
                onSendCodeResult(success, message, (String) data);
            }

            public void onSendCodeResult(boolean success, String message, String data) {
                ToastUtil.show(BindPhoneDialogFragment.this.getContext(), message);
                // A failed send cancels the pending ticks and calls startCountdown(-1), which
                // re-enables the button with the retry text.
                if (!success) {
                    handler.removeMessages(17);
                    startCountdown(-1);
                }
            }
        }.requestSendCode(etPhone.getText().toString(), "11", tvCountry.getText().toString());
    }

    private void startCountdown(int message) {
        // Values below 1 end the countdown: for example, 59 shows 59s and schedules 58, while 0
        // shows the retry text and re-enables the button.
        setSecurityButtonState(message < 1);
        btnSecurity.setClickable(message < 1);
        btnSecurity.setText(message < 1 ? "重新获取" : String.format("%ds", message));
        if (message > 0) {
            Message msg = Message.obtain();
            msg.what = 17;
            msg.obj = message - 1;
            // Each tick is delayed 998 ms, and the handler feeds the decremented value back into
            // this method.
            handler.sendMessageDelayed(msg, 998);
        } else {
            setSecurityButtonState(true);
        }
    }

    /**
     * Clickable, enabled, background and text colour are switched together.
     */
    private void setSecurityButtonState(boolean state) {
        btnSecurity.setClickable(state);
        btnSecurity.setEnabled(state);
        if (state) {
            btnSecurity.setBackgroundResource(R.drawable.bg_btn_security_click);
            btnSecurity.setTextColor(Color.parseColor("#FF834C"));
        } else {
            btnSecurity.setBackgroundResource(R.drawable.bg_btn_security_change);
            btnSecurity.setTextColor(Color.parseColor("#a5a5a5"));
        }
    }

    private void setBindButtonState(boolean state) {
        // Only clickability and the background change; the bind button stays enabled either way.
        btnBind.setClickable(state);
        if (state) {
            btnBind.setBackgroundResource(R.drawable.btn_bind_phone_p);
        } else {
            btnBind.setBackgroundResource(R.drawable.btn_bind_phone_d);
        }
    }

    /**
     * Receives the dialog's message argument and whether binding succeeded; closing the dialog
     * reports false.
     */
    public interface BindResultListener {
        void onBindResult(String message, boolean success);
    }

}
