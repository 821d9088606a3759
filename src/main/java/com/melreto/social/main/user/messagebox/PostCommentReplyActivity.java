/*
 * Shows one post-bar comment notification and lets the user reply to it. startActivity passes a
 * PostBarMessageInfo and an isReceive flag through the intent. initView reads them, hides the
 * reply area when isReceive is false, and builds a header whose layout depends on the comment
 * type: type 1 shows the comment with a card for its post, and type 2 shows the comment above the
 * earlier comment it answers. Sending, from the send button or the keyboard, goes through
 * sendComment to PostMessageReplyPresenter.reply, and the outcome comes back through
 * onCommentSuccess or onCommentFailed.
 */
package com.melreto.social.main.user.messagebox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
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
import com.melreto.social.main.user.UserHomePageActivity;
import com.melreto.social.main.user.messagebox.bean.PostBarMessageInfo;
import com.melreto.social.main.user.messagebox.presenter.PostMessageReplyPresenter;
import com.melreto.social.main.user.messagebox.view.IPostBarMessageReplyView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.ToastTool;

public class PostCommentReplyActivity extends BaseActivityEx implements IPostBarMessageReplyView, View.OnClickListener {

    private boolean isReceive;

    /**
     * Intent extra keys shared by startActivity and initView; changing only one side breaks the
     * hand-off.
     */
    public static final String CommentMessageInfo = "commentMessageInfo";
    public static final String IsReceive = "IsReceive";
    /**
     * These views are used in initView without findViewById, so they must already be bound to the
     * given ids when onCreate calls initView.
     */
    @InjectView(id = R.id.lin_head)
    private LinearLayout linHead;
    @InjectView(id = R.id.et_content)
    private EditText etContent;
    @InjectView(id = R.id.lin_comment)
    private View layoutComment;
    private PostBarMessageInfo info;
    private int commentType;

