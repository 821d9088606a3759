/*
 * Searches for users by nickname, phone number or ID, chosen by the "from" int extra, and lists
 * the matches. A keyboard search or Enter with non-blank text calls search, which maps "from" to a
 * SearchType and calls getSearchFriends. The result replaces the contents of the shared list, and
 * initData then switches between the empty view and the list. The adapter is created once on the
 * first non-empty result and only notified after that, since it keeps the same list instance.
 */
package com.melreto.social.main.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommAdapter;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.friends.bean.SearchUserBasicInfo;
import com.melreto.social.main.friends.httpmanager.FriendCallback;
import com.melreto.social.main.friends.httpmanager.FriendHttpManager;
import com.melreto.social.utils.ToastTool;

/**
 * 手机通讯录中的好友查找Activity
 */
public class FriendMailListSearchActivity extends BaseActivity{
    /**昵称查找*/
    public static final int SEARCH_NICK = 0X1;
    /**电话号码查找*/
    public static final int SEARCH_PHONE = 0X2;
    /**melretoID查找*/
    public static final int SEARCH_MELRETO = 0X3;
    private EditText etContent;
    private TextView tvCancel;
    private ListView lvSearchResult;
    private CommAdapter<SearchUserBasicInfo> adapter;
    /**
     * Never replaced, only cleared and refilled, because the adapter keeps a reference to this
     * instance.
     */
    private CustomGroup<SearchUserBasicInfo> list = new CustomGroup<>();
    private TextView tvEmpty;
    private int from;
    private boolean isShowList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_friend_mail_list_search);
        // from defaults to 0, which matches no SEARCH_ constant, so search falls back to MELRETO.
        from = getIntent().getIntExtra("from", 0);
        initView();
    }

    public static void startSearch(Context context, int from){
        Intent intent = new Intent(context,FriendMailListSearchActivity.class);
        // Expects SEARCH_NICK, SEARCH_PHONE or SEARCH_MELRETO.
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    private void initView() {
        etContent = (EditText) findViewById(R.id.et_content);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        lvSearchResult = (ListView) findViewById(R.id.lv_search_result);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean action = false;//是否执行了搜索动作
                // Covers the soft keyboard's search action and a hardware Enter key; event can be
                // null for keyboard actions, hence the check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event !=null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {//点击了搜索
                    // Whitespace-only input is rejected, but non-blank input is sent untrimmed, so
                    // "  ab " is searched with its spaces.
                    if (etContent.getText().toString().trim().equals("")) {
                        ToastTool.showShort(mContext, R.string.friend_search_null_hint);
                    }else{//输入不为空，可以进行搜索
                        search(etContent.getText().toString());
                    }
                    // Returns true for both empty and real input, so the search action counts as
                    // handled either way.
                    action = true;
                }
                return action;
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 根据类型进行查找
     * @param s
     */
    private void search(String s) {
        // MELRETO is the fallback for any from value outside the three constants.
        FriendHttpManager.SearchType type = FriendHttpManager.SearchType.MELRETO;
        switch (from){
            case SEARCH_NICK:
                type = FriendHttpManager.SearchType.NICK;
                break;
            case SEARCH_PHONE:
                type = FriendHttpManager.SearchType.PHONE;
                break;
            case SEARCH_MELRETO:
                type = FriendHttpManager.SearchType.MELRETO;
                break;
            default:
                break;
        }

        FriendHttpManager.getInstance().getSearchFriends(type, s, new FriendCallback() {
            @Override
            public void finish(Object obj) {
                // A result of any other type is ignored, and the previous list stays on screen.
                if(obj instanceof CustomGroup){
                    list.clear();
                    list.addAll((CustomGroup<SearchUserBasicInfo>) obj);
                    initData();
                }
            }

            @Override
            public void error(String errorStr) {
                ToastTool.showShort(mContext, errorStr);
            }
        });
    }

    private void initData() {
        isShowList = true;
        // An empty result hides the list and shows the empty text.
        if(list.size() < 1){
            tvEmpty.setVisibility(View.VISIBLE);
            lvSearchResult.setVisibility(View.GONE);
        }else {
            tvEmpty.setVisibility(View.GONE);
            lvSearchResult.setVisibility(View.VISIBLE);
            // Created on the first non-empty result; later searches only refresh it, since list is
            // the same object.
            if(adapter == null){
                adapter = new CommAdapter<SearchUserBasicInfo>(mContext, list, R.layout.item_search_user) {
                    @Override
                    public void convert(CommViewHolder holder, SearchUserBasicInfo item) {
                        GlideImgManager.loadImage(mContext, item.getAvatar(), (ImageView) holder.getView(R.id.img_head),
                                new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                        holder.setText(R.id.tv_nick,getString(R.string.friend_search_nick_text) + item.getNickname());
                        // The user's id is shown after the label, so a search by ID can be checked
                        // against the row.
                        holder.setText(R.id.tv_melreto,getString(R.string.friend_search_melreto_text) + item.getId());
                    }
                };
                lvSearchResult.setAdapter(adapter);
            }else {
                adapter.notifyDataSetChanged();
            }
        }

    }
}
