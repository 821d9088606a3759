/*
 * Binds a user's own ticket requests to list rows. Each row shows the request's fields, a status
 * label and colour, and buttons whose visibility depends on status and trade mode. When the
 * request is expanded it also shows a nested list of offers. Row views are recycled through a
 * ViewHolder kept in the view's tag. Each button's tag holds its row position so the two shared
 * click listeners can find the request: one opens the detail screen, the other confirms a cancel
 * and passes the position to the caller's Handler.
 */
package com.melreto.social.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AskOfferInfo;
import com.melreto.social.bean.AskTicketInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.MyListView;
import com.melreto.social.main.user.MyAskDetailActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.CommonSureDialog;

public class MyAskTicketAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller and never copied here. getCount and getView read it by position, so
     * changes by the owner appear only after the adapter is refreshed.
     */
    private CustomGroup<AskTicketInfo> list;
    /**
     * Receives one Message per confirmed cancel. The Message's what field is the row position and
     * nothing else is attached.
     */
    private Handler handler;
    /**
     * Loaded once from R.array.ask_status and indexed directly by a request's status, so each
     * status value must lie within the array's length.
     */
    private String[] statusText;

    /**
     * The position comes from the tag that getView sets on the button. The request is sent to
     * MyAskDetailActivity under the "data" extra, so AskTicketInfo must be storable in an Intent.
     */
    private View.OnClickListener checkOfferListener = new View.OnClickListener() {// 查看offer

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            AskTicketInfo askSectionInfo = list.get(position);
            Intent intent = new Intent(context, MyAskDetailActivity.class);
            intent.putExtra("data", askSectionInfo);
            context.startActivity(intent);
        }
    };

    private View.OnClickListener answerAskListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is made final because the dialog callback runs later and captures it.
            final int position = (Integer) v.getTag();
            CommonSureDialog.show(context,
                    context.getString(R.string.my_ask_to_cancel_sure),
                    new CommonSureDialog.OnSureClickListener() {
                        @Override
                        public void onSureClick() {
                            // Sent only after the user confirms. The handler gets only the index,
                            // so it must resolve the request against the same list before that
                            // list changes.
                            Message msg = new Message();
                            msg.what = position;
                            handler.sendMessage(msg);
                        }
                    });

        }
    };

    public MyAskTicketAdapter(Context context, CustomGroup<AskTicketInfo> list,
                              Handler handler) {
        // Read through the constructor argument, because the context field is not assigned until
        // the next line.
        statusText = context.getResources().getStringArray(R.array.ask_status);
        this.context = context;
        this.list = list;
        this.handler = handler;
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
        ViewHolder holder;
        LayoutInflater inf = LayoutInflater.from(context);
        // Inflation and the findViewById lookups happen only for new rows. Recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inf.inflate(R.layout.item_ask_ticket, null);
            holder.imgHead = (ImageView) convertView
                    .findViewById(R.id.img_head);
            holder.tvNick = (TextView) convertView
                    .findViewById(R.id.tv_user_nick);
            holder.tvCancel = (TextView) convertView
                    .findViewById(R.id.tv_contact_now);
            holder.tvStatus = (TextView) convertView
                    .findViewById(R.id.tv_status);
            holder.tvNum = (TextView) convertView
                    .findViewById(R.id.tv_num);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvShowName = (TextView) convertView
                    .findViewById(R.id.tv_show_name);
            holder.tvShowTime = (TextView) convertView
                    .findViewById(R.id.tv_show_time);
            holder.tvShowPlace = (TextView) convertView
                    .findViewById(R.id.tv_show_place);
            holder.tvTicketPrice = (TextView) convertView
                    .findViewById(R.id.tv_show_ask_price);
            holder.tvTicketSit = (TextView) convertView
                    .findViewById(R.id.tv_show_ask_sit);
            holder.tvCheckOffer = (TextView) convertView
                    .findViewById(R.id.tv_check_offer);
            holder.tvTips = (TextView) convertView.findViewById(R.id.tv_show_ask_tips);
            holder.tvAnswerTicket = (TextView) convertView.findViewById(R.id.tv_answer_ticket);
            holder.lvOffer = (MyListView) convertView.findViewById(R.id.lv_offer_list);
            holder.linOps = (LinearLayout) convertView.findViewById(R.id.lin_ops);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AskTicketInfo askTicketInfo = list.get(position);
        final int status = askTicketInfo.getStatus();// 求票状态
        // The head image and nick come from the app-wide user info rather than the request, so
        // every row shows the current user.
        BaseApplication.imageLoader.displayImage(BaseMainApp.getInstance().userInfo.getHead(), holder.imgHead, BaseApplication.options);
        holder.tvNick.setText(BaseMainApp.getInstance().userInfo.getNick());
        holder.tvTime.setText(askTicketInfo.getUploadTime());
        holder.tvShowName.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_show), askTicketInfo.getName()));
        holder.tvShowTime.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_time), askTicketInfo.getTime()));
        holder.tvShowPlace.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_place), askTicketInfo.getPlace()));
        holder.tvTicketSit.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_seat), askTicketInfo.getSeatDesc()));
        holder.tvTips.setText(context.getString(R.string.ask_ticket_tips) + askTicketInfo.getTip());
        holder.tvNum.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_num), "" + askTicketInfo.getNum()));
        // Mode 0 shows the price with a yuan sign, for example 120 becomes "¥120". Mode 1 shows
        // the offline-trade text instead of a number.
        if (askTicketInfo.getMode() == 0) {//0-在线，1-双方线下交易
            holder.tvTicketPrice.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_price), "¥" + askTicketInfo.getPrice()));
        } else if (askTicketInfo.getMode() == 1) {
            holder.tvTicketPrice.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_price), context.getString(R.string.ask_ticket_price_under_line)));
        }
        holder.tvStatus.setVisibility(View.VISIBLE);
        // For example, status 2 shows statusText[2]. The label is made visible on every bind,
        // because a recycled row carries its previous state.
        holder.tvStatus.setText(statusText[status]);
        holder.linOps.setVisibility(View.VISIBLE);
        // The cancel button shows for statuses 0, 2 and 3. "Check offer" shows only for status 2
        // or 3 with mode 0. Status 1 or any other value hides both. INVISIBLE rather than GONE
        // keeps the button row's layout stable.
        if (status == 0) {

            holder.tvCheckOffer.setVisibility(View.INVISIBLE);
            holder.tvCancel.setVisibility(View.VISIBLE);// 撤销装填
        } else if (status == 2 || status == 3) {

            holder.tvCancel.setVisibility(View.VISIBLE);
            if (askTicketInfo.getMode() == 0) {
                holder.tvCheckOffer.setVisibility(View.VISIBLE);// 查看offer状态
            } else {
                holder.tvCheckOffer.setVisibility(View.INVISIBLE);// 查看offer状态
            }
        } else {
            holder.tvCheckOffer.setVisibility(View.INVISIBLE);
            holder.tvCancel.setVisibility(View.INVISIBLE);
        }
        // The colour follows the same grouping as the buttons: yellow for 0, green for 2 and 3,
        // pink otherwise.
        if (status == 0) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.theme_yellow));
        } else if (status == 2 || status == 3) {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.theme_green));
        } else {
            holder.tvStatus.setTextColor(context.getResources().getColor(R.color.theme_pink));
        }
        CustomGroup<AskOfferInfo> askOfferInfos = askTicketInfo.getAskOfferInfos();

        // Offers are shown only when the request is expanded and its offer list is non-null. Every
        // other case sets GONE, so a recycled row never keeps another request's offers.
        if (askTicketInfo.isHasOpen()) {//展开
            if (askOfferInfos != null) {
                holder.lvOffer.setVisibility(View.VISIBLE);
                // A new offer adapter is built on each bind, and it wraps the request's own offer
                // list.
                holder.lvOffer.setAdapter(getOfferAdapter(askOfferInfos));
            } else {
                holder.lvOffer.setVisibility(View.GONE);
            }
        } else {
            holder.lvOffer.setVisibility(View.GONE);
        }

        // Listeners and tags are set on every bind, because a recycled view may still hold the
        // position of another row.
        holder.tvCheckOffer.setOnClickListener(checkOfferListener);
        holder.tvCheckOffer.setTag(position);
        holder.tvCancel.setText(R.string.my_ask_to_cancel);
        holder.tvCancel.setOnClickListener(answerAskListener);
        holder.tvCancel.setTag(position);
        // The answer button belongs to the shared row layout and is always hidden in this list.
        holder.tvAnswerTicket.setVisibility(View.GONE);
        return convertView;
    }

    //购票offer的adapter
    private CommAdapter<AskOfferInfo> getOfferAdapter(CustomGroup<AskOfferInfo> list) {
        // The anonymous subclass fills one item_auction_offer row per offer through convert, which
        // receives the row holder and the offer.
        return new CommAdapter<AskOfferInfo>(context, list, R.layout.item_auction_offer) {
            @Override
            public void convert(CommViewHolder holder, AskOfferInfo item) {
                holder.setText(R.id.tv_nick, item.getNick());
                // Seat description, a three-space gap, then the count with its unit string, all in
                // one text view.
                holder.setText(R.id.tv_time, MyAskTicketAdapter.this.context.getString(R.string.ask_ticket_seat) + item.getSeatDesc() + "   " + item.getNum() + MyAskTicketAdapter.this.context.getString(R.string.ask_ticket_num_unit));
                holder.setText(R.id.tv_offer_price, "" + item.getPrice());
                // Offer statuses 0, 1 and 2 map to the answered, accepted and cancelled strings.
                int status = item.getStatus();
                if (status == 0) {
                    holder.setText(R.id.tv_offer_status, MyAskTicketAdapter.this.context.getString(R.string.ask_ticket_status_answer));
                } else if (status == 1) {
                    holder.setText(R.id.tv_offer_status, MyAskTicketAdapter.this.context.getString(R.string.ask_ticket_status_accept));
                } else if (status == 2) {
                    holder.setText(R.id.tv_offer_status, MyAskTicketAdapter.this.context.getString(R.string.ask_ticket_status_cancel));
                }
            }
        };
    }

    /**
     * Caches the child views looked up in getView so recycled rows skip findViewById. It is stored
     * as the row view's tag.
     */
    private class ViewHolder {
        private ImageView imgHead;
        private TextView tvNick;
        private TextView tvTime;
        private TextView tvNum;
        private CheckBox cbIsVip;
        private TextView tvShowName;
        private TextView tvShowTime;
        private TextView tvShowPlace;
        private TextView tvTicketPrice;
        private TextView tvTicketSit;
        private TextView tvStatus;
        private TextView tvToOffer;
        private TextView tvCheckOffer;
        private TextView tvCancel;
        private TextView tvTips;
        private TextView tvAnswerTicket;
        private LinearLayout linOps;
        private MyListView lvOffer;
    }

}
