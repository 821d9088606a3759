/*
 * Detects shakes from the accelerometer and, after enough of them, offers the user a business red
 * packet. onCreate reads BusinessAccessInfo from the Intent and asks the server whether shaking is
 * allowed, storing the activity id it returns. onResume and onStop register and unregister the
 * sensor listener. A strong shake must pass three gates (no packet dialog open, permission
 * granted, 500 ms cooldown over) before it vibrates and calls shake. shake uploads the shake and
 * requests a packet on every fifth successful upload, and showRedPacketDialog lets the user claim
 * that packet.
 */
package com.melreto.social.main.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseActivity;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.bean.BusinessAccessInfo;
import com.melreto.social.bean.BusinessRedPacketBean;
import com.melreto.social.glidetolls.GlideConfigInfo;
import com.melreto.social.glidetolls.GlideConfigType;
import com.melreto.social.glidetolls.GlideImgManager;
import com.melreto.social.main.user.api.UserBusinessAPIManager;
import com.melreto.social.main.user.api.UserBusinessCallBack;
import com.melreto.social.utils.DebugTool;
import com.melreto.social.utils.ToastTool;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商业平台摇红包界面
 */
public class BusinessShakeActivity extends BaseActivity {

    private final static int SPEED_SHRESHOLD = 100;// 这个值越大需要越大的力气来摇晃手机
    private final static int UPTATE_INTERVAL_TIME = 50;// 摇晃检测时间间隔
    /**
     * Message codes for mHandler: 1 ends the shake cooldown, 2 closes the red packet dialog.
     */
    private final int HANDLER_SHAKE_TIME_WHAT = 1;
    private final int HANDLER_SHAKE_DISMISS_DIALOG_WHAT = 2;
    private SensorManager sensorManager;
    private Sensor sensor;
    private Vibrator vibrator;
    private boolean isCanShake = true;// 是否能摇一摇
    /**
     * isCanShakeTime is cleared for 500 ms after each accepted shake, while isCanShake follows the
     * server permission check.
     */
    private boolean isCanShakeTime = true;
    private boolean isShowingRedPacker = false;// 正在展示红包的时候，不可以摇一摇

    TextView mShakeTxt;

    /**
     * Previous accelerometer reading and its time. Both start at zero, so the first event is
     * measured against the epoch, and its huge interval keeps the computed speed near zero.
     */
    private float lastX;
    private float lastY;
    private float lastZ;
    private long lastUpdateTime;


    /**
     * Counts successful shake uploads since the last packet request; it resets to 0 on reaching 5.
     */
    private int shakeCount;
    /**
     * Shown on every strong shake while shaking is not allowed. It is replaced by the server's
     * error text when the permission check fails.
     */
    private String mToastStr = BaseApplication.m_appContext.getString(R.string.shake_not_pre);

    private Dialog mDialog;
    private int activityId;

