/*
 * Binds each auction seat section to a row that shows its prices, bid count and countdown, and
 * lets the user expand the bid list, open an offer panel, enter a direct or automatic offer, or
 * buy at the fixed price. Row state lives on the AuctionSectionInfo objects in the shared list.
 * Views write typed prices, step, mode and checkbox state back into them, and getView rebuilds
 * every widget from them, so a recycled row shows its own section's input. Work beyond the screen
 * is not done here: clicks post a Message to the caller's Handler, with an action code in what and
 * the row position in obj. Offering and buying first send a logged-out user to the login screen.
 */
package com.melreto.social.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AuctionOfferInfo;
import com.melreto.social.bean.AuctionSectionInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.customview.MyListView;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.ticket.OrderConfigActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.TimeCounting;
import com.melreto.social.utils.ToastTool;

public class SelectAuctionAdapter extends BaseAdapter {

    /**
     * Choices offered by showSelectStepDialog. The picked string is parsed with Integer.parseInt
     * and stored as the section's step, so every entry must be a plain integer.
     */
    private String[] stepStrs = new String[] { "5", "10", "50", "100", "200", "500" };
    private CustomGroup<AuctionSectionInfo> auctionSectionInfos;
    private Handler handler;
    private Context context;
    private ShowDetailInfo detailInfo;
    /**
     * Read only by updateView to format countdown text; getView formats through its own instance.
     */
    private TimeCounting timer;

