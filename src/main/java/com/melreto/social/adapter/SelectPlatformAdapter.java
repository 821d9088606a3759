/*
 * Lists ticket sections with plus and minus buttons and keeps a running total of the chosen
 * tickets. Counts are stored on the PlatformSectionInfo objects. Each tap changes one count within
 * zero and the stock, and a nonzero count zeroes every other section, so at most one section stays
 * selected after a tap. initSelected then rebuilds the selected list and totals, writes them into
 * the two summary TextViews and sends empty message 0 to the caller's Handler. It runs from the
 * constructor and after every tap.
 */
package com.melreto.social.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.PlatformSectionInfo;

public class SelectPlatformAdapter extends BaseAdapter {

    private Context context;
    private CustomGroup<PlatformSectionInfo> list;
    private TextView tvTotalNum;
    private TextView tvTotalPrice;
    private Handler handler;
    /**
     * Sections with a count above zero, replaced with a new group by each initSelected call.
     */
    public CustomGroup<PlatformSectionInfo> selectedList;
    /**
     * Ticket count and price sum over selectedList, recomputed from scratch by initSelected.
     */
    public int totalNum;
    public int totalPrice;

    /**
     * Calls initSelected at once, so the summary views and handler must be non-null and message 0
     * is sent before the first row is drawn.
     */
    public SelectPlatformAdapter(Context context, CustomGroup<PlatformSectionInfo> list, TextView tvTotalNum, TextView tvTotalPrice, Handler handler) {
        this.context = context;
        this.list = list;
        this.tvTotalNum = tvTotalNum;
        this.tvTotalPrice = tvTotalPrice;
        this.handler = handler;
        initSelected();
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_platfrom_ticket, null);
            viewHolder.tvTicketSection = (TextView) convertView.findViewById(R.id.tv_ticket_section);
            viewHolder.tvTicketPrice = (TextView) convertView.findViewById(R.id.tv_ticket_price);
            viewHolder.tvTicketNum = (TextView) convertView.findViewById(R.id.tv_num);
            viewHolder.tvTicketStock = (TextView) convertView.findViewById(R.id.tv_ticket_left_num);
            viewHolder.tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
            viewHolder.tvMinus = (TextView) convertView.findViewById(R.id.tv_minus);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PlatformSectionInfo platformSectionInfo = list.get(position);

        viewHolder.tvTicketSection.setText(platformSectionInfo.getSeatDesc());
        viewHolder.tvTicketPrice.setText("¥" + platformSectionInfo.getPrice());
        viewHolder.tvTicketStock.setText(String.format(context.getString(R.string.buy_ticket_stock), platformSectionInfo.getStock()));
        viewHolder.tvTicketNum.setText(platformSectionInfo.getNum() + "");

        // Plus and minus share one listener. It tells them apart by view id and finds the section
        // through the position stored in the tag.
        viewHolder.tvAdd.setOnClickListener(numChangeListener);
        viewHolder.tvMinus.setOnClickListener(numChangeListener);
        viewHolder.tvAdd.setTag(position);
        viewHolder.tvMinus.setTag(position);

        return convertView;
    }

    private class ViewHolder {
        private TextView tvTicketSection;
        private TextView tvTicketPrice;
        private TextView tvTicketNum;
        private TextView tvTicketStock;
        private TextView tvAdd;
        private TextView tvMinus;
    }

    private View.OnClickListener numChangeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            PlatformSectionInfo platformSectionInfo = list.get(position);
            int currentNum = platformSectionInfo.getNum();
            int stock = platformSectionInfo.getStock();

            if (v.getId() == R.id.tv_add) {
                // Adding stops once the count equals the stock; removing stops at zero. In both
                // cases the tap is ignored without a redraw.
                if (currentNum == stock) {
                    return;
                }
                currentNum++;

            } else if (v.getId() == R.id.tv_minus) {
                if (currentNum == 0) {
                    return;
                }
                currentNum--;
            }

            platformSectionInfo.setNum(currentNum);

            // Keeps a single section selected. If section A holds 2 and the user taps plus on B, B
            // becomes 1 and A becomes 0. Lowering a count to zero leaves the other sections
            // untouched.
            if (currentNum > 0) {
                for (int i = 0; i < list.size(); i++) {
                    if (position != i) {
                        PlatformSectionInfo info = list.get(i);
                        info.setNum(0);
                    }
                }
            }

            initSelected();
            notifyDataSetChanged();
        }
    };

    /**
     * Sums count times price over every section. For a count of 3 at price 280 this gives a total
     * number of 3 and a total price of 840. It shows both totals and notifies the handler with
     * message 0.
     */
    public void initSelected() {
        selectedList = new CustomGroup<PlatformSectionInfo>();
        totalNum = 0;
        totalPrice = 0;
        for (PlatformSectionInfo info : list) {
            if (info.getNum() > 0) {
                totalNum += info.getNum();
                totalPrice += info.getNum() * info.getPrice();
                selectedList.add(info);
            }
        }

        tvTotalPrice.setText("¥" + totalPrice);
        tvTotalNum.setText(String.format(context.getString(R.string.buy_ticket_select_num), totalNum));
        handler.sendEmptyMessage(0);
    }

}
