/*
 * Lets the user choose their relation to the baby by tapping one of six rows. Each tap writes a
 * code from "1" to "6" into the shared MyBean and closes the screen. No result Intent is set, so
 * the caller can only see the choice by reading MyBean.getRelation(). DataFillDialog sends that
 * value to the server and turns the same codes into labels. Pressing back leaves any earlier
 * relation in MyBean unchanged.
 */
package com.syretor.ui.enter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.syretor.entity.MyBean;
import com.syretor.ui.R;

public class RelationActivity extends Activity implements View.OnClickListener {
    private RelativeLayout layoutDad;

    private RelativeLayout layoutMom;

    private RelativeLayout layoutGrandpa;

    private RelativeLayout layoutGrandma;

    private RelativeLayout layoutGrandfather;

    private RelativeLayout layoutGrandmother;

    /**
     * Only a local copy of the last tapped code; MyBean holds the value other screens read.
     */
    private String relation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relation);
        initView();
    }

    private void initView() {
        layoutDad = (RelativeLayout) findViewById(R.id.layout_dad);
        layoutMom = (RelativeLayout) findViewById(R.id.layout_mom);
        layoutGrandpa = (RelativeLayout) findViewById(R.id.layout_grandpa);
        layoutGrandma = (RelativeLayout) findViewById(R.id.layout_grandma);
        layoutGrandfather = (RelativeLayout) findViewById(R.id.layout_grandfather);
        layoutGrandmother = (RelativeLayout) findViewById(R.id.layout_grandmother);

        layoutDad.setOnClickListener(this);
        layoutMom.setOnClickListener(this);
        layoutGrandpa.setOnClickListener(this);
        layoutGrandma.setOnClickListener(this);
        layoutGrandfather.setOnClickListener(this);
        layoutGrandmother.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The mapping is dad 1, mom 2, grandpa 3, grandma 4, maternal grandfather 5 and maternal
        // grandmother 6, matching DataFillDialog's label switch. Each case stores its code before
        // calling finish() so the value is already in MyBean when the previous screen resumes.
        switch (v.getId()) {
            case R.id.layout_dad:
                relation = "1";
                MyBean.getInstance().setRelation(relation);
                finish();
                break;
            case R.id.layout_mom:
                relation = "2";
                MyBean.getInstance().setRelation(relation);
                finish();
                break;
            case R.id.layout_grandpa:
                relation = "3";
                MyBean.getInstance().setRelation(relation);
                finish();
                break;
            case R.id.layout_grandma:
                relation = "4";
                MyBean.getInstance().setRelation(relation);
                finish();
                break;
            case R.id.layout_grandfather:
                relation = "5";
                MyBean.getInstance().setRelation(relation);
                finish();
                break;
            case R.id.layout_grandmother:
                relation = "6";
                MyBean.getInstance().setRelation(relation);
                finish();
                break;
            default:
                break;
        }
    }
}
