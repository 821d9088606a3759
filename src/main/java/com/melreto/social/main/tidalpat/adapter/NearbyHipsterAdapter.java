/*
 * Feeds a ListView-style BaseAdapter with NearbyHipstersBean entries, inflating
 * hipsters_nearby_item rows and caching their views in a NearbyHipsterHolder stored as the row
 * tag. getView fills the avatar, nickname, signature, fan count, distance and follow button, then
 * wires two taps. A tap on the follow button sends guests to LoginActivity; for signed-in users it
 * asks the listener to follow or unfollow according to the item's current state. A tap on the row
 * reports an event and opens the person's page. The list is held by reference, so the caller's or
 * the listener's changes show on the next getView.
 */
package com.melreto.social.main.tidalpat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.datareport.EventReport;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.tidalpat.bean.NearbyHipstersBean;
import com.melreto.social.main.user.manager.PersonalSheetHelper;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.Arith;
import com.melreto.social.utils.LbsUtils;

import java.util.List;

public class NearbyHipsterAdapter extends BaseAdapter {
	private Context mContext;
	private List<NearbyHipstersBean> list;
	private OnDetailPlayRecyclerItemClickListener listener;
	public NearbyHipsterAdapter(Context mContext, List<NearbyHipstersBean> list) {
		this.mContext = mContext;
		this.list = list;

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The receiver gets the backing list, the row position and that row's fan-count view, so it
	 * can change the bean and the shown count in place.
	 */
	public interface OnDetailPlayRecyclerItemClickListener {
		void clickConcernListener(List<NearbyHipstersBean> data, int position, TextView tv_fans_count);

		void clickCancelConcernListener(List<NearbyHipstersBean> data, int position, TextView tv_fans_count);
	}

	/**
	 * Every row reports id 0, so ids do not tell items apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A row is inflated only when the ListView offers no recycled view; the holder is built
		// once per inflated view and kept in its tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.hipsters_nearby_item, null);
			NearbyHipsterHolder holder = new NearbyHipsterHolder(view);
			view.setTag(holder);
		}
		// The tag is read on both paths, so any recycled view passed in must carry a
		// NearbyHipsterHolder.
		final NearbyHipsterHolder holder = (NearbyHipsterHolder) view.getTag();
		// Every field below is set on each call because the row may be recycled. The distance is
		// bean.getDis() multiplied by 1000 through Arith.mul before LbsUtils formats it, so 1.5 is
		// passed on as 1500.
		final NearbyHipstersBean bean = (NearbyHipstersBean) getItem(position);
		// 大v图标
		GlideImgManager.loadImage(mContext, bean.getAvatar(), holder.iv_square_icon, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
		// 大v昵称
		holder.tv_nearby_singer_name.setText(bean.getNickname());
		// 大V签名
		holder.tv_nearby_content.setText(bean.getSignature());
		// 大V粉丝数
		holder.tv_nearby_fans_count.setText(mContext.getString(R.string.user_my_focus_fans) + bean.getFansNum());
		// 相距距离
		holder.tv_nearby_distance.setText(mContext.getString(R.string.user_my_focus_distance) + LbsUtils.formatDistance(Arith.mul((bean.getDis()), 1000)));
		// 关注状态 true 已关注 false 未关注
		PersonalSheetHelper.newInstance().updateFollow(holder.tv_nearby_concern, bean.isFollow());
		holder.tv_nearby_concern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Guests are sent to login and nothing else happens; the follow state is read from
				// list.get(position) when the tap happens, using the position captured at bind.
				if (!BaseMainApp.getInstance().isLogin) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					return;
				}
				// A followed item triggers the cancel callback and an unfollowed one triggers the
				// follow callback; with no listener the tap does nothing, and the button itself is
				// not changed here.
				if (list.get(position).isFollow()) {
					if (listener != null) {
						listener.clickCancelConcernListener(list, position, holder.tv_nearby_fans_count);
					}
				} else {
					if (listener != null) {
						listener.clickConcernListener(list, position, holder.tv_nearby_fans_count);
					}
				}
			}
		});
		// A tap on the row reports the event with the user id and then opens that user's page;
		// this path does not check login.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击item进入个人详情页
				EventReport.reportEvent("nearByHipsters.list.personal.HomePage",String.valueOf(bean.getUserId()));
				ActivityUtils.startPersonalSheet(mContext, String.valueOf(bean.getUserId()));
			}
		});
		return view;
	}

	class NearbyHipsterHolder {
		public NearbyHipsterHolder(View view) {
			ViewAnotationUtil.autoInjectAllField(this, view);
		}

		@InjectView(id = R.id.iv_square_icon)
		private ImageView iv_square_icon;
		@InjectView(id = R.id.tv_nearby_singer_name)
		private TextView tv_nearby_singer_name;
		@InjectView(id = R.id.tv_nearby_content)
		private TextView tv_nearby_content;
		@InjectView(id = R.id.tv_nearby_fans_count)
		private TextView tv_nearby_fans_count;
		@InjectView(id = R.id.tv_nearby_distance)
		private TextView tv_nearby_distance;
		@InjectView(id = R.id.tv_nearby_concern)
		private TextView tv_nearby_concern;
	}

	public OnDetailPlayRecyclerItemClickListener getListener() {
		return listener;
	}

	/**
	 * The listener is read when a tap happens, so it can be set after rows are already shown.
	 */
	public void setListener(OnDetailPlayRecyclerItemClickListener listener) {
		this.listener = listener;
	}
}
