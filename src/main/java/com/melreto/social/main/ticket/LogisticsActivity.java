/*
 * Shows the shipment tracking history for one delivery. onCreate copies the intent extras into
 * fields. initView then labels the carrier and tracking number and sends a GET to
 * tools/query_express with the deliver and deliverId values. The LogisticsTask callback stores the
 * returned list and only then builds the adapter, so list stays null until a response arrives.
 * Once the rows are attached, the container is measured and its height is handed to CommSet to
 * size the vertical timeline line.
 */
package com.melreto.social.main.ticket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.LogisticsInfo;
import com.melreto.social.customview.CommSet;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

public class LogisticsActivity extends BaseActivity {

    /**
     * Serves both as the tracking number shown on screen and as a query parameter; deliver is sent
     * with it but never displayed.
     */
    private String deliverId;
    private String deliver;
    private String expressName;
    private ImageView lineView, imgPoint;
    private FrameLayout layout;
    private ListView lvLogistics;
    private TextView tvLogisticsCompany, tvLogisticsCode;
    private CommAdapter<LogisticsInfo> adapter;
    /**
     * Set only by resultListCallBack, so initListView must not run before a response has arrived.
     */
    private CustomGroup<LogisticsInfo> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_query_logistics);
        // Must run before initView, which reads expressName and deliverId for the labels and the
        // request; a missing extra is concatenated into the label as the text "null".
        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        deliverId = intent.getStringExtra("deliverId");
        deliver = intent.getStringExtra("deliver");
        expressName = intent.getStringExtra("expressName");    //此处传物流公司名称
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.order_logistics_info);

        lineView = (ImageView) findViewById(R.id.line_view);
        layout = (FrameLayout) findViewById(R.id.layout);
        imgPoint = (ImageView) findViewById(R.id.img_point);
        lvLogistics = (ListView) findViewById(R.id.lv_logistics);
        tvLogisticsCompany = (TextView) findViewById(R.id.tv_logistics_company);
        tvLogisticsCode = (TextView) findViewById(R.id.lv_logistics_code);
        tvLogisticsCompany.setText(getString(R.string.order_logistics_company) + expressName);
        tvLogisticsCode.setText(getString(R.string.order_logistics_code) + deliverId);
        httpPost();
    }

    private void httpPost() {
        RequestParams params = new RequestParams();
        String relativeUrl = "tools/query_express";
        params.put("deliver", deliver);
        params.put("deliverId", deliverId);
        ConnectUtil.getRequest(this, relativeUrl, params, new LogisticsTask(this, 1, LogisticsInfo.class));
    }

    private void initListView() {
        adapter = new CommAdapter<LogisticsInfo>(this, list, R.layout.item_logistics) {
            @Override
            public void convert(CommViewHolder holder, LogisticsInfo item) {
                holder.setText(R.id.tv_time, item.getTime());
                holder.setText(R.id.tv_content, item.getContext());
                ImageView imageView = (ImageView) holder.getView(R.id.img_point);
                // The row whose holder reports position 0 gets the red point and every other row
                // the grey one, so only the topmost entry is highlighted.
                if (holder.getPosition() == 0) {
                    imageView.setImageResource(R.mipmap.time_piont_red);
                } else {
                    imageView.setImageResource(R.mipmap.time_piont_grey);
                }
            }
        };

        lvLogistics.setAdapter(adapter);
        // A zero size with UNSPECIFIED lets the layout report the height it wants with all rows in
        // place, rather than a height bounded by its parent.
        int w1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h1 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(w1, h1);//系统会重新测量当前view，获取到正确的宽和高
        int total = layout.getMeasuredHeight();    //此处是测量后的高度。
        int topWidth = imgPoint.getMeasuredWidth();
        // The offset is half the point image's measured width by integer division, e.g. a 25-pixel
        // point gives 12.
        CommSet.setLogisticsLineViewHeight(lineView, total, topWidth / 2);
    }

    private class LogisticsTask extends AsyncCallBack<LogisticsInfo> {

        public LogisticsTask(Context context, int returnType, Class<LogisticsInfo> clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<LogisticsInfo>> result) {
            super.resultListCallBack(result);
            list = result.getData();
            initListView();
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // Code 2010 gets the dedicated no-tracking-data hint; any other failure code falls
            // back to the generic unknown-error message.
            if (ret == 2010) {
                ToastTool.showShort(LogisticsActivity.this, R.string.order_logistics_null_hint);
            } else {
                ToastTool.showShort(LogisticsActivity.this, R.string.error_unknown);
            }
        }
    }
}
