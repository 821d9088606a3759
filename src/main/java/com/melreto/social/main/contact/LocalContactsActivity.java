/*
 * Lists device contacts matched against the server, with a button to follow registered users or to
 * invite unregistered numbers by SMS. On creation it asks for READ_CONTACTS; once that is granted,
 * ContactPresenter loads and sends the contacts and calls onGetContactSuccess, which refills the
 * list that ContactAdapter draws. Each row's look and actions come from its status, which changes
 * through onConcernSuccess and through PersonalFollowEvent from EventBus. If the permission is
 * refused, a dialog opens system settings, and the check runs again when that screen returns with
 * request code 100. A LoginSuccessEvent reloads the whole list.
 */
package com.melreto.social.main.contact;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.glidetolls.GlideCircleTransform;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.main.user.event.PersonalFollowEvent;
import com.melreto.social.main.user.event.PersonalSheetFollowEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 本地联系人页面
 */

public class LocalContactsActivity extends BaseActivityEx implements IContactView {

    @InjectView(id = R.id.recycler_contact)
    private RecyclerView recyclerView;

    /**
     * The adapter was given this list in initView. onGetContactSuccess and onConcernEvent change
     * it in place and then call notifyDataSetChanged.
     */
    private List<ContactInfo> list = new ArrayList<>();
    private ContactAdapter adapter;

    private ContactPresenter mPresenter;
    /**
     * Set only when contacts arrive. While it is false, checkPermission asks again; after a
     * successful load, later checks do nothing.
     */
    private boolean hasGotPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so login and follow events reach this
        // screen only between those two calls.
        EventBus.getDefault().register(this);
        setContentView(R.layout.layout_local_contact);

