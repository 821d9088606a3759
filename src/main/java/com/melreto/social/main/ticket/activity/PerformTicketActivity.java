/*
 * Shows the ticket tiers of one performance, lets the user pick a season, choose tickets and
 * counts, and either continue to order confirmation or register for a sold-out ticket. The
 * presenter loads an AllTicketInfo for the performance id. The first result preselects a season
 * and ticket, and later results only refresh the stock-out registration flags. Season chips,
 * ticket chips and the selected-ticket list are rebuilt from that shared model after each change,
 * in that order, and a three-state bottom bar switches between the buy button, a registration form
 * and a registered notice. EventBus events reload the data after login and close the screen once
 * an order is created.
 */
package com.melreto.social.main.ticket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseMainApp;
import com.melreto.social.base.ex.BaseActivityEx;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.FlowLayout;
import com.melreto.social.main.ticket.beans.AllTicketInfo;
import com.melreto.social.main.ticket.beans.CreateOrderSuccessEvent;
import com.melreto.social.main.ticket.beans.TicketInfo;
import com.melreto.social.main.ticket.beans.TicketSeasonInfo;
import com.melreto.social.main.ticket.presenter.PerformTicketPresenter;
import com.melreto.social.main.ticket.views.IPerformTicketView;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.BasicTool;
import com.melreto.social.utils.DensityUtils;
import com.melreto.social.utils.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerformTicketActivity extends BaseActivityEx implements IPerformTicketView, View.OnClickListener {

    /**
     * Filled with one chip per season by initOrUpdateSeason; layoutTicket below holds one chip per
     * ticket of the current season.
     */
    @InjectView(id = R.id.layout_season)
    private FlowLayout layoutSeason;
    @InjectView(id = R.id.layout_ticket)
    private FlowLayout layoutTicket;
    @InjectView(id = R.id.tv_time_out_hint)
    private TextView tvTimeOutHint;
    @InjectView(id = R.id.lin_selected_ticket)
    private LinearLayout linSelected;
    @InjectView(id = R.id.tv_total_price)
    private TextView tvTotalPrice;
    @InjectView(id = R.id.tv_next)
    private TextView tvNext;
    /**
     * initBottomLayout makes exactly one of layoutNext, layoutAppintmented and layoutToAppointment
     * visible for each state.
     */
    @InjectView(id = R.id.layout_appointmented)
    private View layoutAppintmented;
    @InjectView(id = R.id.layout_to_appointment)
    private View layoutToAppointment;
    @InjectView(id = R.id.layout_ticket_appointment_now)
    private View tvAppointmentNow;
    @InjectView(id = R.id.layout_next)
    private View layoutNext;
    /**
     * Read when registering for a sold-out ticket and the user has no mobile on record.
     */
    @InjectView(id = R.id.et_phone)
    private EditText etPhone;
    @InjectView(id = R.id.layout_phone)
    private View layoutPhone;
    @InjectView(id = R.id.layout_remark)
    private View layoutRemark;
    @InjectView(id = R.id.et_remark)
    private EditText etRemark;

    /**
     * Assigned only in getPresenter, so every use below assumes that method has already run.
     */
    private PerformTicketPresenter mPresenter;
    /**
     * Null until the first successful load; later loads are merged into this same instance so
     * selections and counts survive refreshes.
     */
    private AllTicketInfo allTicketInfo;
    private int performId;
    /**
     * Index into getTicketData of the season whose tickets are shown; it stays 0 if initData finds
     * no open season with tickets.
     */
    private int currentSeansonIndex;
    /**
     * Bottom bar state: 0 shows the next button, 1 the sold-out registration form, 2 the
     * already-registered notice. It starts at 0, so a first initBottomLayout(0) call changes
     * nothing.
     */
    private int currentBottomStatus;
    /**
     * Id of the sold-out ticket last tapped; sent with the registration request and used to find
     * its flag after success or reload.
     */
    private int currentAppointmentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_perform_ticket);
        EventBus.getDefault().register(this);
        // A missing extra yields 0, which is then requested as the performance id.
        performId = getIntent().getIntExtra("id", 0);
        initView();
    }

    /**
     * Login can change per-user registration flags, so the data is fetched again;
     * onGetPerformTicketSuccess merges it instead of replacing the model.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(LoginSuccessEvent loginSuccessEvent) {
        mPresenter.getTicketInfo(performId);
    }

    private void initView() {
        setBack();
        setHeadTitle(R.string.perform_ticket_title);
        mPresenter.getTicketInfo(performId);
    }

    /**
     * Called only from initData, so the two buttons do nothing until the first successful load.
     */
    private void initListener() {
        tvAppointmentNow.setOnClickListener(this);
        tvNext.setOnClickListener(this);
    }

    /**
     * The id passed here is read back in onCreate as performId.
     */
    public static void startTicketDetailActivity(Context context, int id) {
        Intent intent = new Intent(context, PerformTicketActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new PerformTicketPresenter();
        }
        return mPresenter;
    }

    @Override
    public void onGetPerformTicketSuccess(AllTicketInfo allTicketInfo) {
        // The first load keeps the new object as the model. Any later load only copies
        // getIsStockoutRegister into the existing tickets, leaving selections, counts and
        // quantities unchanged.
        boolean firstLoad = this.allTicketInfo == null;
        if (this.allTicketInfo == null) {
            this.allTicketInfo = allTicketInfo;
        } else {
            // Tickets are matched purely by position. A season whose ticket count changed keeps
            // its old flags, and a changed season count skips the merge entirely.
            if (allTicketInfo.getTicketData().size() == this.allTicketInfo.getTicketData().size()) {
                for (int i = 0; i < allTicketInfo.getTicketData().size(); i++) {
                    if (allTicketInfo.getTicketData().get(i).getTicket().size() == this.allTicketInfo.getTicketData().get(i).getTicket().size()) {
                        for (int j = 0; j < allTicketInfo.getTicketData().get(i).getTicket().size(); j++) {
                            this.allTicketInfo.getTicketData().get(i).getTicket().get(j).setIsStockoutRegister(
                                    allTicketInfo.getTicketData().get(i).getTicket().get(j).getIsStockoutRegister());
                        }
                    }
                }
            }
        }
        // initData chooses the default selection before drawing; a reload just redraws from the
        // merged model.
        if (firstLoad) initData();
        else initOrUpdateSeason();
        // If the registration form is open and the reload shows the chosen ticket as registered,
        // the bar moves to the registered notice. Example: ticket 12 with the form open (state 1)
        // comes back with flag 1, so the state becomes 2. Later matches do nothing because
        // initBottomLayout returns when the state is unchanged.
        if (currentBottomStatus == 1) {
            for (int i = 0; i < allTicketInfo.getTicketData().size(); i++) {
                for (int j = 0; j < allTicketInfo.getTicketData().get(i).getTicket().size(); j++) {
                    TicketInfo ticketInfo = allTicketInfo.getTicketData().get(i).getTicket().get(j);
                    if (currentAppointmentId == ticketInfo.getTicketId() && ticketInfo.getIsStockoutRegister() == 1) {
                        initBottomLayout(2);
                    }
                }
            }
        }
    }

    @Override
    public void onGetPerformTicketFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    @Override
    public void onAppointmentTicketSuccess() {
        // The flag is set locally instead of reloading, searching only the current season for the
        // registered ticket id.
        ToastTool.showShort(mContext, R.string.perform_ticket_appointment_success);
        for (TicketInfo ticketInfo : allTicketInfo.getTicketData().get(currentSeansonIndex).getTicket()) {
            if (ticketInfo.getTicketId() == currentAppointmentId) {
                ticketInfo.setIsStockoutRegister(1);
            }
        }
        initBottomLayout(2);
    }

    @Override
    public void onAppointmentTicketFailed(int code, String msg) {
        ToastTool.showShort(mContext, msg);
    }

    /**
     * Selects the first season that is not timed out and has tickets, records its index and gives
     * one in-stock ticket a count of 1. If no season qualifies, nothing is selected and the season
     * at index 0 is drawn.
     */
    private void initData() {
        for (TicketSeasonInfo seasonInfo : allTicketInfo.getTicketData()) {
            if (seasonInfo.getTimeOut() == 0 && seasonInfo.hasTicketInSeason()) {
                seasonInfo.setSelected(true);
                currentSeansonIndex = allTicketInfo.getTicketData().indexOf(seasonInfo);
                // preselect the first ticket that is still in stock
                for (TicketInfo ticketInfo : seasonInfo.getTicket()) {
                    if (ticketInfo.getQuantity() > 0) {
                        ticketInfo.setNum(1);
                        ticketInfo.setSelected(true);
                        seasonInfo.getSelectedTicket().add(ticketInfo);
                        break;
                    }
                }
                // Stops at the first qualifying season, so at most one season is selected at
                // startup.
                break;
            }
        }
        initOrUpdateSeason();
        initListener();
    }

    /**
     * Recolors every season chip from isSelected, yellow when selected and dark otherwise, then
     * cascades to the ticket chips.
     */
    private void initOrUpdateSeason() {
        layoutSeason.removeAllViews();
        for (TicketSeasonInfo ticketSeasonInfo : allTicketInfo.getTicketData()) {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(10), DensityUtils.dp2px(15), DensityUtils.dp2px(10));
            textView.setText(ticketSeasonInfo.getTicketGroup());
            if (ticketSeasonInfo.isSelected()) {
                textView.setTextColor(mContext.getResources().getColor(R.color.common_black_text_color));
                textView.setBackgroundResource(R.drawable.bg_round_yellow);
            } else {
                textView.setTextColor(mContext.getResources().getColor(R.color.pure_white));
                textView.setBackgroundResource(R.drawable.bg_round_dark);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the selected season does nothing. Other seasons are deselected by
                    // group name, the bar returns to state 0 and the timeout hint follows the new
                    // season. Each season keeps its own selected list, so switching back shows its
                    // earlier picks.
                    if (!ticketSeasonInfo.isSelected()) {
                        ticketSeasonInfo.setSelected(true);
                        for (TicketSeasonInfo other : allTicketInfo.getTicketData()) {
                            if (!ticketSeasonInfo.getTicketGroup().equals(other.getTicketGroup())) {
                                other.setSelected(false);
                            }
                        }
                        currentSeansonIndex = allTicketInfo.getTicketData().indexOf(ticketSeasonInfo);
                        initBottomLayout(0);
                        initOrUpdateTicket();
                        tvTimeOutHint.setVisibility(ticketSeasonInfo.getTimeOut() == 1 ? View.VISIBLE : View.GONE);
                        initOrUpdateSeason();
                    }
                }
            });
            layoutSeason.addView(textView);
        }
        initOrUpdateTicket();
    }

    /**
     * Chips are grey when sold out or when the season is timed out, and yellow when selected. The
     * selected list and total are then refreshed.
     */
    private void initOrUpdateTicket() {
        layoutTicket.removeAllViews();
        for (TicketInfo ticketInfo : allTicketInfo.getTicketData().get(currentSeansonIndex).getTicket()) {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(DensityUtils.dp2px(15), DensityUtils.dp2px(10), DensityUtils.dp2px(15), DensityUtils.dp2px(10));
            textView.setText(getTicketPriceText(ticketInfo));
            if (ticketInfo.getQuantity() <= 0 || allTicketInfo.getTicketData().get(currentSeansonIndex).getTimeOut() == 1) {
                textView.setTextColor(mContext.getResources().getColor(R.color.common_unable_text_color));
                textView.setBackgroundResource(R.drawable.bg_round_dark);
            } else {
                if (ticketInfo.isSelected()) {
                    textView.setTextColor(mContext.getResources().getColor(R.color.common_black_text_color));
                    textView.setBackgroundResource(R.drawable.bg_round_yellow);
                } else {
                    textView.setTextColor(mContext.getResources().getColor(R.color.pure_white));
                    textView.setBackgroundResource(R.drawable.bg_round_dark);
                }
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on tickets of a timed-out season are ignored.
                    if (allTicketInfo.getTicketData().get(currentSeansonIndex).getTimeOut() == 1) return;
                    // A sold-out ticket opens the registration form, or the registered notice when
                    // its flag is 1. It also clears every selection in the season, so the total
                    // becomes 0 and the next button greys out.
                    if (ticketInfo.getQuantity() <= 0) {
                        currentAppointmentId = ticketInfo.getTicketId();
                        initBottomLayout(ticketInfo.getIsStockoutRegister() == 1 ? 2 : 1);
                        for (TicketInfo info : allTicketInfo.getTicketData().get(currentSeansonIndex).getTicket()) {
                            info.setNum(0);
                            info.setSelected(false);
                        }
                        allTicketInfo.getTicketData().get(currentSeansonIndex).getSelectedTicket().clear();
                        initOrUpdateTicket();
                        initOrUpdateSelectTicket();
                    } else {
                        // An in-stock chip toggles. Deselecting zeroes its count and removes it
                        // from the season's selected list, while selecting adds it with a count of
                        // 1.
                        if (ticketInfo.isSelected()) {
                            ticketInfo.setSelected(false);
                            ticketInfo.setNum(0);
                            allTicketInfo.getTicketData().get(currentSeansonIndex).getSelectedTicket().remove(ticketInfo);
                        } else {
                            ticketInfo.setSelected(true);
                            ticketInfo.setNum(1);
                            allTicketInfo.getTicketData().get(currentSeansonIndex).getSelectedTicket().add(ticketInfo);
                        }
                        initBottomLayout(0);
                        initOrUpdateTicket();
                        initOrUpdateSelectTicket();
                    }
                }
            });
            layoutTicket.addView(textView);
        }
        initOrUpdateSelectTicket();
    }

    /**
     * Builds one row per selected ticket and sums count times price. Example: 2 at 180 plus 1 at
     * 80 gives 440. The next button is pink and the count header visible only while something is
     * selected.
     */
    private void initOrUpdateSelectTicket() {
        linSelected.removeAllViews();
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        int priceSum = 0;
        for (final TicketInfo ticketInfo : allTicketInfo.getTicketData().get(currentSeansonIndex).getSelectedTicket()) {
            View view = layoutInflater.inflate(R.layout.item_selected_ticket, null);
            final TextView tvName = (TextView) view.findViewById(R.id.tv_ticket_name);
            final TextView tvNum = (TextView) view.findViewById(R.id.tv_num);
            tvName.setText(getTicketPriceText(ticketInfo));
            tvNum.setText(ticketInfo.getNum() + "");
            priceSum += ticketInfo.getNum() * ticketInfo.getPrice();
            view.findViewById(R.id.img_plus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stock is checked before the per-order limit. Example: with quantity 3,
                    // restriction 2 and count 2, the stock check passes and the limit toast shows
                    // 2.
                    if (ticketInfo.getNum() == ticketInfo.getQuantity()) {
                        ToastTool.showShort(mContext, R.string.perform_ticket_no_left);
                        return;
                    }
                    if (ticketInfo.getNum() == ticketInfo.getRestriction()) {
                        ToastTool.showShort(mContext, String.format(getString(R.string.perform_ticket_restriction), ticketInfo.getNum()));
                        return;
                    }
                    ticketInfo.setNum(ticketInfo.getNum() + 1);
                    initOrUpdateSelectTicket();
                }
            });
            view.findViewById(R.id.img_minus).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The minus button never lowers a count below 1; a ticket is removed by
                    // tapping its chip.
                    if (ticketInfo.getNum() == 1) {
                        return;
                    }
                    ticketInfo.setNum(ticketInfo.getNum() - 1);
                    tvNum.setText(ticketInfo.getNum() + "");
                    initOrUpdateSelectTicket();
                }
            });
            linSelected.addView(view);
        }
        tvTotalPrice.setText(priceSum + "");
        tvNext.setBackgroundColor(getResources().getColor(allTicketInfo.getTicketData().get(currentSeansonIndex).getSelectedTicket().size() > 0 ? R.color.theme_pink : R.color.color_cccccc));
        findViewById(R.id.tv_num_head).setVisibility(allTicketInfo.getTicketData().get(currentSeansonIndex).getSelectedTicket().size() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns early when the state is unchanged, so the views change only on a real transition.
     * State 0 paints the next button pink, and callers then run initOrUpdateSelectTicket, which
     * sets its final color.
     */
    private void initBottomLayout(int status) {
        if (currentBottomStatus == status) return;
        currentBottomStatus = status;
        if (currentBottomStatus == 0) {
            layoutNext.setVisibility(View.VISIBLE);
            layoutAppintmented.setVisibility(View.GONE);
            layoutToAppointment.setVisibility(View.GONE);
            tvNext.setBackgroundColor(getResources().getColor(R.color.theme_pink));
        } else if (currentBottomStatus == 1) {
            layoutNext.setVisibility(View.GONE);
            layoutAppintmented.setVisibility(View.GONE);
            layoutToAppointment.setVisibility(View.VISIBLE);
            // The phone field is hidden only for a logged-in user whose mobile is non-empty.
            layoutPhone.setVisibility(
                    BaseMainApp.getInstance().isLogin && !BaseMainApp.getInstance().userInfo.getMobile().isEmpty()
                            ? View.GONE : View.VISIBLE);
        } else if (currentBottomStatus == 2) {
            layoutNext.setVisibility(View.GONE);
            layoutAppintmented.setVisibility(View.VISIBLE);
            layoutToAppointment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both actions proceed only when ActivityUtils.checkLoginActivity returns true.
        switch (view.getId()) {
            case R.id.tv_next:
                if (ActivityUtils.checkLoginActivity(mContext))
                    try {
                        handleSubmit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                break;
            case R.id.layout_ticket_appointment_now:
                if (ActivityUtils.checkLoginActivity(mContext)) {
                    // A user without a mobile on file must enter one that passes
                    // BasicTool.isCellphone. Otherwise null is passed in place of a phone.
                    if (BaseMainApp.getInstance().userInfo.getMobile().isEmpty()) {
                        String phone = etPhone.getText().toString().trim();
                        if (phone.isEmpty()) {
                            ToastTool.showShort(mContext, R.string.perform_question_phone_hint);
                        } else if (!BasicTool.isCellphone(phone)) {
                            ToastTool.showShort(mContext, R.string.perform_question_phone_wrong_hint);
                        } else
                            mPresenter.appointmentTicket(currentAppointmentId, phone);
                    } else mPresenter.appointmentTicket(currentAppointmentId, null);
                }
                break;
        }
    }

    /**
     * Serializes the current season's selected tickets into a JSON array such as
     * [{"num":2,"ticketId":7,"type":1,"price":180}]. It then opens order confirmation with
     * performId and the season's group name, and does nothing when no ticket is selected.
     */
    private void handleSubmit() throws JSONException {
        List<TicketInfo> selectedList = allTicketInfo.getTicketData().get(currentSeansonIndex).getSelectedTicket();
        if (selectedList != null && selectedList.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (TicketInfo ticketInfo : selectedList) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("num", ticketInfo.getNum());
                jsonObject.put("ticketId", ticketInfo.getTicketId());
                jsonObject.put("type", ticketInfo.getType());
                jsonObject.put("price", ticketInfo.getPrice());
                jsonArray.put(jsonObject);
            }
            OrderConfigActivity.startOrderConfig(mContext, performId, jsonArray.toString(), allTicketInfo.getTicketData().get(currentSeansonIndex).getTicketGroup());
        }
    }

    /**
     * Builds the label as the price, then the unit string, then the ticket description.
     */
    private String getTicketPriceText(TicketInfo ticketInfo) {
        return ticketInfo.getPrice() + getString(R.string.perform_ticket_price_unit) + ticketInfo.getTicketDesc();
    }

    /**
     * Closes this screen once an order has been created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderCreateEvent(CreateOrderSuccessEvent event) {
        finish();
    }

    /**
     * Unregisters to pair with the registration in onCreate, so no events are delivered after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
