/*
 * Binds a list of ticket requests to item_ask_ticket rows, including a nested list of offers when
 * a request is open. getView fills the row from an AskTicketInfo, formats labelled fields with
 * BasicTool.formatHtml and looks up the status label by index. The offer-check and answer buttons
 * share two listeners. These read the row position from the view's tag, look up the item in list
 * and open a detail or response screen. The contact button gets its own listener on each bind.
 * Contacting and answering compare the item's uid with BaseMainApp's current uid, so users are
 * stopped from acting on their own request.
 */
package com.melreto.social.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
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
import com.melreto.social.main.ticket.AskingTicketDetailActivity;
import com.melreto.social.main.ticket.ResponseAskActivity;
import com.melreto.social.main.user.MyAskDetailActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.ToastTool;
import com.melreto.social.utils.ViewTools;

public class AskTicketAdapter extends BaseAdapter {

    private Activity context;

    private CustomGroup<AskTicketInfo> list;

    private String[] statusText;

    private Handler handler;

    public AskTicketAdapter(Activity context, CustomGroup<AskTicketInfo> list, Handler handler) {
        // The labels are read once. getView uses each item's status as a direct index, so a status
        // outside the array's range throws ArrayIndexOutOfBoundsException.
        this.statusText = context.getResources().getStringArray(R.array.ask_status);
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
        // Child views are looked up only for a freshly inflated row. Recycled rows get the cached
        // holder from the tag, so every bind must set each field it relies on.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inf.inflate(R.layout.item_ask_ticket, null);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.img_head);
            holder.tvNick = (TextView) convertView.findViewById(R.id.tv_user_nick);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvShowName = (TextView) convertView.findViewById(R.id.tv_show_name);
            holder.tvShowTime = (TextView) convertView.findViewById(R.id.tv_show_time);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tvShowPlace = (TextView) convertView.findViewById(R.id.tv_show_place);
            holder.tvTicketPrice = (TextView) convertView.findViewById(R.id.tv_show_ask_price);
            holder.tvTicketSit = (TextView) convertView.findViewById(R.id.tv_show_ask_sit);
            holder.tvContactNow = (TextView) convertView.findViewById(R.id.tv_contact_now);
            holder.tvTips = (TextView) convertView.findViewById(R.id.tv_show_ask_tips);
            holder.tvCheckOffer = (TextView) convertView.findViewById(R.id.tv_check_offer);
            holder.tvAnswerTicket = (TextView) convertView.findViewById(R.id.tv_answer_ticket);
            holder.lvOffer = (MyListView) convertView.findViewById(R.id.lv_offer_list);
            holder.linOps = (LinearLayout) convertView.findViewById(R.id.lin_ops);
            holder.linContact = (LinearLayout) convertView.findViewById(R.id.lin_contact);
            holder.tvContactNow = (TextView) convertView.findViewById(R.id.tv_contact_now);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AskTicketInfo askTicketInfo = list.get(position);
        BaseApplication.imageLoader.displayImage(askTicketInfo.getHead(), holder.imgHead, BaseApplication.options);
        holder.tvNick.setText(askTicketInfo.getNick());
        holder.tvTime.setText(askTicketInfo.getUploadTime());
        holder.tvShowName.setText(BasicTool.formatHtml(context,
                context.getString(R.string.ask_ticket_show), askTicketInfo.getName()));
        holder.tvShowTime.setText(BasicTool.formatHtml(context,
                context.getString(R.string.ask_ticket_time), askTicketInfo.getTime()));
        holder.tvShowPlace.setText(BasicTool.formatHtml(context,
                context.getString(R.string.ask_ticket_place), askTicketInfo.getPlace()));
        holder.tvTicketSit.setText(BasicTool.formatHtml(context,
                context.getString(R.string.ask_ticket_seat), askTicketInfo.getSeatDesc()));
        holder.tvTips.setText(context.getString(R.string.ask_ticket_tips) + askTicketInfo.getTip());
        holder.tvNum.setText(BasicTool.formatHtml(context, context.getString(R.string.ask_ticket_num),
                askTicketInfo.getNum() + ""));
        // Mode 0 shows the price and both action buttons. Mode 1 shows the alternate price label
        // and hides the buttons while keeping their space. Any other mode changes neither, so a
        // recycled row keeps the previous item's price and button state.
        if (askTicketInfo.getMode() == 0) {
            holder.tvTicketPrice.setText(BasicTool.formatHtml(context,
                    context.getString(R.string.ask_ticket_price), "¥" + askTicketInfo.getPrice()));
            holder.tvAnswerTicket.setVisibility(View.VISIBLE);
            holder.tvCheckOffer.setVisibility(View.VISIBLE);
        } else if (askTicketInfo.getMode() == 1) {
            holder.tvTicketPrice.setText(BasicTool.formatHtml(context,
                    context.getString(R.string.ask_ticket_price), context.getString(R.string.ask_ticket_price_under_line)));
            holder.tvAnswerTicket.setVisibility(View.INVISIBLE);
            holder.tvCheckOffer.setVisibility(View.INVISIBLE);
        }

        CustomGroup<AskOfferInfo> askOfferInfos = askTicketInfo.getAskOfferInfos();
        int status = askTicketInfo.getStatus();
        holder.tvStatus.setText(statusText[status]);

        // A new listener is made on each bind so that it captures this row's item. The self check
        // runs only when a current uid is set. A user who is the requester gets a hint instead of
        // the dial dialog, and a missing mobile number gets a different hint.
        holder.tvContactNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!BasicTool.isEmpty(BaseMainApp.getInstance().uid)
                        && BaseMainApp.getInstance().uid.equals(askTicketInfo.getUid())) {
                    ToastTool.showShort(context, R.string.ask_ticket_hint_self);
                    return;
                }
                if (!BasicTool.isEmpty(askTicketInfo.getMobile())) {
                    ViewTools.showNumberActionDialog(context, askTicketInfo.getMobile());
                } else {
                    ToastTool.showShort(context, R.string.ask_ticket_no_mobile_hint);
                }
            }
        });

        // The offer list appears only when the request is open and has offers. A fresh adapter is
        // built on each bind.
        if (askTicketInfo.isHasOpen()) {
            if (askOfferInfos != null) {
                holder.lvOffer.setVisibility(View.VISIBLE);
                holder.lvOffer.setAdapter(getOfferAdapter(askOfferInfos));
            } else {
                holder.lvOffer.setVisibility(View.GONE);
            }
        } else {
            holder.lvOffer.setVisibility(View.GONE);
        }

        // The position goes in the tag, so the two shared listeners can find the item. Each
        // listener unboxes the tag with an int cast, so the tag must be an Integer.
        holder.tvCheckOffer.setOnClickListener(checkOfferListener);
        holder.tvCheckOffer.setTag(position);
        holder.tvAnswerTicket.setOnClickListener(answerAskListener);
        holder.tvAnswerTicket.setTag(position);

        return convertView;
    }

    private View.OnClickListener checkOfferListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            final AskTicketInfo askSectionInfo = list.get(position);
            Intent intent;
            // The item's own requester goes to MyAskDetailActivity and anyone else to
            // AskingTicketDetailActivity, and getUid must not return null here. The item travels
            // under the key "data", so AskTicketInfo must be Serializable or Parcelable.
            if (askSectionInfo.getUid().equals(BaseMainApp.getInstance().uid)) {
                intent = new Intent(context, MyAskDetailActivity.class);
            } else {
                intent = new Intent(context, AskingTicketDetailActivity.class);
            }
            intent.putExtra("data", askSectionInfo);
            context.startActivity(intent);
        }
    };

    private View.OnClickListener answerAskListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            final AskTicketInfo askSectionInfo = list.get(position);
            // Answering one's own request is refused with the same hint the contact button uses.
            if (askSectionInfo.getUid().equals(BaseMainApp.getInstance().uid)) {
                ToastTool.showShort(context, R.string.ask_ticket_hint_self);
                return;
            }
            Intent intent = new Intent(context, ResponseAskActivity.class);
            intent.putExtra("data", askSectionInfo);
            context.startActivity(intent);
        }
    };


    /**
     * Builds the nested offer adapter on item_auction_offer. tv_time is reused to show the seat
     * label, seat description, three spaces, the count and a unit. Statuses 1 and 0 pick their
     * labels, and any other status sets no text in tv_offer_status.
     */
    private CommAdapter<AskOfferInfo> getOfferAdapter(CustomGroup<AskOfferInfo> list) {
        return new CommAdapter<AskOfferInfo>(context, list, R.layout.item_auction_offer) {
            @Override
            public void convert(CommViewHolder holder, AskOfferInfo item) {
                holder.setText(R.id.tv_nick, item.getNick());
                holder.setText(R.id.tv_time, context.getString(R.string.ask_ticket_seat)
                        + item.getSeatDesc() + "   " + item.getNum()
                        + context.getString(R.string.ask_ticket_num_unit));
                holder.setText(R.id.tv_offer_price, item.getPrice() + "");
                int status = item.getStatus();
                if (status == 1) {
                    // 已回复
                    holder.setText(R.id.tv_offer_status, context.getString(R.string.ask_ticket_status_answer));
                } else if (status == 0) {
                    // 已选中
                    holder.setText(R.id.tv_offer_status, context.getString(R.string.ask_ticket_status_accept));
                }

            }
        };
    }

    /**
     * Caches a row's child views so that findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        private ImageView imgHead;
        private TextView tvNick;
        private TextView tvTime;
        private CheckBox cbIsVip;
        private TextView tvShowName;
        private TextView tvShowTime;
        private TextView tvShowPlace;
        private TextView tvTicketPrice;
        private TextView tvTicketSit;
        private TextView tvNum;
        private TextView tvTips;
        private TextView tvStatus;
        private TextView tvCheckOffer;
        private TextView tvAnswerTicket;
        private LinearLayout linOps;
        private MyListView lvOffer;
        private TextView tvToOffer;
        private LinearLayout linContact;
        private TextView tvContactNow;
    }
}
