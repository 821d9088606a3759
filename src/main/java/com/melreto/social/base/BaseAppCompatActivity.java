package com.melreto.social.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: the shared title bar (layout_common_title), runtime permissions and the
 * id of a protocol link the screen was opened with.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

    protected final String TAG = getClass().getSimpleName();

    protected Context mContext;

    /** Request codes of permission requests still waiting for an answer. */
    private final SparseArray<PermissionRequest> mPermissionRequests = new SparseArray<>();
    private int mNextRequestCode = 1;

    /**
     * Work that needs a permission; runs once it is granted.
     */
    public interface PermissionTask {
        void operate();
    }

    /**
     * Told when the user refuses a permission.
     */
    public interface OnPermissionDenyListener {
        void onPermissionDeny();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    /**
     * Shows the back arrow; it acts as the back key.
     */
    protected void setBack() {
        View back = findViewById(R.id.title_left_back);
        if (back == null) {
            return;
        }
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    protected void setHeadTitle(int resId) {
        setHeadTitle(getString(resId));
    }

    protected void setHeadTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.title_content_text);
        if (titleView == null) {
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    protected void setRightText(int resId) {
        setRightText(getString(resId));
    }

    /**
     * Shows the text on the right of the title bar; a click calls onHeadRightClick.
     */
    protected void setRightText(String text) {
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        if (rightText == null) {
            return;
        }
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadRightClick();
            }
        });
    }

    /**
     * Shows the icon on the right of the title bar; a click calls onHeadRightClick.
     */
    protected void setRightIv(int resId) {
        ImageView rightImage = (ImageView) findViewById(R.id.title_right_img);
        if (rightImage == null) {
            return;
        }
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setImageResource(resId);
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadRightClick();
            }
        });
    }

    /**
     * Shows the second icon from the right; a click calls onHeadRightSecondClick.
     */
    protected void setRightSecondIv(int resId) {
        ImageView secondImage = (ImageView) findViewById(R.id.title_right_second_img);
        if (secondImage == null) {
            return;
        }
        secondImage.setVisibility(View.VISIBLE);
        secondImage.setImageResource(resId);
        secondImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadRightSecondClick();
            }
        });
    }

    protected void hideTitle() {
        hideOrShowHead(true);
    }

    protected void hideOrShowHead(boolean hide) {
        View title = findViewById(R.id.ll_common_title);
        if (title != null) {
            title.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Click on the right text or icon of the title bar.
     */
    protected void onHeadRightClick() {
    }

    /**
     * Click on the second icon from the right of the title bar.
     */
    protected void onHeadRightSecondClick() {
    }

    public void applyPermission(String permission, PermissionTask task) {
        applyPermission(permission, task, null);
    }

    /**
     * Runs the task at once when the permission is held, otherwise asks the user first; on a
     * refusal the deny listener, if any, is told.
     */
    public void applyPermission(String permission, PermissionTask task, OnPermissionDenyListener denyListener) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            if (task != null) {
                task.operate();
            }
            return;
        }
        int requestCode = mNextRequestCode++;
        mPermissionRequests.put(requestCode, new PermissionRequest(task, denyListener));
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }

    /**
     * Asks for those of the permissions not yet held.
     */
    public void applyPermissions(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), mNextRequestCode++);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest request = mPermissionRequests.get(requestCode);
        if (request == null) {
            return;
        }
        mPermissionRequests.remove(requestCode);
        request.onResult(grantResults);
    }

    public boolean isProtocol() {
        return isProtocol(getIntent());
    }

    /**
     * Whether the intent is a protocol link (data URI) carrying an "id" parameter.
     */
    public boolean isProtocol(Intent intent) {
        return !TextUtils.isEmpty(protocolIdText(intent));
    }

    public int getProtocolId() {
        return getProtocolId(getIntent());
    }

    /**
     * The "id" parameter of the protocol link, -1 when it has none or it is not a number.
     */
    public int getProtocolId(Intent intent) {
        try {
            return Integer.parseInt(protocolIdText(intent));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String protocolIdText(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri data = intent.getData();
        if (data == null || !data.isHierarchical()) {
            return null;
        }
        return data.getQueryParameter("id");
    }

    /**
     * A permission request waiting for the user's answer.
     */
    static class PermissionRequest {
        private final PermissionTask mTask;
        private final OnPermissionDenyListener mDenyListener;

        PermissionRequest(PermissionTask task, OnPermissionDenyListener denyListener) {
            mTask = task;
            mDenyListener = denyListener;
        }

        void onResult(int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
            if (granted) {
                if (mTask != null) {
                    mTask.operate();
                }
            } else if (mDenyListener != null) {
                mDenyListener.onPermissionDeny();
            }
        }
    }
}
