/*
 * Shows a screen that explains the creator levels, and all of its content is built in code. A
 * short list of privilege lines becomes TextViews added to a LinearLayout, and the first line is
 * styled as a heading. A vertical RecyclerView then lists five level entries. Each entry is an
 * AddressInfo whose city holds the level label and whose address holds that level's conditions
 * separated by '#'. The inner adapter splits that string and adds one TextView per condition.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.AddressInfo;
import com.melreto.social.bean.CustomGroup;

import java.util.ArrayList;

/**
 * 用户上传等级类
 */
public class MyUploadLevelExplainActivity extends BaseActivity {

    /**
     * Created once in initView over the list from getTestData.
     */
    private UploadLevelExplainRecyclerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_level_explain);
        initView();
    }

    private void initView(){
        setBack();
        setHeadTitle(R.string.upload_user_level_explain);

        LinearLayout layout = (LinearLayout) findViewById(R.id.upload_level_explain_layout);
        ArrayList<String> strs = getTestExplainData();
        // Index 0 is the heading (white, size 15); every later line uses theme_dark_white at size
        // 12. The order of getTestExplainData therefore decides which line looks like a title.
        for(int i=0;i<strs.size();i++){
            TextView txt = new TextView(this);
            txt.setText(strs.get(i));
            // The 0 is only an initial value, since both branches assign a real color.
            int color = 0;
            if(i==0){
                color = getResources().getColor(R.color.white);
            }else{
                color = getResources().getColor(R.color.theme_dark_white);
            }
            txt.setTextColor(color);
            // setTextSize(float) takes scaled pixels (sp), so these sizes follow the user's
            // font-size setting.
            txt.setTextSize(i==0?15:12);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(txt, layoutParams);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.upload_level_explain_recycler);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);

        mAdapter = new UploadLevelExplainRecyclerAdapter(this, getTestData(), R.layout.item_upload_level_recycler);
        recyclerView.setAdapter(mAdapter);
    }

    /**
     * Builds a new list on each call. The first element must stay the heading because initView
     * styles index 0 differently.
     */
    public ArrayList<String> getTestExplainData(){
        ArrayList<String> strings = new ArrayList<>();
        strings.add("达人特权：");
        strings.add("1.发布有趣视频，被人观看。");
        strings.add("2.被人关注，培养粉丝。");
        strings.add("3.S级达人还可开启直播特权，上传商品，成立自己的电商。");
        return strings;
    }

    /**
     * The insertion order (D, C, B, A, S) is the display order. The city field holds the row
     * title, and the address field holds conditions joined by '#', which convert splits apart.
     */
    public CustomGroup<AddressInfo> getTestData(){
        CustomGroup<AddressInfo> infos = new CustomGroup<>();
        AddressInfo info1 = new AddressInfo();
        info1.setCity("D级达人：");
        info1.setAddress("用户上传身份证进行实名认证后即可成为D级达人。");
        infos.add(info1);

        AddressInfo info2 = new AddressInfo();
        info2.setCity("C级达人：");
        // convert splits this into three conditions and numbers them 1. to 3.; each keeps its
        // trailing '；'.
        info2.setAddress("最少上传10条视频；#粉丝数量不低于500；#至少有一条视频的浏览量超过1000；");
        infos.add(info2);

        AddressInfo info3 = new AddressInfo();
        info3.setCity("B级达人：");
        info3.setAddress("最少上传20条视频；#粉丝数量不低于1000；#至少有一条视频的浏览量超过2000；");
        infos.add(info3);

        AddressInfo info4 = new AddressInfo();
        info4.setCity("A级达人：");
        info4.setAddress("最少上传40条视频；#粉丝数量不低于2000；#至少有一条视频的浏览量超过4000；");
        infos.add(info4);

        AddressInfo info5 = new AddressInfo();
        info5.setCity("S级达人：");
        info5.setAddress("最少上传80条视频；#粉丝数量不低于4000；#至少有一条视频的浏览量超过8000；");
        infos.add(info5);
        return infos;
    }

    /**
     * Non-static inner class, so it can use the activity as a Context and call getResources for
     * colors.
     */
    class UploadLevelExplainRecyclerAdapter extends CommRecyclerViewAdapter<AddressInfo>{

        public UploadLevelExplainRecyclerAdapter(Context context, CustomGroup<AddressInfo> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, AddressInfo addressInfo) {
            holder.setImageResource(R.id.item_upload_level_img, R.mipmap.ic_launcher);
            holder.setText(R.id.item_upload_level_txt, addressInfo.getCity());
            LinearLayout layout = (LinearLayout) holder.getView(R.id.item_upload_level_layout);
            // Rows are recycled, so a reused row still holds the previous entry's condition views.
            // Without this clear, new views would be appended after the old ones.
            layout.removeAllViews();
            // '#' is not a regex metacharacter, so this is a plain split. The D-level text has no
            // '#' and yields one element.
            String[] strs = addressInfo.getAddress().split("#");
            TextView txt = new TextView(MyUploadLevelExplainActivity.this);
            txt.setText("进阶条件：");
            txt.setTextSize(12);
            txt.setTextColor(getResources().getColor(R.color.theme_dark_white));
            layout.addView(txt);
            for(int i=0;i<strs.length;i++){
                TextView txtView = new TextView(MyUploadLevelExplainActivity.this);
                String str = strs[i];
                // Numbering is added only when there are several conditions. C-level gets "1.",
                // "2." and "3.", while D-level's single sentence is shown unnumbered.
                if(strs.length>1){
                    str = (i+1)+"."+str;
                }
                txtView.setTextSize(12);
                txtView.setTextColor(getResources().getColor(R.color.theme_white));
                txtView.setText(str);
                layout.addView(txtView);
            }
        }
    }
}
