/*
 * Signs a user in with a phone number and password, then with the chat credentials that the server
 * returns. onClick_btnLogin checks the input lengths before net_login posts them. loginListener
 * stores the returned User and calls ChatLogin, and the chat callback either ends at once for a
 * user whose profile is set or opens SetUserinfoActivity with request code 2. Registration and
 * password recovery both open RegisterActiity with request code 1, and any phone and password it
 * returns fill in the form. loginUser is written by loginListener and read by the chat callback,
 * so the chat login can only start after it is set.
 */
package com.syretor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import com.easemob.EMCallBack;

/**
 * Login runs in stages: first the app server, then the chat server, then SetUserinfoActivity.
 */
public class PhoneLoginActivity extends BaseActivity {
    EditText etPhone;
    EditText etPwd;
    Button btnLogin;
    Button btnRegister;
    Button btnforgetPwd;
    /**
     * Set only by a successful server login; emCallBack reads its isset flag and passes it on to
     * SetUserinfoActivity.
     */
    User loginUser;
    /**
     * Optional values taken from the starting Intent; initViewDate uses them to fill in the form.
     */
    String UserName;
    String Pwd;
    public static final String INTENT_USERNAME = "INTENT_USERNAME";
    public static final String INTENT_PWD = "INTENT_PWD";
    public static final String LOGIN_URL = ServerConfig.getUrl()
            + "/user/login";
    /**
     * On status 1 the user is stored application-wide and the chat credentials are saved under
     * "config" before the chat login begins. Any other status closes the dialog, shows the message
     * and keeps the user on this screen.
     */
    com.android.volley.Response.Listener<Result> loginListener = new com.android.volley.Response.Listener<Result>() {

        @Override
        public void onResponse(Result response) {
            if (response.status == 1) {
                // The cast relies on the Login request type that net_login passes with the
                // request.
                loginUser = (User) response.dataObj;
                mMengApplication.LoginUser = loginUser;
                UserStore.SaveLoginUser(PhoneLoginActivity.this, loginUser);
                // The chat credentials are saved before ChatLogin runs, so they remain stored even
                // if the chat login then fails.
                SharedPws sps = new SharedPws(PhoneLoginActivity.this,
                        "config");
                sps.putParam("ImPwd", loginUser.imuserpwd);
                sps.putParam("ImUsername", loginUser.imusername);
                ChatLogin();
            } else {
                // The dialog is closed here only on failure. After a success it stays open until
                // the chat callback closes it.
                mengDialog.dismiss();
                Toast.makeText(PhoneLoginActivity.this, response.msg, 1000).show();
            }
        }
    };
    EMCallBack emCallBack = new EMCallBack() {

        @Override
        public void onSuccess() {
            // The dialog and activity calls are posted with runOnUiThread so they run on the main
            // thread, whatever thread invokes the SDK callback.
            runOnUiThread(new Runnable() {
                public void run() {
                    mengDialog.dismiss();
                    // 资料已设置时登录到此结束
                    if (loginUser.isset != 0) {
                        // Passing RESULT_OK makes onSetUserinfoRes set a success result for the
                        // caller and close this screen.
                        onSetUserinfoRes(RESULT_OK, null);
                        return;
                    }
                    // 异步获取当前用户的群组和群组成员
                    com.easemob.chat.EMChatManager.getInstance().groupManager()
                            .asyncGetGroupsFromServer(null);

                    // The group fetch above and this profile screen are reached only when isset is
                    // 0. Request code 2 sends the result to onSetUserinfoRes.
                    Intent intent = new Intent(PhoneLoginActivity.this,
                            SetUserinfoActivity.class);
                    intent.putExtra(SetUserinfoActivity.INTENT_USERINFO,
                            loginUser);
                    startActivityForResult(intent, 2);
                }
            });
        }

        @Override
        public void onProgress(int progress, String status) {
        }

        @Override
        public void onError(int code, String message) {
            // Only the dialog is closed: the user set by loginListener stays in
            // mMengApplication.LoginUser, and the screen stays open.
            mengDialog.dismiss();
        }
    };

    @Override
    protected int getLayoutID() {
        return R.layout.activity_phonelogin;
    }

    @Override
    protected void initView() {
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPwd = (EditText) findViewById(R.id.etPwd);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnforgetPwd = (Button) findViewById(R.id.btnforgetPwd);
    }

