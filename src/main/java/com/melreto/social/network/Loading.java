/*
 * A loading dialog with no title bar that shows a progress bar and a line of text. The text comes
 * from the constructor argument, or from the default below. It is only read in onCreate, so it has
 * to be given through the constructor before show is called.
 */
package com.melreto.social.network;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melreto.social.R;

/**
 *
 *等待框
 */
public class Loading extends Dialog{
    private Context context;
    /**
     * The two constructors that take no message keep this default text.
     */
    private String loadingMsg = "正在加载...";
    public Loading(Context context) {
        super(context);
        this.context = context;
    }

    public Loading(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public Loading(Context context, int themeResId, String loadingMsg) {
        super(context, themeResId);
        this.context = context;
        this.loadingMsg = loadingMsg;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutInflater.from(context).inflate(R.layout.loading_style_layout, null));
        // Neither back press nor an outside touch can close it, so whoever shows it must also
        // dismiss it.
        setCancelable(false);
        findViewById(R.id.loadingProgressBar).setVisibility(View.VISIBLE);
        TextView loadingTv = (TextView) findViewById(R.id.loadingText);
        loadingTv.setText(loadingMsg);
        loadingTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        Log.d("TAG", "+++++++++++++++++++++++++++");
    }
}