    /**
     * Created only inside getPresenter, while sendComment uses the field directly, so getPresenter
     * must have run before any send.
     */
    private PostMessageReplyPresenter mPresenter;

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PostMessageReplyPresenter();
        }
        return mPresenter;
    }

    public static void startActivity(Context context, PostBarMessageInfo commentMessageInfo, boolean isReceive) {
        Intent intent = new Intent(context, PostCommentReplyActivity.class);
        // The info goes in as a Serializable extra and is read back in initView with
        // getSerializableExtra.
        intent.putExtra(CommentMessageInfo, commentMessageInfo);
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
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
        // info is null if the activity was started without this extra, and getCommentType below
        // would then throw, so start the activity through startActivity.
        info = (PostBarMessageInfo) getIntent().getSerializableExtra(CommentMessageInfo);
        findViewById(R.id.tv_send_comment).setOnClickListener(this);
        // A missing extra counts as received, which shows the reply area.
        isReceive = getIntent().getBooleanExtra(IsReceive, true);

        commentType = info.getCommentType();

        // Hides the reply input when isReceive is false; the flag also switches the reply label in
        // the type 2 header.
        layoutComment.setVisibility(isReceive ? View.VISIBLE : View.GONE);
        initHeadView();
        initEdittext();
    }

    private void initEdittext() {
        if (commentType == 1) {
            // Both branches format image_browse_reply_format with the nickname from the comment
            // info, so the hint is the same for every type.
            etContent.setHint(String.format(getString(R.string.image_browse_reply_format), info.getCommentInfo().getNickname()));
        } else {
            etContent.setHint(String.format(getString(R.string.image_browse_reply_format), info.getCommentInfo().getNickname()));
        }
        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Sends on the keyboard's send action or on the key-down of Enter. The key-up that
                // follows a hardware Enter press fails the ACTION_DOWN test, so one press sends
                // once.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    sendComment();
                }
                // Returning true marks every editor action as handled, including ones that do not
                // send.
                return true;
            }
        });
    }

    private void sendComment() {
        String content = etContent.getText().toString();
        // The emptiness check uses the trimmed text, but the untrimmed text is sent: "   " shows
        // the empty tip, while " hi " is sent as " hi ".
        if (TextUtils.isEmpty(content.trim())) {
            ToastTool.showShort(BaseApplication.m_appContext, BaseApplication.m_appContext.getString(R.string.image_browse_comment_empty_tip));
        } else {
            // Type 1 replies to the notified comment itself, with 0 as the second argument. Every
            // other type replies to the source comment and passes the commenter's uid.
            if (info.getCommentType() == 1) {
                mPresenter.reply(info.getCommentInfo().getCommentId(), 0, content);
            } else {
                mPresenter.reply(info.getSourceComment().getCommentId(), info.getCommentInfo().getUid(), content);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the commenter's home page; concatenating with an empty string turns the uid
            // into the String the method takes.
            UserHomePageActivity.startActiviy(mContext, info.getCommentInfo().getUid()+"");
        }
    };

    private void initHeadView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = null;
        if (commentType == 1) {
            PostBarMessageInfo.PostCommentInfo commentInfo = info.getCommentInfo();
            PostBarMessageInfo.PostInfo postInfo = info.getPostInfo();

            // Inflated with a null parent, so the layout params of the item's root are dropped,
            // and linHead's addView supplies default ones.
            itemView = inflater.inflate(R.layout.item_recieve_to_object, null);

            TextView tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            TextView tvTime = (TextView)itemView.findViewById(R.id.tv_time);
            TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            TextView tvPublisher = (TextView)itemView.findViewById(R.id.tv_media_publisher);
            TextView tvMediaTitle = (TextView)itemView.findViewById(R.id.tv_media_title);
            ImageView imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            ImageView imgCover = (ImageView)itemView.findViewById(R.id.img_cover);
            LinearLayout linMedia = (LinearLayout)itemView.findViewById(R.id.lin_media);

            ImageView imgLevel = (ImageView)itemView.findViewById(R.id.img_level);
            // Appending "" turns a null nickname into the text "null" instead of passing null.
            tvNick.setText(commentInfo.getNickname() + "");
            tvTime.setText(commentInfo.getAddTime());
            tvContent.setText(commentInfo.getContent());
            tvMediaTitle.setText(postInfo.getName());
            tvPublisher.setText(postInfo.getNickname());

            // The level icon is shown only when isAuth() is true.
            imgLevel.setVisibility(commentInfo.isAuth()?View.VISIBLE:View.GONE);

            // The post card's cover comes from the post info's avatar, while the circle-cropped
            // head image comes from the commenter's avatar.
            GlideImgManager.loadImage(mContext,postInfo.getAvatar(),imgCover,new GlideConfigInfo(GlideConfigType.IMG_TYPE_HEAD_ROUND,5));
            GlideImgManager.loadImage(mContext,commentInfo.getAvatar(),imgHead,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            imgHead.setOnClickListener(onClickListener);

            linMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.startPostDetail(mContext,info.getCommentInfo().getPostId());
                }
            });

        } else if (commentType == 2) {
            PostBarMessageInfo.PostCommentInfo sourceComment = info.getSourceComment();
            PostBarMessageInfo.PostCommentInfo commentInfo = info.getCommentInfo();
            itemView = inflater.inflate(R.layout.item_recieve_to_user, null);

            TextView tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            TextView tvTime = (TextView)itemView.findViewById(R.id.tv_time);
            TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            ImageView imgHead = (ImageView) itemView.findViewById(R.id.img_head);
            TextView tvToUserNick = (TextView) itemView.findViewById(R.id.tv_to_user);
            TextView tvTouserTime = (TextView)itemView.findViewById(R.id.tv_to_user_time);
            TextView tvToUserContent = (TextView)itemView.findViewById(R.id.tv_to_user_content);
            ImageView imgLevel = (ImageView)itemView.findViewById(R.id.img_level);
            tvNick.setText(commentInfo.getNickname() + "");
            tvTime.setText(commentInfo.getAddTime());

           imgLevel.setVisibility(commentInfo.isAuth()?View.VISIBLE:View.GONE);
            // Cleared first because the lines below append. The label reads: the reply text, the
            // pink target name, ":" and then the comment. With isReceive true the target name is
            // the image_comment_reply_to_me string; otherwise it is the source comment's nickname.
            tvContent.setText("");
            SpannableString toNickname = new SpannableString(isReceive?mContext.getString(R.string.image_comment_reply_to_me):sourceComment.getNickname());
            // The span runs from 0 to the full length, so the whole target name is colored
            // theme_pink.
            toNickname.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_pink)),
                    0, toNickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvContent.append(mContext.getString(R.string.image_comment_reply));
            tvContent.append(toNickname);
            tvContent.append(":");
            tvContent.append(commentInfo.getContent());

            // The quoted original comment, shown as the source nickname followed by a colon.
            tvToUserNick.setText(sourceComment.getNickname() + ":");
            tvTouserTime.setText(sourceComment.getAddTime());
            tvToUserContent.setText(sourceComment.getContent());
            imgHead.setOnClickListener(onClickListener);

            GlideImgManager.loadImage(mContext, commentInfo.getAvatar(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        }

        // Adds the single header item built above for type 1 or 2.
        linHead.addView(itemView);
    }


    @Override
    public void onCommentSuccess() {
        // The input is cleared only on success; on failure the typed text stays for another try.
        etContent.setText("");
        ToastTool.showShort(mContext, R.string.image_browse_comment_success_tip);
    }

    @Override
    public void onCommentFailed(int code, String msg) {
        // 7212: post deleted, 7211: post comment deleted
        if (code == 7212){
            ToastTool.showShort(mContext,R.string.postbar_has_delete);
        }else if (code == 7211){
            ToastTool.showShort(mContext,R.string.postbar_detail_has_delete);
        }else {
            // Any other code shows the message text supplied with the failure.
            ToastTool.showShort(mContext, msg);
        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Opens the detail of the post that the notified comment belongs to, the same target as
        // tapping the post card in a type 1 header.
        ActivityUtils.startPostDetail(mContext, info.getCommentInfo().getPostId());
    }

    @Override
    public void onClick(View v) {
        // The send button goes to the same sendComment that the keyboard action uses.
        switch (v.getId()) {
            case R.id.tv_send_comment:
                sendComment();
                break;
        }
    }

}
