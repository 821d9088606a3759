/*
 * Builds a tabbed pager of share categories from a server config entry. On view creation it
 * requests the config key "share.category"; a successful reply hands the entry's value array to
 * updateViewPager, which adds one radio button and one child fragment per name, each fragment
 * getting the name as its "type" argument. Radio buttons and pages select each other, and the tab
 * strip scrolls so the selected tab stays in view. Errors and failures show a panel that repeats
 * the request when tapped.
 */
package com.melreto.social.main.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.melreto.social.R;
import com.melreto.social.adapter.CommFragmentPagerAdapter;
import com.melreto.social.bean.AuctionSectionInfo;
import com.melreto.social.bean.AutoType;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.ToastTool;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialSquareFrag extends Fragment implements View.OnClickListener {

    private Context context;
    private View view;
    private RelativeLayout layoutNetrError;
    private RadioGroup myRadioGroup;
    private ViewPager myViewPager;
    /**
     * Child fragments in tab order, so list index, radio button index and pager page all match.
     */
    private List<Fragment> list;
    private CommFragmentPagerAdapter adapter;
    //横向滚动
    private HorizontalScrollView classScollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_social_square, container, false);
        initView();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    private void initView() {
        layoutNetrError = (RelativeLayout) view.findViewById(R.id.layout_net_error);
        myViewPager = (ViewPager) view.findViewById(R.id.myViewPager);
        myRadioGroup = (RadioGroup) view.findViewById(R.id.myRadioGroup);
        classScollView = (HorizontalScrollView) view.findViewById(R.id.classScollView);

        // Tapping the error panel resends the config request through onClick.
        layoutNetrError.setOnClickListener(this);
        httpPost(1);
    }

    private void httpPost(int flag) {
        String relativeUrl = "";
        RequestParams params = new RequestParams();

        if (flag == 1) {
            try {
                relativeUrl = "config/get";
                JSONObject obj = new JSONObject();
                // The key placed here is the same key resultCallBack reads back from the reply.
                obj.put("share.category", 0);
                params.put("keys", obj);
                // The reply is handled in TagTask.resultCallBack as a plain JSON object.
                ConnectUtil.getRequest(context, relativeUrl, params, new TagTask(context, 3, AutoType.class));
            } catch (JSONException e) {
                // If building the keys object fails, only a stack trace is printed and no request
                // is sent.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_net_error:
                httpPost(1);
                break;
            default:
                break;
        }
    }

    /**
     * The error code path and both failure paths show the retry panel, and a successful reply
     * hides it.
     */
    private class TagTask extends AsyncCallBack<AuctionSectionInfo> {

        public TagTask(Context context, int returnType, Class clazz) {
            super(context, returnType, clazz);
        }

        @Override
        public String getLoadingMsg() {
            return getString(R.string.submit_tip);
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showShort(context, R.string.error_unknown);
            layoutNetrError.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            layoutNetrError.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            layoutNetrError.setVisibility(View.VISIBLE);
        }

        @Override
        protected void resultCallBack(JSONObject result) {
            super.resultCallBack(result);
            layoutNetrError.setVisibility(View.GONE);
            try {
                // Expects the reply to hold the key with a "value" array of category names. If
                // either is missing, the exception is only logged, so the panel stays hidden and
                // no tabs are built.
                JSONObject ob = result.getJSONObject("share.category");
                JSONArray array = ob.getJSONArray("value");
                updateViewPager(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * tab标题
     *
     * @param array
     * @throws JSONException
     */
    private void updateViewPager(JSONArray array) throws JSONException {
        // An absent or empty array leaves the pager without an adapter and adds no tabs.
        if (array == null || array.length() == 0) {
            return;
        }
        list = new ArrayList<>();
        LayoutInflater inf = LayoutInflater.from(context);
        for (int i = 0; i < array.length(); i++) {
            // The listener below needs a final copy of the loop index to know which page it
            // selects.
            final int j = i;
            RadioButton rbtnHome;
            if (i == 0) {
                rbtnHome = (RadioButton) inf.inflate(R.layout.item_home_tab_first_button, null);
            } else {
                rbtnHome = (RadioButton) inf.inflate(R.layout.item_home_radio_btn, null);
            }
            rbtnHome.setText(array.getString(i));
            myRadioGroup.addView(rbtnHome);
            rbtnHome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked){
                        myViewPager.setCurrentItem(j);
                    }
                }
            });
            // add fragment
            if (i == 0) {
                // Only the first tab gets HomeSocialMainListFrag; every later tab gets
                // HomeSocialListFrag.
                HomeSocialMainListFrag socialMainFrag = new HomeSocialMainListFrag();
                Bundle b = new Bundle();
                b.putString("type", array.getString(i));
                socialMainFrag.setArguments(b);
                list.add(socialMainFrag);
            } else {
                HomeSocialListFrag socialListFrag = new HomeSocialListFrag();
                Bundle b = new Bundle();
                b.putString("type", array.getString(i));
                socialListFrag.setArguments(b);
                list.add(socialListFrag);
            }
        }
        // The pages live inside this fragment, so they are managed by its child fragment manager.
        adapter = new CommFragmentPagerAdapter(getChildFragmentManager(), list);
        myViewPager.setAdapter(adapter);
        myViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((RadioButton) myRadioGroup.getChildAt(position)).setChecked(true);
                tabScrollOnPageChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        ((RadioButton) myRadioGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * 根据页的切换来变换滚动条的位置
     *
     * @param page
     */
    private void tabScrollOnPageChanged(int page) {
        // With fewer than four tabs nothing scrolls. Pages 0 to 2 show the strip's start and the
        // last page shows its end, since HorizontalScrollView clamps the oversized scroll value.
        // Any other page aligns the tab three places before it with the left edge: with 8 tabs,
        // page 5 scrolls to tab 2 and page 7 to the end.
        if (myRadioGroup.getChildCount() < 4) {
            return;
        }
        if (page <= 2) {
            classScollView.scrollTo(0, 0);
        } else {
            /*滚动条末端*/
            if (page > myRadioGroup.getChildCount() - 2) {
                classScollView.scrollTo(classScollView.getWidth(), 0);
            } else {
                RadioButton firstRadio = (RadioButton) myRadioGroup.getChildAt(page - 3);
                classScollView.scrollTo(firstRadio.getLeft(), firstRadio.getTop());
            }
        }
    }
}
