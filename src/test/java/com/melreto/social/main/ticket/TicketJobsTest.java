/*
 * Robolectric tests that drive the ticket and goods-order screens against the backend that
 * BackendTestCase provides. Each test seeds records with seed, builds an activity, waits with
 * awaitRequest until the screen has sent a given request, then checks the request's parameters and
 * the views that the answer fills. Screens that one activity starts are followed by building the
 * next activity from the intent the shadow recorded. The @After method resets the payment SDK
 * answers that a test may have set. The private helpers seed shared data, wait on the main looper
 * for a started activity, and lay out lists so that their item views exist.
 */
package com.melreto.social.main.ticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.Constant;
import com.melreto.social.main.Screens;
import com.melreto.social.main.ticket.activity.CouponsListActivity;
import com.melreto.social.main.ticket.activity.NewOrderActivity;
import com.melreto.social.main.ticket.activity.NewOrderDetailActivity;
import com.melreto.social.main.ticket.activity.OrderConfigActivity;
import com.melreto.social.main.ticket.activity.OrderToPayActivity;
import com.melreto.social.main.ticket.activity.PayResultActivity;
import com.melreto.social.main.ticket.activity.PerformDetailActivity;
import com.melreto.social.main.ticket.activity.PerformTicketActivity;
import com.melreto.social.main.ticket.activity.PerformanceSearchActivity;
import com.melreto.social.main.ticket.activity.TicketQuestionsActivity;
import com.melreto.social.main.user.PerformanceActivity;
import com.melreto.social.main.user.UserMyOrderActivity;
import com.melreto.social.main.user.event.LoginSuccessEvent;
import com.melreto.social.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static com.melreto.social.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tickets and goods orders.
 */
public class TicketJobsTest extends BackendTestCase {

