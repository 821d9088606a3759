/*
 * Draws one selectable ticket option with a name and a yen price: pink with white text when
 * checked, plain otherwise. Only the (context, name, price) constructor inflates the layout, binds
 * the texts and registers the click. With the other constructors tvName stays null and nothing is
 * bound. Once init has run, every requestLayout call reapplies the text and colors, which is how
 * setData, setIsChecked and onClick refresh the view.
 */
package com.melreto.social.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;

/**
 * @ClassName: PlatformTicketInfoView
 * @Description: 平台票
 */

public class PlatformTicketInfoView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private boolean isChecked;

    private TextView tvName;
    private TextView tvPrice;

    private String name;
    private int price;

    private CheckChangedlistener listen;

    public PlatformTicketInfoView(Context context) {
        super(context);
    }

    public PlatformTicketInfoView(Context context, String name, int price) {
        super(context);
        this.context = context;

        this.name = name;
        this.price = price;
        init();
    }

    public PlatformTicketInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlatformTicketInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void init() {
        // Inflates into this view as root, so the layout's children become this LinearLayout's
        // children.
        View lin = LayoutInflater.from(context).inflate(R.layout.item_radio_linear, this);

        tvName = (TextView) lin.findViewById(R.id.tv_ticket_name);
        tvPrice = (TextView) lin.findViewById(R.id.tv_ticket_price);

        initData();
        initColor();
        this.setOnClickListener(this);
    }

    public void setListen(CheckChangedlistener listen) {
        this.listen = listen;
    }

    private void initColor() {
        if (isChecked) {
            tvName.setTextColor(getResources().getColor(R.color.pure_white));
            tvPrice.setTextColor(getResources().getColor(R.color.pure_white));
            this.setBackgroundResource(R.drawable.shape_round_pink);
        } else {
            tvName.setTextColor(getResources().getColor(R.color.color_33));
            tvPrice.setTextColor(getResources().getColor(R.color.color_33));
            this.setBackgroundResource(R.drawable.shape_common_rec_uncheck);
        }
    }

    private void initData() {
        tvName.setText(name);
        tvPrice.setText("¥" + price);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The fields are null until init has run, and always null after the other constructors, so
        // the refresh is skipped in those cases.
        if (tvName != null && tvPrice != null) {
            initData();
            initColor();
        }
    }

    public void setData(String name, int price) {
        this.name = name;
        this.price = price;
        requestLayout();
    }

    @Override
    public void onClick(View v) {
        // A click only ever checks: an already checked view stays checked, and unchecking happens
        // only through setIsChecked(false). The listener must be set first, since it is called
        // without a null check.
        if (!isChecked) {
            isChecked = true;
            listen.onCheckChange();
        }
        requestLayout();
    }

    public void setIsChecked(boolean isCheck) {
        isChecked = isCheck;
        requestLayout();
    }

    public interface CheckChangedlistener {
        void onCheckChange();
    }
}