    @Override
    protected void initIntent(Intent intent) {
        if (intent != null) {
            UserName = intent.getStringExtra(INTENT_USERNAME);
            Pwd = intent.getStringExtra(INTENT_PWD);
        }
    }

    @Override
    protected void initDate() {

        CreateDialog();
    }

    @Override
    protected void initViewDate() {
        // A password from the Intent is filled in only when a username came with it.
        if (UserName != null) {
            etPhone.setText(UserName);
            if (Pwd != null) {
                etPwd.setText(Pwd);
            }
        }
    }

    public void onAction(View view) {
        switch (view.getId()) {
        case R.id.btnBack:
            finish();
            break;
        case R.id.btnRegister: {
            Intent intent = new Intent(this, RegisterActiity.class);
            intent.putExtra(RegisterActiity.INTENT_TYPE, RegisterActiity.INTENT_TYPE_REG);
            startActivityForResult(intent, 1);
        }
            break;
        case R.id.btnLogin:
            onClick_btnLogin(view);
            break;
        case R.id.btnforgetPwd: {
            Intent intent = new Intent(this, RegisterActiity.class);
            intent.putExtra(RegisterActiity.INTENT_TYPE, RegisterActiity.INTENT_TYPE_GET_PWD);
            startActivityForResult(intent, 1);
        }
            break;
        default:
            break;
        }
    }

    public void onClick_btnLogin(View view) {
        // The phone number must be exactly 11 characters long; an entry of 10 or 12 characters is
        // rejected before any request is sent.
        if (etPhone.getText().toString().length() != 11) {
            Toast.makeText(this,
                    R.string.activity_phonelogin_Phone_error,
                    1000).show();
            return;
        }
        // Passwords of 6 to 16 characters, inclusive, are accepted; a length of 5 or 17 is
        // rejected.
        if (etPwd.getText().toString().length() < 6
                || etPwd.getText().toString().length() > 16) {
            Toast.makeText(this,
                    R.string.activity_phonelogin_pwd_error,
                    1000).show();
            return;
        }
        // The text is sent exactly as typed, without trimming.
        net_login(etPhone.getText().toString(), etPwd.getText().toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from RegisterActiity and code 2 from SetUserinfoActivity; any other
        // code is ignored.
        if (requestCode == 1) {
            onRegRes(resultCode, data);
        } else if (requestCode == 2) {
            onSetUserinfoRes(resultCode, data);
        }
    }

    public void onRegRes(int resultCode, Intent data) {
        // The result code is not checked. Only the presence of a result Intent decides whether the
        // form is filled in.
        if (data == null) {
            return;
        }
        String phone = data.getStringExtra(RegisterActiity.RES_PHONE);
        String pwd = data.getStringExtra(RegisterActiity.RES_PWD);
        if (phone != null) {
            etPhone.setText(phone);
            if (pwd != null) {
                etPwd.setText(pwd);
            }
        }
    }

    public void onSetUserinfoRes(int resultCode, Intent data) {
        // A result code of 0, which is RESULT_CANCELED, logs the user out locally and closes the
        // screen. Any other result ends the login with RESULT_OK for the caller.
        if (resultCode == RESULT_CANCELED) {
            // Only the user held in memory is cleared; what UserStore and SharedPws saved during
            // loginListener is left in place.
            mMengApplication.LoginUser = null;
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * 登录网络请求
     * 
     * @param username
     *            用户名
     * @param password
     *            密码
     */
    public void net_login(String username, String password) {
        // The same mengDialog is also handed to the error listener that ServerConfig builds,
        // together with the string for the error message.
        mengDialog.showDialog("正在登录");
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        mVolleyManage.VolleyPost(mRequestQueue, LOGIN_URL, loginListener,
                ServerConfig.getInstance().CreateMengErrorListene(this,
                        R.string.activity_register_net_reg_error,
                        mengDialog), map, Request.Type.Login);
    }

    /**
     * 环信聊天登录请求
     */
    public void ChatLogin() {
        // 调用sdk登陆方法登陆聊天服务器
        com.easemob.chat.EMChatManager.getInstance().login(loginUser.imusername,
                loginUser.imuserpwd, emCallBack);
    }
}
