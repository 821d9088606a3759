/*
 * Provides a search screen for shared videos: the keyword box drives a delayed search whose
 * results fill a two-column staggered grid. At start it requests the hot keyword list from the
 * config endpoint, and tapping a hot keyword fills the box. SearchTask receives both that reply
 * and search pages, sending keywords to initHotData and pages to initViewData. Text edits go
 * through afterTextChanged, which posts a delayed message to handler; handleMessage resets the
 * offset and sends the search. The result list is the object the adapter holds, so it is cleared
 * or refilled in place and the adapter is notified.
 */
package com.melreto.social.main.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.MyRecycleAdapter;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.VideoInfo;
import com.melreto.social.customview.FlowLayout;
import com.melreto.social.customview.MyPuLLupRecycleView;
import com.melreto.social.main.social.VideoDetailActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.network.TaskResult;
import com.melreto.social.utils.DensityUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscoveryFrag extends Fragment implements View.OnClickListener,TextWatcher{

    private View view;
    private Context context;

    private TextView tvCancel;//取消按钮
    private EditText etSearch;
    private ImageView imgDel;

    private Handler handler;

    private RelativeLayout layoutEmpty;

    private FlowLayout myFlowLayout;

    /**
     * The keyword sent with each search; afterTextChanged keeps it in step with the box, and it is
     * empty when the box is empty.
     */
    private String searchWord = "";
    private MyPuLLupRecycleView myRecyclerView;//瀑布流控件

    private MyRecycleAdapter adapter;
    /**
     * Null until the first non-empty reply, after which the same object is cleared and refilled in
     * place.
     */
    public CustomGroup<VideoInfo> list;
    /**
     * begin is only ever set to zero, so every search asks for the first 100 matches and replaces
     * the previous ones.
     */
    private int limit = 100;
    private int begin = 0;
    private int currentLength;


    /**
     * Hot keywords are replaced on each reply. initHotData rebuilds all the views from this whole
     * list.
     */
    private List<String> hotSearchs = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_discovery, container, false);
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    //初始化视图
    private void initView() {
        myRecyclerView = (MyPuLLupRecycleView) view.findViewById(R.id.card_recycler_view);
        myRecyclerView = (MyPuLLupRecycleView) view.findViewById(R.id.card_recycler_view); // 获取RecyclerView
        myRecyclerView.setHasFixedSize(false);

        StaggeredGridLayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        myRecyclerView.setLayoutManager(mStaggeredGridLayoutManager); // 设置为瀑布流布局

        myFlowLayout = (FlowLayout) view.findViewById(R.id.layout_hot);
        layoutEmpty = (RelativeLayout) view.findViewById(R.id.layout_empty);

        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        etSearch = (EditText) view.findViewById(R.id.et_search);
        imgDel = (ImageView) view.findViewById(R.id.img_del);

        tvCancel.setOnClickListener(this);
        imgDel.setOnClickListener(this);
        etSearch.addTextChangedListener(this);

        httpPost(1);

        // Created on the main thread, so searches are sent from there. A message with any what
        // value starts a search from offset zero with the current searchWord; afterTextChanged
        // posts only what 1.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                begin = 0;
                httpPost(2);
            }
        };
    }

    //网络请求
    private void httpPost(int Flag) {
        RequestParams params = new RequestParams();
        String relativeUrl;
        if (Flag == 1){//获取热词数据
            try {
                relativeUrl = "config/get";
                JSONObject obj = new JSONObject();
                obj.put("share.hotKeywords", 0);
                params.put("keys", obj);
                ConnectUtil.getRequest(context, relativeUrl, params, new SearchTask(context, 3,AutoType.class));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Flag == 2) {//获取搜索数据
            relativeUrl = "share/search";
            params.put("keyword",searchWord);
            params.put("start",begin);
            params.put("limit",limit);
            ConnectUtil.getRequest(context, relativeUrl, params, new SearchTask(context, 1,VideoInfo.class));
        }
    }

    private class SearchTask extends AsyncCallBack<VideoInfo> {
        public SearchTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        protected void resultListCallBack(TaskResult<CustomGroup<VideoInfo>> result) {
            super.resultListCallBack(result);
            initViewData(result.getData(), result.getEnd());
        }

        /**
         * A missing key or value array is only logged, and an empty array keeps the previous
         * keywords; otherwise the keywords are replaced and the row is rebuilt.
         */
        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            try {
                JSONArray array = result.getJSONObject("share.hotKeywords").getJSONArray("value");
                if (array != null && array.length() > 0){
                    hotSearchs.clear();
                    for(int i=0;i<array.length();i++){
                        hotSearchs.add(array.getString(i));
                    }
                    initHotData();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //展示热词数据
    private void initHotData() {
        myFlowLayout.removeAllViews();
        myFlowLayout.setChildPadding(DensityUtils.dp2px(context, 10), DensityUtils.dp2px(context, 10));//设置热词间距
        LayoutInflater inflater = LayoutInflater.from(context);
        for (final String word : hotSearchs){
            TextView textView = (TextView) inflater.inflate(R.layout.item_hot_word, null);
            textView.setText(word);
            myFlowLayout.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etSearch.setText(word);
                }
            });
        }
    }

    //展示数据
    private void initViewData(CustomGroup<VideoInfo> currentData, int end) {
        if (begin == 0 && currentData.isEmpty()){//没有数据
            currentLength = 0;
            layoutEmpty.setVisibility(View.VISIBLE);
            myRecyclerView.setVisibility(View.GONE);
        } else {
            myRecyclerView.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
            if (begin < 1 && list != null){
                list.clear();
            }
            currentLength = currentData.size();

            if (list == null){
                list = currentData;
            } else {
                list.addAll(currentData);
            }

            // The adapter is built once, on the first non-empty reply, around the same list
            // object. Later replies notify it, setting it first on a recreated grid.
            if (adapter == null){
                adapter = new MyRecycleAdapter(1,getActivity(),list);
                myRecyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new MyRecycleAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onClick(View view, VideoInfo itemData) {
                        Intent intent = new Intent(context,VideoDetailActivity.class);
                        intent.putExtra("id",itemData.getId());
                        startActivity(intent);
                    }
                });
                adapter.setOnPriaseClickListener(new MyRecycleAdapter.OnPriaseClickListener() {
                    @Override
                    public void onPriaseClick(int position) {
                    }
                });
            }  else {
                if (myRecyclerView.getAdapter() != adapter){
                    myRecyclerView.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_del:
                etSearch.setText("");
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Each non-empty edit cancels the pending message and posts a new one a second later, so
     * typing "cat" quickly sends one search, for "cat", a second after the last key. Emptying the
     * box cancels any pending search and empties the grid. adapter is set there because list is
     * assigned only in the branch of initViewData that builds adapter.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0){
            imgDel.setVisibility(View.GONE);
            searchWord = "";
            handler.removeMessages(1);
            if (list != null){
                list.clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            imgDel.setVisibility(View.VISIBLE);
            searchWord = s.toString();
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1,1000);
        }

    }
}
