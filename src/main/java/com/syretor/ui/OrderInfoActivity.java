/*
 * Shows one order passed in the starting Intent and offers one action based on its status.
 * initIntent reads the serialized Order, initDate builds two maps keyed by status, one for the
 * message and one for the button label, and initViewDate fills the views from them. The button is
 * shown only for statuses that have a label, and the shipping lines only for status 4. A click on
 * the button for status 1 or 4 posts a status change, while status 2 dials a number instead. A
 * status change shows a dialog that both response listeners dismiss, and a successful change
 * closes the screen.
 */
package com.syretor.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class OrderInfoActivity extends BaseActivity {
    ImageView ivHead;
    TextView tvUserName;
    TextView tvPrice;
    TextView tvTime;
    TextView tvStatus;
    TextView tvTemorderID;
    TextView tvTemorderTime;
    TextView tvTemorderAddr;
    TextView tvCamerName;
    TextView tvCamerPhone;
    TextView tvMessage;
    TextView tvEms;
    TextView tvEmsNum;
    TextView tvEmsRemarks;
    Button btnOrder;
    User LoginUser;
    ImageLoader mImageLoader;
    DisplayImageOptions HeadOptions;
    /**
     * Set only from the Intent extra. If the extra is missing it stays null, and initViewDate then
     * fails on its first read of an order field.
     */
    Order order;
    View divider;
    public static final String INTENT_ORDER = "INTENT_ORDER";
    /**
     * Has entries only for statuses 1 to 5. For any other status, get returns null and tvMessage
     * shows empty text.
     */
    Map<Integer, String> MessageMap;
    /**
     * Has entries only for statuses 1, 2 and 4. A missing key means the order has no action: for
     * status 3, get returns null and the button is hidden.
     */
    Map<Integer, String> btnTextrMap;
    public static final String CHANGE_ORDER_URL = ServerConfig.getUrl()
            + "/order/changestatus";

    @Override
    protected int getLayoutID() {
        return R.layout.activity_orderinfo;
    }

    @Override
    protected void initView() {
        ivHead = (ImageView) findViewById(R.id.ivHead);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvPrice = (TextView) findViewById(R.id.tvPic);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvTemorderID = (TextView) findViewById(R.id.tvTemorderID);
        tvTemorderTime = (TextView) findViewById(R.id.tvTemorderTime);
        tvTemorderAddr = (TextView) findViewById(R.id.tvTemorderAddr);
        tvCamerName = (TextView) findViewById(R.id.tvCamerName);
        tvCamerPhone = (TextView) findViewById(R.id.tvCamerPhone);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvEms = (TextView) findViewById(R.id.tvEms);
        tvEmsNum = (TextView) findViewById(R.id.tvEmsNum);
        tvEmsRemarks = (TextView) findViewById(R.id.tvEmsRemarks);
        btnOrder = (Button) findViewById(R.id.btnOrder);
        divider=findViewById(R.id.diving1);
        CreateDialog();
    }

    @Override
    protected void initIntent(Intent intent) {
        // The cast assumes the extra under INTENT_ORDER is an Order; getSerializableExtra returns
        // null when that key is absent.
        order = (Order) intent.getSerializableExtra(INTENT_ORDER);
    }

    @Override
    protected void initDate() {
        mImageLoader = ImageHelper.getImageLoader(this);
        HeadOptions = ImageHelper.getHeadOptions();
        LoginUser = ((MengApplication) getApplication()).LoginUser;
        MessageMap = new HashMap<Integer, String>();
        MessageMap.put(1, "请耐心等待摄影师确认订单");
        MessageMap.put(2, "很遗憾您的订单已取消，请联系客服退款");
        MessageMap.put(3, "摄影师已确认订单");
        MessageMap.put(4, "摄影师已将照片发出");
        MessageMap.put(5, "你的订单已完成");

        btnTextrMap = new HashMap<Integer, String>();
        btnTextrMap.put(1, "取消订单");
        btnTextrMap.put(2, "联系客服");
        btnTextrMap.put(4, "确认收货");
    }

    @Override
    protected void initViewDate() {
        // The head image comes from the logged-in user, while the name on the next line comes from
        // the order.
        mImageLoader.displayImage(LoginUser.cdnuserimg, ivHead, HeadOptions);
        tvUserName.setText(order.username);
        // The price is turned into text by string concatenation, so it appears in Java's default
        // number form with no currency formatting.
        tvPrice.setText(order.orderprice + "");
        tvTemorderID.setText("订单号：" + order.ordernumber);
        tvTime.setText(order.orderdate);
        tvTemorderTime.setText("预约时间：" + order.substime);
        tvTemorderAddr.setText("预约地点：" + order.subadd);
        tvCamerName.setText("摄影师姓名：" + order.cameraname);
        tvCamerPhone.setText("摄影师电话：" + order.cameratel);
        tvStatus.setText(Order.ORDER_STATUS.get(order.orderstatus));
        tvMessage.setText(MessageMap.get(order.orderstatus));
        // The divider and the button are shown or hidden together, so no stray divider is left
        // when there is no action.
        if (btnTextrMap.get(order.orderstatus) == null) {
            divider.setVisibility(View.GONE);
            btnOrder.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            btnOrder.setVisibility(View.VISIBLE);
            btnOrder.setText(btnTextrMap.get(order.orderstatus));
        }

        // Shipping company, tracking number and remarks apply only while the order is at status 4;
        // for every other status those three views are hidden.
        if (order.orderstatus == 4) {
            tvEms.setVisibility(View.VISIBLE);
            tvEmsNum.setVisibility(View.VISIBLE);
            tvEmsRemarks.setVisibility(View.VISIBLE);
            tvEms.setText("快递公司：" + order.emsname);
            tvEmsNum.setText("快递单号：" + order.ems);
            tvEmsRemarks.setText("备注：" + order.emsremark);
        } else {
            tvEms.setVisibility(View.GONE);
            tvEmsNum.setVisibility(View.GONE);
            tvEmsRemarks.setVisibility(View.GONE);
        }
    }

    public void onAction(View view) {
        switch (view.getId()) {
            case R.id.goBack:
                finish();
                break;
            case R.id.btnCallCamer:
                Call(order.cameratel);
                break;
            case R.id.btnOrder:
                // This is the same lookup that initViewDate uses, so the button acts only for
                // statuses 1, 2 and 4.
                if (btnTextrMap.get(order.orderstatus) != null) {
                    btnOrder_onClick(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The cases match the keys of btnTextrMap. Status 1 requests a cancel to status 2, and status
     * 4 requests a confirm to status 5.
     */
    public void btnOrder_onClick(View view) {
        switch (order.orderstatus) {
            case 1:
                net_ChangeOrder("cancel", 2);
                break;
            case 2:
                // For a cancelled order the button dials a fixed number and sends no request.
                Call("01234567890");
                break;
            case 4:
                net_ChangeOrder("confirm", 5);
                break;
            default:
                break;
        }
    }

    /**
     * Sends the order's id and number with the operation name and the target status. Because of
     * the Null request type, the listener reads only response.status and never dataObj.
     */
    public void net_ChangeOrder(String opt, int status) {
        // The dialog is shown before the request is posted; both ChangeOrderListener and
        // errorListener dismiss it, whichever one runs.
        mengDialog.show("正在请求");
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", LoginUser.id + "");
        map.put("oid", order.id + "");
        map.put("ordernumber", order.ordernumber);
        map.put("opt", opt);
        map.put("status", status + "");
        mVolleyManage.VolleyPost(mRequestQueue, CHANGE_ORDER_URL,
                ChangeOrderListener, errorListener, map,
                Request.Type.Null);
    }

    /**
     * On status 1 the screen closes without updating the local order. On any other code it stays
     * open so the user can retry.
     */
    com.android.volley.Response.Listener<Result> ChangeOrderListener = new com.android.volley.Response.Listener<Result>() {

        @Override
        public void onResponse(Result response) {
            if (response.status == 1) {
                toast.setTextAndShow("操作成功", com.syretor.ui.view.MengToast.LENGTH_Short);
                // finish only schedules the screen to close, so the dismiss call below still runs
                // afterwards.
                finish();
            } else {
                toast.setTextAndShow("操作失败", com.syretor.ui.view.MengToast.LENGTH_Short);
            }
            mengDialog.dismiss();

        }
    };
    /**
     * On a network error the dialog is closed and the screen stays open with no message shown.
     */
    com.android.volley.Response.ErrorListener errorListener = new com.android.volley.Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            mengDialog.dismiss();
        }
    };

    public void Call(String tel) {// 打电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call;
        // FLAG_ACTIVITY_NEW_TASK starts the dialer in a task of its own.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
