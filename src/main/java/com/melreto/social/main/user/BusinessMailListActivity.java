/*
 * Shows the phone's contacts as a list indexed by letter, lets the user tick rows, and hands the
 * ticked contacts back through EventBus. initDatas binds a ContactAdapter to the shared contacts
 * group, makes the side bar jump to a letter's first row, and asks for READ_CONTACTS before
 * loadData queries the phone book. refresh clears and refills contacts, so the same adapter only
 * redraws. Row clicks keep each ContactBean's chosen flag and choosedList in step. The header's
 * right button posts choosedList and closes the screen, or shows a hint when nothing is chosen.
 */
package com.melreto.social.main.user;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.adapter.CommViewHolder;
import com.melreto.social.adapter.SortAdapter;
import com.melreto.social.base.BaseAppCompatActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.ContactBean;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.SortModel;
import com.melreto.social.customview.SideBar;
import com.melreto.social.glidetolls.GlideCircleTransform;
import com.melreto.social.main.user.event.ContactEvent;
import com.melreto.social.utils.ContactUtil;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.SortDataHandler;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 商务平台通讯录
 */
public class BusinessMailListActivity extends BaseTempleteActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_business_mail_list;
    }

    private ListView lvMailList;
    private SideBar sideBar;
    private TextView tvSide;
    private ContactAdapter contactAdapter;
    /**
     * Contacts the user has ticked, in tick order. Only the row click listener in ContactAdapter
     * adds to it or removes from it.
     */
    private List<ContactBean> choosedList = new ArrayList<>(0);


    @Override
    public void initViews() {
        lvMailList = (ListView) getViewById(R.id.lv_mail_list);
        sideBar = (SideBar) getViewById(R.id.side_bar);
        tvSide = (TextView) getViewById(R.id.tv_side);
        sideBar.setTextView(tvSide);
        setBack();
        setHeadTitle(R.string.business_contact_tip);
        setRightText(R.string.business_contact_choose_tip);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initDatas() {
        // The adapter is built over the contacts field. Later, refresh clears and refills that
        // group and then calls notifyDataSetChanged on this same adapter.
        contactAdapter = new ContactAdapter(BusinessMailListActivity.this, contacts, R.layout.item_business_contact);
        lvMailList.setAdapter(contactAdapter);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Maps the first character of the touched letter to the first row of that section.
                // A result of -1 means no contact falls under that letter, so the list stays where
                // it is.
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    lvMailList.setSelection(position);
                }
            }
        });

        // The contact query runs only as the task handed to applyPermission for READ_CONTACTS, so
        // the list stays empty until the base class calls operate.
        applyPermission(Manifest.permission.READ_CONTACTS, new BaseAppCompatActivity.PermissionTask() {
            @Override
            public void operate() {
                loadData();
            }
        });
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(BaseApplication.m_appContext, BusinessMailListActivity.class));
    }

    private CustomGroup<SortModel<ContactBean>> contacts = new CustomGroup<>();

    public void loadData() {
        ContactUtil.build(BusinessMailListActivity.this)
                .queryContacts(new ContactUtil.ContactCallBack() {
                    @Override
                    public void onSuccess(List<ContactUtil.ContactInfo> res) {
                        refresh(res);
                    }
                });
    }

    private void refresh(List<ContactUtil.ContactInfo> res) {
        // A null or empty result returns before clear(), so any contacts already on screen stay
        // instead of being wiped.
        if (res == null || res.size() == 0) {
            return;
        }
        contacts.clear();
        List<ContactBean> list = new ArrayList<>(0);
        for (ContactUtil.ContactInfo contactInfo : res) {
            list.add(ContactBean.create(contactInfo));
        }
        // Turns the beans into SortModel entries. convert later reads each entry's target bean and
        // its sort letters.
        List<SortModel<ContactBean>> sortModelList = SortDataHandler.getDataList(list);
        contacts.addAll(sortModelList);
        contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void processClick(View view) {

    }

    @Override
    protected void onHeadRightClick() {
        DebugTool.info("choosedList:---->" + choosedList.toString());
        // With nothing chosen, the screen stays open and shows a hint. Otherwise the chosen
        // contacts go out in one ContactEvent to the EventBus subscribers, and the screen closes.
        if (choosedList.size() == 0) {
            ToastTool.showShort(BaseApplication.m_appContext, getString(R.string.business_choose_contact_tip));
        } else {
            EventBus.getDefault().post(ContactEvent.create(choosedList));
            finish();
        }
    }

    /**
     * Binds each SortModel row: the tick icon mirrors the bean's chosen flag, the avatar loads as
     * a circle, and a catalog header appears only on the first row of each letter section.
     */
    public class ContactAdapter extends SortAdapter<ContactBean> {
        public ContactAdapter(Context mContext, CustomGroup<SortModel<ContactBean>> mData, int itemLayoutId) {
            super(mContext, mData, itemLayoutId);
        }

        @Override
        public void convert(CommViewHolder holder, SortModel<ContactBean> item) {
            ImageView ivContact = (ImageView) holder.getView(R.id.iv_contact);
            TextView tvName = (TextView) holder.getView(R.id.tv_contact_nm);
            final ImageView ivChoose = (ImageView) holder.getView(R.id.iv_choose);
            final ContactBean contactBean = item.getTarget();
            if (contactBean != null) {
                // The icon is set from the flag on every bind, so a recycled row never keeps the
                // tick of the contact it showed before.
                ivChoose.setImageResource(contactBean.isChoosed() ? R.mipmap.found_activity_choose : R.mipmap.found_background);
                ivChoose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag first, then adds or removes the bean so choosedList
                        // follows the flag. notifyDataSetChanged then rebinds the visible rows
                        // from their flags.
                        contactBean.setChoosed(!contactBean.isChoosed());
                        if (contactBean.isChoosed()) {
                            ivChoose.setImageResource(R.mipmap.found_activity_choose);
                            choosedList.add(contactBean);
                        } else {
                            ivChoose.setImageResource(R.mipmap.found_background);
                            choosedList.remove(contactBean);
                        }
                        ContactAdapter.this.notifyDataSetChanged();
                    }
                });
                DebugTool.info("photo:" + contactBean.getPhoto());
                Glide.with(BaseApplication.m_appContext).load(contactBean.getPhoto())
                        .transform(new GlideCircleTransform(BaseApplication.m_appContext))
                        .placeholder(R.mipmap.img_default_head_circle)
                        .error(R.mipmap.img_default_head_circle)
                        .into(ivContact);
                tvName.setText(contactBean.getName());

                TextView tvCatalog = (TextView) holder.getView(R.id.catalog);
                int position = holder.getPosition();
                int section = getSectionForPosition(position);
                // A header shows only where this position is the first of its section. With sort
                // letters A, A, B: row 2 maps to section B, whose first row is 2, so it shows B.
                // Row 1 maps to A, whose first row is 0, so its header is hidden.
                if (position == getPositionForSection(section)) {
                    tvCatalog.setVisibility(View.VISIBLE);
                    tvCatalog.setText(item.getSortLetters());
                } else {
                    tvCatalog.setVisibility(View.GONE);
                }
            }
        }
    }
}
