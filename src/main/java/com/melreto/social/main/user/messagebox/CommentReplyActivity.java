/*
 * Shows one comment message with a header describing it and, when isReceive is true, a bar for
 * replying to it. startActivity puts the message and the isReceive flag in the intent. initView
 * reads them before it builds the header and the input, because both use info. The header layout
 * depends on the message type, media or user. Tapping the media card or the right header text
 * opens a detail screen chosen by media type. Replies go to MessageReplyPresenter, which reports
 * back through onCommentSuccess and onCommentFailed.
 */
package com.melreto.social.main.user.messagebox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.images.ImageBrowseActivity;
import com.melreto.social.main.user.messagebox.bean.RecieveMessageInfo;
import com.melreto.social.main.user.messagebox.presenter.MessageReplyPresenter;
import com.melreto.social.main.user.messagebox.view.ICommentReplyView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

public class CommentReplyActivity extends BaseActivityEx implements View.OnClickListener, ICommentReplyView {
    /**
     * Intent extra keys shared by startActivity and initView.
     */
    public static final String CommentMessageInfo = "commentMessageInfo";
    public static final String IsReceive = "IsReceive";
    @InjectView(id = R.id.lin_head)
    private LinearLayout linHead;
    @InjectView(id = R.id.et_content)
    private EditText etContent;
    @InjectView(id = R.id.tv_send_comment)
    private TextView tvSendComment;
    @InjectView(id = R.id.lin_comment)
    private View layoutComment;
    private String commentType;
    private MessageReplyPresenter mPresenter;
    private RecieveMessageInfo info;
    private boolean isReceive;

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MessageReplyPresenter();
        }
        return mPresenter;
    }

    /**
     * Packs the message and the isReceive flag into the intent that initView reads back; the
     * message is read there with getSerializableExtra.
     */
    public static void startActivity(Context context, RecieveMessageInfo messageInfo, boolean isReceive) {
        Intent intent = new Intent(context, CommentReplyActivity.class);
        intent.putExtra(CommentMessageInfo, messageInfo);
        intent.putExtra(IsReceive, isReceive);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_comment_reply);
        initView();
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.image_comment_detail_title);
        setRightText(R.string.image_comment_detail_right);
        info = (RecieveMessageInfo) getIntent().getSerializableExtra(CommentMessageInfo);
        // A missing extra counts as received, which shows the reply bar.
        isReceive = getIntent().getBooleanExtra(IsReceive, true);
        commentType = info.getType();
        // When isReceive is false the reply bar is hidden, so only received messages can be
        // answered here.
        layoutComment.setVisibility(isReceive ? View.VISIBLE : View.GONE);
        // info and commentType must be set before these two calls, since both read them.
        initHeadView();
        initEdittext();
    }

    private void initEdittext() {
        etContent.setHint(String.format(getString(R.string.image_browse_reply_format), info.getNickname()));

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the IME send action, or an Enter key only on its key-down event. A
                // hardware Enter press therefore sends once, not on both down and up.
                if ((actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // The media check runs first, so a media status of 2 shows the has-delete
                    // message even when the comment itself is fine.
                    if (null != info && null != info.getMediaInfo() && info.getMediaInfo().getStatus() == 2) {
                        ToastTool.showShort(mContext, getString(R.string.image_comment_has_delete));
                        return true;
                    }
                    if (null == info || null == info.getCommentInfo() || info.getCommentInfo().getStatus() != 2) {
                        if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_browse_comment_empty_tip));
                            return true;
                        }
                        // Only the empty check uses trimmed text; the text is sent as typed,
                        // together with the message id and its object id.
                        mPresenter.comment(info.getId(),info.getObjectId(), etContent.getText().toString());
                    } else {
                        ToastTool.showShort(mContext, getString(R.string.image_comment_has_delete));
                    }
                    return true;
                }
                // Returning true consumes every editor action, including ones that did not send.
                return true;
            }
        });
        tvSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same checks in the same order as the editor action, so both send paths behave
                // alike.
                if (null != info && null != info.getMediaInfo() && info.getMediaInfo().getStatus() == 2) {
                    ToastTool.showShort(mContext, getString(R.string.image_comment_has_delete));
                } else if (null == info || null == info.getCommentInfo() || info.getCommentInfo().getStatus() != 2) {
                    if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                        ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_browse_comment_empty_tip));
                        return;
                    }

                    mPresenter.comment(info.getId(),info.getObjectId(), etContent.getText().toString());
                } else {
                    ToastTool.showShort(mContext, getString(R.string.image_comment_has_delete));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initHeadView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = null;
        // Only the media and user types build a header view.
        if (commentType.equals("media")) {
            // Inflating with a null parent drops the root layout params from the XML, so addView
            // below gives the view the LinearLayout defaults.
            view = inflater.inflate(R.layout.item_recieve_to_object, null);

            TextView nick = (TextView) view.findViewById(R.id.tv_nick);
            TextView time = (TextView) view.findViewById(R.id.tv_time);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            TextView publisher = (TextView) view.findViewById(R.id.tv_media_publisher);
            TextView mediaTitle = (TextView) view.findViewById(R.id.tv_media_title);
            ImageView head = (ImageView) view.findViewById(R.id.img_head);
            ImageView cover = (ImageView) view.findViewById(R.id.img_cover);
            ImageView level = (ImageView) view.findViewById(R.id.img_level);
            LinearLayout mediaLayout = (LinearLayout) view.findViewById(R.id.lin_media);
            nick.setText(info.getNickname() + "");
            time.setText(info.getCommentTime());
            content.setText(info.getContent());
            level.setVisibility(info.isAuth() ?View.VISIBLE : View.GONE);
            mediaTitle.setText(info.getMediaInfo().getName());
            publisher.setText(info.getMediaInfo().getNickname());


            GlideImgManager.loadImage(mContext, info.getMediaInfo().getCover(), cover, new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD_ROUND,5));
            GlideImgManager.loadImage(mContext, info.getAvatar(), head, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            head.setOnClickListener(onClickListener);

            // Tapping the media card opens the same detail screen as the right header text.
            mediaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToDetail();
                }
            });
        } else if (commentType.equals("user")) {
            view = inflater.inflate(R.layout.item_recieve_to_user, null);
            TextView nick = (TextView) view.findViewById(R.id.tv_nick);
            TextView time = (TextView) view.findViewById(R.id.tv_time);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            ImageView head = (ImageView) view.findViewById(R.id.img_head);

            TextView toUser = (TextView) view.findViewById(R.id.tv_to_user);
            TextView toUserTime = (TextView) view.findViewById(R.id.tv_to_user_time);
            TextView toUserContent = (TextView) view.findViewById(R.id.tv_to_user_content);
            ImageView level = (ImageView) view.findViewById(R.id.img_level);
            nick.setText(info.getNickname() + "");
            time.setText(info.getCommentTime());
            level.setVisibility(info.isAuth() ? View.VISIBLE : View.GONE);
            // Cleared first because the lines below build the text with append.
            content.setText("");
            // For a received reply the colored target is the reply_to_me string; otherwise it is
            // the nickname of the comment author being replied to. The text then reads: reply,
            // target, a colon, then the reply content.
            SpannableString spannableString = new SpannableString(isReceive ?
                    mContext.getString(R.string.image_comment_reply_to_me) : info.getCommentInfo().getNickname());
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_yellow_new)),
                    0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            content.append(mContext.getString(R.string.image_comment_reply));
            content.append(spannableString);
            content.append(":");
            content.append(info.getContent());
            // Below the reply, the original comment is shown with its author, time and content.
            toUser.setText(info.getCommentInfo().getNickname() + ":");
            toUserTime.setText(info.getCommentInfo().getCommentTime());
            toUserContent.setText(info.getCommentInfo().getContent());

            head.setOnClickListener(onClickListener);
            GlideImgManager.loadImage(mContext, info.getAvatar(), head, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }
        // Whichever header was built is added under lin_head.
        linHead.addView(view);
    }

    /**
     * Shared by both header layouts; the avatar opens the profile for getUserId.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityUtils.startPersonalSheet(mContext, info.getUserId()+"");
        }
    };

    @Override
    public void onCommentSuccess() {
        // The input is cleared only on success, so a failed send keeps the typed text for another
        // try.
        etContent.setText("");
        ToastTool.showShort(mContext, R.string.image_browse_comment_success_tip);
    }

    @Override
    public void onCommentFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        jumpToDetail();
    }

    private void jumpToDetail() {
        // Maps media type to a screen: 3 image browse, 1 video detail, 4 tidalpat detail, 5
        // information detail, 6 music play. Any other type does nothing.
        if (info.getMediaType() == 3) {
            ImageBrowseActivity.startActivity(mContext, info.getObjectId());
        } else if (info.getMediaType() == 1) {
            ActivityUtils.startVideoDetailsActivity(mContext, info.getObjectId());
        } else if (info.getMediaType() == 4) {
            ActivityUtils.startTidalpatDetailActivity(mContext, info.getObjectId());
        } else if (info.getMediaType() == 5) {
            ActivityUtils.startInformationDetail(mContext,info.getObjectId());
        } else if (info.getMediaType() == 6) {
            // This start call takes an Activity, so mContext is cast, and the last three arguments
            // are passed as empty strings.
            ActivityUtils.startRapMusicPlay((Activity) mContext,info.getObjectId(),"","","");
        }
    }

    @Override
    public void onClick(View v) {

    }
}
