/*
 * Base for chat screens that adds a custom title bar with back, unread-count and detail controls
 * and handles their clicks. Subclasses describe the conversation by overriding uid, getHxId and
 * getChatType, which return null, null and 0 here; getChatType picks the detail icon and uid gates
 * the detail click. getCustomTitle inflates the title bar and initViews looks up its views. When
 * the screen stops, any voice message still playing is stopped through the static state of
 * EaseChatRowVoicePlayClickListener.
 */
package com.melreto.social.main.user;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;
import com.melreto.social.easemob.easeui.widget.chatrow.EaseChatRowVoicePlayClickListener;
import com.melreto.social.service.FloatViewService;

/**
 * <p>聊天界面基类</p>
 * 功能:<br/>
 *      1. 实现聊天界面的标题设置<br/>
 *      2. 设置消息总数<br/>
 *      3. 用户拉远聊天界面时，如果此时正在播放语音，则自动停止播放<br/>
 *
 */
public class BaseEaseChatActivity extends BaseTempleteActivity {

    protected View mCustomTitle;

    private TextView tvChatUnRead;

    private TextView tvChatTitle;

    private ImageView ivChatBack; // 返回按钮

    private ImageView ivChatDetail; // 聊天详情按钮

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {
        ivChatBack = (ImageView) getViewById(R.id.iv_chat_back);
        tvChatUnRead = (TextView) getViewById(R.id.tv_chat_unread);
        tvChatTitle = (TextView) getViewById(R.id.tv_chat_title);
        ivChatDetail = (ImageView) getViewById(R.id.iv_chat_detail);
        // Any chat type above 0, group or chat room, gets the group icon; a single chat gets the
        // other one.
        ivChatDetail.setImageResource(getChatType() > 0 ? R.mipmap.bg_group_chat_icon : R.mipmap.home_categories);
    }

    @Override
    public void initEvents() {
        ivChatBack.setOnClickListener(this);
        ivChatDetail.setOnClickListener(this);
        tvChatUnRead.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
    }

    @Override
    protected View getCustomTitle() {
        // The decor view is given only as the parent for layout params; attachToRoot false leaves
        // adding the view to the caller.
        mCustomTitle = LayoutInflater.from(this).inflate(R.layout.layout_ease_chat_title, (ViewGroup) getWindow().getDecorView(), false);

        return mCustomTitle;
    }

    /**
     * 隐藏聊天详情
     */
    protected void hideChatDetail() {
        ivChatDetail.setVisibility(View.GONE);
    }

    /**
     * 将要需要显示的标题传入进来,重置title信息
     * @param title 标题内容
     */
    protected final void setChatTile(String title) {
        tvChatTitle.setText(title);
    }

    /**
     * 设置未读的消息数
     * @param hxId     会话Id
     */
    protected final void setUnReadCount(String hxId) {
        // The unread count for this one conversation is read from EasemobHelper on each call; when
        // it is zero, FloatViewService is also told to hide its float.
        int totalUnReadCount = EasemobHelper.getInstance().getUnreadCount(hxId);
        if (totalUnReadCount > 0) {
            tvChatUnRead.setVisibility(View.GONE);
            tvChatUnRead.setText(String.format(getString(R.string.chat_msg_unread_count_format), totalUnReadCount));
        } else {
            tvChatUnRead.setVisibility(View.GONE);
            FloatViewService.hideFloat();  // 没有未读信息的时候关闭浮标
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Both checks read static fields shared by all chat rows, so leaving any chat screen stops
        // whatever voice clip is currently playing.
        if (EaseChatRowVoicePlayClickListener.isPlaying) {
            if (null != EaseChatRowVoicePlayClickListener.currentPlayListener) {
                EaseChatRowVoicePlayClickListener.currentPlayListener.stopPlayVoice();
            }
        }
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_back:
                finish();
                break;

            case R.id.iv_chat_detail:
                // For a single chat with no peer uid the click returns early; otherwise this class
                // takes no further action for it.
                if (0 == getChatType() && TextUtils.isEmpty(uid())) {
                    return;
                }
                break;

            case R.id.tv_chat_unread:
                // 点击回退 回到聊天会话列表
             finish();
                break;
        }
    }

    /**
     * 对方的Uid
     * @return  对方Uid 对方是用户的时候才有值，否则返回null
     */
    protected String uid() {
        return null;
    }

    /**
     * 获取当前需要打开的群聊函数Id
     * @return  环信群组Id
     */
    protected String getHxId() {
        return null;
    }

    /**
     * 聊天的类型
     * @return  0单聊,1群聊,2:聊天室
     */
    protected int getChatType() {
        return 0;
    }

}
