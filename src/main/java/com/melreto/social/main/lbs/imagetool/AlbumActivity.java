/*
 * Lets the user pick images from a grid up to a limit, keeping the picks in the static list
 * Bimp.tempSelectBitmap, which the grid adapter also receives. onCreate reads the limit from the
 * launching intent, builds the views in init and wires selection in initListener. It then loads
 * images asynchronously through LocalMediaLoader and refreshes the adapter. Each selection change
 * rewrites the finish label as count/limit and updates the finish button state. Leaving by back,
 * the back icon or the sure button sets RESULT_OK with an empty intent, so the chosen images
 * travel only through the shared list.
 */
package com.melreto.social.main.lbs.imagetool;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.melreto.social.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义相册
 */
public class AlbumActivity extends FragmentActivity {

    // 显示手机里的所有图片的列表控件
    private GridView gridView;
    // 当手机里没有图片时，提示用户没有图片的控件
    private TextView tv;
    // gridView的adapter
    private AlbumGridViewAdapter gridImageAdapter;

    // 完成按钮
    private TextView okButton;
    // 返回按钮
    private ImageView back;
    // 确定按钮
    private TextView btnSure;
    private Intent intent;

    // 用来装载数据源的列表
    private ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
    // 相册管理工具类
    private AlbumHelper helper;

    /**
     * 最大选择的图片数的默认值
     */
    private final int DEFAULT_MAX_COUNT = 6;

    /**
     * 最大选择的图片数量
     */
    private int mMaxCount = DEFAULT_MAX_COUNT;

    /**
     * 是否显示预览按钮 默认不显示
     */
    private boolean isShowPreview = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plugin_camera_album);
        Intent getIntent = getIntent();
        if (getIntent!=null){
            // Missing extras fall back to a limit of 6 and no preview.
            mMaxCount = getIntent.getIntExtra("mMaxCount", 6);
            isShowPreview=getIntent.getBooleanExtra("isShowPreview",false);
        }
        // init must run before initListener and isShowOkBt, because both use gridImageAdapter and
        // okButton, which init assigns.
        init();
        initListener();
        // 让确定按钮显示可点击或者不可点击状态
        isShowOkBt();

        // Loading completes later in the callback; until then dataList is empty and the grid shows
        // the empty-text view set in init.
        new LocalMediaLoader(this, LocalMediaLoader.TYPE_IMAGE).loadAllImage(new LocalMediaLoader.LocalMediaLoadListener() {
            @Override
            public void loadComplete(List<LocalMediaFolder> folders) {
                // Only the first folder returned by the loader is read. Each media path becomes an
                // ImageItem appended to dataList, the same list the adapter holds, so
                // notifyDataSetChanged alone redraws the grid.
                List<LocalMedia> imageList = folders.get(0).getImages();
                for (LocalMedia media : imageList) {
                    ImageItem item = new ImageItem(media.getPath());
                    dataList.add(item);
                }
                gridImageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // returnToPrevious already sets the result and finishes before the default back handling
        // runs.
        returnToPrevious();
        super.onBackPressed();
    }

    // 返回加载显示所有的图片的相册
    private void returnToPrevious() {
        // The result intent carries no data; the selection is read from Bimp.tempSelectBitmap
        // instead.
        setResult(RESULT_OK, new Intent());
        overridePendingTransition(R.anim.activity_translate_in, R.anim.activity_translate_out);
        finish();
    }

    /**
     * 初始化，给一些对象赋值
     */
    private void init() {

        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());

        back = (ImageView) findViewById(R.id.back);
        btnSure = (TextView) findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(new SureListener());
        intent = getIntent();

        gridView = (GridView) findViewById(R.id.myGrid);

        // 获取数据源
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList,
                Bimp.tempSelectBitmap);
        // The adapter holds dataList and the shared selection list by reference, so later changes
        // to either show up after a notify call.
        gridView.setAdapter(gridImageAdapter);
        tv = (TextView) findViewById(R.id.myText);
        // The text view is shown while dataList has no items, including before loading completes.
        gridView.setEmptyView(tv);
        okButton = (TextView) findViewById(R.id.ok_button);

        // Label is the finish text plus (selected/limit); for example, 2 picks with a limit of 6
        // show (2/6).
        okButton.setText(getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + mMaxCount + ")");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToPrevious();
            }

        });

    }

    private class SureListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // 确认选择，返回选择的图片
            returnToPrevious();

        }

    }

    /**
     * 选择事件
     */
    private void initListener() {

        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

            @Override
            public void onSelectedButtonClick(final ToggleButton togglebutton,
                                              final int position, boolean isChecked) {

                // At the limit, every toggle is forced unchecked. If the tapped item is already
                // selected, removeOneData drops it, so deselecting still works; otherwise a toast
                // says no more can be chosen. For example, with limit 6 and 6 picked, tapping a
                // new image shows the toast, while tapping a picked one lowers the count to 5.
                if (Bimp.tempSelectBitmap.size() >= mMaxCount) {
                    togglebutton.setChecked(false);
                    if (!removeOneData(dataList.get(position))) {
                        Toast.makeText(AlbumActivity.this,
                                getString(R.string.only_choose_num), Toast.LENGTH_LONG)
                                .show();
                    }
                    return;
                }

                // Below the limit, the checked state decides whether the item is added or removed.
                // The label is then rewritten and isShowOkBt updates the button.
                if (isChecked) {
                    Bimp.tempSelectBitmap.add(dataList.get(position));
                    okButton.setText(getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + mMaxCount + ")");
                } else {
                    Bimp.tempSelectBitmap.remove(dataList.get(position));
                    okButton.setText(getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + mMaxCount + ")");
                }
                isShowOkBt();
            }

            @Override
            public void onItemClick(int position) {
            }

        });

    }

    /**
     * Returns true only when the item was in the shared selection and was removed, updating the
     * label; false makes the caller show the limit toast.
     */
    private boolean removeOneData(ImageItem imageItem) {
        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            okButton.setText(getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + mMaxCount + ")");
            return true;
        }
        return false;
    }

    /**
     * With at least one pick the finish button is pressed, clickable and white; with none it is
     * unpressed, not clickable and grey. The label is rewritten in both branches.
     */
    public void isShowOkBt() {
        if (Bimp.tempSelectBitmap.size() > 0) {
            okButton.setText(getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + mMaxCount + ")");
            okButton.setPressed(true);
            okButton.setClickable(true);
            okButton.setTextColor(Color.WHITE);
        } else {
            okButton.setText(getString(R.string.finish) + "(" + Bimp.tempSelectBitmap.size() + "/" + mMaxCount + ")");
            okButton.setPressed(false);
            okButton.setClickable(false);
            okButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    @Override
    protected void onRestart() {
        // Refreshes the button when this screen comes back to the front, because the shared
        // selection list is static and other code can change it meanwhile.
        isShowOkBt();
        super.onRestart();
    }

    /**
     * 异步加载数据源
     */
    class MyTask extends AsyncTask<Void, Void, List<ImageItem>> {

        @Override
        protected List<ImageItem> doInBackground(Void... params) {
            // 利用相册管理类获取图片集合
            return helper.getImage();
        }

        @Override
        protected void onPostExecute(List<ImageItem> result) {
            // Replaces the whole data list with the helper's images rather than appending to it.
            dataList.clear();
            dataList.addAll(result);
            // 通知图片数据源改变，提供界面更新数据
            gridImageAdapter.notifyDataSetChanged();

        }

    }
}
