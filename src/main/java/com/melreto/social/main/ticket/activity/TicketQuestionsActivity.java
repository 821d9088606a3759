/*
 * Shows questions for an item in two swipeable tabs. The item's id comes from the intent extra
 * "id", or 0 if absent. Each tab is a PerformQuestionFragment given that same id with type 1 or
 * type 2. A text box posts new questions through HttpInterfaceManager; after a successful post the
 * input is cleared and the type 2 tab is refreshed. The fragments array is shared by the send
 * callback and the pager adapter, and the adapter keeps it pointing at the fragments actually
 * attached.
 */
package com.melreto.social.main.ticket.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.customview.tablayout.SlidingTabLayout;
import com.melreto.social.main.ticket.HttpInterfaceManager;
import com.melreto.social.main.ticket.fragment.PerformQuestionFragment;
import com.melreto.social.network.ex.HttpResponseData;
import com.melreto.social.network.ex.PostUI;
import com.melreto.social.utils.ToastTool;

/**
 *	评论留言
 */
public class TicketQuestionsActivity extends BaseActivity {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private CommentTypeAdapter adapter;
    private EditText etContent;
    private TextView tvSend;
    private int id;
    /**
     * Index 0 holds the type 1 tab and index 1 the type 2 tab, which the send callback refreshes.
     */
    private PerformQuestionFragment[] fragments = new PerformQuestionFragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ticket_question);
        id = getIntent().getIntExtra("id", 0 );
        initView();
    }

    private void initView(){
        setBack();
        tabLayout = (SlidingTabLayout)findViewById(R.id.tab_layout);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        etContent = (EditText)findViewById(R.id.et_question);
        tvSend = (TextView)findViewById(R.id.tv_send);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String content = etContent.getText().toString().trim();
                // Content is trimmed first, so whitespace-only input is rejected with a hint and
                // no request is sent.
                if(content.equals("")){
                    ToastTool.showShort(mContext, R.string.perform_question_send_null_hint);
                    return;
                }
                HttpInterfaceManager.getInstance().sendQuestion(id, content, new PostUI<String>() {
                    @Override
                    public void onSucceed(HttpResponseData<String> result) {
                        etContent.setText("");
                        fragments[1].refresh();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // The error message from the failed request is shown as given.
                        ToastTool.showShort(mContext, errorMsg);
                    }
                });
            }
        });

        initViewPager();
    }

    /**
     * Both fragments carry the same id in their arguments and differ only in type.
     */
    public void initViewPager(){
        fragments[0] = new PerformQuestionFragment();
        Bundle bundleHot = new Bundle();
        bundleHot.putInt("type", 1);
        bundleHot.putInt("id", id);
        fragments[0].setArguments(bundleHot);
        fragments[1] = new PerformQuestionFragment();
        Bundle bundleNew = new Bundle();
        bundleNew.putInt("type", 2);
        bundleNew.putInt("id", id);
        fragments[1].setArguments(bundleNew);

        adapter = new CommentTypeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    class CommentTypeAdapter extends FragmentPagerAdapter {

        private String[] titles;

        public CommentTypeAdapter(FragmentManager fm) {
            super(fm);
            titles = getResources().getStringArray(R.array.perform_question_types);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can return a fragment the FragmentManager already holds, such
            // as one restored after recreation, instead of the one from getItem. Storing it back
            // keeps fragments[1].refresh() aimed at the fragment that is on screen.
            PerformQuestionFragment fragment = (PerformQuestionFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // There are always two pages, so the title array resource needs at least two entries.
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
