/*
 * Shows ticket sections as single-choice rows and drives an outside stepper (minus button, count
 * text, plus button and total-price text) for the row at selectedPosition. The constructor turns
 * both buttons off and shows 0. Plus and minus change the selected item's num and call
 * notifyDataSetChanged. When getView redraws the selected row, it sets the count, the button
 * states and the total. Tapping a row moves selectedPosition, flags that item as selected, clears
 * the flag on every other item and redraws.
 */
package com.melreto.social.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.PlatformSectionInfo;
import com.melreto.social.customview.PlatformTicketInfoView;
import com.melreto.social.utils.ToastTool;

public class SelectingPlatformAdapter extends BaseAdapter{
    private Context context;
    private CustomGroup<PlatformSectionInfo> list;
    private ImageView tvAdd;
    private ImageView tvMinus;
    private TextView tvNum;
    private TextView tvTotalPrice;
    /**
     * Index of the chosen section. It starts at 0, so the first row counts as selected on first
     * draw. Both button handlers read list.get(selectedPosition), so it must be a valid index when
     * they fire.
     */
    public int selectedPosition = 0;

    public SelectingPlatformAdapter(Context context, CustomGroup<PlatformSectionInfo> list, ImageView tvMinus, TextView tvNum, ImageView tvAdd, TextView tvTotalPrice) {
        this.context = context;
        this.list = list;
        this.tvAdd = tvAdd;
        this.tvMinus = tvMinus;
        this.tvNum = tvNum;
        this.tvTotalPrice = tvTotalPrice;
        initListener();
    }

    private void initListener() {
        // Both buttons stay off and the count reads 0 until getView draws the selected row and
        // sets their real state.
        tvAdd.setEnabled(false);
        tvMinus.setEnabled(false);
        tvNum.setText("0");
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformSectionInfo selectedTicket = list.get(selectedPosition);
                // There is no upper bound here: getView turns plus off once num equals stock, and
                // turns minus off once num is 1 or less.
                selectedTicket.setNum(selectedTicket.getNum() + 1);
                notifyDataSetChanged();
            }
        });
        tvMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlatformSectionInfo selectedTicket = list.get(selectedPosition);
                selectedTicket.setNum(selectedTicket.getNum() - 1);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return list.size();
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
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_platfrom_ticket_info, null);
            viewHolder.linPlatformTicket = (LinearLayout) convertView.findViewById(R.id.lin_platform_ticket);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tv_ticket_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final PlatformSectionInfo info = list.get(position);
        if (position == selectedPosition) {
            info.setIsSelected(true);
        }
        // A sold-out section's quantity is reset to 0 on every draw, whatever plus or minus did to
        // it.
        if (info.getStock() == 0) {
            info.setNum(0);
        }
        //库存不足10显示库存。10后隐藏
        if (info.getStock() < 10) {
            viewHolder.tvNum.setText(String.format(context.getString(R.string.buy_ticket_stock), info.getStock()));
        } else {
            viewHolder.tvNum.setText("");
        }
        // A recycled row may still hold the previous PlatformTicketInfoView, so the container is
        // emptied and a new view is built on every call.
        viewHolder.linPlatformTicket.removeAllViews();
        PlatformTicketInfoView radioView = new PlatformTicketInfoView(context, info.getSeatDesc(), info.getPrice());
        viewHolder.linPlatformTicket.addView(radioView);
        radioView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        radioView.setIsChecked(info.isSelected());
        radioView.setListen(new PlatformTicketInfoView.CheckChangedlistener() {
            @Override
            public void onCheckChange() {
                // Selection still moves to a sold-out section; the only difference is a toast, and
                // the stepper then shows 0 with both buttons off.
                selectedPosition = position;
                info.setIsSelected(true);
                if (info.getStock() == 0) {
                    ToastTool.showShort(context, R.string.buy_ticket_stock_null);
                }
                for (int i = 0; i < list.size(); i++) {
                    if(i != position)
                        list.get(i).setIsSelected(false);
                }
                notifyDataSetChanged();

            }
        });
        // Only the selected row's draw writes the shared stepper views; other rows leave them as
        // they are.
        if (position == selectedPosition) {
            if (info.getStock() == 0) {
                tvNum.setText("0");
                tvMinus.setEnabled(false);
                tvAdd.setEnabled(false);
            }else {
                int num = info.getNum();
                tvNum.setText(num + "");

                // With stock 5, num 0 or 1 leaves minus off and plus on; num 3 turns both on; num
                // 5 turns minus on and plus off. With stock 1 and num 1, the first branch turns
                // both off.
                if (num <= 1) {
                    tvMinus.setEnabled(false);
                    tvAdd.setEnabled(num != info.getStock());
                } else if (num == info.getStock()) {
                    tvMinus.setEnabled(true);
                    tvAdd.setEnabled(false);
                } else {
                    tvMinus.setEnabled(true);
                    tvAdd.setEnabled(true);
                }
                // The total is num times the int price behind a yen sign, e.g. 3 × 180 gives ¥540.
                tvTotalPrice.setText("\u00a5" + (num * info.getPrice()));
            }
        }
        return convertView;
    }

    /**
     * Caches the two row views found at inflation, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private LinearLayout linPlatformTicket;
        private TextView tvNum;
    }

}