    public SelectAuctionAdapter(Context context, ShowDetailInfo detailInfo, CustomGroup<AuctionSectionInfo> auctionSectionInfos, Handler handler) {
        this.context = context;
        this.auctionSectionInfos = auctionSectionInfos;
        this.handler = handler;
        this.detailInfo = detailInfo;
        // The 2000 and 1000 arguments are passed through to TimeCounting unchanged, matching the
        // instance getView creates.
        this.timer = new TimeCounting(context, 2000, 1000);
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return auctionSectionInfos.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    /**
     * Refreshes only the countdown text of one row, so a ticking duration can be redrawn without
     * rebinding the whole row. The view must be one built by getView, because its tag is cast to
     * ViewHolder; a null view is skipped.
     */
    public void updateView(View view, int itemIndex) {
        AuctionSectionInfo info = auctionSectionInfos.get(itemIndex);
        if (view != null) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.tvCountDown = (TextView) view.findViewById(R.id.tv_count_down);
            holder.tvCountDown.setText(timer.secToTime(info.getDuration()));
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_buying_auction_ticket, null);
            viewHolder.tvSit = (TextView) convertView.findViewById(R.id.tv_sit);
            viewHolder.tvFloorPrice = (TextView) convertView.findViewById(R.id.tv_floor_price);
            viewHolder.tvCurrentPrice = (TextView) convertView.findViewById(R.id.tv_current_price);
            viewHolder.tvFixedPrice = (TextView) convertView.findViewById(R.id.tv_fixed_price);
            viewHolder.tvNumbers = (TextView) convertView.findViewById(R.id.tv_numbers);
            viewHolder.tvToOffer = (TextView) convertView.findViewById(R.id.tv_to_offer);
            viewHolder.tvToSee = (TextView) convertView.findViewById(R.id.tv_to_see);
            viewHolder.tvCountDown = (TextView) convertView.findViewById(R.id.tv_count_down);
            viewHolder.linBuyNow = (LinearLayout) convertView.findViewById(R.id.lin_buy_fixed_now);
            viewHolder.lvMembers = (MyListView) convertView.findViewById(R.id.lv_members);
            viewHolder.linToOffer = (LinearLayout) convertView.findViewById(R.id.lin_to_offer);
            viewHolder.rbToOffer = (ImageView) convertView.findViewById(R.id.rb_to_offer);
            viewHolder.rbCheckOffer = (ImageView) convertView.findViewById(R.id.rb_check_offer);
            // The holder rides on the view's tag so a reused convertView skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        AuctionSectionInfo auctionSectionInfo = auctionSectionInfos.get(position);

        viewHolder.tvSit.setText(BasicTool.formatHtml(context, context.getString(R.string.buy_ticket_sit), auctionSectionInfo.getSeatDesc()));
        viewHolder.tvFloorPrice.setText(BasicTool.formatHtml(context, context.getString(R.string.buy_ticket_floor_price), "¥" + auctionSectionInfo.getPrice()));
        viewHolder.tvCurrentPrice.setText("¥" + auctionSectionInfo.getCurPrice());
        viewHolder.tvFixedPrice.setText(BasicTool.formatHtml(context, context.getString(R.string.buy_ticket_fixed_price), "¥" + auctionSectionInfo.getFixedPrice()));
        viewHolder.tvNumbers.setText(BasicTool.formatHtml(context, context.getString(R.string.buy_ticket_member), auctionSectionInfo.getBidNum() + ""));
        TimeCounting timerCounting = new TimeCounting(context, 2000, 1000);
        // Shows the section's duration as formatted by TimeCounting.secToTime; updateView later
        // rewrites only this field.
        viewHolder.tvCountDown.setText(timerCounting.secToTime(auctionSectionInfo.getDuration()));

        // Must run on every bind: it detaches the watchers left by the previous row and attaches
        // new ones tied to this position.
        initOfferView(position, viewHolder.linToOffer);
        final CustomGroup<AuctionOfferInfo> auctionOfferInfos = auctionSectionInfo.getAuctionOfferInfos();

        if (auctionSectionInfo.isOffering()) {
            viewHolder.linToOffer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.linToOffer.setVisibility(View.GONE);
        }

        // The bid list appears only when the row is expanded and its offer list is non-null; a
        // null list keeps it hidden even when expanded.
        if (auctionSectionInfo.isHasOpen()) {
            if (auctionOfferInfos != null) {
                viewHolder.lvMembers.setVisibility(View.VISIBLE);
                viewHolder.lvMembers.setAdapter(getOfferAdapter(auctionOfferInfos));
            } else {
                viewHolder.lvMembers.setVisibility(View.GONE);
            }
        } else {
            viewHolder.lvMembers.setVisibility(View.GONE);
        }

        setDrawableChecked(viewHolder.tvToOffer, auctionSectionInfo.isOffering());
        setDrawableChecked(viewHolder.tvToSee, auctionSectionInfo.isHasOpen());

        // One listener instance per action serves all rows. The position written into each view's
        // tag tells it which section was tapped, so the tag has to be reset on every bind.
        viewHolder.tvToSee.setOnClickListener(onToSeeListener);
        viewHolder.tvToSee.setTag(position);
        viewHolder.tvToOffer.setOnClickListener(onToOfferListener);
        viewHolder.tvToOffer.setTag(position);
        viewHolder.linBuyNow.setOnClickListener(onBuyNowListener);
        viewHolder.linBuyNow.setTag(position);
        return convertView;
    }

    @SuppressWarnings("unused")
    private void setImage(ImageView imageView, boolean isChecked) {
        if (isChecked) {
            imageView.setImageResource(R.mipmap.home_discover_fare);
        } else {
            imageView.setImageResource(R.mipmap.home_bid);
        }
    }

