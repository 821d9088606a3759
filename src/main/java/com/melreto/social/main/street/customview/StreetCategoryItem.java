/*
 * Shows one category as a title in a bundled font above a grid of circular child items built from
 * the category's child list. setData copies the children into the list the adapter reads and
 * installs a fresh adapter, hiding the grid when the list is empty. Views are bound by annotation
 * injection rather than lookups by id. Tapping a grid cell reports the current category bean
 * together with that child's id to the registered listener.
 */
package com.melreto.social.main.street.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.base.ex.ViewAnotationUtil;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.glidetolls.GlideCircleTransform;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.street.bean.StreetCategoryItemBean;
import com.melreto.social.main.street.bean.StreetChildItemBean;
import com.melreto.social.utils.DebugTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆形列表
 */
public class StreetCategoryItem extends RelativeLayout {

	private static final String TAG = "StreetCategoryItem";

	@InjectView(id = R.id.tv_category_title)
	private TextView mTitleView;//标题

	@InjectView(id = R.id.category_gridview)
	private MyGridView mCategoryGridView;//list

	/**
	 * Shared backing list for every CategoryAdapter instance; cleared and refilled by setData.
	 */
	private List<StreetChildItemBean> mListData = new ArrayList<>();//数据

	private StreetCategoryItemBean mData;//分类数据

	private Context mContext;

	/**
	 * May be null, in which case grid taps are ignored.
	 */
	private OnChildCategoryClickListener mChildListener;//点击事件

	public interface OnChildCategoryClickListener {
		void onChildCategoryClick(StreetCategoryItemBean bean, int childCategoryId);
	}

	public StreetCategoryItem(Context context) {
		super(context);
		initView(context, null);
	}

	public StreetCategoryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * 初始化界面
	 */
	private void initView(Context context, AttributeSet attrs) {
		mContext = context;
		inflate(context, R.layout.layout_street_category_item, this);
		// Fills the @InjectView fields from the inflated layout; it must run before the grid view
		// is used on the next line.
		ViewAnotationUtil.autoInjectAllField(this, this);
		mCategoryGridView.setAdapter(new CategoryAdapter());
		mCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mChildListener != null) {
					// position indexes mListData directly, so the click reflects the list contents
					// at tap time together with the last bean given to setData.
					mChildListener.onChildCategoryClick(mData, mListData.get(position).getCategoryId());
				}

			}
		});
	}

	/**
	 * data must be non-null because its name is read at once; a null child list simply leaves the
	 * grid empty.
	 */
	public void setData(StreetCategoryItemBean data) {
		mData = data;
		setTitle(mData.getCategoryName());
		DebugTool.debug(TAG, "CategoryName : " + mData.getCategoryName());
		mListData.clear();
		if (mData.getChild() != null) {
			DebugTool.debug(TAG, "child size : " + mData.getChild().size());
			mListData.addAll(mData.getChild());
		}
		// A new adapter makes the grid redraw from the refilled list; the visibility check then
		// hides the grid for a category with no children.
		CategoryAdapter adapter = new CategoryAdapter();
		mCategoryGridView.setAdapter(adapter);
		if (adapter.getCount() <= 0) {
			mCategoryGridView.setVisibility(View.GONE);
		} else {
			mCategoryGridView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 给标题赋值
	 * param value
	 */
	private void setTitle(String value) {
		// Loads the font from the assets file each time a title is set.
		Typeface typeFace =Typeface.createFromAsset(mContext.getAssets(),"melreto.ttf");
		mTitleView.setTypeface(typeFace);
		mTitleView.setText(value);
	}

	class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so click handling relies on position rather than id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DebugTool.debug(TAG, "getView : " + position);
			ViewHolder viewHolder = null;
			// Only a freshly inflated row gets a new holder stored as its tag; recycled rows reuse
			// the tag read just below.
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.layout_street_category_item_big, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			}

			StreetChildItemBean item = (StreetChildItemBean) getItem(position);
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tvCategoryName.setText(item.getCategoryName());

			// A non-empty file key wins; a local resource id is used only when there is no key,
			// and with neither the image view keeps whatever it showed before.
			if (!TextUtils.isEmpty(item.getFileKey())) { //文件的key
				GlideImgManager.loadImage(mContext, item.getFileKey(), viewHolder.img_category, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
			} else if (item.getLocalResId() != 0){ //本地图片
				Glide.with(mContext).load(item.getLocalResId()).transform(new GlideCircleTransform(mContext)).into(viewHolder.img_category);
			}

			return convertView;
		}
	}

	class ViewHolder{
		@InjectView(id = R.id.img_category)
		private ImageView img_category;//图像

		@InjectView(id = R.id.tv_category_name)
		private TextView tvCategoryName;//圆形里面的文字

		/**
		 * Injects the annotated fields from the row view rather than from this holder.
		 */
		public ViewHolder(View view) {
			ViewAnotationUtil.autoInjectAllField(this, view);
		}
	}

	/**
	 * Replaces any earlier listener; passing null turns tap reporting off.
	 */
	public void setOnChildCategoryClickListener(OnChildCategoryClickListener listener) {
		mChildListener = listener;
	}
}
