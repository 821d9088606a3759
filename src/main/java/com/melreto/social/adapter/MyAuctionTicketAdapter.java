/*
 * Binds a list of auction sections to rows that show prices, a status, a countdown, an offer panel
 * and an optional list of bids. Each row's interactive state lives on its AuctionSectionInfo: the
 * offering and open flags, the offer price, step and maximum, and the offer mode. getView rebuilds
 * a row from that state, and the click handlers change it and then call notifyDataSetChanged. Work
 * that goes beyond the row is posted to the supplied Handler as a Message whose what is 1, 5 or 6
 * and whose obj is the row position.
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
import com.melreto.social.base.BaseApplication;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.bean.AuctionOfferInfo;
import com.melreto.social.bean.AuctionSectionInfo;
import com.melreto.social.bean.CustomGroup;
import com.melreto.social.customview.MyListView;
import com.melreto.social.main.login.LoginActivity;
import com.melreto.social.main.ticket.OrderConfigActivity;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.TimeCounting;
import com.melreto.social.utils.ToastTool;

public class MyAuctionTicketAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list: getCount, every position and every listener index into it, and each element
     * also carries its own row's UI state across rebinds.
     */
    private CustomGroup<AuctionSectionInfo> auctionSectionInfos;
    /**
     * Receives row actions: what 1 when the bid list is opened, 5 from tvOfferSubmit, and 6 from
     * tvOfferSubmit1 when the offer is not the fixed price.
     */
    private Handler handler;

    /**
     * Choices offered by the step dialog; the picked string is parsed with Integer.parseInt, so
     * picking index 3 stores a step of 100.
     */
    private String[] stepStrs = {"5", "10", "50", "100", "200", "500"};

    public MyAuctionTicketAdapter(Context context, CustomGroup<AuctionSectionInfo> auctionSectionInfos, Handler handler) {
        this.context = context;
        this.auctionSectionInfos = auctionSectionInfos;
        this.handler = handler;
    }

    /**
     * Calls straight through to the base class; handlers call this after changing an
     * AuctionSectionInfo so that getView runs again for the visible rows.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return auctionSectionInfos.size();
    }

    /**
     * Returns null for every position, so callers reach row data through auctionSectionInfos by
     * position instead.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Refreshes the countdown text of one row that getView has already built; a null view, or a
     * row whose status is not 2, is left unchanged.
     */
    public void updateView(View view, int itemIndex) {
        AuctionSectionInfo info = auctionSectionInfos.get(itemIndex);

        if(view != null) {
            // Relies on the ViewHolder tag that getView sets, so the view passed in must come from
            // this adapter.
            ViewHolder holder = (ViewHolder)view.getTag();

            if(info.getStatus() == 2) {
                // Looks the countdown view up again and stores it back in the holder before
                // writing the formatted remaining duration into it.
                holder.tvCountDown = (TextView)view.findViewById(R.id.tv_count_down);
                holder.tvCountDown.setText(new TimeCounting(context, 2000, 1000).secToTime(info.getDuration()));
            }
        }
    }

    /**
     * Builds or recycles a row, then rewrites every text, visibility and listener from the section
     * at this position, so that no state from a recycled row is left behind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Views are looked up once, on inflation, and cached in a ViewHolder in the tag; recycled
        // views reuse that holder.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_auction_ticket, null);

            viewHolder.tvSit = (TextView)convertView.findViewById(R.id.tv_sit);
            viewHolder.tvFloorPrice = (TextView)convertView.findViewById(R.id.tv_floor_price);
            viewHolder.tvCurrentPrice = (TextView)convertView.findViewById(R.id.tv_current_price);
            viewHolder.tvFixedPrice = (TextView)convertView.findViewById(R.id.tv_fixed_price);
            viewHolder.tvNumbers = (TextView)convertView.findViewById(R.id.tv_numbers);
            viewHolder.tvToOffer = (TextView)convertView.findViewById(R.id.tv_to_offer);
            viewHolder.tvToSee= (TextView)convertView.findViewById(R.id.tv_to_see);
            viewHolder.tvCountDown = (TextView)convertView.findViewById(R.id.tv_count_down);
            viewHolder.lvMembers = (MyListView)convertView.findViewById(R.id.lv_members);
            viewHolder.linToOffer = (LinearLayout)convertView.findViewById(R.id.lin_to_offer);
            viewHolder.tvLastOfferTime = (TextView)convertView.findViewById(R.id.tv_offer_time);
            viewHolder.linPrices = (LinearLayout)convertView.findViewById(R.id.lin_prices);
            viewHolder.tvMembers = (TextView)convertView.findViewById(R.id.tv_members);
            viewHolder.tvMyPrice = (TextView)convertView.findViewById(R.id.tv_my_offer);
            viewHolder.tvPlatform = (TextView)convertView.findViewById(R.id.tv_platform_name);
            viewHolder.imgShow = (ImageView)convertView.findViewById(R.id.img_show);
            viewHolder.tvSeller = (TextView)convertView.findViewById(R.id.tv_seller);
            viewHolder.linOps = (LinearLayout)convertView.findViewById(R.id.lin_ops);


            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A status other than 0, 1 or 2 matches none of the branches below, so the countdown,
        // prices, ops and members views keep what the recycled row last showed.
        AuctionSectionInfo auctionSectionInfo = auctionSectionInfos.get(position);
        int status = auctionSectionInfo.getStatus();
        BaseApplication.imageLoader.displayImage(auctionSectionInfo.getPerformInfo().getImgUrl(), viewHolder.imgShow, BaseApplication.options);
        // The dashed background is reapplied on every bind.
        viewHolder.linToOffer.setBackgroundResource(R.drawable.bg_dash_rectangle);

        viewHolder.tvPlatform.setText(auctionSectionInfo.getPerformInfo().getName());
        viewHolder.tvSit.setText(BasicTool.formatHtml(context, context.getString(R.string.buy_ticket_sit), auctionSectionInfo.getSeatDesc()));
        viewHolder.tvFloorPrice.setText(BasicTool.formatHtml(context, context.getString(R.string.buy_ticket_floor_price), "¥" + auctionSectionInfo.getPrice()));
        viewHolder.tvCurrentPrice.setText(BasicTool.formatHtml(context, context.getString(R.string.buy_ticket_current_price), "¥" + auctionSectionInfo.getCurPrice()));
        viewHolder.tvFixedPrice.setText(BasicTool.formatHtml(context, context.getString(R.string.buy_ticket_fixed_price), "¥" + auctionSectionInfo.getFixedPrice()));
        viewHolder.tvMembers.setText(context.getString(R.string.my_auction_members) + "\n" + auctionSectionInfo.getBidNum());
        viewHolder.tvNumbers.setText(BasicTool.formatHtml(context, context.getString(R.string.buy_ticket_num), auctionSectionInfo.getStock() + context.getString(R.string.buy_ticket_num_unit)));
        viewHolder.tvMyPrice.setText(BasicTool.formatHtml(context, context.getString(R.string.my_auction_my_price), "¥" + auctionSectionInfo.getMyPrice()));
        viewHolder.tvSeller.setText(BasicTool.formatHtml(context, context.getString(R.string.buy_ticket_seller), auctionSectionInfo.getSeller()+""));

        // Status 2 shows a pink countdown and the prices, ops and members views; statuses 1 and 0
        // hide all three and differ only in text, color and the label before the time.
        if(status == 2) {    // 进行中的拍卖
            viewHolder.tvCountDown.setText(new TimeCounting(context, 2000, 1000).secToTime(auctionSectionInfo.getDuration()));
            viewHolder.tvCountDown.setTextColor(context.getResources().getColor(R.color.theme_pink));
            viewHolder.linPrices.setVisibility(View.VISIBLE);
            viewHolder.tvLastOfferTime.setText(BasicTool.formatHtml(context, context.getString(R.string.my_auction_last_time), auctionSectionInfo.getBtime()));
            viewHolder.linOps.setVisibility(View.VISIBLE);
            viewHolder.tvMembers.setVisibility(View.VISIBLE);
        } else if(status == 1) { // 已经成交的拍卖
            viewHolder.tvCountDown.setText(R.string.my_auction_dealed);
            viewHolder.tvCountDown.setTextColor(context.getResources().getColor(R.color.theme_green));
            viewHolder.linPrices.setVisibility(View.GONE);
            viewHolder.tvLastOfferTime.setText(BasicTool.formatHtml(context, context.getString(R.string.my_auction_deal_time), auctionSectionInfo.getBtime()));
            viewHolder.linOps.setVisibility(View.GONE);
            viewHolder.tvMembers.setVisibility(View.GONE);
        }
        else if(status == 0) {// 未成交的拍卖
            viewHolder.tvCountDown.setText(R.string.my_auction_not_deal);
            viewHolder.tvCountDown.setTextColor(context.getResources().getColor(R.color.theme_pink));
            viewHolder.linPrices.setVisibility(View.GONE);
            viewHolder.tvLastOfferTime.setText(BasicTool.formatHtml(context, context.getString(R.string.my_auction_offer_time), auctionSectionInfo.getBtime()));
            viewHolder.linOps.setVisibility(View.GONE);
            viewHolder.tvMembers.setVisibility(View.GONE);
        }

        // Rebinds the offer panel even when it is about to be hidden, so that recycled inputs hold
        // this row's values and not another row's.
        initOfferView(position, viewHolder.linToOffer);
        CustomGroup<AuctionOfferInfo> auctionOfferInfos = auctionSectionInfo.getAuctionOfferInfos();
        if(auctionSectionInfo.isOffering()) {
            viewHolder.linToOffer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.linToOffer.setVisibility(View.GONE);
        }
        // The bid list appears when the row is open and its offer list is non-null; a new
        // CommAdapter is built on every bind.
        if(auctionSectionInfo.isHasOpen()) {
            if(auctionOfferInfos != null) {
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
        // The listeners are shared by all rows, so the position goes in each view's tag for the
        // listener to read back.
        viewHolder.tvToSee.setOnClickListener(onToSeeListener);
        viewHolder.tvToSee.setTag(position);
        viewHolder.tvToOffer.setOnClickListener(onToOfferListener);
        viewHolder.tvToOffer.setTag(position);

        return convertView;
    }

    /**
     * Picks one of two icons from the flag.
     */
    private void setImage(ImageView imageView, boolean isChecked) {
        if(isChecked) {
            imageView.setImageResource(R.mipmap.home_discover_fare);
        } else {
            imageView.setImageResource(R.mipmap.home_bid);
        }
    }

    /**
     * Loads one section's offer state into the panel's inputs and wires their listeners to write
     * changes back into the same AuctionSectionInfo.
     */
    private void initOfferView(final int position, View contentView) {
        final AuctionSectionInfo info = auctionSectionInfos.get(position);
        int offeringIndex = info.getOfferingIndex();
        final RelativeLayout directlyLayout= (RelativeLayout)contentView.findViewById(R.id.layout_offer_directly);
        final LinearLayout autoLayout = (LinearLayout)contentView.findViewById(R.id.layout_offer_auto);
        final EditText etOffer = (EditText)contentView.findViewById(R.id.et_offer);
        final TextView etOfferStep = (TextView)contentView.findViewById(R.id.et_offer_step);
        final EditText etOfferMax = (EditText)contentView.findViewById(R.id.et_offer_max);
        final RadioGroup myRadioGroup = (RadioGroup)contentView.findViewById(R.id.rg_offer_type);
        TextView tvOfferSubmit = (TextView)contentView.findViewById(R.id.tv_offer_submit);
        TextView tvOfferSubmit1 = (TextView)contentView.findViewById(R.id.tv_offer_submit1);
        final CheckBox cbIfOther = (CheckBox)contentView.findViewById(R.id.cb_if_other);
        // Watchers are kept in the tags so they can be removed here; without this, the setText
        // calls below would fire a watcher still bound to the previous row's info and overwrite
        // that row's stored prices.
        if(etOffer.getTag() instanceof TextWatcher) {
            etOffer.removeTextChangedListener((TextWatcher)etOffer.getTag());
        }
        if(etOfferMax.getTag() instanceof TextWatcher) {
            etOfferMax.removeTextChangedListener((TextWatcher)etOfferMax.getTag());
        }
        // A stored value of zero or less shows an empty field instead of "0".
        if(info.getOfferPrice() > 0) {
            etOffer.setText(info.getOfferPrice() + "");
        } else {
            etOffer.setText("");
        }
        if(info.getOfferPriceStep() > 0) {
            etOfferStep.setText(info.getOfferPriceStep() + "");
        } else {
            etOfferStep.setText("");
        }
        if(info.getOfferPriceMax() > 0) {
            etOfferMax.setText(info.getOfferPriceMax() + "");
        } else {
            etOfferMax.setText("");
        }
        cbIfOther.setChecked(info.isCheckedOther());
        // Mirrors the checkbox into the info so that the choice survives recycling.
        cbIfOther.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cbIfOther.isChecked()) {
                    info.setIsCheckedOther(true);
                } else {
                    info.setIsCheckedOther(false);
                }
            }
        });
        // The step is chosen from a dialog, and the choice reaches this field through
        // notifyDataSetChanged and the next bind.
        etOfferStep.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectStepDialog(position);
            }
        });
        TextWatcher offerWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // An empty field stores 0. Otherwise, a parsed offer above the fixed price is
                // replaced in the field by the fixed price; for example, with a fixed price of
                // 800, typing 950 changes the text to 800 and stores 800.
                String content = s == null ? null : s.toString();
                if (s == null || s.length() == 0) {
                    info.setOfferPrice(0);
                } else {
                    int size = content.length();
                    int currentPrice = SelectAuctionAdapter.parseOffer(content);
                    // 出价不能超过一口价
                    if(currentPrice > info.getFixedPrice()) {
                        // Editing s inside afterTextChanged runs this watcher again; that second
                        // pass sees 800, which is not above the limit, and stores it.
                        s.delete(0, size);
                        s.append(info.getFixedPrice()+"");
                    }
                    info.setOfferPrice(Integer.parseInt(s.toString()));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        // The tag holds the watcher for removal on the next bind.
        etOffer.setTag(offerWatcher);
        etOffer.addTextChangedListener(offerWatcher);
        // Applies the same cap as offerWatcher to the maximum price and stores the result through
        // setOfferPriceMax.
        TextWatcher offerMaxWatcher = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                String content = s == null ? null : s.toString();
                if (s == null || s.length() == 0) {
                    info.setOfferPriceMax(0);
                } else {
                    int size = content.length();
                    int currentMaxPrice = SelectAuctionAdapter.parseOffer(content);
                    if(currentMaxPrice > info.getFixedPrice()) {
                        s.delete(0, size);
                        s.append(info.getFixedPrice()+"");
                    }
                    info.setOfferPriceMax(Integer.parseInt(s.toString()));
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        etOfferMax.setTag(offerMaxWatcher);
        etOfferMax.addTextChangedListener(offerMaxWatcher);
        // Mode 0 shows the direct-offer layout and mode 1 the automatic one; the mode is stored on
        // the info so that a rebind restores it.
        myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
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
        // Posts what 5 with the position and leaves the rest to the Handler's receiver.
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

        // If the typed offer equals the fixed price, opens OrderConfigActivity with a quantity of
        // 1 and the section's price, id and delivery fee; any other number posts what 6. Empty or
        // non-numeric text makes parseInt throw, which shows the offer_null_hint toast.
        tvOfferSubmit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int offerPrice = Integer.parseInt(etOffer.getText().toString());
                    if(offerPrice == info.getFixedPrice()) {
                        Intent intent = new Intent(context, OrderConfigActivity.class);
                        intent.putExtra("platform", info.getPerformInfo());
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

        // Runs after the radio listener is attached, so a change of checked button goes through it
        // and sets the layout visibility. It then focuses the active field and moves the caret to
        // the end of its text. Any mode other than 0 or 1 leaves the group unchanged.
        if(offeringIndex == 0) {
            myRadioGroup.check(R.id.rb_offer_directly);
            etOffer.requestFocus();
            if(etOffer.hasFocus()) {
                etOffer.setSelection(etOffer.getText().toString().length());
            }
        } else if(offeringIndex == 1) {
            myRadioGroup.check(R.id.rb_offer_auto);
            etOfferMax.requestFocus();
            if(etOfferMax.hasFocus()) {
                etOfferMax.setSelection(etOfferMax.getText().toString().length());
            }
        }
    }

    /**
     * Builds a bid-list adapter whose rows show the bidder's nick, the bid time, and the price
     * after the offer-price label.
     */
    private CommAdapter<AuctionOfferInfo> getOfferAdapter(CustomGroup<AuctionOfferInfo> list) {
        CommAdapter<AuctionOfferInfo> adapter = new CommAdapter<AuctionOfferInfo>(context, list, R.layout.item_auction_offering) {
            @Override
            public void convert(CommViewHolder holder, AuctionOfferInfo item) {
                holder.setText(R.id.tv_nick, item.getNick());
                holder.setText(R.id.tv_time, item.getBtime());
                holder.setText(R.id.tv_offer_price, context.getString(R.string.buy_ticket_offer_price) + item.getPrice());
            }
        };
        return adapter;
    }

    /**
     * Toggles the bid list for the tapped row. Closing it only redraws. Opening it clears all
     * offer input and posts what 1 with the position, with no redraw here, so the row changes when
     * the Handler's receiver acts.
     */
    private View.OnClickListener onToSeeListener = new  View.OnClickListener() {  // 这里监听拍卖信息的显示与否
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag();
            AuctionSectionInfo auctionSectionInfo = auctionSectionInfos.get(position);
            auctionSectionInfo.getAuctionOfferInfos();
            if(auctionSectionInfo.isHasOpen()) {
                auctionSectionInfo.setHasOpen(false);
                notifyDataSetChanged();
            } else {
                auctionSectionInfo.setHasOpen(true);
                // Opening the bid list closes the offer panel and resets its values, so a later
                // reopen of the panel starts empty.
                auctionSectionInfo.setIsOffering(false);  // 只要切换到看竞价情况，就委托给更多的数据，所以这里应该关闭出价偏好，出价价格，最多价格等信息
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
     * Sends a user who is not logged in to LoginActivity with no change to the row. Otherwise it
     * toggles the offer panel: closing clears the price, maximum, step and checkbox, and opening
     * closes the bid list, so this handler and onToSeeListener keep the two panels from both being
     * open.
     */
    private View.OnClickListener onToOfferListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (Integer)v.getTag();
            AuctionSectionInfo auctionSectionInfo = auctionSectionInfos.get(position);
            if(!BaseMainApp.getInstance().isLogin) {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
            else {
                if (auctionSectionInfo.isOffering()) {
                    auctionSectionInfo.setIsOffering(false);
                    auctionSectionInfo.setOfferPrice(0);
                    auctionSectionInfo.setOfferPriceMax(0);
                    auctionSectionInfo.setOfferPriceStep(0);
                    auctionSectionInfo.setIsCheckedOther(false);
                } else {
                    auctionSectionInfo.setIsOffering(true);
                    auctionSectionInfo.setHasOpen(false);
                }
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Shows the step choices with none preselected (-1). A pick stores the step, triggers a redraw
     * so that initOfferView writes the step into the field, and closes the dialog.
     */
    private void showSelectStepDialog(final int position) {
        final AuctionSectionInfo auctionSectionInfo = auctionSectionInfos.get(position);
        new AlertDialog.Builder(context).setTitle(R.string.common_select)
                .setSingleChoiceItems(stepStrs, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        auctionSectionInfo.setOfferPriceStep(Integer.parseInt(stepStrs[which]));
                        notifyDataSetChanged();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Shows a down arrow when the section is expanded and a right arrow otherwise.
     */
    private void setDrawableChecked(TextView textView, boolean flag) {
        Drawable drawableRight;
        if(flag) {
            drawableRight = context.getResources().getDrawable(R.mipmap.arrow_down_red);
        } else {
            drawableRight = context.getResources().getDrawable(R.mipmap.arrow_right_red);
        }
        // setCompoundDrawables draws nothing unless bounds are set; the top is placed 3 pixels
        // down from the intrinsic box.
        drawableRight.setBounds(0, 3, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
        textView.setCompoundDrawables(null, null, drawableRight, null);
    }

    /**
     * Caches one row's views so that getView avoids repeated findViewById calls on recycled rows.
     */
    private class ViewHolder{

        private ImageView imgShow;    // 拍卖活动显示
        private TextView tvSit;      // 各拍卖品级
        private TextView tvFloorPrice;   // 拍卖起始价格
        private TextView tvCurrentPrice;   // 当前出价
        private TextView tvFixedPrice;  // 一口价
        private TextView tvNumbers;      // 拍卖的张数
        private TextView tvToOffer;      // 立即出价
        private TextView tvToSee;      // 查看竞价情况
        private TextView tvCountDown, tvLastOfferTime, tvMembers, tvMyPrice, tvPlatform, tvSeller;
        private LinearLayout linToOffer, linPrices, linOps;
        private MyListView lvMembers;      // 竞价的成员
    }
}
