/*
 * Settings menu whose three rows open the profile editor (BabyMessageActivity), the binding screen
 * (MeBindAcivity) and the feedback screen (MeAdviceActivity). The quit button opens LoginActivity.
 * The back button and the title text both close the screen, and all clicks go through the single
 * onClick switch on view id.
 */
package com.syretor.ui.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syretor.ui.LoginActivity;
import com.syretor.ui.R;

public class DataSettingActivity extends Activity implements View.OnClickListener {

    private Button btnBack;
    private Button btnPhoto;
    private TextView btnStep;
    private TextView photoTitle;
    private Button btnAddfriend;
    private TextView title;
    private RelativeLayout layoutMedata;  //资料
    private RelativeLayout layoutMebind;  //绑定
    private RelativeLayout layoutMeadvice;  //意见
    private Button btQuit;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datasetting);
        context = this;
        initView();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        title = (TextView) findViewById(R.id.title);
        btnStep = (TextView) findViewById(R.id.btn_step);
        photoTitle = (TextView) findViewById(R.id.photo_title);
        layoutMedata = (RelativeLayout) findViewById((R.id.layout_medata));
        layoutMebind = (RelativeLayout) findViewById((R.id.layout_mebind));
        layoutMeadvice = (RelativeLayout) findViewById((R.id.layout_meadvice));
        btQuit = (Button) findViewById((R.id.bt_quit));
        btnAddfriend = (Button) findViewById(R.id.btn_addfriend);
        btnPhoto = (Button) findViewById(R.id.btn_photo);

        // The shared header layout carries controls this screen does not use, so they are hidden.
        btnPhoto.setVisibility(View.GONE);
        btnAddfriend.setVisibility(View.GONE);

        photoTitle.setText("资料设置");
        photoTitle.setOnClickListener(this);
        btnStep.setVisibility(View.GONE);
        title.setVisibility(View.GONE);

        // Each clickable view must be registered here, or its case in onClick never runs.
        btnBack.setOnClickListener(this);
        layoutMedata.setOnClickListener(this);
        layoutMebind.setOnClickListener(this);
        layoutMeadvice.setOnClickListener(this);
        btQuit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_medata: //资料
                startActivity(new Intent(this,BabyMessageActivity.class));
                break;
            case R.id.layout_mebind:  //绑定
                startActivity(new Intent(this, MeBindAcivity.class));
                break;
            case R.id.layout_meadvice:  //意见
                startActivity(new Intent(this,MeAdviceActivity.class));
                break;
            // Starts LoginActivity with a plain intent; this activity is not finished here, so it
            // stays beneath the login screen.
            case R.id.bt_quit:

                startActivity(new Intent(this, LoginActivity.class));

                break;
            case R.id.btn_back:
                finish();
                break;
            // The title text acts as a second back control.
            case R.id.photo_title:
                finish();
                break;
        }
    }

}