    // The performances on sale, opened from the user centre.
    @Test
    public void browsePerformances() throws Exception {
        // Two performances are seeded. Only the row order and the count are asserted, so the field
        // values here matter only as far as the list shows them.
        seed("performs", "{\"id\":5,\"name\":\"Rap Night\",\"address\":\"Hall 1\",\"startTime\":\"19:30\",\"ticketStatus\":3}");
        seed("performs", "{\"id\":6,\"name\":\"Beat Fest\",\"address\":\"Hall 2\",\"startTime\":\"20:00\",\"ticketStatus\":1}");
        // setup() runs the activity through create, start and resume, which sends the search
        // request that the next line waits for.
        PerformanceActivity activity = Robolectric.buildActivity(PerformanceActivity.class).setup().get();
        awaitRequest("app/perform/search");
        // A RecyclerView creates its child views only once it is measured and laid out, so layout
        // comes before getChildAt.
        RecyclerView list = layout((RecyclerView) activity.findViewById(R.id.recycler_view));
        assertEquals(2, list.getAdapter().getItemCount());
        // Beat Fest was seeded second but is shown first, so the list does not follow seed order.
        assertEquals("Beat Fest", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    // A search started with a keyword (as the banner route starts it), then one from the
    // hot words and history shown once the box is cleared.
    @Test
    public void searchPerformances() throws Exception {
        seed("performs", "{\"id\":5,\"name\":\"Rap Night\",\"address\":\"Hall 1\",\"startTime\":\"19:30\"}");
        seed("performs", "{\"id\":6,\"name\":\"Beat Fest\",\"address\":\"Hall 2\",\"startTime\":\"20:00\"}");
        seed("hot_searches", "{\"keyword\":\"Beat\"}");
        // The keyword arrives as the "searchKeywords" extra, so the first search is sent with it
        // before any typing.
        Intent intent = new Intent().putExtra("searchKeywords", "Rap");
        PerformanceSearchActivity activity = Robolectric.buildActivity(PerformanceSearchActivity.class, intent).setup().get();
        // Only "Rap Night" matches "Rap", so the result list below has exactly one row.
        assertEquals("Rap", awaitRequest("app/perform/search").getParams().get("keyword"));
        RecyclerView results = layout((RecyclerView) activity.findViewById(R.id.search_result_container)
                .findViewById(R.id.recycler_view));
        assertEquals(1, results.getChildCount());
        assertEquals("Rap Night", ((TextView) results.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        // cleared: the hot words, then "Rap" in the history and the row that clears it
        EditText input = (EditText) activity.findViewById(R.id.et_search_input);
        // Emptying the box makes the screen ask for the hot words and show the history instead of
        // the results.
        input.setText("");
        awaitRequest("app/perform/get_hot_search");
        RecyclerView words = layout((RecyclerView) activity.findViewById(R.id.recycler_view));
        // There are three rows: the hot-word row at index 0, the one history entry "Rap" at index
        // 1, and the row that clears the history last.
        assertEquals(3, words.getChildCount());
        assertEquals("Rap", ((TextView) words.getChildAt(1).findViewById(R.id.search_history_text)).getText().toString());
        ViewGroup hotWords = (ViewGroup) words.getChildAt(0).findViewById(R.id.flow_tag_layout);
        assertEquals("Beat", ((TextView) hotWords.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // Tapping a hot word puts it in the input box and starts a new search with it.
        hotWords.getChildAt(0).performClick();
        assertEquals("Beat", input.getText().toString());
        // Other search requests may be waiting before the one carrying "Beat", such as one set off
        // by the text change. Requests are therefore taken one at a time, at most 50, until one
        // with "Beat" comes.
        String keyword = null;
        for (int i = 0; i < 50 && !"Beat".equals(keyword); i++) {
            keyword = awaitRequest("app/perform/search").getParams().get("keyword");
        }
        assertEquals("Beat", keyword);
    }

    // The search history keeps the five newest keywords; searching an old one again
    // moves it to the top.
    @Test
    public void searchHistoryKeepsFiveNewest() throws Exception {
        PerformanceSearchActivity activity = Robolectric.buildActivity(PerformanceSearchActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_search_input);
        // Seven searches are run. k3 appears twice, so this checks both that the list is capped
        // and that a repeated keyword is moved to the top.
        for (String keyword : new String[] {"k1", "k2", "k3", "k4", "k5", "k6", "k3"}) {
            input.setText(keyword);
            // The IME search action stands in for pressing search on the keyboard. It is what
            // stores a keyword in the history.
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // The main looper is drained after each search, so each entry is saved before the next
            // keyword is typed.
            idleMainLooper();
        }
        // Clearing the box shows the history list, which is read below.
        input.setText("");
        RecyclerView history = layout((RecyclerView) activity.findViewById(R.id.recycler_view));
        StringBuilder keywords = new StringBuilder();
        // Index 0 is the hot-word row and the last child is the clear row, so only the rows
        // between them are read.
        for (int i = 1; i < history.getChildCount() - 1; i++) {
            keywords.append(((TextView) history.getChildAt(i).findViewById(R.id.search_history_text)).getText()).append(' ');
        }
        // Traced: after k1 to k6 the five newest are k6 k5 k4 k3 k2 and k1 is dropped. Searching
        // k3 again moves it to the front, which gives k3 k6 k5 k4 k2.
        assertEquals("k3 k6 k5 k4 k2 ", keywords.toString());
    }

    // A performance whose tickets are not on sale yet: its questions, a booking by phone,
    // and the question page.
    @Test
    public void seePerformanceAndBook() throws Exception {
        // The logged-in user has no phone number on record here, so booking must ask for one.
        loginAs("7", "Seven");
        // This performance's tickets are not on sale, and the buy button must read as the booking
        // label.
        seed("performs", "{\"id\":5,\"name\":\"Rap Night\",\"place\":\"Hall 1\",\"startTime\":\"19:30\","
                + "\"endTime\":\"\",\"ticketStatus\":1}");
        seed("questions", "{\"performId\":5,\"question\":\"Any seats?\",\"reply\":\"Yes\"}");
        Intent intent = new Intent().putExtra("id", 5);
        PerformDetailActivity activity = Robolectric.buildActivity(PerformDetailActivity.class, intent).setup().get();
        // Two requests come in order: the detail first, then the questions list.
        awaitRequest("app/perform/detail");
        awaitRequest("app/perform/get_perform_questions");
        RecyclerView questions = layout((RecyclerView) activity.findViewById(R.id.recycle_view));
        assertEquals("Rap Night", text(activity, R.id.tv_perform_title));
        // The buy button shows the booking text instead of a buy text because of the seeded
        // ticketStatus.
        assertEquals(activity.getString(R.string.perform_detail_order), text(activity, R.id.tv_buy_now));
        // the header and one question
        assertEquals(2, questions.getChildCount());
        assertEquals("Any seats?", ((TextView) questions.getChildAt(1).findViewById(R.id.tv_question)).getText().toString());
        // The question count is formatted from a string resource with the number of seeded
        // questions, which is 1.
        assertEquals(String.format(activity.getString(R.string.perform_detail_question_num), 1),
                text(activity, R.id.tv_question_num));

        // booking asks for the phone number this account lacks
        activity.findViewById(R.id.tv_buy_now).performClick();
        // The booking dialog is the most recently shown AlertDialog, and its phone field and
        // button are found inside it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("12345");
        // "12345" does not pass the phone check, so a toast reports a wrong number and no booking
        // request is made.
        dialog.findViewById(R.id.tv_appointment).performClick();
        assertEquals(activity.getString(R.string.perform_question_phone_wrong_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13900000007");
        // An 11-digit number passes, and the booking request carries the performance id and this
        // number.
        dialog.findViewById(R.id.tv_appointment).performClick();
        BackendServer.Request booking = awaitRequest("app/buy_ticket/ticket_reservation_registration");
        assertEquals("5", booking.getParams().get("performId"));
        assertEquals("13900000007", booking.getParams().get("mobile"));
        assertEquals(activity.getString(R.string.perform_ticket_appointment_success), ShadowToast.getTextOfLatestToast());
        // After a successful booking the button switches to the already-booked label.
        assertEquals(activity.getString(R.string.perform_detail_ordered), text(activity, R.id.tv_buy_now));

        // Tapping ask opens the question page in the generic H5 activity, not a native screen.
        activity.findViewById(R.id.tv_ask).performClick();
        Intent question = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseH5Activity.class.getName(), question.getComponent().getClassName());
        // The expected URL is the question URL constant, followed by the performance id 5 and a
        // flag that hides the page's navigation bar.
        assertEquals(TicketConstants.PERFORM_QUESTION_URL + "5&hide_nav_bar=yes",
                question.getStringExtra(BaseH5Activity.ABSOULT_URL_KEY));
    }

    // A question sent on the question page (which nothing starts: started directly) is listed
    // among my questions about that show.
    @Test
    public void askQuestionListedAsMine() throws Exception {
        loginAs("7", "Seven");
        // This question is user 7's but about show 6. Because the list of mine below has a count
        // of 1, it shows that questions about other shows are left out.
        seed("questions", "{\"uid\":\"7\",\"performId\":6,\"question\":\"Other show?\"}");
        // The page is opened for show 5 by the "id" extra.
        TicketQuestionsActivity page = Robolectric.buildActivity(TicketQuestionsActivity.class,
                new Intent().putExtra("id", 5)).setup().get();
        // the lists' first answers are in before the question goes
        settle();
        ((EditText) page.findViewById(R.id.et_question)).setText("Any seats left?");
        // Sending posts the question with the show id as "id".
        page.findViewById(R.id.tv_send).performClick();
        assertEquals("5", awaitRequest("app/perform/add_perform_question").getParams().get("id"));
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 1 is the second tab, the one listing my questions.
        Fragment mine = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        RecyclerView questions = (RecyclerView) mine.getView().findViewById(R.id.recycle_view);
        assertEquals("Any seats left?", text(Screens.item(questions, 0), R.id.tv_question));
        // Only the question just sent is listed, which is one item.
        assertEquals(1, questions.getAdapter().getItemCount());
    }

    // After the question page is recreated (as on rotation), a question sent is listed as mine.
    @Test
    public void askQuestionAfterRecreate() throws Exception {
        loginAs("7", "Seven");
        // recreate() destroys the activity and builds it again with its saved state, as a rotation
        // does. get() then returns the new instance.
        TicketQuestionsActivity page = Robolectric.buildActivity(TicketQuestionsActivity.class,
                new Intent().putExtra("id", 5)).setup().recreate().get();
        // The reloaded lists are allowed to finish before the question is sent, as in the test
        // above.
        settle();
        ((EditText) page.findViewById(R.id.et_question)).setText("Any seats left?");
        page.findViewById(R.id.tv_send).performClick();
        awaitRequest("app/perform/add_perform_question");
        // After recreation the fragment is found again by its pager tag. This checks that the sent
        // question reaches the fragment that now exists.
        Fragment mine = page.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1");
        RecyclerView questions = (RecyclerView) mine.getView().findViewById(R.id.recycle_view);
        assertEquals("Any seats left?", text(Screens.item(questions, 0), R.id.tv_question));
    }

    // Registering for a sold-out ticket on the ticket page, which needs a phone number.
    @Test
    public void registerForSoldOutTicket() throws Exception {
        // loginAs returns the logged-in user, and its phone number is emptied so that the ticket
        // page must ask for one.
        loginAs("7", "Seven").setMobile("");
        seedTickets();
        PerformTicketActivity activity = Robolectric.buildActivity(PerformTicketActivity.class,
                new Intent().putExtra("id", 5)).setup().get();
        awaitRequest("app/perform/get_perform_ticket_info");
        ViewGroup tickets = (ViewGroup) activity.findViewById(R.id.layout_ticket);
        // Child 1 is ticket 12, which seedTickets gives a quantity of 0, so tapping it offers
        // registration instead of buying.
        tickets.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_to_appointment).getVisibility());
        activity.findViewById(R.id.layout_ticket_appointment_now).performClick();
        // Without a phone number, registering only shows the hint toast and sends nothing.
        assertEquals(activity.getString(R.string.perform_question_phone_hint), ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000007");
        activity.findViewById(R.id.layout_ticket_appointment_now).performClick();
        BackendServer.Request register = awaitRequest("app/buy_ticket/ticket_stockout_register");
        // The registration names the sold-out ticket 12.
        assertEquals("12", register.getParams().get("ticketId"));
        assertEquals(activity.getString(R.string.perform_ticket_appointment_success), ShadowToast.getTextOfLatestToast());
        // After success the screen shows the registered state.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_appointmented).getVisibility());
    }

    // A guest who taps next logs in; the tickets reload and the choice stays one ticket.
    @Test
    public void ticketChoiceKeptAfterLogin() throws Exception {
        seedTickets();
        PerformTicketActivity tickets = Robolectric.buildActivity(PerformTicketActivity.class,
                new Intent().putExtra("id", 5)).setup().get();
        awaitRequest("app/perform/get_perform_ticket_info");
        // No one is logged in yet, so next does not go on to the order.
        tickets.findViewById(R.id.tv_next).performClick();
        loginAs("7", "Seven");
        // Posting the login event on EventBus is what tells the ticket page to reload.
        EventBus.getDefault().post(LoginSuccessEvent.create());
        // This waits for a ticket-info request beyond the one already counted, which is the
        // reload.
        awaitAnother("app/perform/get_perform_ticket_info", 1);
        assertEquals(1, ((ViewGroup) tickets.findViewById(R.id.lin_selected_ticket)).getChildCount());
        // Exactly one ticket stays chosen after the reload, so the total is one ticket 11 at 180.
        assertEquals("180", text(tickets, R.id.tv_total_price));
    }

    // Two tickets, an electronic ticket with a coupon, then Alipay, which answers unpaid.
    @Test
    public void buyTicketAndPayUnpaid() throws Exception {
        // A phone number is set here so that the phone step does not come into the flow.
        loginAs("7", "Seven").setMobile("13800000007");
        seedTickets();
        // The perform info seeded here is what the order screen reads for the title, place and
        // shipping choice.
        seed("buy_ticket/get_perform_orders_info", "{\"performId\":5,\"perform\":{\"type\":2,\"name\":\"Rap Night\","
                + "\"place\":\"Hall 1\",\"shippingMethod\":\"2\"}}");
        // User 7 has one coupon, 60 off, and the order screen applies it.
        seed("coupons", "{\"id\":3,\"uid\":\"7\",\"couponsName\":\"Sixty off\",\"discount\":60}");
        PerformTicketActivity tickets = Robolectric.buildActivity(PerformTicketActivity.class,
                new Intent().putExtra("id", 5)).setup().get();
        awaitRequest("app/perform/get_perform_ticket_info");
        ((ViewGroup) tickets.findViewById(R.id.lin_selected_ticket)).getChildAt(0).findViewById(R.id.img_plus).performClick();
        assertEquals("360", text(tickets, R.id.tv_total_price));
        tickets.findViewById(R.id.tv_next).performClick();

        // The order screen is built from the intent that the ticket page started.
        OrderConfigActivity config = Robolectric.buildActivity(OrderConfigActivity.class,
                shadowOf(tickets).getNextStartedActivity()).setup().get();
        awaitRequest("app/buy_ticket/get_perform_orders_info");
        awaitRequest("app/coupons/perform_orders_can_use_coupons");
        // Traced: 360 for the tickets less the 60 coupon gives 300.
        assertEquals("300", text(config, R.id.tv_need_pay));
        assertFalse(config.findViewById(R.id.tv_pay_now).isShown());
        config.findViewById(R.id.tv_submit).performClick();
        // Submitting without a receiver name stops with the missing-name toast and sends nothing.
        assertEquals(config.getString(R.string.perform_order_config_hint_name_null), ShadowToast.getTextOfLatestToast());
        ((EditText) config.findViewById(R.id.et_receiver)).setText("Seven");
        ((EditText) config.findViewById(R.id.et_receiver_mobile)).setText("13900000007");
        config.findViewById(R.id.tv_submit).performClick();
        BackendServer.Request submit = awaitRequest("app/buy_ticket/submit_perform_order");
        // The order carries coupon 3, and orderTicketsJson carries the 2 tickets chosen.
        assertEquals("3", submit.getParams().get("couponsCodeId"));
        assertTrue(submit.getParams().get("orderTicketsJson").contains("\"num\":2"));
        // The order screen finishes itself once the order is submitted and the pay screen is
        // started.
        assertTrue(config.isFinishing());

        Intent toPay = shadowOf(config).getNextStartedActivity();
        OrderToPayActivity pay = Robolectric.buildActivity(OrderToPayActivity.class, toPay).setup().get();
        awaitRequest("app/order/orders_detail");
        assertEquals("Rap Night", text(pay, R.id.tv_perform_title));
        // The time line is the time prefix resource followed by the season "Sat 19:30" from
        // seedTickets.
        assertEquals(pay.getString(R.string.perform_order_config_time_front) + "Sat 19:30", text(pay, R.id.tv_perform_time));
        ((RadioButton) pay.findViewById(R.id.rbtn_alipay)).setChecked(true);
        pay.findViewById(R.id.tv_pay_now).performClick();
        // The Alipay request carries the amount as 300.0, the 300 due written with a decimal.
        assertEquals("300.0", awaitRequest("app2/pay/alipay_pay_for_order").getParams().get("money"));
        // Alipay answers off the main thread, so the started activity is awaited by running the
        // looper.
        Intent result = awaitStartedActivity(pay);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        PayResultActivity resultScreen = Robolectric.buildActivity(PayResultActivity.class, result).setup().get();
        assertEquals(pay.getString(R.string.order_pay_failed), text(resultScreen, R.id.tv_result));
        assertEquals(pay.getString(R.string.alipay_pay_failed), ShadowToast.getTextOfLatestToast());
        // An unpaid answer keeps the pay screen open so that payment can be tried again.
        assertFalse(pay.isFinishing());
    }

    // What a mailed paper ticket costs: the tickets less the coupon (never below 0)
    // plus the postage to the default address; the coupon chosen or dropped in the coupon list.
    @Test
    public void orderTotalFollowsCouponAndPostage() throws Exception {
        loginAs("7", "Seven");
        // shippingMethod "1,2" offers both mailing and pick-up, and the default address chooses
        // mailing here.
        seed("buy_ticket/get_perform_orders_info", "{\"performId\":5,\"perform\":{\"type\":1,\"name\":\"Rap Night\","
                + "\"shippingMethod\":\"1,2\"}}");
        // The default address supplies the province that the postage request sends and the
        // addressId that the order sends.
        seed("address/get_default", "{\"uid\":\"7\",\"addressId\":\"4\",\"receiver\":\"Seven\",\"province\":\"Guangdong\"}");
        seed("buy_ticket/get_ticket_order_postage", "{\"id\":5,\"postage\":12}");
        // Two usable coupons are seeded, 500 off and 60 off. The totals below show which one is
        // applied at each step.
        seed("coupons", "{\"id\":4,\"uid\":\"7\",\"discount\":500,\"codeStatus\":2}");
        seed("coupons", "{\"id\":3,\"uid\":\"7\",\"discount\":60,\"codeStatus\":2}");
        Intent intent = new Intent().putExtra("performId", 5).putExtra("ticketSeason", "Sat 19:30")
                .putExtra("tickets", "[{\"num\":1,\"ticketId\":11,\"type\":1,\"price\":180}]");
        OrderConfigActivity config = Robolectric.buildActivity(OrderConfigActivity.class, intent).setup().get();
        // Postage is looked up by the province of the default address.
        assertEquals("Guangdong", awaitRequest("app/buy_ticket/get_ticket_order_postage").getParams().get("province"));
        awaitRequest("app/coupons/perform_orders_can_use_coupons");
        // Traced: the 60 coupon is applied first, so 180 − 60 + 12 postage = 132.
        assertEquals("132", text(config, R.id.tv_need_pay));

        // Tapping the coupon row opens the coupon list, built here from the intent it started.
        config.findViewById(R.id.layout_coupons).performClick();
        CouponsListActivity coupons = Robolectric.buildActivity(
                CouponsListActivity.class,
                shadowOf(config).getNextStartedActivity()).setup().get();
        awaitRequest("app/coupons/get_my_coupons_list");
        // The child at index 2 is the 500-off coupon. Choosing it gives max(0, 180 − 500) + 12 =
        // 12, the discount stopping at 0 before postage is added.
        layout((RecyclerView) coupons.findViewById(R.id.recycle_view)).getChildAt(2).performClick();
        assertEquals("12", text(config, R.id.tv_need_pay));
        // The title's right action drops the coupon, so the total is 180 + 12 = 192.
        coupons.findViewById(R.id.title_right_text).performClick();
        assertEquals("192", text(config, R.id.tv_need_pay));

        config.findViewById(R.id.tv_submit).performClick();
        BackendServer.Request submit = awaitRequest("app/buy_ticket/submit_perform_order");
        assertEquals("4", submit.getParams().get("addressId"));
        assertEquals("1", submit.getParams().get("takeMethod"));
        // With the coupon dropped, the order leaves out couponsCodeId entirely.
        assertFalse(submit.getParams().containsKey("couponsCodeId"));
    }

    // An order the coupon pays in full skips the payment and opens the order.
    @Test
    public void freeOrderSkipsPayment() throws Exception {
        loginAs("7", "Seven");
        // An electronic ticket (shippingMethod "2") has no postage, so only the coupon changes the
        // total.
        seed("buy_ticket/get_perform_orders_info", "{\"performId\":5,\"perform\":{\"type\":2,\"shippingMethod\":\"2\"}}");
        seed("coupons", "{\"id\":4,\"uid\":\"7\",\"discount\":500,\"codeStatus\":2}");
        Intent intent = new Intent().putExtra("performId", 5)
                .putExtra("tickets", "[{\"num\":1,\"ticketId\":11,\"type\":1,\"price\":180}]");
        OrderConfigActivity config = Robolectric.buildActivity(OrderConfigActivity.class, intent).setup().get();
        awaitRequest("app/coupons/perform_orders_can_use_coupons");
        // Traced: 180 − 500 stops at 0.
        assertEquals("0", text(config, R.id.tv_need_pay));
        ((EditText) config.findViewById(R.id.et_receiver)).setText("Seven");
        ((EditText) config.findViewById(R.id.et_receiver_mobile)).setText("13900000007");
        config.findViewById(R.id.tv_submit).performClick();
        awaitRequest("app/buy_ticket/submit_perform_order");
        // With nothing to pay, the submit is followed by a free-pay request instead of a pay
        // screen.
        BackendServer.Request free = awaitRequest("app/order/free_order_pay");
        Intent detail = awaitStartedActivity(config);
        assertEquals(NewOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The order detail that opens is for the order paid free, found by comparing the order
        // ids.
        assertEquals(free.getParams().get("ordersIds"), String.valueOf(detail.getIntExtra("orderId", 0)));
    }

    // A paper ticket picked up at the venue that needs an ID card asks for it.
    @Test
    public void pickUpPaperTicketAsksForIdCard() throws Exception {
        loginAs("7", "Seven");
        // needCard makes the order screen show the ID card field for this paper ticket.
        seed("buy_ticket/get_perform_orders_info", "{\"performId\":5,\"perform\":{\"type\":1,\"shippingMethod\":\"2\","
                + "\"needCard\":true}}");
        Intent intent = new Intent().putExtra("performId", 5)
                .putExtra("tickets", "[{\"num\":1,\"ticketId\":11,\"type\":1,\"price\":180}]");
        OrderConfigActivity config = Robolectric.buildActivity(OrderConfigActivity.class, intent).setup().get();
        awaitRequest("app/coupons/perform_orders_can_use_coupons");
        // The ID card field is visible before any input.
        assertEquals(View.VISIBLE, config.findViewById(R.id.layout_id_card).getVisibility());
        ((EditText) config.findViewById(R.id.et_receiver)).setText("Seven");
        ((EditText) config.findViewById(R.id.et_receiver_mobile)).setText("13900000007");
        ((EditText) config.findViewById(R.id.et_receiver_id_card)).setText("110101199001011234");
        config.findViewById(R.id.tv_submit).performClick();
        BackendServer.Request submit = awaitRequest("app/buy_ticket/submit_perform_order");
        // shippingMethod "2" on a paper ticket is sent as takeMethod 2, and the entered card
        // number as cardNo.
        assertEquals("2", submit.getParams().get("takeMethod"));
        assertEquals("110101199001011234", submit.getParams().get("cardNo"));
    }

    // Paying with WeChat, which answers paid when the test sets it, goes back through
    // WeChat's answer screen and ends on the success page.
    @Test
    public void payTicketOrderWithWechat() throws Exception {
        // This is the plain case, with the pay screen staying in the foreground.
        payWithWechat(false);
    }

    // The same after leaving the pay screen for another app and coming back: WeChat's one answer
    // opens one success page.
    @Test
    public void payTicketOrderWithWechatAfterComingBack() throws Exception {
        // The pay screen is paused, stopped, restarted and resumed before paying.
        payWithWechat(true);
    }

    /**
     * Shared by both WeChat tests. When leaveAndComeBack is set, the pay screen goes through a
     * full background-and-return cycle before paying, to check that WeChat's single answer starts
     * the result page exactly once.
     */
    private void payWithWechat(boolean leaveAndComeBack) throws Exception {
        loginAs("7", "Seven");
        seedOrder(9, 10, 1);
        // The WeChat package is registered with the shadow package manager so that the app finds
        // WeChat installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechatPackage());
        // The WeChat SDK is set to report a paid result. The @After method sets the value back.
        WXAPIFactory.setPayErrCodeForTest(0);
        ActivityController<OrderToPayActivity> screen = Robolectric.buildActivity(OrderToPayActivity.class,
                new Intent().putExtra("orderId", 9)).setup();
        OrderToPayActivity pay = screen.get();
        awaitRequest("app/order/orders_detail");
        if (leaveAndComeBack) {
            // This drives the lifecycle as leaving for another app and coming back would.
            screen.pause().stop().restart().resume();
        }
        pay.findViewById(R.id.tv_pay_now).performClick();
        awaitRequest("app2/pay/wechat_pay_for_order");
        // WeChat answers through WXPayEntryActivity, which is built from the intent the pay screen
        // started. Setting it up delivers the answer.
        Robolectric.buildActivity(WXPayEntryActivity.class, awaitStartedActivity(pay)).setup();
        // Idling lets the answer reach the pay screen.
        idleMainLooper();
        Intent result = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(result.getBooleanExtra("isSuccess", false));
        // A second started activity would mean the result page was opened twice.
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
        // After a paid result the pay screen finishes.
        assertTrue(pay.isFinishing());
    }

    // The same on Android 14 and later, which refuse a receiver registered without saying
    // whether other apps may reach it.
    @Test
    public void payTicketOrderWithWechatOnAndroid14() throws Exception {
        // This Robolectric property turns on the check that a receiver registration states its
        // export flag. The same WeChat flow must pass with it.
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            payTicketOrderWithWechat();
        } finally {
            // The property is cleared in finally so that it cannot affect later tests, even when
            // the payment test fails.
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
    }

    @After
    public void unpaidAgain() {
        // Runs after every test and resets both SDKs' test answers, so that a value one test sets
        // does not carry into the next.
        PayTask.setResultStatusForTest(null);
        WXAPIFactory.setPayErrCodeForTest(-2);
    }

    // My ticket orders (not another user's): cancelling an unpaid one, which the cancelled tab then
    // lists, then the detail of a used electronic ticket with its QR codes.
    @Test
    public void manageTicketOrders() throws Exception {
        loginAs("7", "Seven");
        // Order 7 belongs to user 8, so user 7's list shows only orders 8 and 9.
        seed("orders", "{\"id\":7,\"uid\":\"8\",\"orderId\":7,\"orderSn\":\"SN7\",\"nowStatus\":10}");
        seedOrder(8, 200, 2);
        seedOrder(9, 10, 2);
        // One ticket code is seeded for order SN8, so its detail has one QR-code row.
        seed("ticket_codes", "{\"orderSn\":\"SN8\",\"ticketCodeId\":31,\"ticketStatus\":0}");
        NewOrderActivity activity = Robolectric.buildActivity(NewOrderActivity.class).setup().get();
        awaitRequest("app/order/get_order_list");
        RecyclerView orders = layout((RecyclerView) activity.findViewById(R.id.recycler_view));
        assertEquals(2, orders.getChildCount());
        // The first row is order 9, the unpaid one.
        View unpaid = orders.getChildAt(0);
        assertEquals(activity.getString(R.string.order_status_unpaid), ((TextView) unpaid.findViewById(R.id.tv_order_status)).getText().toString());
        unpaid.findViewById(R.id.btn_cancel_order).performClick();
        // Cancelling asks for confirmation, and the latest dialog's confirm button sends the
        // cancel.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals("9", awaitRequest("app/order/cancel").getParams().get("orderIds"));
        assertEquals(activity.getString(R.string.cancel_order_succeed), ShadowToast.getTextOfLatestToast());
        // The list is laid out again so that the row shows its new closed status.
        layout(orders);
        assertEquals(activity.getString(R.string.order_status_close), ((TextView) orders.getChildAt(0).findViewById(R.id.tv_order_status)).getText().toString());
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(4);
        Fragment cancelled = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":4");
        // The tab's own load has to finish before its list is read.
        settle();
        RecyclerView closed = layout((RecyclerView) cancelled.getView().findViewById(R.id.recycler_view));
        assertEquals(1, closed.getChildCount());
        assertEquals("SN9", ((TextView) closed.getChildAt(0).findViewById(R.id.tv_order_number)).getText().toString());

        // Row 1 is order 8, whose detail opens with its orderId.
        orders.getChildAt(1).performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(8, detailIntent.getIntExtra("orderId", 0));
        NewOrderDetailActivity detail = Robolectric.buildActivity(NewOrderDetailActivity.class, detailIntent).setup().get();
        awaitRequest("app/order/orders_detail");
        BackendServer.Request codes = awaitRequest("app/order/get_qR_code_ticket");
        assertEquals("SN8", codes.getParams().get("orderSn"));
        // The QR-code request carries the order number and the ticket ids from the order detail,
        // here ticket 11.
        assertEquals("11", codes.getParams().get("ticketIds"));
        assertEquals("Rap Night", text(detail, R.id.tv_name));
        RecyclerView rows = layout((RecyclerView) detail.findViewById(R.id.recycler_veiw));
        int qrCodes = 0;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Rows of view type 2 are counted as QR-code rows.
            qrCodes += rows.getAdapter().getItemViewType(i) == 2 ? 1 : 0;
        }
        assertEquals(1, qrCodes);
    }

    // My goods orders: cancelling an unpaid one, which is then closed, and confirming a shipped
    // one, which then waits for its comment.
    @Test
    public void manageGoodsOrders() throws Exception {
        loginAs("7", "Seven");
        // nextAct 30 marks the order that can be confirmed as received, and nextAct 10 the orders
        // that can be cancelled.
        seed("orders", "{\"orderId\":21,\"id\":21,\"uid\":\"7\",\"entityName\":\"Cap shop\",\"type\":1,\"nextAct\":30,"
                + "\"orderStatus\":2,\"pricePer\":\"rmb\",\"orderMoney\":\"20\",\"list\":[]}");
        seed("orders", "{\"orderId\":22,\"id\":22,\"uid\":\"7\",\"entityName\":\"Shirt shop\",\"type\":1,\"nextAct\":10,"
                + "\"orderStatus\":2,\"pricePer\":\"rmb\",\"orderMoney\":\"35\",\"list\":[]}");
        // Order 23 belongs to user 8, so the list holds 2 rows.
        seed("orders", "{\"orderId\":23,\"id\":23,\"uid\":\"8\",\"entityName\":\"Other shop\",\"type\":1,\"nextAct\":10,"
                + "\"orderStatus\":2,\"pricePer\":\"rmb\",\"orderMoney\":\"5\",\"list\":[]}");
        UserMyOrderActivity activity = Robolectric.buildActivity(UserMyOrderActivity.class).setup().get();
        awaitRequest("app2/order/all_order_list");
        ListView list = (ListView) activity.findViewById(R.id.lv_user_focus);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView builds a fresh row for position 0, which is the shirt
        // order.
        View shirt = list.getAdapter().getView(0, null, list);
        assertEquals("Shirt shop", ((TextView) shirt.findViewById(R.id.tv_order_store)).getText().toString());
        // The row background is plain white, read as the color of its ColorDrawable.
        assertEquals(Color.WHITE, ((ColorDrawable) shirt.getBackground()).getColor());
        shirt.findViewById(R.id.tv_cancle_order).performClick();
        assertEquals("22", awaitRequest("app2/order/cancel").getParams().get("orderIds"));
        assertEquals("The order was cancelled", ShadowToast.getTextOfLatestToast());
        // The cancelled order leaves this list at once, so one row is left.
        assertEquals(1, list.getAdapter().getCount());

        View cap = list.getAdapter().getView(0, null, list);
        // The next-action button on the cap order confirms it.
        cap.findViewById(R.id.tv_next_action).performClick();
        assertEquals("21", awaitRequest("app2/order/confirm").getParams().get("orderId"));
        assertEquals(activity.getString(R.string.sign_order_success), ShadowToast.getTextOfLatestToast());

        // The to-comment tab sends its own list request.
        activity.findViewById(R.id.user_myorder_uncomment).performClick();
        awaitRequest("app2/order/commentOnce");
        ViewPager pages = (ViewPager) activity.findViewById(R.id.vp_user_order);
        // The FragmentStatePagerAdapter's page 4 is the to-comment list, which should now hold the
        // confirmed cap order.
        ListView toComment = (ListView) ((FragmentStatePagerAdapter) pages.getAdapter()).getItem(4).getView()
                .findViewById(R.id.lv_user_focus);
        assertEquals(1, toComment.getAdapter().getCount());
        assertEquals("Cap shop", ((TextView) toComment.getAdapter().getView(0, null, toComment)
                .findViewById(R.id.tv_order_store)).getText().toString());

        // the cancelled order stays, closed
        UserMyOrderActivity again = Robolectric.buildActivity(UserMyOrderActivity.class).setup().get();
        // A new instance of the same screen reloads from the backend, which shows what the backend
        // kept.
        settle();
        list = (ListView) again.findViewById(R.id.lv_user_focus);
        assertEquals(2, list.getAdapter().getCount());
        shirt = list.getAdapter().getView(0, null, list);
        assertEquals("Shirt shop", text(shirt, R.id.tv_order_store));
        // The cancelled shirt order is still listed, now in the closed state.
        assertEquals(again.getString(R.string.user_my_order_close), text(shirt, R.id.tv_order_state));
    }

    // My orders recreated by the system (as on rotation) load the list from its address again.
    @Test
    public void recreatedOrdersLoadTheirList() throws Exception {
        loginAs("7", "Seven");
        ActivityController<UserMyOrderActivity> orders = Robolectric.buildActivity(UserMyOrderActivity.class).setup();
        awaitRequest("app2/order/all_order_list");
        // The loads so far are counted so that the wait below means a new load after recreation.
        int loads = count("app2/order/all_order_list");
        // Screens.recreate rebuilds the activity as the system would.
        Screens.recreate(orders);
        // The recreated screen must request its list again instead of showing nothing.
        awaitAnother("app2/order/all_order_list", loads);
    }

    // Two unpaid orders cancelled one right after the other, the second before the first is
    // answered: each answer takes its own order off the list.
    @Test
    public void cancelTwoGoodsOrdersInARow() throws Exception {
        loginAs("7", "Seven");
        seed("orders", "{\"orderId\":21,\"id\":21,\"uid\":\"7\",\"entityName\":\"Cap shop\",\"type\":1,\"nextAct\":10,"
                + "\"orderStatus\":2,\"pricePer\":\"rmb\",\"orderMoney\":\"20\",\"list\":[]}");
        seed("orders", "{\"orderId\":22,\"id\":22,\"uid\":\"7\",\"entityName\":\"Shirt shop\",\"type\":1,\"nextAct\":10,"
                + "\"orderStatus\":2,\"pricePer\":\"rmb\",\"orderMoney\":\"35\",\"list\":[]}");
        UserMyOrderActivity activity = Robolectric.buildActivity(UserMyOrderActivity.class).setup().get();
        awaitRequest("app2/order/all_order_list");
        ListView list = (ListView) activity.findViewById(R.id.lv_user_focus);
        // The first order is cancelled, and the second is cancelled later, before the first answer
        // is handled.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_cancle_order).performClick();
        // the first reaches the stand-in before the second is sent, its answer comes first
        for (int i = 0; i < 200 && count("app2/order/cancel") == 0; i++) {
            Thread.sleep(25);
        }
        // The short pause makes the first answer arrive before the second click.
        Thread.sleep(100);
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_cancle_order).performClick();
        awaitAnother("app2/order/cancel", 1);
        // Each answer removes its own order, so the list ends empty. If an answer removed the
        // wrong row, a row would remain.
        assertEquals(0, list.getAdapter().getCount());
    }

    // A load-more of my orders that fails on the network, loaded again: the second page comes.
    @Test
    public void ordersLoadMoreAfterANetworkFailure() throws Exception {
        loginAs("7", "Seven");
        // 21 orders are seeded so that the list has a second page to load.
        for (int i = 1; i <= 21; i++) {
            seed("orders", "{\"orderId\":" + i + ",\"id\":" + i + ",\"uid\":\"7\",\"entityName\":\"Shop " + i
                    + "\",\"type\":1,\"nextAct\":30,\"orderStatus\":2,\"pricePer\":\"rmb\",\"orderMoney\":\"20\","
                    + "\"list\":[]}");
        }
        UserMyOrderActivity activity = Robolectric.buildActivity(UserMyOrderActivity.class).setup().get();
        awaitRequest("app2/order/all_order_list");
        ListView list = (ListView) activity.findViewById(R.id.lv_user_focus);
        // The last adapter item is the load-more footer.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);

        String server = Constant.BASE_ONLINE_SERVER;
        // The server base is pointed at a local port where nothing serves, so the load-more
        // request fails on the network.
        Constant.BASE_ONLINE_SERVER = "http://127.0.0.1:1/";
        footer.performClick();
        settle();
        // The real base is put back before the second try, so only the first try fails.
        Constant.BASE_ONLINE_SERVER = server;
        int loads = count("app2/order/all_order_list");
        footer.performClick();
        // The retry asks for page 2, so the failed try did not move the page forward.
        assertEquals("2", awaitAnother("app2/order/all_order_list", loads).getParams().get("page"));
        // all 21 orders, and no footer after the short last page
        assertEquals(21, list.getAdapter().getCount());
    }

    /** Performance 5 with one season: ticket 11 (180, 5 left) and ticket 12 (280, sold out). */
    private void seedTickets() {
        // These are the name and place that the ticket page and the later order screens show.
        seed("performs", "{\"id\":5,\"name\":\"Rap Night\",\"place\":\"Hall 1\"}");
        // The season "Sat 19:30" has two tickets: 11 is on sale and 12 has a quantity of 0, so it
        // is sold out.
        seed("perform/get_perform_ticket_info", "{\"id\":5,\"ticketData\":[{\"ticketGroup\":\"Sat 19:30\","
                + "\"timeOut\":0,\"ticket\":[{\"ticketId\":11,\"ticketDesc\":\" A\",\"price\":180,\"quantity\":5,"
                + "\"restriction\":4},{\"ticketId\":12,\"ticketDesc\":\" VIP\",\"price\":280,\"quantity\":0}]}]}");
    }

    /** A ticket order of user 7 for two tickets 11 of "Rap Night", as the list and the detail read it. */
    private void seedOrder(int id, int status, int ticketType) {
        // The same fields are used at the top level and inside orderInfo, because the list reads
        // the top level and the detail reads orderInfo.
        String info = "\"orderId\":" + id + ",\"orderSn\":\"SN" + id + "\",\"entityName\":\"Rap Night\","
                + "\"nowStatus\":" + status + ",\"ticketType\":" + ticketType + ",\"orderMoney\":\"360\","
                + "\"remainingTime\":900";
        // orderDetail holds two tickets 11 at 180, which matches the order money of 360.
        seed("orders", "{\"id\":" + id + ",\"uid\":\"7\"," + info + ",\"orderInfo\":{" + info + "},"
                + "\"orderDetail\":[{\"ticketId\":11,\"price\":\"180\",\"num\":2}]}");
    }

    /**
     * Only the package name is set, which is enough for the shadow package manager to report the
     * package as installed.
     */
    private static PackageInfo wechatPackage() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        return info;
    }

    /** Runs the main looper until the activity has started another one; its intent. */
    private static Intent awaitStartedActivity(Activity activity) throws InterruptedException {
        // Each round checks for a started intent first, then drains the main looper, so that work
        // posted from other threads can start the activity. It fails after 200 rounds.
        for (int i = 0; i < 200; i++) {
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            idleMainLooper();
        }
        throw new AssertionError("no activity started");
    }

    /** Lays the list out on a phone-sized screen, so that its items are views. */
    private static RecyclerView layout(RecyclerView list) {
        // An exact 1080 × 1920 size makes the RecyclerView create item views for the rows that
        // fit. Returning the list lets callers chain getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }
}
