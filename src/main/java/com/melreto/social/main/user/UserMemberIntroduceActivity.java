/*
 * Shows one star member's profile (avatar, name, country, birthday, identity, introduction) and up
 * to three photos in a three-column grid. It opens in one of two modes: startActivtiy passes a
 * member id, which initDatas reads and loadData uses to fetch the details from the server without
 * login; startPreView passes a ready UserMemberDetailInfo, which is shown directly with no
 * request. Both paths end in refresh, which fills the views and rebuilds imgWarppers, the list the
 * grid adapter reads. initDatas relies on rvImgs having been found in initViews.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseTempleteActivity;
import com.melreto.social.bean.AutoType;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.UserMemberDetailInfo;
import com.melreto.social.bean.UserMemberParam;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.network.NetCallBack;
import com.melreto.social.network.Result;
import com.melreto.social.utils.CommonDataManager;
import com.melreto.social.utils.DensityUtils;

import java.util.List;

public class UserMemberIntroduceActivity extends BaseTempleteActivity{
    private static final String STAR_MEMBER_ID = "starMemberId";
    private static final String PREVIE_DATA_KEY = "memberPreView";
    private ImageView ivMemberHead;
    private TextView tvMemberNm,tvMemberCountry,tvBirthDay,tvIdentity,tvIntro;
    private RecyclerView rvImgs;

    /**
     * -1 marks "no id supplied"; loadData skips the request for any negative id.
     */
    private int starMemberId = -1;

    /**
     * Shared with imgAdapter as its data; refresh clears and refills it, then notifies the
     * adapter.
     */
    private CustomGroup<ImgWarpper> imgWarppers = new CustomGroup<>();
    private CommRecyclerViewAdapter imgAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_member_introduce;
    }

    @Override
    public void initViews() {
        ivMemberHead = (ImageView) getViewById(R.id.iv_memeber_head);
        tvMemberNm = (TextView) getViewById(R.id.tv_member_nm);
        tvMemberCountry = (TextView) getViewById(R.id.tv_member_country);
        tvBirthDay = (TextView) getViewById(R.id.tv_birth_day);
        tvIdentity = (TextView) getViewById(R.id.tv_identity);
        tvIntro = (TextView) getViewById(R.id.tv_introduction);
        rvImgs = (RecyclerView) getViewById(R.id.rv_imgs);
        setBack();
        setHeadTitle(R.string.home_page_member_introduce_tip);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void processClick(View v) {

    }

    /**
     * Fetch mode: only the member id travels in the intent, and the details are requested in
     * loadData.
     */
    public static void startActivtiy(Context context,int starMemberId){
        Intent intent = new Intent(BaseApplication.m_appContext,UserMemberIntroduceActivity.class);
        intent.putExtra(STAR_MEMBER_ID,starMemberId);
        context.startActivity(intent);
    }

    /**
     * Preview mode: because this extra is present, initDatas shows the passed info and makes no
     * network request.
     */
    public static void startPreView(Context context, UserMemberDetailInfo memberDetailInfo){
        Intent intent = new Intent(BaseApplication.m_appContext,UserMemberIntroduceActivity.class);
        intent.putExtra(PREVIE_DATA_KEY,memberDetailInfo);
        context.startActivity(intent);
    }

    @Override
    public void initDatas() {
        // Preview launches carry no id, so this falls back to -1.
        starMemberId = getIntent().getIntExtra(STAR_MEMBER_ID,-1);
        rvImgs.setLayoutManager(new GridLayoutManager(UserMemberIntroduceActivity.this,3));

        // 8dp is converted to pixels once here and captured by the item decoration below.
        final int left = DensityUtils.dp2px(BaseApplication.m_appContext,8);
        rvImgs.setNestedScrollingEnabled(false);//解决嵌套 滑动冲突问题
        rvImgs.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item except adapter position 0 gets an 8dp left gap, so with three images
                // the offsets are 0, 8dp and 8dp.
                int pos = parent.getChildAdapterPosition(view);
                if (pos>0){
                    outRect.left = left;
                }
            }
        });

        imgAdapter = new CommRecyclerViewAdapter<ImgWarpper>(UserMemberIntroduceActivity.this,imgWarppers,R.layout.item_member_img) {
            @Override
            public void convert(CommRecyclerViewHolder holder, ImgWarpper imgWarpper) {

                ImageView ivMemberImg = holder.getView(R.id.iv_member_img);
                GlideImgManager.loadImage(UserMemberIntroduceActivity.this,imgWarpper.getUrl(),ivMemberImg
                        ,new GlideConfigInfo(GlideConfigType.IMG_TYPE_PORTRAIT));
            }
        };
        rvImgs.setAdapter(imgAdapter);

        // The preview extra wins over any id; a null preview object leaves the views empty instead
        // of falling back to loading.
        if (getIntent().hasExtra(PREVIE_DATA_KEY)){
            UserMemberDetailInfo detailInfo = (UserMemberDetailInfo) getIntent().getSerializableExtra(PREVIE_DATA_KEY);
            if (detailInfo!=null){
                refresh(detailInfo);
            }
        }else{
            loadData();
        }
    }

    private void loadData(){
        if (starMemberId>=0){
            CommonDataManager.getAsyncNoLogin(new NetCallBack<Result<UserMemberDetailInfo>>(UserMemberIntroduceActivity.this){

                @Override
                public void onSuccess(Result<UserMemberDetailInfo> result) {
                    // refresh ignores null data, so an empty result body changes nothing on
                    // screen.
                    refresh(result.getData());
                }

                @Override
                public void onFail(int code, String msg) {

                }
            }, UserMemberParam.create("/app2/star/get_star_member_info")
                    .memberId(starMemberId));
        }
    }

    private void refresh(UserMemberDetailInfo detailInfo){
        if (detailInfo!=null){
            GlideImgManager.loadImage(UserMemberIntroduceActivity.this,detailInfo.getAvatar(),ivMemberHead
                    ,new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
            tvMemberNm.setText(detailInfo.getNickname());
            tvMemberCountry.setText(detailInfo.getCountry());
            tvBirthDay.setText(detailInfo.getBirthday());
            tvIdentity.setText(detailInfo.getIdentity());
            tvIntro.setText(detailInfo.getIntroduction());

            imgWarppers.clear();
            List<String> imgs = detailInfo.getImage();
            if (imgs!=null&&imgs.size()>0){
                // At most three images are shown: with 5 urls subList(0,3) keeps the first three;
                // with 2 urls subList(0,2) keeps both.
                List<String> imgsNew = imgs.subList(0,Math.min(3,imgs.size()));
                for (String img : imgsNew){
                    imgWarppers.add(ImgWarpper.create(img));
                }
                imgAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Wraps a single image url so it can be an item of the CustomGroup and the typed adapter;
     * implements AutoType.
     */
    public static class ImgWarpper implements AutoType{
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public static ImgWarpper create(String url){
            ImgWarpper warpper = new ImgWarpper();
            warpper.setUrl(url);
            return warpper;
        }
    }
}
