/*
 * RecyclerView adapter in which each item is a whole page of post bars, and page data is kept in a
 * map keyed by page index. Each holder is a bare RelativeLayout created in code and filling the
 * parent. On bind, PostBarHomeUIFactory turns that page's list into views with sizes and offsets,
 * and the adapter places them absolutely using margins. Taps are reported to the listener as a
 * page index and a child index. The item count is the map size, so pages are expected under keys 0
 * to size-1; a missing key hands null to the factory.
 */
package com.melreto.social.main.postbar.home;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.postbar.bean.HomePostbarInfo;
import com.melreto.social.main.postbar.home.factory.PostBarHomeUIFactory;
import com.melreto.social.main.postbar.home.factory.PostBarViewInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class PostBarHomeAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * Page index to the post bars shown on that page.
     */
    private HashMap<Integer, ArrayList<HomePostbarInfo>>   mPostbarInfoHashMap = new HashMap<Integer, ArrayList<HomePostbarInfo>>();
    private OnPostBarHomeClickListener                  mOnPostBarHomeClickListener;

    public void setData(HashMap<Integer, ArrayList<HomePostbarInfo>> postbarInfoHashMap)
    {
        // The caller's map is kept by reference, so later changes to it show after the next
        // notify.
        this.mPostbarInfoHashMap = postbarInfoHashMap;
        notifyDataSetChanged();
    }

    public void setOnPostBarHomeClickListener(OnPostBarHomeClickListener onPostBarHomeClickListener)
    {
        this.mOnPostBarHomeClickListener = onPostBarHomeClickListener;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // MATCH_PARENT in both directions makes each item fill the RecyclerView, one page per
        // screen.
        RelativeLayout relContent = new RelativeLayout(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relContent.setLayoutParams(layoutParams);
        return new PostBarHomeViewHolder(parent.getContext(),relContent);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, final int position) {
        if(holder instanceof PostBarHomeViewHolder){
            PostBarHomeViewHolder viewHolder = (PostBarHomeViewHolder) holder;
            RelativeLayout relContent = (RelativeLayout) viewHolder.itemView;
            // Holders are recycled, so views left from an earlier page are cleared before the new
            // ones are placed.
            relContent.removeAllViews();
            ArrayList<PostBarViewInfo> postBarViewInfos = PostBarHomeUIFactory.getInstance().getPostBarViewInfo(position,mPostbarInfoHashMap.get(position));
            for (int i = 0; i <postBarViewInfos.size() ; i++)
            {
                final PostBarViewInfo postBarViewInfo = postBarViewInfos.get(i);
                // Size comes from the view info, and left and top margins place the child at (X,
                // Y); for example X=20, Y=300 puts it 20 px right and 300 px down in the page.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(postBarViewInfo.getViewWidth(),postBarViewInfo.getViewHeight());
                layoutParams.setMargins(postBarViewInfo.getPositionX(), postBarViewInfo.getPositionY(), 0, 0);
                // A View can have only one parent, and addView throws if it already has one, so a
                // view returned by the factory is first detached from wherever it was.
                if (postBarViewInfo.getView().getParent() != null)
                {
                    ((ViewGroup) postBarViewInfo.getView().getParent()).removeView(postBarViewInfo.getView());
                }
                relContent.addView(postBarViewInfo.getView(),layoutParams);

                // Copied into a final local so the click listener keeps this child's index;
                // position is captured at bind time as well.
                final int finalI = i;
                postBarViewInfo.getView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mOnPostBarHomeClickListener != null)
                        {
                            mOnPostBarHomeClickListener.onChildItemClick(position, finalI);
                        }

                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mPostbarInfoHashMap.size();
    }

    /**
     * Adds nothing to CommRecyclerViewHolder; it only marks holders this adapter binds.
     */
    class PostBarHomeViewHolder extends CommRecyclerViewHolder{

        public PostBarHomeViewHolder(Context context, View itemView) {
            super(context, itemView);

        }
    }

    public  interface OnPostBarHomeClickListener
    {
        /**
         * 点击子项
         * @param pagePosition 页码
         * @param childPosition 子项
         */
        public void onChildItemClick(int pagePosition,int childPosition);
    }
}
