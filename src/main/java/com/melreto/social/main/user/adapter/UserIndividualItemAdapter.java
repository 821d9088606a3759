/*
 * Shows the personal-centre menu entries as a RecyclerView list and turns a tap on an entry into
 * click reports plus navigation. setData replaces the backing list, and updateMsg flips the
 * unread-message flag on the message entry. convert binds icon, name and hint, then attaches a
 * listener that hands the bound item to process. process reports the tap, then either starts a
 * screen through a helper or builds an Intent that is started once at the end.
 */
package com.melreto.social.main.user.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.UserIndividualItemInfo;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.datareport.PageEventReport;
import com.melreto.social.main.ticket.activity.NewOrderActivity;
import com.melreto.social.main.user.AddressListActivity;
import com.melreto.social.main.user.UserSettingActivity;
import com.melreto.social.main.user.UserUnlineCacheActivity;
import com.melreto.social.main.user.UserUploadMusicActivity;
import com.melreto.social.main.user.api.UserFunctionType;
import com.melreto.social.main.user.userupload.view.VideoAudioUploadActivity;
import com.melreto.social.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

public class UserIndividualItemAdapter extends CommRecyclerViewAdapter<UserIndividualItemInfo> {

    /**
     * Starts with an empty list and the default row layout; entries arrive later through setData.
     */
    public UserIndividualItemAdapter(Context context) {
        super(context, new ArrayList<>(), R.layout.item_use_individual_center);
    }

    public UserIndividualItemAdapter(Context context, List<UserIndividualItemInfo> dataList, int layoutRes) {
        super(context, dataList, layoutRes);
    }

    /**
     * 重置数据
     */
    public void setData(List<UserIndividualItemInfo> dataList) {
        // Refills the same list object in place, then redraws every row. Passing the adapter's own
        // list would leave it empty, since it is cleared before being copied.
        mDatas.clear();
        mDatas.addAll(dataList);
        notifyDataSetChanged();
    }

    public void updateMsg(boolean isMessageUnreadExist) {
        // The MESSAGE type's position value is used as an item id. getItem falls back to the first
        // entry, so the flag can land on another entry, but convert only shows the hint for the
        // MESSAGE id.
        UserIndividualItemInfo item = getItem(UserFunctionType.MESSAGE.getPosition());
        if (item != null) {
            item.setShowMsgHint(isMessageUnreadExist);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear search by item id, not by list index. When no entry matches it returns the first
     * entry, and it returns null only for an empty list.
     */
    public UserIndividualItemInfo getItem(int itemID) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).getItemId() == itemID) {
                return mDatas.get(i);
            }
        }
        if (mDatas != null && mDatas.size() > 0) {
            return mDatas.get(0);
        }
        return null;
    }

    @Override
    public void convert(CommRecyclerViewHolder holder, final UserIndividualItemInfo userIndividualItemInfo) {
        ImageView icon = (ImageView) holder.getView(R.id.iv_item);
        View divider = holder.getView(R.id.view_divider);
        View blankDivider = holder.getView(R.id.view_area);
        final TextView hintText = (TextView) holder.getView(R.id.tv_msg_hint);

        // Both dividers end up hidden whatever the item id.
        int itemId = userIndividualItemInfo.getItemId();
        if (itemId == 3 || itemId == 6 || itemId == 8) {
            divider.setVisibility(View.GONE);
            blankDivider.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.GONE);
            blankDivider.setVisibility(View.GONE);
        }

        icon.setImageResource(userIndividualItemInfo.getItemRid());
        ((TextView) holder.getView(R.id.tv_item_name)).setText(userIndividualItemInfo.getItemName());
        // The hint shows only for the message entry with its flag set. Every other row hides it,
        // so a row view bound earlier to the message entry does not keep it.
        hintText.setVisibility(
                (itemId == UserFunctionType.MESSAGE.getPosition() && userIndividualItemInfo.isShowMsgHint()) ?
                        View.VISIBLE : View.GONE);

        // A fresh listener is set on each bind, so a tap always acts on the item currently bound
        // to this row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                process(userIndividualItemInfo);
            }
        });
    }

    private void process(UserIndividualItemInfo userIndividualItemInfo) {
        Intent intent = null;
        // The current user id from the application singleton is attached to the named event
        // reports.
        String uid = BaseMainApp.getInstance().uid;
        UserFunctionType itemType = userIndividualItemInfo.getItemType();
        // Branches that open their screen through a helper leave intent null; the others build an
        // Intent that is started after the switch. Types without a case do nothing on tap.
        switch (itemType) {
            case PERFORMANCE:
                PageEventReport.reportClickEvent(800000012);
                ActivityUtils.startPerformanceActivity(mContext);
                break;
            case MESSAGE:    // 消息盒子
                EventReport.reportEvent("user.center.message", uid);
                PageEventReport.reportClickEvent(800000014);
                ActivityUtils.startMsgBox(mContext);
                break;
            case ORDER:     // 我的订单
                EventReport.reportEvent("user.center.order", uid);
                PageEventReport.reportClickEvent(800000018);
                intent = new Intent(mContext, NewOrderActivity.class);
                break;
            case WALLET:    // 我的钱包
                PageEventReport.reportClickEvent(800000019);
                BaseH5Activity.startWeb(mContext, 40);
                break;
            case ADDRESS:  // 我的地址
                PageEventReport.reportClickEvent(800000024);
                // The address screen is started here directly, so intent is reset to null to keep
                // the shared start below from launching it a second time.
                intent = new Intent(mContext, AddressListActivity.class);
                mContext.startActivity(intent);
                intent = null;
                break;
            case UPLOAD_MV:      // 上传MV
                EventReport.reportEvent("me.uploadmv.click", uid);
                PageEventReport.reportClickEvent(800000025);
                intent = new Intent(mContext, VideoAudioUploadActivity.class);
                // The upload screen receives an edit type and a source tag as extras.
                intent.putExtra("editType", 101);
                intent.putExtra("from", "home");

                break;
            case UPLOAD_PRODUCTION:      // 上传作品
                PageEventReport.reportClickEvent(800000026);
                intent = new Intent(mContext, UserUploadMusicActivity.class);
                break;
            case PLAY_CACHE:      // 播放缓存
                PageEventReport.reportClickEvent(800000027);
                intent = new Intent(mContext, UserUnlineCacheActivity.class);
                break;
            case SETTING:        // 设置
                EventReport.reportEvent("user.center.setting", uid);
                PageEventReport.reportClickEvent(800000031);
                intent = new Intent(mContext, UserSettingActivity.class);
                break;
        }
        if (intent != null)
            mContext.startActivity(intent);
    }

}