    BusinessAccessInfo accessInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_business_shake);

        // A missing extra is replaced by an empty BusinessAccessInfo so that the getters below can
        // still be called.
        accessInfo = (BusinessAccessInfo) getIntent().getSerializableExtra("accessInfo");
        if (accessInfo == null) {
            accessInfo = new BusinessAccessInfo();
        }


        setBack();
        setHeadTitle(R.string.business_shake_title);

        mShakeTxt = (TextView) findViewById(R.id.business_shake_txt);
        
        // 从系统服务中获得传感器管理器  
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // 获得振动器  
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // isCanShake starts true, so shakes are accepted before this check answers. Until it
        // answers, activityId keeps its default of 0.
        UserBusinessAPIManager.getInstance().checkBusinessShakePermissions(accessInfo.getPassword(), accessInfo.getSign(), accessInfo.getId(), new UserBusinessCallBack() {
            @Override
            public void finish(Object obj) {
                isCanShake = true;
                String jsonData = (String) obj;
                try {
                    JSONObject jo = new JSONObject(jsonData);
                    activityId = jo.getInt("activity");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Object obj) {
                isCanShake = false;
                mToastStr = obj.toString();
                ToastTool.showShort(BusinessShakeActivity.this, mToastStr);
            }
        });
    }

    /**
     * 当Activity显示出来后，每次都会调用onResume，每次调用都会注册监听器 
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 为系统的加速度传感器注册监听器  
        if (sensorManager != null) {
            // 根据传感器的类型获得相应的传感器  
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            // Registered on every resume. onStop removes the same listener, so no shakes are
            // counted while the screen is stopped.
            sensorManager.registerListener(sensorEventListener, sensor,
                    SensorManager.SENSOR_DELAY_GAME);  
        }
    }

    /**
     * 取消注册
     */
    @Override
    protected void onStop() {
        // 界面停止时取消注册传感器监听  
        super.onStop();
        if (sensorManager != null) {
            // 根据传感器的类型获得相应的传感器  
            sensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (sensor != null) {
            sensorManager.unregisterListener(sensorEventListener);
        }
    }

    /**
     * 传感器监听器 
     */
    private SensorEventListener sensorEventListener = new SensorEventListener() {

        public void onSensorChanged(SensorEvent event) {
            // 现在检测时间  
            long currentUpdateTime = System.currentTimeMillis();
            // 两次检测的时间间隔  
            long timeInterval = currentUpdateTime - lastUpdateTime;
            // 判断是否达到了检测时间间隔  
            if (timeInterval < UPTATE_INTERVAL_TIME) {
                // Events arriving less than 50 ms after the last accepted one are ignored without
                // updating the stored reading, so the next delta spans the whole gap.
                return;
            }
            // 现在的时间变成last时间  
            lastUpdateTime = currentUpdateTime;
            // 获得x,y,z坐标  
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // 获得x,y,z的变化值  
            float deltaX = x - lastX;
            float deltaY = y - lastY;
            float deltaZ = z - lastZ;

            // 将现在的坐标变成last坐标  
            lastX = x;
            lastY = y;
            lastZ = z;
            
            // Change in acceleration per millisecond, scaled by 100. Deltas of 30, 40 and 0 over
            // 50 ms give a magnitude of 50, and 50 / 50 * 100 = 100, which just reaches
            // SPEED_SHRESHOLD. The same change over 100 ms gives 50 and is ignored.
            double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ
                    * deltaZ)
                    / timeInterval * 100;
            // 达到速度阀值，发出提示  
            if (speed >= SPEED_SHRESHOLD) {
                // While a packet dialog is open, strong shakes are dropped silently, without the
                // permission toast.
                if (isShowingRedPacker) {
                    return;
                }
                if (isCanShake && isCanShakeTime) {
                    // The cooldown flag is cleared before the upload starts, and only the delayed
                    // message 1 sets it back after 500 ms. So at most one shake is accepted per
                    // half second.
                    isCanShakeTime = false;
                    vibrator.vibrate(300);
                    shake();
                    DebugTool.warn("摇一摇！");
                    mHandler.sendEmptyMessageDelayed(HANDLER_SHAKE_TIME_WHAT, 500);
                } else {
                    // With permission denied, each strong shake repeats the stored toast. During
                    // the cooldown nothing is shown.
                    if (!isCanShake) {
                        ToastTool.showShort(BusinessShakeActivity.this, mToastStr);
                    }
                }
            }
        }

        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    /**
     * Shows the waiting text and uploads one shake for activityId. Failed uploads do not advance
     * shakeCount, and any outcome without a packet ends on the no-packet text.
     */
    public void shake() {
        mShakeTxt.setText(R.string.business_shake_wait);

        UserBusinessAPIManager.getInstance().uploadShakeData(accessInfo.getPassword(), accessInfo.getSign(), activityId, 1, new UserBusinessCallBack() {
            @Override
            public void finish(Object obj) {
                shakeCount++;
                // For example, uploads 1 to 4 only show the no-packet text. The fifth resets the
                // count to 0 and requests a packet.
                if (shakeCount >= 5) {
                    shakeCount = 0;
                    UserBusinessAPIManager.getInstance().getUserRedPacket(accessInfo.getPassword(), accessInfo.getSign(), activityId, new UserBusinessCallBack() {
                        @Override
                        public void finish(Object obj) {
                            ArrayList<BusinessRedPacketBean> businessRedPacketBeen = (ArrayList<BusinessRedPacketBean>) obj;
                            if (businessRedPacketBeen != null && businessRedPacketBeen.size() > 0) {
                                // Only the first packet in the returned list is offered.
                                showRedPacketDialog(businessRedPacketBeen.get(0));
                                mShakeTxt.setText(R.string.business_shake_get_red_packet);
                            } else {
                                mShakeTxt.setText(R.string.business_shake_not_red_packet);
                            }
                        }

                        @Override
                        public void error(Object obj) {
                            mShakeTxt.setText(R.string.business_shake_not_red_packet);
                        }
                    });
                } else {
                    mShakeTxt.setText(R.string.business_shake_not_red_packet);
                }
            }

            @Override
            public void error(Object obj) {
                mShakeTxt.setText(R.string.business_shake_not_red_packet);
            }
        });
    }

    /**
     * Builds the claim dialog for one packet. Shaking stays blocked until the dialog is dismissed,
     * whether by the user, by a touch outside, or by the timed message 2 after a claim.
     */
    public void showRedPacketDialog(final BusinessRedPacketBean businessRedPacketBean) {
        mDialog = new AlertDialog.Builder(this, R.style.dialog_bond).create();
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        final View view = LayoutInflater.from(this).inflate(R.layout.dialog_red_packet, null);
        TextView nameTxt = (TextView) view.findViewById(R.id.tv_red_nickname);
        nameTxt.setText(businessRedPacketBean.getNickname());

        ImageView icon = (ImageView) view.findViewById(R.id.img_red_icon);
        GlideImgManager.loadImage(BusinessShakeActivity.this, businessRedPacketBean.getAvatar(), icon, new GlideConfigInfo(GlideConfigType.IMG_TYPE_CIRCLE));
        final TextView moneyTxt = (TextView) view.findViewById(R.id.tv_red_money);
        moneyTxt.setText(businessRedPacketBean.getGold() + "");


        view.findViewById(R.id.tv_receive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBusinessAPIManager.getInstance().userGetRedPacket(accessInfo.getPassword(), accessInfo.getSign(), businessRedPacketBean.getId(), new UserBusinessCallBack() {
                    @Override
                    public void finish(Object obj) {
                        // After a successful claim, the amount and the save view appear, the
                        // button text changes, and the button's listener is removed so later taps
                        // on it do nothing. The dialog then closes two seconds later.
                        view.findViewById(R.id.tv_save).setVisibility(View.VISIBLE);
                        moneyTxt.setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.tv_receive)).setText(R.string.business_shake_continue);
                        view.findViewById(R.id.tv_receive).setOnClickListener(null);
                        mHandler.sendEmptyMessageDelayed(HANDLER_SHAKE_DISMISS_DIALOG_WHAT, 2 * 1000);
                    }

                    @Override
                    public void error(Object obj) {
                        ToastTool.showShort(BusinessShakeActivity.this, R.string.business_shake_red_packet_get_fail);
                    }
                });
            }
        });
        // Set before show and cleared in the dismiss listener, so every way the dialog closes
        // re-enables shaking.
        isShowingRedPacker = true;
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
               isShowingRedPacker=false;
            }
        });
        
        mDialog.show();
        // setContentView comes after show() so the custom view replaces the layout AlertDialog
        // installs when first shown. The cleared flags let the dialog window take focus and the
        // soft keyboard.
        mDialog.setContentView(view);
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHAKE_TIME_WHAT:
                    isCanShakeTime = true;
                    break;
                case HANDLER_SHAKE_DISMISS_DIALOG_WHAT:
                    // The user may already have closed the dialog, so dismiss is called only while
                    // it is showing.
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;
            }
        }
    };
}
