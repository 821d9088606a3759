/*
 * Collects a ticket-sale listing (show name, seat, count, city, start time, a price or negotiable,
 * visibility and a description) plus photos, then posts it to the server. Photos go through a
 * pick-or-shoot, crop, save and upload chain driven by onActivityResult. Each successful upload
 * appends the returned URL to pathList and the bitmap to list, and the grid adapter renders these
 * with a trailing add tile. handlePublish copies the form into fields, validates them in a fixed
 * order and only then calls httpPost(1), which joins pathList into one pipe-separated imgUrl
 * value. Server replies arrive through the AskTicketTask and UploadImgTask callbacks.
 */
package com.melreto.social.main.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.Constant;
import com.melreto.social.bean.AutoType;
import com.melreto.social.customview.MyGridView;
import com.melreto.social.main.SearchCityActivity;
import com.melreto.social.network.AsyncCallBack;
import com.melreto.social.network.ConnectUtil;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DateTimePickDialogUtil;
import com.melreto.social.utils.ImageTools;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishSellActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    // 定义一个Bitmap,用来存放选择的照片
    private Bitmap currentBitmap;
    /**
     * Set by saveImgFile to the JPEG that httpPost(2) uploads; it stays null until an image has
     * been cropped and saved.
     */
    private File currentFile;
    private ImageTools imageTools;
    /**
     * Target of every crop and the source read back for request code 4; it points at the same
     * temp.jpg on external storage that camera shots and saveImgFile use, so each step overwrites
     * the previous image.
     */
    private Uri cropImgUri;

    //网络请求相关参数
    private String name;//演出名字，必填项
    private String seatDesc;//演出座位，非必填
    private int num;//演出购票数量
    private String city;//发布城市
    private String time;//开演时间
    /**
     * Sent under the key mobile in the publish request: 1 when cboxIsOpen is checked, otherwise 0.
     */
    private int isOpen;//是否公开列表
    private int priceType;//价格模式，1为价格面议
    /**
     * Read only when priceType is 0; handlePublish leaves it untouched when the negotiable box is
     * checked.
     */
    private int price;//票价，若priceType为1则填0
    private String description;//票品说明，必填项

    //控件定义
    private EditText etPlatformName;//演出名称
    private EditText etPlatformSit;//演出座位
    private EditText etTicketNum;//购票数量
    private TextView etCity;//当前所在城市，点击跳转至城市选择
    private CheckBox cboxIsDiscuss;//点击表示面议
    private CheckBox cboxIsOpen;//是否公开订单
    private EditText etPrice;//输入票面价值，若选择面议则不可编辑
    private EditText etDescription;//票品说明
    private TextView tvTime;//选择开演时间，点击跳转至时间选择
    private TextView tvPublish;//发布

    //上图数据
    private List<Bitmap> list = new ArrayList<Bitmap>();
    /**
     * Server URLs of uploaded photos, joined by getListString into the publish request.
     */
    private List<String> pathList = new ArrayList<String>();

    private MyGridView myGridView;
    private CirclePubishAdapter adapter;
    private TextView tvImgHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_publish_sell);
        initView();
    }

    /**
     * tvImgHint must be looked up before the adapter is built, because the adapter constructor
     * already shows or hides that hint.
     */
    private void initView() {
        imageTools = new ImageTools(this);
        File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
        cropImgUri = Uri.fromFile(file);

        setBack();
        setHeadTitle(R.string.selling_square_sell_ticket);
        tvImgHint = (TextView) findViewById(R.id.tv_img_hint);
        myGridView = (MyGridView) findViewById(R.id.myGridView);
        adapter = new CirclePubishAdapter(this,list);
        myGridView.setAdapter(adapter);

        etPlatformName = (EditText) findViewById(R.id.et_platform_name);
        etPlatformSit = (EditText) findViewById(R.id.et_platform_sit);
        etTicketNum = (EditText) findViewById(R.id.et_platform_num);
        etCity = (TextView) findViewById(R.id.et_platform_city);
        cboxIsDiscuss = (CheckBox) findViewById(R.id.cbox_offer_discuss);
        cboxIsOpen = (CheckBox) findViewById(R.id.cbox_is_open);
        etPrice = (EditText) findViewById(R.id.et_platform_price);
        etDescription = (EditText) findViewById(R.id.et_description);
        tvTime = (TextView) findViewById(R.id.tv_platform_time);
        tvPublish = (TextView) findViewById(R.id.tv_publish);

        tvTime.setOnClickListener(this);
        tvPublish.setOnClickListener(this);
        etCity.setOnClickListener(this);

        // Prefills the city from the app-wide value; tapping the field can replace it through
        // SearchCityActivity with request code 2.
        etCity.setText(BaseMainApp.getInstance().mCity);
        cboxIsDiscuss.setOnCheckedChangeListener(this);
    }

    /**
     * flag 1 posts the whole listing from the fields handlePublish filled; flag 2 uploads
     * currentFile as a single image. Any other flag sends nothing.
     */
    private void httpPost(int flag){
        RequestParams params = new RequestParams();
        String relativeUrl = "";
        if (flag == 1){
            params.put("uid",BaseMainApp.getInstance().uid);
            params.put("token",BaseMainApp.getInstance().token);
            params.put("seatDesc",seatDesc);
            params.put("name",name);
            params.put("num",num);
            params.put("place",city);
            params.put("time",time);
            params.put("mobile",isOpen);
            params.put("mode",priceType);
            // A negotiable listing (priceType 1) always sends price 0, whatever was typed in
            // etPrice.
            if (priceType == 0){
                params.put("price",price);
            }else {
                params.put("price",0);
            }
            params.put("tip",description);
            params.put("imgUrl",getListString());
            relativeUrl = "transfer/transfer";
            ConnectUtil.postRequest(this,relativeUrl,params,new AskTicketTask(this,3, AutoType.class));
        }else if (flag == 2){
            try {
                params.put("uid",BaseMainApp.getInstance().uid);
                params.put("token",BaseMainApp.getInstance().token);
                // RequestParams.put with a File throws FileNotFoundException when the file is
                // missing; the catch below then shows a toast and no request is sent.
                params.put("upfile",currentFile);
                relativeUrl = "tools/upload_img";
                ConnectUtil.postRequest(this,relativeUrl,params,new UploadImgTask(this,3, AutoType.class));
            } catch (FileNotFoundException e) {
                ToastTool.showShort(this,"file not found");
            }
        }


    }

    /**
     * Joins the uploaded URLs with a pipe: ["a", "b"] builds "a|b|" and is trimmed to "a|b". An
     * empty or null list gives "".
     */
    private String getListString(){
        String str = "";
        if (pathList == null || pathList.size() == 0){
            return str;
        }
        for (String s:pathList){
            str += s + "|";
        }
        // Removes the trailing separator added by the last loop pass; the early return guarantees
        // the string is not empty here.
        return str.substring(0,str.length() - 1);
    }

    /**
     * Only the negotiable checkbox registers this listener, so the price field is locked while
     * negotiable is checked and unlocked when it is cleared.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked){
                etPrice.setEnabled(false);
            }else {
                etPrice.setEnabled(true);
            }
    }

    /**
     * Opens the date-time picker seeded with the current text of tvTime, which the dialog writes
     * the chosen value back into. The picker is limited to dates from midnight today up to
     * Constant.SELECT_TIME_END.
     */
    private void showTimeDialog(){
        String initDate = tvTime.getText().toString();
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this,initDate);
        dateTimePicKDialog.dateTimePicKDialog(tvTime);
        DatePicker datePicker = dateTimePicKDialog.getDatePicker();
        Calendar cal = Calendar.getInstance();
        // Zeroes hour, minute and second so the whole of today stays selectable; milliseconds are
        // left as they are.
        cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),0,0,0);
        long minSelectDateTime = cal.getTimeInMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");//规范时间格式
        try {
            // 设置最晚选择时间
            Date maxDate = sdf.parse(Constant.SELECT_TIME_END);
            // The maximum is set before the minimum, inside the same try, so if SELECT_TIME_END
            // fails to parse as "yyyy-MM-dd HH:mm", neither limit is applied.
            datePicker.setMaxDate(maxDate.getTime());

            // 设置最早选择时间
            datePicker.setMinDate(minSelectDateTime);
        } catch (ParseException e) {

        }
    }

    /**
     * Checks run in order and the first failure shows its toast and stops: pay password set, name,
     * required fields, ticket count at most 6, at least one photo, description length. Only after
     * all pass is the listing posted.
     */
    private void handlePublish(){
        // A pay password value of 0 sends the user to the set-password dialog, and the form is not
        // read at all.
        if(BaseMainApp.getInstance().userInfo.getPayPassword() == 0){
            ViewTools.showSetPayPasswordDialog(this);
        }else {
            name = etPlatformName.getText().toString();
            seatDesc = etPlatformSit.getText().toString();
            // Names shorter than 6 characters, or rejected by BasicTool.isPerformName, stop here
            // before any other field is read.
            if(name.length() < 6 || !BasicTool.isPerformName(name)) {
                ToastTool.showShort(this, getString(R.string.ask_ticket_hint_name_wrong));
                return;
            }
            try {
                // Non-numeric or empty input becomes 0, which the required-field check below
                // rejects.
                num = Integer.parseInt(etTicketNum.getText().toString());
            }catch (NumberFormatException e){
                num = 0;
            }

            city = etCity.getText().toString();
            if (cboxIsDiscuss.isChecked()){
                priceType = 1;
            }else {
                priceType = 0;
                try {
                    price = Integer.parseInt(etPrice.getText().toString());
                }catch (NumberFormatException e){
                    price = 0;
                }
            }

            description = etDescription.getText().toString();
            time = tvTime.getText().toString();
            if (cboxIsOpen.isChecked()){
                isOpen = 1;
            }else {
                isOpen = 0;
            }
            // && binds tighter than ||, so a zero price fails only when the price is not
            // negotiable. With priceType 0 and price 0 this fails; with priceType 1 it passes this
            // part.
            if (priceType == 0 && price == 0 || BasicTool.isEmpty(name) || num == 0 || BasicTool.isEmpty(description) || BasicTool.isEmpty(time)){
                ToastTool.showShort(this,getString(R.string.selling_hint_null));
                return;
            }

            // Counts of 1 to 6 pass; 0 was already rejected above, and negative input is not
            // checked here.
            if (num > 6){
                ToastTool.showShort(this,getString(R.string.selling_square_publish_num_wrong));
                return;
            }

            // At least one photo must have finished uploading, since pathList only grows in
            // UploadImgTask.
            if(this.pathList.size() < 1){
                ToastTool.showShort(this,getString(R.string.ask_ticket_hint_img_null));
                return;
            }
            if (description.length() < 8){
                ToastTool.showShort(this,getString(R.string.ask_ticket_hint_description_wrong));
                return;
            }
            httpPost(1);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A request code 2 with any other result code falls into the switch, which has no case for
        // it and does nothing.
        if (requestCode == 2 && resultCode == 2){
            etCity.setText(data.getStringExtra("city"));
        }else {
            switch (requestCode) {
                // 如果是直接从相册获取
                case 1:
                    if(data != null){
                        imageTools.startCrop(data.getData(),cropImgUri);
                    }
                    break;
                case 3:    // 如果是调用相机拍照
                    // A result code of 0 (RESULT_CANCELED) means no photo was taken, so no crop is
                    // started.
                    if(resultCode != 0) {
                        File temp = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                        imageTools.startCrop(Uri.fromFile(temp), cropImgUri);
                    }
                    break;
                case 4:
                    if(data != null){
                        if (resultCode != 0){
                            try {
                                // decodeStream returns null for unreadable content; the break then
                                // skips saving and uploading.
                                Bitmap bmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(cropImgUri));
                                if (bmp == null){
                                    break;
                                }
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                bmp.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                                currentBitmap = bmp;
                                // saveImgFile must run first because httpPost(2) uploads
                                // currentFile, which saveImgFile sets.
                                saveImgFile(currentBitmap);
                                httpPost(2);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Passes the bitmap through imageTools.compressImage, writes it as JPEG at quality 100 to
     * temp.jpg and sets currentFile. If the write throws, currentFile is still set to that path.
     */
    private void saveImgFile(Bitmap bitmap){
        File file = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
        bitmap = imageTools.compressImage(bitmap);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        currentFile = file;
        try {
            Log.e("ffsdfsfs", "" + getFileSize(currentFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取文件大小
    private static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = null;
            fis = new FileInputStream(f);
            try {
                size = fis.available();
            } finally {
                fis.close();
            }
        } else {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }
    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case  R.id.et_platform_city:
               startActivityForResult(new Intent(this, SearchCityActivity.class),2);
            break;

           case R.id.tv_platform_time:
               showTimeDialog();
               break;

           case R.id.tv_publish:
               handlePublish();
               break;
       }
    }

    /**
     * Shows one cell per uploaded bitmap plus an add tile, and hides the empty-state hint whenever
     * there are images.
     */
    private class CirclePubishAdapter extends BaseAdapter{
        private Context context;
        private List<Bitmap> imgList;
        public CirclePubishAdapter(Context context,List<Bitmap> imgList){
            this.imgList = imgList;
            this.context = context;
            if(imgList.size() == 0){
                tvImgHint.setVisibility(View.VISIBLE);
            }else{
                tvImgHint.setVisibility(View.GONE);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if(imgList.size() == 0){
                tvImgHint.setVisibility(View.VISIBLE);
            }else{
                tvImgHint.setVisibility(View.GONE);
            }
        }

        @Override
        public int getCount() {
            // Adds one cell for the add tile until three images exist: 0 images give 1 cell, 2
            // give 3, and 3 give 3 with no add tile.
            return imgList.size() != 3 ? imgList.size() + 1 : 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a new view and ignores convertView, so the click listeners always
            // match the current position.
            View view = LayoutInflater.from(context).inflate(R.layout.item_circle_publish_img,null);
            ImageView imgView = (ImageView) view.findViewById(R.id.img_view);
            ImageView imgDel = (ImageView) view.findViewById(R.id.img_del);
            // The cell at position imgList.size() is the add tile; every lower position shows an
            // image with a delete button.
            if(position != imgList.size()){
                imgView.setImageBitmap(list.get(position));
                imgDel.setVisibility(View.VISIBLE);
                imgDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the same index from both lists so thumbnails and URLs stay
                        // paired, then refreshes the grid and the hint.
                        list.remove(position);
                        pathList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            }else{
                imgView.setImageResource(R.mipmap.bg_photo);
                imgDel.setVisibility(View.GONE);
                imgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imageTools.showChoiceDialog();
                    }
                });
            }
            return view;
        }
    }

    /**
     * Handles the reply to the publish request: success shows the sell-ticket hint dialog and any
     * error shows a generic toast.
     */
    private class AskTicketTask extends AsyncCallBack {
        public AskTicketTask(Context context, int returnType, Class clazz){
            super(context, returnType, clazz);
        }

        @Override
        protected void resultCallBack(JSONObject result){
            super.resultCallBack(result);
            ViewTools.showHintDialog(PublishSellActivity.this,getString(R.string.sell_ticket_hint));
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            ToastTool.showShort(PublishSellActivity.this,R.string.error_unknown);
        }
    }


    private class UploadImgTask extends AsyncCallBack {
        public UploadImgTask(Context context, int returnType, Class clazz){
            super(context, returnType, clazz);
        }

        /**
         * Pairs the returned imgUrl with currentBitmap and refreshes the grid. If imgUrl is
         * missing, a JSONException skips both adds, so the two lists stay equal in length.
         */
        @Override
        protected void resultCallBack(JSONObject result){
            super.resultCallBack(result);
            try {
                pathList.add(result.getString("imgUrl"));
                list.add(currentBitmap);
                ToastTool.showShort(PublishSellActivity.this,R.string.user_loacal_upload_success);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void resultErrorCallBack(int ret) {
            super.resultErrorCallBack(ret);
            // Error code 2103 gets the image-too-big message; any other code gets the generic
            // upload-failure message.
            if (ret == 2103){
                ToastTool.showShort(PublishSellActivity.this,R.string.user_loacal_upload_size_too_big);
            }else {
                ToastTool.showShort(PublishSellActivity.this,R.string.user_loacal_upload_unkown_exception);
            }
        }
    }
}
