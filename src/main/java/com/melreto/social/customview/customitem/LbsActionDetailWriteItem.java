/*
 * Builds a labelled row by inflating a layout into this LinearLayout, filling its title and
 * optional limit text from XML attributes, and letting callers set and read the content text.
 */
package com.melreto.social.customview.customitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;

public class LbsActionDetailWriteItem extends LinearLayout {

    private static final String TAG = "LbsActionDetailWriteItem";
    private Context mContext;
    private TextView tvLimit;
    private TextView tvTitle;
    private TextView tvContent;


    public LbsActionDetailWriteItem(Context context) {
        this(context, null);
    }

    public LbsActionDetailWriteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_lbs_action_detail, this, true);
        //init view
        tvLimit = (TextView) findViewById(R.id.tv_right_title_limit);
        tvTitle = (TextView) findViewById(R.id.tv_right_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        /* set specified attr*/
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LbsActionDetailWriteItem);
        // Attributes are read by their index in the styleable array: a string, a boolean that
        // defaults to false, and the title string. The first string is shown only when the boolean
        // is true, and otherwise the limit view is hidden.
        String left = typedArray.getString(0);
        boolean setLeft = typedArray.getBoolean(1, false);
        String title = typedArray.getString(2);
        if(setLeft){
            tvLimit.setText(left);
            tvLimit.setVisibility(VISIBLE);
        }else{
            tvLimit.setVisibility(GONE);
        }
        // The typed array is recycled only after all three values are read, because it must not be
        // used after recycling.
        typedArray.recycle();
        tvTitle.setText(title);
    }

    public void setContent(String content){
        tvContent.setText(content);
    }

    public void setContent(int resId){
        tvContent.setText(resId);
    }

    public String getContent(){
        return tvContent.getText().toString();
    }

    public TextView getContentView(){
        return tvContent;
    }
}
