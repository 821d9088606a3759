package com.melreto.social.main.social;

import android.os.Bundle;

import com.melreto.social.base.BaseActivity;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.StringUtil;

/**
 * Detail of a video of the old social lists. Extra "id": the video's id. The video is shown by the
 * current video details screen.
 */
public class VideoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = getIntent().getStringExtra("id");
        try {
            ActivityUtils.startVideoDetailsActivity(this, Integer.parseInt(id));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * A count as shown on the lists, e.g. 12345 as "1.2w".
     */
    public static String toShowedNumber(int number) {
        return StringUtil.numberChangeToW(number);
    }
}