        initView();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Created on the first call and the same instance is returned afterwards. The callbacks
        // below use mPresenter directly.
        if (mPresenter == null) {
            mPresenter = new ContactPresenter();
        }
        return mPresenter;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent event) {
        // Fetches and sends the contacts again after a login; the new result replaces the list
        // through onGetContactSuccess.
        mPresenter.getContactData(mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.home_contact_title);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ContactAdapter(mContext, list, R.layout.item_contact);
        recyclerView.setAdapter(adapter);

        // The adapter is attached before the permission check, because a granted permission starts
        // the load, whose result is shown through this adapter.
        checkPermission();



    }

    private void checkPermission() {
        if (!hasGotPermission) {
            // operate starts the load once READ_CONTACTS is granted. On refusal, a dialog is shown
            // whose confirm button opens system settings.
            applyPermission(Manifest.permission.READ_CONTACTS, new PermissionTask() {
                @Override
                public void operate() {
                    mPresenter.getContactData(mContext);
                }
            }, new OnPermissionDenyListener() {
                @Override
                public void onPermissionDeny() {
                    CommonSureDialog.show(mContext, getString(R.string.home_contact_permission_hint), new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            // Request code 100 is matched in onActivityResult to repeat the
                            // permission check.
                            startActivityForResult(intent, 100);
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check runs again after returning from settings. If contacts were already loaded,
        // hasGotPermission makes it a no-op.
        if (requestCode == 100) {
            checkPermission();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernEvent(PersonalFollowEvent event) {
        // Compares the event's user ID with each row's uid turned into a string, e.g. uid 42
        // becomes "42". The first match gets status 2 if the event reports following, otherwise 1,
        // and the scan stops, so at most one row changes.
        for (ContactInfo info : list) {
            if (event.getUserId().equals("" + info.getUid())) {
                info.setStatus(event.isStatus() ? 2 : 1);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onGetContactSuccess(List<ContactInfo> list) {
        // A successful load shows that the permission was granted, so later calls to
        // checkPermission skip asking.
        hasGotPermission = true;
        this.list.clear();
        this.list.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGetContactFailed(int errorCode, String message) {
        ToastTool.showShort(mContext, message);
    }

    @Override
    public void onConcernSuccess(int existPosi) {
        // existPosi is the adapter position read when the follow button was tapped. The row
        // becomes status 2, which hides the button and shows imgRight on the next bind, and then
        // PersonalSheetFollowEvent is posted.
        list.get(existPosi).setStatus(2);
        adapter.notifyDataSetChanged();
        PersonalSheetFollowEvent.post();
        ToastTool.showShort(mContext, R.string.home_concern_contact_success);
    }

    @Override
    public void onConcernFailed(int errorCode, String message) {
        ToastTool.showShort(mContext, message);
    }

    @Override
    public void onInviteSuccess() {
        ToastTool.showShort(mContext, R.string.home_concern_invite_success);
    }

    @Override
    public void onInviteFailed(int errorCode, String message) {
        ToastTool.showShort(mContext, message);
    }

    @Override
    public void onGetLocalContactFail() {
        ToastTool.showShort(mContext, R.string.home_contact_get_failed);
    }

    /**
     * Binds one ContactInfo to each row. convert is called on every bind, including each rebind
     * after notifyDataSetChanged.
     */
    private class ContactAdapter extends CommRecyclerViewAdapter<ContactInfo> {

        public ContactAdapter(Context context, List<ContactInfo> list, int layoutId) {
            super(context, list, layoutId);
        }

        /**
         *
         * @param holder
         * @param item
         * status：0：未入驻；1：已入驻，未关注；2：已入驻，已关注
         */
        @Override
        @SuppressWarnings("deprecation")
        public void convert(final CommRecyclerViewHolder holder, final ContactInfo item) {
            // status is captured as final, so the click listeners act on the value read at bind
            // time. A rebind gives them the updated value.
            final int status = item.getStatus();
            final TextView tvContactNumber = (TextView) holder.getView(R.id.tv_contact_number);
            final TextView tvConcern = (TextView) holder.getView(R.id.tv_concern);
            ImageView imgHead = (ImageView) holder.getView(R.id.img_head);
            ImageView imgRight = (ImageView) holder.getView(R.id.img_right);
            ImageView imgLevel = (ImageView) holder.getView(R.id.img_level);
            TextView tvContactName = (TextView) holder.getView(R.id.tv_contact_name);
            imgLevel.setVisibility(item.isAuth() ? View.VISIBLE : View.GONE);
            // Statuses 1 and 2 show nickname, name and the server avatar. Status 1 shows the
            // follow button, status 2 hides it and shows imgRight. Zero or less falls to the
            // invite branch below.
            if (status > 0) {
                tvContactNumber.setVisibility(View.VISIBLE);
                tvContactNumber.setText(item.getNickname());
                tvContactName.setText(item.getName());

                GlideImgManager.loadImage(mContext, item.getAvatar(), imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));

                if (status == 1) {
                    tvConcern.setVisibility(View.VISIBLE);
                    imgRight.setVisibility(View.GONE);
                    tvConcern.setTextColor(BaseApplication.m_appContext.getResources().getColor(R.color.theme_yellow_new));
                    tvConcern.setText(BaseApplication.m_appContext.getString(R.string.brand_follow_tip));
                    tvConcern.setBackgroundResource(R.drawable.bg_unfollowed);
                } else if (status == 2) {
                    tvConcern.setVisibility(View.GONE);
                    imgRight.setVisibility(View.VISIBLE);
                }
            } else {
                // Invite rows hide the nickname line and draw the avatar from the contact's photo
                // bytes on the phone. Without photo data, an empty address is passed to
                // GlideImgManager with circle settings.
                tvContactName.setText(item.getName());
                tvConcern.setVisibility(View.VISIBLE);
                imgRight.setVisibility(View.GONE);
                tvContactNumber.setVisibility(View.GONE);
                tvConcern.setTextColor(BaseApplication.m_appContext.getResources().getColor(R.color.theme_yellow_new));
                tvConcern.setText(BaseApplication.m_appContext.getString(R.string.brand_invite_tip));
                tvConcern.setBackgroundResource(R.drawable.bg_unfollowed);

                byte[] bitmapData = item.getLocalBitmapData(mContext);
                if (bitmapData != null) {
                    // The photo bytes are center-cropped and then made round, in the order the
                    // transforms are listed.
                    Glide.with(mContext)
                            .load(bitmapData)
                            .transform(new CenterCrop(mContext), new GlideCircleTransform(mContext))
                            .into(imgHead);
                } else {
                    GlideImgManager.loadImage(mContext, "", imgHead, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
                }
            }

            // Tapping the row opens the personal sheet only for statuses 1 and 2, passing the uid
            // as a string.
            holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status == 2 || status == 1) {
                        ActivityUtils.startPersonalSheet(mContext, "" + item.getUid());
                    }
                }
            });

            // Status 0 sends an SMS invite to the contact's number. Status 1 follows the user
            // after the login check. Status 2 rows have this button hidden.
            tvConcern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (status == 0) {
                        doSendSMSTo(item.getMobile(), getString(R.string.home_concern_msg_info));
                    } else if(status == 1){
                        if (ActivityUtils.checkLoginActivity(mContext)) {
                            // getAdapterPosition is read when the button is tapped, not when the
                            // row was bound, so it is the row's position at that moment.
                            mPresenter.concernUser(holder.getAdapterPosition(), item.getUid());
                        }
                    }
                }
            });
        }

    }
    /**
     * 发送短信邀请
     * @param phoneNumber
     * @param message
     */
    public void doSendSMSTo(final String phoneNumber,final String message) {
        // SEND_SMS is requested first. Only once it is granted is an app for the smsto: URI
        // opened, with the number and the sms_body text filled in.
        applyPermission(Manifest.permission.SEND_SMS, new BaseAppCompatActivity.PermissionTask() {
            @Override
            public void operate() {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
                intent.putExtra("sms_body", message);
                startActivity(intent);

            }
        });
    }
}
