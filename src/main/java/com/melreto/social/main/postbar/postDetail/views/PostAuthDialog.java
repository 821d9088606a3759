/*
 * Bottom-anchored sheet that lays out a grid of post actions and runs the one tapped. build
 * creates and shows the dialog, and showing makes onCreate inflate the views; authAction must come
 * next, because it loads the action list, picks the column count, adds the row spacing and
 * installs the adapter that authTask later refreshes. params and authTask only store values that
 * each item's click passes to PostAuthAction.execute before the dialog closes. The Cancel button
 * or a touch outside also closes it.
 */
package com.melreto.social.main.postbar.postDetail.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.main.postbar.postDetail.beans.PostActionBean;
import com.melreto.social.main.postbar.postDetail.beans.PostAuthAction;
import com.melreto.social.main.postbar.postDetail.beans.PostAuthManager;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ScreenUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PostAuthDialog extends AlertDialog {
    /**
     * Held weakly, so the dialog alone does not keep the context alive; get() supplies it for
     * inflation and for the adapter.
     */
    private WeakReference<Context> mContext;
    private RecyclerView rvActions;
    private FrameLayout flActions;
    private TextView tvCancel;

    private int margin, padding;
    /**
     * Grid column count: 3 unless authAction sets 2 because shouldShowMore returned false.
     */
    private int column = 3;
    private boolean isMore = true;

    private PostAuthAction authAction;
    /**
     * Backing list of the adapter; setData refills it in place, so the adapter keeps the same list
     * object.
     */
    private CustomGroup<PostActionBean> actions = new CustomGroup<>();
    private PostAuthManager.PostAuthTask authTask;
    /**
     * Extra string arguments passed to each action; params copies them in, so later changes to the
     * caller's list have no effect here.
     */
    private List<String> params = new ArrayList<>();

    protected PostAuthDialog(Context context) {
        super(context, R.style.dialog_bond);
        mContext = new WeakReference<>(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext.get()).inflate(R.layout.dialog_post_auth, null);
        rvActions = (RecyclerView) view.findViewById(R.id.rv_actions);
        flActions = (FrameLayout) view.findViewById(R.id.fl_actions);
        tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostAuthDialog.this.dismiss();
            }
        });

        setCanceledOnTouchOutside(true); // set touch out side can dismiss
        Window w = getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // width of content

        lp.gravity = Gravity.BOTTOM; // set gravity of content at bottom
        w.setAttributes(lp);
        w.setWindowAnimations(R.style.Animation);

        setContentView(view);
    }

    private PostAuthDialog setData(List<PostActionBean> actionBeanList) {
        actions.clear();
        actions.addAll(actionBeanList);
        return this;
    }

    private void initRv() {
        rvActions.setLayoutManager(new GridLayoutManager(mContext.get(), column));
        rvActions.setAdapter(new CommRecyclerViewAdapter<PostActionBean>(mContext.get(), actions, R.layout.item_post_action) {

            @Override
            public void convert(CommRecyclerViewHolder holder, final PostActionBean actionBean) {
                holder.setText(R.id.tv_action_nm, actionBean.getActionName());
                ImageView ivAction = (ImageView) holder.getView(R.id.iv_action_icon);
                ivAction.setImageResource(actionBean.getActionResource());
                holder.setOnClickListener(R.id.rl_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (authAction != null) {
                            // toArray with a length-4 array always yields at least four slots:
                            // with fewer than four params the trailing slots are null, and with
                            // more a larger array is returned.
                            authAction.execute(actionBean, authTask, params.toArray(new String[4]));
                        }
                        PostAuthDialog.this.dismiss();
                    }
                });
            }
        });
    }

    public static PostAuthDialog build(final Context context) {
        final PostAuthDialog dialog = new PostAuthDialog(context);
        // show() triggers onCreate, which creates rvActions; authAction and authTask use it, so
        // they are called on the returned, already shown dialog.
        dialog.show();
        return dialog;
    }

    public PostAuthDialog params(List<String> params) {
        this.params.clear();
        this.params.addAll(params);
        return this;
    }

    public PostAuthDialog authAction(PostAuthAction authAction) {
        this.authAction = authAction;
        setData(authAction.obtainActions());
        isMore = authAction.shouldShowMore();

        // Three columns with 40dp padding when more actions are shown, otherwise two columns with
        // 60dp padding.
        column = isMore ? 3 : 2;
        padding = isMore ? DensityUtils.dp2px(BaseApplication.m_appContext, 40) : DensityUtils.dp2px(BaseApplication.m_appContext, 60);
        // Splits the width left after column cells of 60dp into column + 1 equal gaps; e.g. a
        // 1080px screen at density 3 with 3 columns gives (1080 - 540) / 4 = 135px.
        margin = (ScreenUtil.getScreenWidth() - column * DensityUtils.dp2px(BaseApplication.m_appContext, 60)) / (column + 1);

        final int top = DensityUtils.dp2px(BaseApplication.m_appContext, 15);
        rvActions.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                // Integer division gives the row index, so only items below the first row get the
                // 15dp top gap; with 3 columns, positions 0-2 get 0 and positions 3 onward get
                // top.
                if (pos / column > 0) {
                    outRect.top = top;
                } else {
                    outRect.top = 0;
                }
            }
        });

        initRv();
        return this;
    }

    public PostAuthDialog authTask(PostAuthManager.PostAuthTask authTask) {
        this.authTask = authTask;
        // Needs authAction to have run first, because the adapter is only installed by initRv.
        rvActions.getAdapter().notifyDataSetChanged();
        return this;
    }
}