    /**
     * Wires the offer panel inside contentView to the section at position. It pre-fills the fields
     * from the section, stores edits back into it, restores the direct or automatic mode and
     * focus, and routes the two submit buttons.
     */
    private void initOfferView(final int position, View contentView) {
        final AuctionSectionInfo info = auctionSectionInfos.get(position);
        int offeringIndex = info.getOfferingIndex();
        final RelativeLayout directlyLayout = (RelativeLayout) contentView.findViewById(R.id.layout_offer_directly);
        final LinearLayout autoLayout = (LinearLayout) contentView.findViewById(R.id.layout_offer_auto);

        final EditText etOffer = (EditText) contentView.findViewById(R.id.et_offer);
        final TextView etOfferStep = (TextView) contentView.findViewById(R.id.et_offer_step);
        final EditText etOfferMax = (EditText) contentView.findViewById(R.id.et_offer_max);
        final RadioGroup myRadioGroup = (RadioGroup) contentView.findViewById(R.id.rg_offer_type);

        TextView tvOfferSubmit = (TextView) contentView.findViewById(R.id.tv_offer_submit);
        TextView tvOfferSubmit1 = (TextView) contentView.findViewById(R.id.tv_offer_submit1);

        final CheckBox cbIfOther = (CheckBox) contentView.findViewById(R.id.cb_if_other);

        // A recycled row still carries the watchers bound to its former section. Without removing
        // them, the setText calls below would write this row's values into that other section.
        if (etOffer.getTag() instanceof TextWatcher) {
            etOffer.removeTextChangedListener((TextWatcher) etOffer.getTag());
        }
        if (etOfferMax.getTag() instanceof TextWatcher) {
            etOfferMax.removeTextChangedListener((TextWatcher) etOfferMax.getTag());
        }

        // A price of zero or less shows an empty field instead of "0", and the watcher turns an
        // empty field back into 0.
        if (info.getOfferPrice() > 0) {
            etOffer.setText(info.getOfferPrice() + "");
        } else {
            etOffer.setText("");
        }

        if (info.getOfferPriceStep() > 0) {
            etOfferStep.setText(info.getOfferPriceStep() + "");
        } else {
            etOfferStep.setText("");
        }

        if (info.getOfferPriceMax() > 0) {
            etOfferMax.setText(info.getOfferPriceMax() + "");
        } else {
            etOfferMax.setText("");
        }

        cbIfOther.setChecked(info.isCheckedOther());
        // Copies the checkbox state into the section so it survives scrolling and is restored by
        // the setChecked call above.
        cbIfOther.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cbIfOther.isChecked()) {
                    info.setIsCheckedOther(true);
                } else {
                    info.setIsCheckedOther(false);
                }
            }
        });

        etOfferStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step field is not typed into; tapping it opens a picker of stepStrs values.
                showSelectStepDialog(position);
            }
        });

        // Caps the direct offer at the section's fixed price. With a fixed price of 800, typing
        // 900 replaces the text with "800". A string too long for an int, or any text parseOffer
        // rejects, maps to Integer.MAX_VALUE and is also replaced with "800".
        TextWatcher offerWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s == null ? null : s.toString();
                if (s != null && s.length() != 0) {
                    int size = content.length();
                    int currentPrice = parseOffer(content);
                    if (currentPrice > info.getFixedPrice()) {
                        s.delete(0, size);
                        s.append(info.getFixedPrice() + "");
                    }
                    // Parses the text after any replacement, so the stored price never exceeds the
                    // fixed price.
                    info.setOfferPrice(Integer.parseInt(s.toString()));
                } else {
                    info.setOfferPrice(0);
                }
            }
        };
        // Added only after the pre-fill above, so setting the initial text does not fire it. The
        // tag keeps it so the next bind of this view can remove it.
        etOffer.addTextChangedListener(offerWatcher);
        etOffer.setTag(offerWatcher);

        // Same capping as the direct offer, applied to the automatic-bid ceiling and stored as the
        // section's maximum.
        TextWatcher offerMaxWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s == null ? null : s.toString();
                if (s != null && s.length() != 0) {
                    int size = content.length();
                    int currentMaxPrice = parseOffer(content);
                    if (currentMaxPrice > info.getFixedPrice()) {
                        s.delete(0, size);
                        s.append(info.getFixedPrice() + "");
                    }
                    info.setOfferPriceMax(Integer.parseInt(s.toString()));
                } else {
                    info.setOfferPriceMax(0);
                }
            }
        };
        etOfferMax.addTextChangedListener(offerMaxWatcher);
        etOfferMax.setTag(offerMaxWatcher);

        // Index 0 is direct offering and 1 is automatic. Each choice stores the index on the
        // section and shows only the matching input layout.
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_offer_directly) {
                    info.setOfferingIndex(0);
                    directlyLayout.setVisibility(View.VISIBLE);
                    autoLayout.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_offer_auto) {
                    info.setOfferingIndex(1);
                    directlyLayout.setVisibility(View.GONE);
                    autoLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Sends action 5 with the row position.
        tvOfferSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    Message msg = new Message();
                    msg.what = 5;
                    msg.obj = position;
                    handler.sendMessage(msg);
                } catch (NumberFormatException e) {
                    ToastTool.showShort(context, context.getString(R.string.offer_null_hint));
                }
            }
        });

        // An offer equal to the fixed price becomes an immediate purchase. With a fixed price of
        // 800, typing 800 opens OrderConfigActivity for one ticket at 800 with the section id and
        // delivery fee. Typing 500 posts action 6 with the position. An empty field fails to parse
        // and shows the hint toast.
        tvOfferSubmit1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    int offerPrice = Integer.parseInt(etOffer.getText().toString());
                    if (offerPrice == info.getFixedPrice()) {
                        Intent intent = new Intent(context, OrderConfigActivity.class);
                        intent.putExtra("platform", detailInfo);
                        intent.putExtra("num", 1);
                        intent.putExtra("price", info.getFixedPrice());
                        intent.putExtra("tid", info.getId());
                        intent.putExtra("shipping", info.getDeliverFee());
                        context.startActivity(intent);
                    } else {
                        Message msg = new Message();
                        msg.what = 6;
                        msg.obj = position;
                        handler.sendMessage(msg);
                    }
                } catch (NumberFormatException e) {
                    ToastTool.showShort(context, context.getString(R.string.offer_null_hint));
                }
            }
        });

        // 设置默认状态
        if (offeringIndex == 0) {
            // check() fires the listener registered above, which stores the mode and toggles the
            // layouts. An offeringIndex other than 0 or 1 leaves the group and both layouts
            // untouched.
            myRadioGroup.check(R.id.rb_offer_directly);
            // Focus is taken only while the panel is open. The caret is then moved to the end of
            // the pre-filled text.
            if (info.isOffering()) {
                etOffer.requestFocus();
            }
            if (etOffer.hasFocus()) {
                etOffer.setSelection(etOffer.getText().toString().length());
            }
        } else if (offeringIndex == 1) {
            myRadioGroup.check(R.id.rb_offer_auto);
            if (info.isOffering()) {
                etOfferMax.requestFocus();
            }
            if (etOfferMax.hasFocus()) {
                etOfferMax.setSelection(etOfferMax.getText().toString().length());
            }
        }

    }

    /**
     * Collapsing only redraws. Expanding also closes the offer panel, clears its price, ceiling,
     * step and checkbox, and posts action 1 with the position. Viewing bids needs no login.
     */
    private View.OnClickListener onToSeeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            AuctionSectionInfo auctionSectionInfo = auctionSectionInfos.get(position);
            auctionSectionInfo.getAuctionOfferInfos();
            if (auctionSectionInfo.isHasOpen()) {
                auctionSectionInfo.setHasOpen(false);
                notifyDataSetChanged();
            } else {
                auctionSectionInfo.setHasOpen(true);
                auctionSectionInfo.setIsOffering(false);
                auctionSectionInfo.setOfferPrice(0);
                auctionSectionInfo.setOfferPriceMax(0);
                auctionSectionInfo.setOfferPriceStep(0);
                auctionSectionInfo.setIsCheckedOther(false);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Requires login. Closing an open offer panel clears its entered values and redraws. Opening
     * it does not change the section here; it posts action 2 with the position.
     */
    private View.OnClickListener onToOfferListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            AuctionSectionInfo auctionSectionInfo = auctionSectionInfos.get(position);

            if (!BaseMainApp.getInstance().isLogin) {
                context.startActivity(new Intent(context, LoginActivity.class));
            } else {
                if (auctionSectionInfo.isOffering()) {
                    auctionSectionInfo.setIsOffering(false);
                    auctionSectionInfo.setOfferPrice(0);
                    auctionSectionInfo.setOfferPriceMax(0);
                    auctionSectionInfo.setOfferPriceStep(0);
                    auctionSectionInfo.setIsCheckedOther(false);
                    notifyDataSetChanged();
                } else {
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = position;
                    handler.sendMessage(msg);
                }
            }

        }
    };

    /**
     * Requires login, then posts action 3 with the tapped row's position.
     */
    private View.OnClickListener onBuyNowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!BaseMainApp.getInstance().isLogin) {
                context.startActivity(new Intent(context, LoginActivity.class));
            } else {
                int position = (Integer) v.getTag();
                Message msg = new Message();
                msg.what = 3;
                msg.obj = position;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Cached child views of one row, filled once in getView and reused while the view is recycled.
     */
    private class ViewHolder {
        private LinearLayout linBuyNow;
        private MyListView lvMembers;
        private TextView tvSit;
        private TextView tvFloorPrice;
        private TextView tvCurrentPrice;
        private TextView tvFixedPrice;
        private TextView tvNumbers;
        private TextView tvToOffer;
        private TextView tvToSee;
        private TextView tvCountDown;
        private LinearLayout linToOffer;
        private ImageView rbToOffer;
        private ImageView rbCheckOffer;
    }

    /**
     * Builds a new CommAdapter over the section's offers on each bind. Each offer row shows the
     * nickname, bid time and price prefixed by a label string.
     */
    private CommAdapter<AuctionOfferInfo> getOfferAdapter(CustomGroup<AuctionOfferInfo> list) {
        return new CommAdapter<AuctionOfferInfo>(context, list, R.layout.item_auction_offering) {

            @Override
            public void convert(CommViewHolder holder, AuctionOfferInfo item) {
                holder.setText(R.id.tv_nick, item.getNick());
                holder.setText(R.id.tv_time, item.getBtime());
                holder.setText(R.id.tv_offer_price, context.getString(R.string.buy_ticket_offer_price) + item.getPrice());
            }

        };
    }

    /**
     * Opens a single-choice list with nothing preselected. A pick stores the parsed step on the
     * section, redraws so the step field shows it, and closes the dialog.
     */
    private void showSelectStepDialog(int position) {
        final AuctionSectionInfo auctionSectionInfo = auctionSectionInfos.get(position);
        new AlertDialog.Builder(context).setTitle(R.string.common_select).setSingleChoiceItems(stepStrs, -1, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                auctionSectionInfo.setOfferPriceStep(Integer.parseInt(stepStrs[which]));
                notifyDataSetChanged();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Sets the right-hand drawable of textView, choosing one image when flag is true and another
     * when false. setCompoundDrawables draws with the bounds it is given, so they are set here. A
     * top of 3 pushes the image down and trims its drawn height by 3 pixels.
     */
    private void setDrawableChecked(TextView textView, boolean flag) {
        Drawable drawableRight;
        if (flag) {
            drawableRight = context.getResources().getDrawable(R.mipmap.home_discover_fare);
        } else {
            drawableRight = context.getResources().getDrawable(R.mipmap.home_bid);
        }
        drawableRight.setBounds(0, 3, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * An offer typed into a price field; digits too many for an int count as above any fixed
     * price. Also used by MyAuctionTicketAdapter.
     */
    static int parseOffer(String content) {
        try {
            return Integer.parseInt(content);
        } catch (NumberFormatException e) {
            // Any text Integer.parseInt rejects lands here, including an empty string or a lone
            // "-". Callers therefore clamp it to the fixed price.
            return Integer.MAX_VALUE;
        }
    }

}
