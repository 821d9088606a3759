/*
 * Shows the logged-in user's circles in an expandable list with up to two groups: circles whose
 * coteType is 1, and all the rest. Each onResume first rebuilds the groups from the buckets
 * already held, then requests the circles from the server. On success, handleCircles sorts them
 * into the two buckets, rebuilds the groups and notifies the adapter. The adapter reads groups
 * (header labels) and datas (child lists) directly, and refresh keeps those two lists aligned
 * index for index. Tapping a child opens a group chat for that circle.
 */
package com.melreto.social.main.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.EaseChatInfo;
import com.melreto.social.bean.MyCircle;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.UserGroupChatActivity;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.UserMainDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的圈子
 */

public class UserCirclesListFragment extends BaseFragment{
    private ExpandableListView mExpandableCircles;
    private CircleExpandableAdapter mAdapter;
    /**
     * Header labels, one per non-empty bucket, at the same index as that bucket in datas.
     */
    private List<String> groups = new ArrayList<>();

    /**
     * Buckets filled by handleCircles; artistList takes the coteType 1 circles and othersList
     * takes every other type.
     */
    private CustomGroup<MyCircle> artistList = new CustomGroup<>();
    private CustomGroup<MyCircle> othersList = new CustomGroup<>();
    /**
     * Child lists shown by the adapter, holding only the non-empty buckets, so a group position
     * does not map to a fixed bucket.
     */
    private CustomGroup<CustomGroup<MyCircle>> datas = new CustomGroup<>();
    /**
     * Loaded in initExpand; refresh reads entries 0 and 1, so the resource array needs at least
     * two labels.
     */
    private String[] strGroups;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_circles_list, container, false);
        mExpandableCircles = (ExpandableListView) view.findViewById(R.id.expandable_circles);
        // initExpand must run here, before onResume, because refresh uses both strGroups and the
        // adapter's list.
        initExpand();
        return view;
    }

    private void initExpand(){
        strGroups = getResources().getStringArray(R.array.circle_tip_array);
        mAdapter = new CircleExpandableAdapter();
        // Removes the built-in group indicator; getGroupView draws its own arrow instead.
        mExpandableCircles.setGroupIndicator(null);
        mExpandableCircles.setAdapter(mAdapter);
        mExpandableCircles.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
               // Returning false leaves the click unconsumed, so the list still expands or
               // collapses the group.
               return false;
            }
        });
        mExpandableCircles.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // The lookup goes through datas, so with no coteType 1 circles, group 0 is the
                // other bucket.
                MyCircle circle = datas.get(groupPosition).get(childPosition);
                groupChat(circle);
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the groups from the buckets of the previous load before the new request
        // returns.
        refresh();
        loadData();
    }

    private void groupChat(MyCircle item) {
        EaseChatInfo easeChatInfo = new EaseChatInfo();
        easeChatInfo.setGroupCover(item.getCover());
        easeChatInfo.setGroupId(item.getGroupId());
        easeChatInfo.setCoterId(item.getId());
        easeChatInfo.setCoteType(String.valueOf(item.getCoteType()));
        UserGroupChatActivity.startGroupChat(getActivity(),easeChatInfo);
    }

    private void loadData() {
        // When not logged in, no request is made and the list keeps whatever buckets it already
        // holds.
        if(BaseMainApp.getInstance().isLogin){
            UserMainDataManager.getMyCoterie(new NetCallBack<Result<List<MyCircle>>>(getActivity()) {
                @Override
                public void onSuccess(Result<List<MyCircle>> result) {
                    handleCircles(result.getData());
                }

                @Override
                public String getLoadingMsg() {
                    return "no_loading";
                }

                @Override
                public void onFail(int responseCode, String errorMsg) {
                    // A failed load is only logged; the buckets and the list stay as they were.
                    Log.i("circle", "get circles fail , code:" + responseCode + " ,msg: " + errorMsg);
                }
            });
        }
    }

    private void handleCircles(List<MyCircle> data){
        // Both buckets are emptied first so each load replaces the previous contents instead of
        // adding to them.
        artistList.clear();othersList.clear();
        for(MyCircle item : data){
            // For example, types [1, 2, 1, 3] put two circles in artistList and two in othersList.
            if(item.getCoteType() == 1){
                artistList.add(item);
            }else{
                othersList.add(item);
            }
        }
        refresh();
        // Notifies only after refresh, because the adapter's counts come from the groups and datas
        // that refresh rebuilt.
        mAdapter.notifyDataSetChanged();
    }

    private void refresh(){
        // Both lists are rebuilt together so that header i always belongs to child list i.
        datas.clear();
        groups.clear();
        // Empty buckets are skipped, so no header appears without children; with only others,
        // groups becomes [strGroups[1]] and getGroupCount returns 1.
        if(artistList.size() > 0){
            groups.add(strGroups[0]);
            datas.add(artistList);
        }
        if(othersList.size() > 0){
            groups.add(strGroups[1]);
            datas.add(othersList);
        }
        // Expands whichever group is first after every rebuild.
        if(groups.size()>0)
            mExpandableCircles.expandGroup(0);
    }

    class CircleExpandableAdapter extends BaseExpandableListAdapter{

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return datas.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return datas.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are just their positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Recycles convertView, keeping its child views in a GroupHolder stored as the tag so
            // findViewById runs once per inflated row.
            GroupHolder holder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_expand_circles_parent_item, mExpandableCircles, false);
                holder = new GroupHolder();
                holder.tvCircleTip = (TextView) convertView.findViewById(R.id.tv_circle_tip);
                holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                holder.view = convertView.findViewById(R.id.view);
                convertView.setTag(holder);
            }else
                holder = (GroupHolder) convertView.getTag();
            // The divider view is shown above every group except the first.
            if(groupPosition > 0){
                holder.view.setVisibility(View.VISIBLE);
            }else {
                holder.view.setVisibility(View.GONE);
            }
            // The arrow image follows the expanded state and is set again on each bind.
            if(!isExpanded){
                holder.ivArrow.setImageResource(R.mipmap.me_haoyou_xiashang);
            }else{
                holder.ivArrow.setImageResource(R.mipmap.me_haoyou_xiafangxiang);
            }
            holder.tvCircleTip.setText(groups.get(groupPosition));
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_circle_child_item, parent, false);
                holder = new ItemHolder();
                holder.tvCircleNm = (TextView) convertView.findViewById(R.id.tv_circle_nm);
                holder.ivCircle = (ImageView) convertView.findViewById(R.id.iv_circle);
                convertView.setTag(holder);
            }else
                holder = (ItemHolder) convertView.getTag();
            // Reads the same datas entry as the click listener, so the bound row and the opened
            // chat match.
            MyCircle item = datas.get(groupPosition).get(childPosition);
            holder.tvCircleNm.setText(item.getName());
            GlideConfigInfo configInfo = new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE);
            // Loads the cover with the circle image configuration, using the application context.
            GlideImgManager.loadImage(BaseApplication.m_appContext, item.getCover(), holder.ivCircle, configInfo);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Cached views of a group header row.
     */
    class GroupHolder{
        TextView tvCircleTip;
        ImageView ivArrow;
        View view;
    }
    /**
     * Cached views of a circle row.
     */
    class ItemHolder{
        TextView tvCircleNm;
        ImageView ivCircle;
    }
}
