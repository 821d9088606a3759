/*
 * Lists every video category as a row with an icon, a name and a grid of its child categories,
 * taken from VideoClassifyManager when the screen opens. Tapping a child does one of two things.
 * If the launching intent carried isFromUpload as true, the child's name goes back to the caller.
 * Otherwise HomeSelectionClassifyListActivity opens with the whole parent category and the tapped
 * child's id. The inner adapter binds each row and hooks the grid's cell-layout and click
 * callbacks to the parent category captured for that row.
 */
package com.melreto.social.main.home.selection.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.VideoCate;
import com.melreto.social.main.home.manager.VideoClassifyManager;
import com.melreto.social.main.home.selection.list.HomeSelectionClassifyListActivity;
import com.melreto.social.main.home.weight.ClassifyView;
import com.melreto.social.utils.ToastTool;

import java.util.List;

public class HomeSelectionClassifySelectorActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private HomeSelectionClassifySelectorAdapter mAdapter;
    public List<VideoCate> cates;
    /**
     * Result code passed to setResult when a child is picked in upload mode, so the caller has to
     * test for this value rather than RESULT_OK.
     */
    private final int EDIT_INPUT_CLASSIFY = 4;
    /**
     * Read once from the intent extra in onCreate and false when the extra is absent; onItemClick
     * uses it to choose between returning a result and opening the list screen.
     */
    private boolean isFromUpload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_selection_classify_selector);
        setBack();
        setHeadTitle(R.string.home_classify_all);
        isFromUpload = getIntent().getBooleanExtra("isFromUpload",false);
        mRecyclerView = (RecyclerView) findViewById(R.id.home_selection_classify_selector_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        cates = VideoClassifyManager.getInstance().getVideoCates(BaseApplication.m_appContext);
        // When the manager returns null or an empty list, no adapter is attached, so the list
        // stays blank and only a toast tells the user.
        if(cates != null && cates.size() > 0) {
            mAdapter = new HomeSelectionClassifySelectorAdapter(this, cates,R.layout.item_home_selection_classify_selector_recycler);
            mRecyclerView.setAdapter(mAdapter);
        }else{
            ToastTool.showShort(this,R.string.home_data_error);
        }
    }

    class HomeSelectionClassifySelectorAdapter extends CommRecyclerViewAdapter<VideoCate> {

        public HomeSelectionClassifySelectorAdapter(Context context, List<VideoCate> data, int itemLayoutId) {
            super(context, data, itemLayoutId);
        }

        @Override
        public void convert(CommRecyclerViewHolder holder, final VideoCate videoCate) {
            // A null category or null child list returns before anything is bound, so the holder's
            // views keep whatever they showed before.
            if(videoCate == null || videoCate.getChild() == null) return;
            ImageView vIcon = (ImageView) holder.getView(R.id.home_selection_classify_selector_recycler_img);
            // The same category icon is shown while the image loads and when loading fails.
            Glide.with(HomeSelectionClassifySelectorActivity.this).load(videoCate.getFileKey())
                    .dontAnimate()
                    .error(R.mipmap.home_categories)
                    .placeholder(R.mipmap.home_categories)
                    .into(vIcon);

            TextView vTitle = (TextView) holder.getView(R.id.home_selection_classify_selector_recycler_txt);
            vTitle.setText(videoCate.getCategoryName());

            ClassifyView vClassifyView = (ClassifyView) holder.getView(R.id.home_selection_classify_selector_recycler_classify_view);
            // four children per row
            int count = videoCate.getChild().size() / 4;
            // Together with count this gives the number of rows rounded up. For example, 9
            // children make 2 full rows plus 1 partial row, so 3 rows; 8 children make 2 rows plus
            // 0; 0 children make 0 rows.
            int vLine = videoCate.getChild().size() % 4 == 0 ? 0 : 1;
            vClassifyView.setVerticalLine(count + vLine);
            vClassifyView.setmItemCount(videoCate.getChild().size());
            // Called per grid cell: position indexes the parent's child list and puts that child's
            // name on the cell's button.
            vClassifyView.setLayoutLoadListener(new ClassifyView.LayoutLoadListener() {
                @Override
                public void itemLayout(int position, View itemView) {
                    TextView itemBtn = (TextView) itemView.findViewById(R.id.home_selection_classify_selector_child_btn);
                    String itemData = videoCate.getChild().get(position).getCategoryName();
                    itemBtn.setText(itemData);
                }
            });

            vClassifyView.setOnItemClickListener(new ClassifyView.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if(isFromUpload){
                        Intent intent = new Intent();
                        // Only the child's name goes back, under the key "data"; its id is not
                        // returned.
                        intent.putExtra("data",videoCate.getChild().get(position).getCategoryName());
                        setResult(EDIT_INPUT_CLASSIFY, intent);
                        finish();
                    }else{
                        Intent intent = new Intent(HomeSelectionClassifySelectorActivity.this, HomeSelectionClassifyListActivity.class);
                        Bundle bundle = new Bundle();
                        // The whole parent is passed so the list screen can build one tab per
                        // child, and mCurrentCateId tells it which tab to open on.
                        bundle.putSerializable("mVideoCate", videoCate);
                        bundle.putInt("mCurrentCateId",videoCate.getChild().get(position).getCategoryId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            vClassifyView.setItemLayoutRes(R.layout.item_home_selection_classify_selector_child);
        }
    }

}
