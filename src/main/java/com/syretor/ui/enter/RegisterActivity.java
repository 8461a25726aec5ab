/*
 * Runs the account registration screen, which takes a mobile number, a password typed twice and an
 * SMS code. getcode asks AendmsgInfoManager to send a code to the entered number. register checks
 * every field and then calls RegisterManager. Both requests share one non-cancelable spinner,
 * which is shown before each call and dismissed in each callback. On status 1, registration stores
 * the returned id in MyBean, saves the account and password, hides the keyboard, opens
 * DataFillActivity and finishes. account and password are kept in fields because the success
 * callback reads them after the request returns.
 */
package com.syretor.ui.enter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.http.manager.AendmsgInfoManager;
import com.syretor.http.manager.RegisterManager;
import com.syretor.tool.CheckFunction;
import com.syretor.tool.MySharedPreferences;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.BaseActivity;
import com.syretor.ui.R;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;

    private Button btnPhoto;

    private Button btnAddfriend;

    private Button btRegister;

    private EditText editMobile;

    private EditText editPassword;

    private EditText editNewpassword;

    private EditText editCode;

    private Button btnGetcode;

    /**
     * Holds the last trimmed mobile number read by getcode or register; the registration callback
     * saves it.
     */
    private String account = null;

    /**
     * Set only in register, once the mobile checks pass; the success callback saves it together
     * with account.
     */
    private String password = null;

    private Context context;

    private ProgressDialog myDialog;
    private TextView btnStep;
    private TextView title;
    private TextView photoTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        this.context = this;
        initView();
    }

    protected void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        title = (TextView) findViewById(R.id.title);
        btnStep = (TextView) findViewById(R.id.btn_step);
        photoTitle = (TextView) findViewById(R.id.photo_title);

        btRegister = (Button) findViewById(R.id.bt_register);
        editMobile = (EditText) findViewById(R.id.edit_mobile);
        editPassword = (EditText) findViewById(R.id.edit_password);
        editNewpassword = (EditText) findViewById(R.id.edit_newpassword);

        btnAddfriend = (Button) findViewById(R.id.btn_addfriend);
        btnGetcode = (Button) findViewById(R.id.btn_getcode);
        editCode = (EditText) findViewById(R.id.edit_code);
        btnPhoto = (Button) findViewById(R.id.btn_photo);

        // This screen reuses a shared header layout. It hides the photo, add-friend, step and
        // title views and uses photoTitle as a welcome line that also closes the screen when
        // tapped.
        btnPhoto.setVisibility(View.GONE);
        btnAddfriend.setVisibility(View.GONE);
        photoTitle.setText("欢迎来到萌宝秀秀");
        btnStep.setVisibility(View.GONE);
        title.setVisibility(View.GONE);

        photoTitle.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btRegister.setOnClickListener(this);
        btnGetcode.setOnClickListener(this);

        // Built once and shared by getcode and register. Because it cannot be cancelled, the UI
        // stays blocked until a callback dismisses it.
        myDialog = new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle("提示");
        myDialog.setMessage("正在注册帐号到网络，请稍候....");
        myDialog.setIcon(R.drawable.tips);
        myDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getcode:
                getcode();
                break;
            case R.id.bt_register:
                register();
                break;
            // The keyboard is hidden before finishing so it does not stay open over the screen
            // underneath.
            case R.id.btn_back:
                hideInputView();
                this.finish();
                break;

            case R.id.photo_title:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Requests an SMS verification code for the entered number.
     */
    private void getcode() {
        account = editMobile.getText().toString().trim();
        // Only emptiness is checked here, with no isMobileNumber format check as in register(). So
        // "12" still produces a request.
        if (account.equals("") || account == null) {
            ToastMsg.alert(context, "请输入手机号码");
        } else {
            myDialog.show();
            AendmsgInfoManager infoManager = new AendmsgInfoManager(context);
            infoManager.toaendmsginfo(account, new AendmsgInfoManager.CallBack() {

                @Override
                public void onSuccess(int status, String msg) {
                    myDialog.dismiss();
                    // Status 1 means the code was sent; any other status shows the server's msg
                    // text.
                    if (status == 1) {
                        ToastMsg.info(context, "验证码发送成功！");
                    } else {
                        ToastMsg.alert(context, msg);
                    }
                }

                @Override
                public void onFail() {
                    myDialog.dismiss();
                    ToastMsg.alert(context, "请求失败，请稍候重试");
                }
            });
        }
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its toast and stops. The
     * order is: empty mobile, mobile format, empty password, empty confirmation, mismatch, empty
     * code. Only when all pass is the request sent. Because both passwords are trimmed, " abc "
     * and "abc" count as equal, and the trimmed value is what gets sent and saved.
     */
    private void register() {
        account = editMobile.getText().toString().trim();
        if (account.equals("") || account == null) {
            ToastMsg.alert(context, "请输入手机号码");
        } else if (!CheckFunction.isMobileNumber(account)) {
            ToastMsg.alert(context, "手机号格式不正确");
        } else {
            password = editPassword.getText().toString().trim();
            if (password.equals("") || password == null) {
                ToastMsg.alert(context, "请输入密码");
            } else {
                String rePassword = editNewpassword.getText().toString().trim();
                if (rePassword.equals("") || rePassword == null) {
                    ToastMsg.alert(context, "请输入确认密码");
                } else {
                    // For example, "123456" against "12345" fails here: a toast is shown and no
                    // request is made.
                    if (!password.equals(rePassword)) {
                        ToastMsg.alert(context, "两次输入密码不一样，请重新输入");
                    } else {
                        String code = editCode.getText().toString().trim();
                        if (code.equals("") || code == null) {
                            ToastMsg.alert(context, "请输入验证码");
                        } else {
                            myDialog.show();
                            RegisterManager registerManager = new RegisterManager(context);
                            registerManager.toRegister(account, password, code,
                                    new RegisterManager.CallBack() {

                                        @Override
                                        public void onSuccess(int status, String msg, String id) {
                                            myDialog.dismiss();
                                            // Only status 1 is success. Every other status shows
                                            // the server's msg and leaves the inputs in place for
                                            // another try.
                                            switch (status) {
                                                case 1:
                                                    // The returned id goes into the MyBean singleton so
                                                    // later screens, such as DataFillDialog's toDataFill
                                                    // call, can send it.
                                                    MyBean.getInstance().setId(id);
                                                    ToastMsg.info(context, "注册成功！");
                                                    new MySharedPreferences().saveLoginPassword(
                                                            RegisterActivity.this, account, password);// 保存账号密码
                                                    hideInputView();
                                                    startActivity(new Intent(RegisterActivity.this,
                                                            DataFillActivity.class));
                                                    // finish() after startActivity removes the
                                                    // registration screen, so back from DataFillActivity
                                                    // does not come here.
                                                    finish();
                                                    break;
                                                default:
                                                    ToastMsg.alert(context, msg);
                                                    break;
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                            myDialog.dismiss();
                                            ToastMsg.alert(context, "请求失败，请稍候重试");
                                        }

                                    });

                        }
                    }
                }
            }
        }

    }

    /**
     * Focus is moved to the confirm-password field first. Its window token is then passed to
     * hideSoftInputFromWindow, with flags 0, to close the soft keyboard for this window.
     */
    private void hideInputView() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
        editNewpassword.setFocusable(true);
        editNewpassword.setFocusableInTouchMode(true);
        editNewpassword.requestFocus();
        inputMethodManager.hideSoftInputFromWindow(editNewpassword.getWindowToken(), 0);
    }

}
