/*
 * Lists nearby places from Baidu location POI results and lets the user pick one. onCreate builds
 * the LocationClient and registers MyLocationListenner, then initView sets options, starts the
 * client and requests a location and POIs. Each POI result reaches onReceivePoi, which stores the
 * raw text in mapPoi and calls logMsg. logMsg parses that text, rebuilds mapData_arr and installs
 * a fresh MapListAdapter. Tapping a row writes its name into the MyBean singleton and closes the
 * screen; onDestroy unregisters the listener and stops the client.
 */
package com.syretor.ui.map;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syretor.entity.MyBean;
import com.syretor.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc:地图
 */
public class MapActivity extends Activity implements View.OnClickListener {

    private final static String TAG = MapActivity.class.getSimpleName();

    private ListView mListView;
    private Button btnLocation;
    private Button btnBack;

    private TextView photoTitle;
    private TextView title;
    private TextView btnStep;
    private Button btnAddfriend;
    private Button btnPhoto;

    private LocationClient mLocationClient;
    private MyLocationListenner myListener;
    private ProgressDialog myDialog;
    /**
     * Raw POI text from the latest onReceivePoi call; logMsg parses this field, not its argument.
     */
    private String mapPoi;

    private Context context;

    /**
     * One map per nearby place, with its name under the key "name". logMsg refills this list from
     * each POI result.
     */
    private ArrayList<HashMap<String, String>> mapData_arr = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        context = this;

        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.setAK("YOUR_BAIDU_AK");
        myListener = new MyLocationListenner();
        // Registration happens before initView so the first POI result, requested inside initView,
        // already has a listener.
        mLocationClient.registerLocationListener(myListener);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no callback reaches this activity after it
        // is destroyed.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.list_map);
        btnLocation = (Button) findViewById(R.id.btn_location);
        btnBack = (Button) findViewById(R.id.btn_back);

        title = (TextView) findViewById(R.id.title);
        btnStep = (TextView) findViewById(R.id.btn_step);
        photoTitle = (TextView) findViewById(R.id.photo_title);
        btnAddfriend = (Button) findViewById(R.id.btn_addfriend);
        btnPhoto = (Button) findViewById(R.id.btn_photo);


        btnPhoto.setVisibility(View.GONE);
        btnAddfriend.setVisibility(View.GONE);
        title.setVisibility(View.GONE);

        photoTitle.setText("我的位置");
        photoTitle.setOnClickListener(this);
        btnStep.setVisibility(View.GONE);

        btnBack.setOnClickListener(this);
        btnLocation.setOnClickListener(this);


        // Options are applied before start so the first request already uses them.
        setLocationOption();

        mLocationClient.start();
        mLocationClient.requestLocation();
        mLocationClient.requestPoi();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // getChildAt indexes only the visible children, so the adapter position is
                // shifted; position 7 with first visible 5 gives child 2.
                int posInList = position - mListView.getFirstVisiblePosition();
                TextView textMap = (TextView) mListView.getChildAt(posInList).findViewById(R.id.text_map);
                String name = (String) textMap.getText();

                // The chosen name travels through the shared singleton, since finish returns no
                // result intent.
                MyBean.getInstance().setName(name);
                finish();

            }
        });

        myDialog = new ProgressDialog(this);
        myDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        myDialog.setTitle("提示");
        myDialog.setMessage("正在登录到服务器，请稍候....");
        myDialog.setIcon(R.drawable.tips);
        myDialog.setCancelable(false);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location:
                // Show and dismiss happen in the same call, so the spinner never waits for the POI
                // result that later arrives in onReceivePoi.
                myDialog.show();
                if (mLocationClient != null) {
                    Log.i(TAG, "start position");
                    setLocationOption();
                    mLocationClient.start();
                    mLocationClient.requestLocation();
                    mLocationClient.requestPoi();
                    myDialog.dismiss();
                } else {
                    Log.d(TAG, "locClient is null or not started");
                    myDialog.dismiss();
                }
                break;
            case R.id.btn_back:
                finish();
                break;
            case R.id.photo_title:
                finish();
                break;
        }
    }

    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all");
        option.setScanSpan(1000);
        option.setPriority(2);

        option.setPriority(1); // 设置定位优先级
        // Caps the POI list at 20, which bounds the rows logMsg builds.
        option.setPoiNumber(20);
        option.setPoiExtraInfo(true);
        mLocationClient.setLocOption(option);
    }

    public class MyLocationListenner implements BDLocationListener {

        /**
         * Location fixes are ignored; only POI results fill the list.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {


        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
            // If getPoi returns null, StringBuffer appends the text "null", so parsing fails
            // inside logMsg and is caught.
            StringBuffer bs = new StringBuffer(256);
            bs.append("");
            bs.append(poiLocation.getPoi());
            Log.i(TAG, bs.toString());
            mapPoi = bs.toString();
            logMsg(bs.toString());

        }
    }

    /**
     * str is only null-checked; the JSON comes from mapPoi. Double quotes become single quotes,
     * which org.json also accepts, so {"p":[{"name":"A"}]} still parses to one row named A.
     */
    public void logMsg(String str) {
        if (str != null) {

            mapPoi = mapPoi.replace("\"", "\'");

            try {
                JSONObject jsonObj = new JSONObject(mapPoi);
                // A missing "p" key throws here, before the clear, so the previous rows stay on
                // screen.
                jsonObj.getString("p"); // 所有附近位置
                JSONArray jsonArray = (JSONArray) jsonObj.get("p");
                // The old adapter holds this same list object, so clearing it also changes the
                // data behind the rows still shown.
                mapData_arr.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    // An entry without "name" throws and jumps to the catch, leaving the list
                    // partly rebuilt and no new adapter set.
                    String mapname = object.getString("name");
                    HashMap<String, String> mapData = new HashMap<String, String>();
                    mapData.put("name", mapname);

                    mapData_arr.add(mapData);
                }

                // A new adapter is built for each result instead of notifying the old one.
                MapListAdapter mapListAdapter = new MapListAdapter(this, mapData_arr);
                mListView.setAdapter(mapListAdapter);


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
