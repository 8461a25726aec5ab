/*
 * Shows a confirmation screen for profile data passed in through Intent extras and, on confirm,
 * sends that data to the server. onCreate reads the extras into fields, fills the labels, and
 * turns the role code into a relation label. toLogin sends the same fields plus the shared MyBean
 * id and relation through DataFillManager. A non-cancelable spinner covers the request and is
 * dismissed in both callbacks. On status 1 the returned id list goes into MyBean and MainActivity
 * opens; any other status, or a failed request, shows a toast and keeps the screen open.
 */
package com.syretor.ui.enter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syretor.entity.MyBean;
import com.syretor.http.manager.DataFillManager;
import com.syretor.tool.ToastMsg;
import com.syretor.ui.MainActivity;
import com.syretor.ui.R;

import java.util.List;

public class DataFillDialog extends Activity implements View.OnClickListener {
    private Context context;
    private String textEdbabysize1;
    private String editbabyname1;
    private String editmaname1;
    private TextView textNickname;
    private String textStatus1;
    private TextView textBabybirthday;
    private TextView textRole;
    private String paths;
    private ProgressDialog myDialog;
    private TextView textWrong;
    private TextView textEstablish;
    private TextView textBabyname;
    /**
     * Passed unchanged as the act argument of every toDataFill call; nothing in this class changes
     * it.
     */
    private String act = "stardard";
    private MyBean bean;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_datafill);
        context = this;
        bean = MyBean.getInstance();
        initView();
        // The extras are kept in fields, not only shown, because toLogin sends these same strings;
        // a missing extra stays null and is sent as null.
        Intent getIntent = getIntent();
        editmaname1 = getIntent.getStringExtra("editmaname1");
        editbabyname1 = getIntent.getStringExtra("editbabyname1");
        textEdbabysize1 = getIntent.getStringExtra("textEdbabysize1");
        textStatus1 = getIntent.getStringExtra("textStatus1");
        paths = getIntent.getStringExtra("path");
        textNickname.setText(editmaname1);
        textBabyname.setText(editbabyname1);
        textBabybirthday.setText(textEdbabysize1);
        // Codes "1" to "6" are the same ones RelationActivity writes into MyBean, mapped to dad,
        // mom, grandpa, grandma, maternal grandfather and maternal grandmother. A null extra or
        // any other value leaves the role label as the layout set it. This label comes from the
        // extra, while the request sends bean.getRelation(), so the two can differ.
        if (textStatus1 != null) {
            if (textStatus1.equals("1")) {
                textRole.setText("爸爸");
            } else if (textStatus1.equals("2")) {
                textRole.setText("妈妈");
            } else if (textStatus1.equals("3")) {
                textRole.setText("爷爷");
            } else if (textStatus1.equals("4")) {
                textRole.setText("奶奶");
            } else if (textStatus1.equals("5")) {
                textRole.setText("外公");
            } else if (textStatus1.equals("6")) {
                textRole.setText("外婆");
            }
        }
    }

    private void initView() {
        textNickname = (TextView) findViewById(R.id.text_nickname);
        textBabyname = (TextView) findViewById(R.id.text_babyname);
        textBabybirthday = (TextView) findViewById(R.id.text_babybirthday);

        textRole = (TextView) findViewById(R.id.text_role);
        textWrong = (TextView) findViewById(R.id.text_wrong);
        textEstablish = (TextView) findViewById(R.id.text_establish);

        textWrong.setOnClickListener(this);
        textEstablish.setOnClickListener(this);

        // The dialog cannot be cancelled, so the back key cannot hide it while a request is
        // running. The callbacks in toLogin() dismiss it, and so does onDestroy.
        myDialog = new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle("提示");
        myDialog.setMessage("正在创建，请稍候....");
        myDialog.setIcon(R.drawable.tips);
        myDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The "wrong" button sends nothing and just closes, returning to whatever screen
            // started this one.
            case R.id.text_wrong:
                finish();
                break;
            case R.id.text_establish:
                toLogin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        myDialog.dismiss();
    }

    /**
     * Shows the spinner before the call so that exactly one of the two callbacks can take it down.
     * The user id is the one RegisterActivity puts into MyBean after a successful registration.
     */
    private void toLogin() {
        myDialog.show();
        DataFillManager manager = new DataFillManager(context);
        manager.toDataFill(bean.getId(), editmaname1, editbabyname1, textEdbabysize1, paths, act, bean.getRelation(),
                new DataFillManager.CallBack() {

                    @Override
                    public void onSuccess(int status, String msg, String nickname, String babyname,
                                          String babybirthday, String roleid, List<String> recordArrs) {
                        myDialog.dismiss();
                        // Only status 1 counts as success. In that case the list of ids from the
                        // response replaces the family ids held in MyBean.
                        if (status == 1) {
                            MyBean.getInstance().setFamliyids(recordArrs);
                            ToastMsg.info(context, "修改成功");
                            // MainActivity is started before finish() so this screen leaves the
                            // back stack and back does not return to it.
                            startActivity(new Intent(DataFillDialog.this, MainActivity.class));
                            finish();
                        } else {
                            // A non-1 status shows the server's own msg text and keeps the screen
                            // open so the user can retry.
                            ToastMsg.alert(context, msg);
                        }
                    }

                    @Override
                    public void onFail() {
                        myDialog.dismiss();
                        ToastMsg.alert(context, "请求失败");
                    }
                });

    }
}
