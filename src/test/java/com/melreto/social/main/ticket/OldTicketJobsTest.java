/*
 * Drives the older ticket screens end to end against the test backend, and checks both what they
 * show and the request parameters they send. Each test logs in where needed, writes records into
 * the backend store, and builds each activity itself from the intent the previous screen recorded.
 * It then waits for named request paths and checks their parameters, the toasts and the list rows.
 * The flows covered are browsing shows and buying, auction deposits and bids, order confirmation
 * and payment, asking for and answering ticket requests, reselling, and old orders with their
 * detail and logistics. Helpers wait for list adapters and order-list tabs to appear, find pager
 * fragments' lists, seed old orders, and type into a search box and close the screen before its
 * delayed search fires.
 */
package com.melreto.social.main.ticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melreto.social.BackendTestCase;
import com.melreto.social.R;
import com.melreto.social.main.Screens;
import com.melreto.social.main.SearchActivity;
import com.melreto.social.bean.ShowDetailInfo;
import com.melreto.social.customview.PasswordView.GridPasswordView;
import com.melreto.social.main.frag.MyAskTicketFrag;
import com.melreto.social.main.frag.MyResponseTicketFrag;
import com.melreto.social.main.user.MyAskedTicketActivity;
import com.melreto.social.main.user.MyAuctionTicketActivity;
import com.melreto.social.main.user.MyResponseDetailActivity;
import com.melreto.social.main.user.MySellingTicketActivity;
import com.melreto.social.main.user.MySellingTicketConfigOrderActivity;
import com.melreto.social.main.user.OrderDetailActivity;
import com.melreto.social.main.user.OrderListActivity;
import com.melreto.social.main.user.PublishSellActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.BackendServer;

import static com.melreto.social.main.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old ticket screens, over ConnectUtil.
 */
public class OldTicketJobsTest extends BackendTestCase {

    // The shows of a category, a show's detail, and a platform ticket to buy.
    @Test
    public void browseShowsAndBuyPlatformTicket() throws Exception {
        // Every buying flow below needs a logged-in user. User 7 is the buyer throughout.
        loginAs("7", "Seven");
        seed("perform/classify", "{\"category\":[{\"category\":\"Rap\"}],\"duration\":[],\"allPlace\":[],\"hotPlace\":[]}");
        // A single show in category "Rap", matching the one category seeded above.
        seed("performs", "{\"id\":\"5\",\"name\":\"Rap Night\",\"category\":\"Rap\",\"time\":\"Sat\",\"place\":\"Hall 1\"}");
        seed("perform/index", "{\"id\":5,\"tags\":[\"Stalls\"]}");
        // Ticket 11 (type 0) and ticket 12 (type 2) belong to the same show. Only the type 0
        // ticket is expected in the platform grid.
        seed("tickets", "{\"id\":\"11\",\"type\":0,\"seatDesc\":\"A1\",\"price\":180,\"stock\":5}");
        seed("tickets", "{\"id\":\"12\",\"type\":2,\"seatDesc\":\"B1\",\"price\":300,\"stock\":1}");
        ShowListActivity shows = Robolectric.buildActivity(ShowListActivity.class).setup().get();
        awaitRequest("perform/classify");
        // The first search uses the first category the classify answer returned.
        assertEquals("Rap", awaitRequest("perform/search").getParams().get("category"));
        AbsListView grid = (AbsListView) shows.findViewById(R.id.lv_show_list);
        assertEquals(1, adapterOf(grid).getCount());
        // The click is performed with no row view, only position 0. The screen must read the show
        // from its data, not from the view.
        grid.performItemClick(null, 0, 0);

        // Robolectric records the started intent without launching it, so each next screen is
        // built here from that intent.
        Intent detailIntent = shadowOf(shows).getNextStartedActivity();
        assertEquals("5", detailIntent.getStringExtra("id"));
        ShowDetailActivity detail = Robolectric.buildActivity(ShowDetailActivity.class, detailIntent).setup().get();
        awaitRequest("perform/detail");
        assertEquals("Rap Night", ((TextView) detail.findViewById(R.id.tv_show_title)).getText().toString());
        detail.findViewById(R.id.tv_buy_now).performClick();

        BuyingActivity buying = Robolectric.buildActivity(BuyingActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        awaitRequest("ticket/tickets");
        AbsListView tickets = (AbsListView) buying.findViewById(R.id.gv_platform_ticket);
        assertEquals(1, adapterOf(tickets).getCount());
        // Binds row 0 by hand so that the platform ticket's row exists before the buy button is
        // pressed.
        adapterOf(tickets).getView(0, null, tickets);
        View buy = buying.findViewById(R.id.tv_buy_now);
        // Buying with no quantity chosen is refused with the select-quantity toast, and no order
        // screen is started.
        buy.performClick();
        assertEquals(buying.getString(R.string.buy_ticket_select_num_hint), ShadowToast.getTextOfLatestToast());
        // One tap on "add" sets quantity 1. The order screen then gets tid 11 and price 180, which
        // is 1 × 180.
        buying.findViewById(R.id.tv_add).performClick();
        buy.performClick();
        Intent order = shadowOf(buying).getNextStartedActivity();
        assertEquals(OrderConfigActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("11", order.getStringExtra("tid"));
        assertEquals(180, order.getIntExtra("price", 0));
    }

    // With no show categories, the filter still opens and a filter is committed.
    @Test
    public void filterShowsWithoutCategories() throws Exception {
        // An empty category list plus one duration option: the filter must open even with nothing
        // to list under categories.
        seed("perform/classify", "{\"category\":[],\"duration\":[{\"id\":1,\"duration\":\"This week\"}]}");
        ShowListActivity shows = Robolectric.buildActivity(ShowListActivity.class).setup().get();
        awaitRequest("perform/classify");
        shows.findViewById(R.id.tv_filt).performClick();
        // The popup is only reachable through the activity's private field `popupWindow`.
        PopupWindow filter = ReflectionHelpers.getField(shows, "popupWindow");
        filter.getContentView().findViewById(R.id.tv_filt_commit).performClick();
        assertFalse(filter.isShowing());
    }

    // The old search (nothing starts it: started by Intent) searches 1.5 s after a keystroke;
    // closed within that wait, it searches nothing.
    @Test
    public void searchClosedWhileTypingSendsNothing() throws Exception {
        // `typeAndClose` types one letter and closes the screen before the 1.5 s delay ends.
        typeAndClose(Robolectric.buildActivity(SearchActivity.class).setup(), R.id.img_back);
        // No search request at all. The screen sends none at start, and the pending delayed one
        // must not fire after close.
        assertEquals(0, count("perform/search"));
    }

    // The ask square searches 1.5 s after a keystroke; closed within that wait, it searches no more.
    @Test
    public void askSquareClosedWhileTypingSearchesNoMore() throws Exception {
        ActivityController<AskTicketSquareActivity> square = Robolectric.buildActivity(AskTicketSquareActivity.class).setup();
        // This screen searches once when it starts, so one request is expected before typing.
        awaitRequest("request/search");
        typeAndClose(square, R.id.title_left_back);
        // Still one: only the start-up search. The typed letter's delayed search must not run
        // after the screen is closed.
        assertEquals(1, count("request/search"));
    }

    // The selling square, likewise.
    @Test
    public void sellingSquareClosedWhileTypingSearchesNoMore() throws Exception {
        ActivityController<SellingSquareActivity> square = Robolectric.buildActivity(SellingSquareActivity.class).setup();
        awaitRequest("transfer/search");
        typeAndClose(square, R.id.title_left_back);
        assertEquals(1, count("transfer/search"));
    }

    // Buying an auction ticket at its fixed price needs a deposit first, paid here with
    // Alipay, which answers unpaid.
    @Test
    public void payDepositForAuctionTicket() throws Exception {
        // `setPayPassword(1)` is called on the object `loginAs` returns. It marks user 7 as having
        // a pay password for the pay screens.
        loginAs("7", "Seven").setPayPassword(1);
        seed("perform/index", "{\"id\":5,\"tags\":[\"Stalls\"]}");
        // Ticket 21 is an auction ticket: type 2, price 500, fixed price 600.
        seed("tickets", "{\"id\":\"21\",\"type\":2,\"seatDesc\":\"B2\",\"price\":500,\"fixedPrice\":600}");
        // isGurantee 0 means no deposit is held yet, so buying at the fixed price first asks for
        // one.
        seed("pay/is_gurantee", "{\"isGurantee\":0}");
        seed("addresses", "{\"id\":\"4\",\"uid\":\"7\",\"receiver\":\"Seven\",\"isDefault\":1}");
        Intent intent = new Intent().putExtra("detailInfo", showInfo());
        BuyingActivity buying = Robolectric.buildActivity(BuyingActivity.class, intent).setup().get();
        ((RadioButton) buying.findViewById(R.id.rbtn_auction_ticket)).setChecked(true);
        awaitRequest("ticket/tickets");
        AbsListView auctions = (AbsListView) buying.findViewById(R.id.lv_auction_ticket);
        // "Buy at fixed price" in row 0 checks the deposit state first, instead of ordering
        // straight away.
        adapterOf(auctions).getView(0, null, auctions).findViewById(R.id.lin_buy_fixed_now).performClick();
        awaitRequest("pay/is_gurantee");
        AlertDialog ensure = ShadowAlertDialog.getLatestAlertDialog();
        // The amount shown in the deposit dialog is the ¥50 that is later sent as money 50.
        assertEquals("¥50", ((TextView) ensure.findViewById(R.id.tv_bond_amount)).getText().toString());
        ensure.findViewById(R.id.tv_submit).performClick();

        SubmitBondActivity bond = Robolectric.buildActivity(SubmitBondActivity.class,
                shadowOf(buying).getNextStartedActivity()).setup().get();
        awaitRequest("address/list");
        bond.findViewById(R.id.tv_submit).performClick();
        // Submitting before the protocol box is ticked is refused with a toast.
        assertEquals(bond.getString(R.string.register_read_protocol_first), ShadowToast.getTextOfLatestToast());
        ((CheckBox) bond.findViewById(R.id.cb_check_protocol)).setChecked(true);
        ((RadioButton) bond.findViewById(R.id.rb_alipay)).setChecked(true);
        bond.findViewById(R.id.tv_submit).performClick();
        // The default address 4 is registered before the deposit payment is sent.
        assertEquals("4", awaitRequest("pay/add_baddress").getParams().get("aid"));
        assertEquals("50", awaitRequest("pay/pay_for_deposit").getParams().get("money"));
        // Up to forty looper turns for the Alipay answer to produce its failure toast; the loop
        // stops as soon as the toast appears.
        for (int i = 0; i < 40 && !bond.getString(R.string.alipay_pay_failed).equals(ShadowToast.getTextOfLatestToast()); i++) {
            idleMainLooper();
        }
        assertEquals(bond.getString(R.string.alipay_pay_failed), ShadowToast.getTextOfLatestToast());
        // On an unpaid answer, the deposit screen stays open so the user can try again.
        assertFalse(bond.isFinishing());
    }

    // A bid typed with more digits than the app can count is cut to the fixed price, as a bid
    // above it is.
    @Test
    public void longBidIsCutToFixedPrice() throws Exception {
        loginAs("7", "Seven");
        seed("perform/index", "{\"id\":5,\"tags\":[\"Stalls\"]}");
        seed("tickets", "{\"id\":\"21\",\"type\":2,\"seatDesc\":\"B2\",\"price\":500,\"fixedPrice\":600}");
        Intent intent = new Intent().putExtra("detailInfo", showInfo());
        BuyingActivity buying = Robolectric.buildActivity(BuyingActivity.class, intent).setup().get();
        ((RadioButton) buying.findViewById(R.id.rbtn_auction_ticket)).setChecked(true);
        awaitRequest("ticket/tickets");
        AbsListView auctions = (AbsListView) buying.findViewById(R.id.lv_auction_ticket);
        EditText offer = (EditText) adapterOf(auctions).getView(0, null, auctions).findViewById(R.id.et_offer);
        // Eleven digits is more than the bid handling can count. The typed value is replaced with
        // the fixed price 600, just as a bid above 600 would be.
        offer.setText("12345678901");
        assertEquals("600", offer.getText().toString());
    }

    // A bid on one of my auctions under way (one I bid on before, with my bid and its seller), typed
    // into the row's bid panel: the auction then has its price, its bidder and its time.
    @Test
    public void bidOnMyAuction() throws Exception {
        loginAs("7", "Seven");
        // An auction under way (status 2) sold by user 8, at current price 150, with an hour's
        // duration.
        seed("tickets", "{\"id\":\"21\",\"uid\":\"8\",\"status\":2,\"price\":100,\"fixedPrice\":500,"
                + "\"curPrice\":150,\"duration\":3600,\"performInfo\":{\"name\":\"Rap Night\"}}");
        // my auctions are the ones I bid on
        seed("bids", "{\"uid\":\"7\",\"tid\":\"21\",\"price\":150}");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\"}");
        MyAuctionTicketActivity mine = Robolectric.buildActivity(MyAuctionTicketActivity.class).setup().get();
        awaitRequest("ticket/my_auction");
        AbsListView auctions = (AbsListView) mine.findViewById(R.id.lv_my_auction_ticket);
        View auction = adapterOf(auctions).getView(0, null, auctions);
        // The row shows my last bid (150) and the seller's nickname, which comes from the users
        // record of uid 8.
        assertEquals(mine.getString(R.string.my_auction_my_price) + "¥150", text(auction, R.id.tv_my_offer));
        assertEquals(mine.getString(R.string.buy_ticket_seller) + "Eight", text(auction, R.id.tv_seller));
        // The offer button opens the row's bid panel. The row is bound again afterwards so the
        // adapter's changed state shows.
        adapterOf(auctions).getView(0, null, auctions).findViewById(R.id.tv_to_offer).performClick();
        View row = adapterOf(auctions).getView(0, null, auctions);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lin_to_offer).getVisibility());
        // a bid of the current price is refused and changes nothing
        ((EditText) row.findViewById(R.id.et_offer)).setText("150");
        row.findViewById(R.id.tv_offer_submit1).performClick();
        awaitRequest("ticket/auction");
        assertEquals(mine.getString(R.string.offer_lesson_learn_current_price), ShadowToast.getTextOfLatestToast());
        assertEquals(1, mServer.getStore().records("bids").size());
        ((EditText) row.findViewById(R.id.et_offer)).setText("200");
        row.findViewById(R.id.tv_offer_submit1).performClick();
        // Waits for the second auction request, the first being the refused one.
        BackendServer.Request bid = awaitAnother("ticket/auction", 1);
        assertEquals("21", bid.getParams().get("tid"));
        assertEquals("200", bid.getParams().get("price"));
        // A fresh screen reads the auction back from the server instead of from the first screen's
        // memory.
        MyAuctionTicketActivity again = Robolectric.buildActivity(MyAuctionTicketActivity.class).setup().get();
        settle();
        AbsListView reopened = (AbsListView) again.findViewById(R.id.lv_my_auction_ticket);
        View raised = adapterOf(reopened).getView(0, null, reopened);
        assertEquals(mine.getString(R.string.buy_ticket_current_price) + "¥200", text(raised, R.id.tv_current_price));
        // One member, since user 7 is the only bidder.
        assertEquals(mine.getString(R.string.my_auction_members) + "\n1", text(raised, R.id.tv_members));
        // The last-bid time is formatted as yyyy-MM-dd HH:mm:ss after its label.
        assertTrue(text(raised, R.id.tv_offer_time).matches(mine.getString(R.string.my_auction_last_time)
                + "\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // the bid list names the bidder
        raised.findViewById(R.id.tv_to_see).performClick();
        awaitRequest("ticket/auction_info");
        settle();
        // The bid list lives inside the row, so row 0 is bound again after the auction info has
        // arrived.
        AbsListView bids = (AbsListView) adapterOf(reopened).getView(0, null, reopened).findViewById(R.id.lv_members);
        assertEquals("Seven", text(adapterOf(bids).getView(0, null, bids), R.id.tv_nick));
    }

    // A bid typed into one auction's row is still that auction's bid after the list reuses the
    // row for another auction.
    @Test
    public void bidKeptWhenRowIsReused() throws Exception {
        loginAs("7", "Seven");
        // Two auctions with the same seller. Ticket 22, "Trap Night", is listed first, as the
        // assertion on row 0 shows.
        seed("tickets", "{\"id\":\"21\",\"uid\":\"8\",\"status\":2,\"price\":100,\"fixedPrice\":500,"
                + "\"curPrice\":150,\"duration\":3600,\"performInfo\":{\"name\":\"Rap Night\"}}");
        seed("tickets", "{\"id\":\"22\",\"uid\":\"8\",\"status\":2,\"price\":100,\"fixedPrice\":500,"
                + "\"curPrice\":120,\"duration\":3600,\"performInfo\":{\"name\":\"Trap Night\"}}");
        seed("bids", "{\"uid\":\"7\",\"tid\":\"21\",\"price\":150}");
        seed("bids", "{\"uid\":\"7\",\"tid\":\"22\",\"price\":120}");
        seed("users", "{\"uid\":\"8\",\"nickname\":\"Eight\"}");
        MyAuctionTicketActivity mine = Robolectric.buildActivity(MyAuctionTicketActivity.class).setup().get();
        awaitRequest("ticket/my_auction");
        AbsListView auctions = (AbsListView) mine.findViewById(R.id.lv_my_auction_ticket);
        View row = adapterOf(auctions).getView(0, null, auctions);
        assertEquals("Trap Night", text(row, R.id.tv_platform_name));
        ((EditText) row.findViewById(R.id.et_offer)).setText("200");
        // the list scrolls and binds the same row view to the other auction
        adapterOf(auctions).getView(1, row, auctions);
        View again = adapterOf(auctions).getView(0, null, auctions);
        // Binding position 0 again must give back the 200 typed for ticket 22, not whatever ticket
        // 21's binding left behind.
        assertEquals("200", ((EditText) again.findViewById(R.id.et_offer)).getText().toString());
        again.findViewById(R.id.tv_offer_submit1).performClick();
        BackendServer.Request bid = awaitRequest("ticket/auction");
        // The submitted bid keeps both the ticket and the typed price of the row where it was
        // typed.
        assertEquals("22", bid.getParams().get("tid"));
        assertEquals("200", bid.getParams().get("price"));
    }

    // Confirming the order of a ticket bought at its fixed price and paying it with
    // Alipay, which answers unpaid: the order waits in the order list.
    @Test
    public void confirmOrderAndPayUnpaid() throws Exception {
        loginAs("7", "Seven").setPayPassword(1);
        seed("addresses", "{\"id\":\"4\",\"uid\":\"7\",\"receiver\":\"Seven\",\"isDefault\":1}");
        seed("tickets", "{\"id\":\"21\",\"type\":2,\"seatDesc\":\"B2\",\"price\":500,\"fixedPrice\":600,\"deliverFee\":10}");
        // One ticket at the fixed price 600 with a shipping fee of 10, as the buying screen would
        // pass them.
        Intent intent = new Intent().putExtra("platform", showInfo()).putExtra("num", 1).putExtra("price", 600)
                .putExtra("tid", "21").putExtra("shipping", 10);
        OrderConfigActivity config = Robolectric.buildActivity(OrderConfigActivity.class, intent).setup().get();
        awaitRequest("address/list");
        // The submit button of the plain deposit variant is hidden on this screen; paying goes
        // through "pay now".
        assertFalse(config.findViewById(R.id.tv_submit).isShown());
        ((RadioButton) config.findViewById(R.id.rb_alipay)).setChecked(true);
        config.findViewById(R.id.tv_pay_now).performClick();
        // Paying before the protocol box is ticked is refused with a toast, and no order is
        // created.
        assertEquals(config.getString(R.string.register_read_protocol_first), ShadowToast.getTextOfLatestToast());
        ((CheckBox) config.findViewById(R.id.cbox_protocol)).setChecked(true);
        config.findViewById(R.id.tv_pay_now).performClick();
        BackendServer.Request create = awaitRequest("order/create");
        assertEquals("21", create.getParams().get("tid"));
        awaitRequest("pay/pay_for_order");
        // Waits up to forty turns for the screen to finish after the unpaid Alipay answer.
        for (int i = 0; i < 40 && !config.isFinishing(); i++) {
            idleMainLooper();
        }
        assertEquals(config.getString(R.string.alipay_pay_failed), ShadowToast.getTextOfLatestToast());
        // An unpaid order leaves the screen for the order list, where the order waits.
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(config).getNextStartedActivity().getComponent().getClassName());
    }

    // An order of two platform tickets costs their price and the delivery fee, which the wallet pays.
    @Test
    public void newOrderIsPaidFromTheWalletWithItsSum() throws Exception {
        loginAs("7", "Seven").setPayPassword(1);
        seed("addresses", "{\"id\":\"4\",\"uid\":\"7\",\"receiver\":\"Seven\",\"isDefault\":1}");
        // Ticket 11 at 180 with delivery fee 10. Two of them cost 2 × 180 + 10 = 370.
        seed("tickets", "{\"id\":\"11\",\"type\":0,\"seatDesc\":\"A1\",\"price\":180,\"deliverFee\":10}");
        seed("wallet/info", "{\"uid\":\"7\",\"whole\":400,\"enable\":400,\"disable\":0}");
        Intent intent = new Intent().putExtra("platform", showInfo()).putExtra("num", 2).putExtra("price", 360)
                .putExtra("tid", "11").putExtra("shipping", 10);
        OrderConfigActivity config = Robolectric.buildActivity(OrderConfigActivity.class, intent).setup().get();
        awaitRequest("address/list");
        ((CheckBox) config.findViewById(R.id.cbox_protocol)).setChecked(true);
        ((RadioButton) config.findViewById(R.id.rb_capital_pay)).setChecked(true);
        config.findViewById(R.id.tv_pay_now).performClick();
        awaitRequest("order/create");
        CapitalPayActivity pay = Robolectric.buildActivity(CapitalPayActivity.class,
                shadowOf(config).getNextStartedActivity()).setup().get();
        ((GridPasswordView) pay.findViewById(R.id.pwd_view)).setPassword("135790");
        awaitRequest("pay/pay_by_wallet");
        assertEquals(pay.getString(R.string.capital_pay_success), ShadowToast.getTextOfLatestToast());
        // The usable balance drops from 400 to 30, which is 400 − 370, so the sum paid included
        // the delivery fee.
        assertEquals(30, mServer.getStore().records("wallet/info").get(0).get("enable").getAsInt());
    }

    // Asking for tickets of a show, then answering another user's request in the square, where a
    // search finds it; my asks list my request (its quantity), my answers the answer with the request it
    // answers.
    @Test
    public void askForTicketAndAnswerOthers() throws Exception {
        loginAs("7", "Seven").setPayPassword(1);
        AskingTicketActivity ask = Robolectric.buildActivity(AskingTicketActivity.class,
                new Intent().putExtra("detailInfo", showInfo())).setup().get();
        ((EditText) ask.findViewById(R.id.et_platform_sit)).setText("Stalls");
        ((EditText) ask.findViewById(R.id.et_platform_num)).setText("7");
        ((EditText) ask.findViewById(R.id.et_platform_price)).setText("300");
        ((EditText) ask.findViewById(R.id.et_description)).setText("Two seats together please");
        ask.findViewById(R.id.tv_publish).performClick();
        // Seven tickets are refused with the wrong-quantity toast; two are accepted on the next
        // try.
        assertEquals(ask.getString(R.string.ask_ticket_hint_num_wrong), ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_platform_num)).setText("2");
        ask.findViewById(R.id.tv_publish).performClick();
        BackendServer.Request request = awaitRequest("request/request");
        // The request takes the show's name from the `detailInfo` extra built by `showInfo`.
        assertEquals("Rap Night Live", request.getParams().get("name"));
        assertEquals("300", request.getParams().get("price"));

        seed("request", "{\"id\":\"41\",\"uid\":\"8\",\"nick\":\"Eight\",\"name\":\"Beat Fest Live\","
                + "\"num\":\"1\",\"mode\":0,\"price\":\"200\",\"status\":0}");
        AskTicketSquareActivity square = Robolectric.buildActivity(AskTicketSquareActivity.class).setup().get();
        awaitRequest("request/search");
        AbsListView asks = (AbsListView) square.findViewById(R.id.lv_ask_ticket_list);
        // Two asks: the one just published by user 7 and the seeded request 41 of user 8.
        assertEquals(2, adapterOf(asks).getCount());
        // a search lists the asks naming it
        ((EditText) square.findViewById(R.id.et_search)).setText("Beat");
        // Idles past the 1.5 s typing delay so that the keyword search is sent.
        Screens.idleFor(1600);
        assertEquals("Beat", awaitRequest("request/search").getParams().get("keyWord"));
        // Only request 41 names "Beat".
        assertEquals(1, adapterOf(asks).getCount());
        ((EditText) square.findViewById(R.id.et_search)).setText("");
        awaitRequest("request/search");
        assertEquals(2, adapterOf(asks).getCount());
        // Row 1 is user 7's own ask, and answering it is refused with the self toast. Row 0 is
        // request 41.
        adapterOf(asks).getView(1, null, asks).findViewById(R.id.tv_answer_ticket).performClick();
        assertEquals(square.getString(R.string.ask_ticket_hint_self), ShadowToast.getTextOfLatestToast());
        adapterOf(asks).getView(0, null, asks).findViewById(R.id.tv_answer_ticket).performClick();

        ResponseAskActivity response = Robolectric.buildActivity(ResponseAskActivity.class,
                shadowOf(square).getNextStartedActivity()).setup().get();
        ((EditText) response.findViewById(R.id.et_response_seat)).setText("Stalls 3");
        ((EditText) response.findViewById(R.id.et_response_num)).setText("1");
        ((EditText) response.findViewById(R.id.et_offer_price)).setText("190");
        response.findViewById(R.id.tv_response_submit).performClick();
        BackendServer.Request answer = awaitRequest("request/response");
        // The answer carries request id 41 and the offered price of 190.
        assertEquals("41", answer.getParams().get("rid"));
        assertEquals("190", answer.getParams().get("price"));

        MyAskedTicketActivity mine = Robolectric.buildActivity(MyAskedTicketActivity.class).setup().get();
        awaitRequest("request/my_request");
        awaitRequest("request/my_response");
        // Both pages of "my asks" are fragments of one screen, each with a list of the same id.
        // `listOf` tells them apart by fragment class.
        AbsListView asked = listOf(mine, MyAskTicketFrag.class);
        assertEquals(1, adapterOf(asked).getCount());
        // My ask lists the quantity 2 that was accepted, not the 7 that was refused.
        assertEquals(mine.getString(R.string.ask_ticket_num) + "2", text(adapterOf(asked).getView(0, null, asked), R.id.tv_num));
        AbsListView answered = listOf(mine, MyResponseTicketFrag.class);
        assertEquals(1, adapterOf(answered).getCount());
        // The answer row names the nickname of the request's owner, "Eight".
        assertEquals("Eight", ((TextView) adapterOf(answered).getView(0, null, answered).findViewById(R.id.tv_user_nick))
                .getText().toString());
    }

    // My ask cancelled is closed, my answer cancelled is marked so, both still when my asks open again.
    @Test
    public void cancelledAskAndAnswerStayCancelled() throws Exception {
        loginAs("7", "Seven");
        // Request 41 is user 7's own open ask. Request 42 belongs to user 8 with status 2, and
        // response 61 is user 7's open answer to it.
        seed("request", "{\"id\":\"41\",\"uid\":\"7\",\"nick\":\"Seven\",\"name\":\"Rap Night Live\",\"num\":\"1\","
                + "\"mode\":0,\"price\":\"200\",\"status\":0}");
        seed("request", "{\"id\":\"42\",\"uid\":\"8\",\"nick\":\"Eight\",\"name\":\"Beat Fest Live\",\"num\":\"1\","
                + "\"mode\":0,\"price\":\"200\",\"status\":2}");
        seed("responses", "{\"id\":\"61\",\"uid\":\"7\",\"rid\":\"42\",\"num\":\"1\",\"price\":\"190\",\"status\":0}");
        MyAskedTicketActivity mine = Robolectric.buildActivity(MyAskedTicketActivity.class).setup().get();
        awaitRequest("request/my_response");
        AbsListView asked = listOf(mine, MyAskTicketFrag.class);
        // On an open ask, the contact button offers cancellation behind a confirm dialog.
        adapterOf(asked).getView(0, null, asked).findViewById(R.id.tv_contact_now).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals("41", awaitRequest("request/req_cancel").getParams().get("rid"));
        AbsListView answered = listOf(mine, MyResponseTicketFrag.class);
        // The answer row's button cancels response 61, again after confirmation.
        adapterOf(answered).getView(0, null, answered).findViewById(R.id.tv_answer_ticket).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals("61", awaitRequest("request/resp_cancel").getParams().get("rid"));

        // A new screen reads both states back from the server.
        MyAskedTicketActivity again = Robolectric.buildActivity(MyAskedTicketActivity.class).setup().get();
        asked = listOf(again, MyAskTicketFrag.class);
        // A cancelled ask shows entry 5 of the `ask_status` array.
        assertEquals(again.getResources().getStringArray(R.array.ask_status)[5], ((TextView) adapterOf(asked)
                .getView(0, null, asked).findViewById(R.id.tv_status)).getText().toString());
        answered = listOf(again, MyResponseTicketFrag.class);
        String price = ((TextView) adapterOf(answered).getView(0, null, answered).findViewById(R.id.tv_show_ask_price))
                .getText().toString();
        // The price text of a cancelled answer includes the canceled marker; the message shows the
        // whole text on failure.
        assertTrue(price, price.contains(again.getString(R.string.my_response_response_canceled)));
    }

    // My answer to a request still open is cancelled from the answer's detail page.
    @Test
    public void openAnswerIsCancelledFromItsDetail() throws Exception {
        loginAs("7", "Seven");
        seed("request", "{\"id\":\"42\",\"uid\":\"8\",\"nick\":\"Eight\",\"name\":\"Beat Fest Live\",\"num\":\"1\","
                + "\"mode\":0,\"price\":\"200\",\"status\":2}");
        seed("responses", "{\"id\":\"61\",\"uid\":\"7\",\"rid\":\"42\",\"num\":\"1\",\"price\":\"190\",\"status\":0}");
        MyAskedTicketActivity mine = Robolectric.buildActivity(MyAskedTicketActivity.class).setup().get();
        awaitRequest("request/my_response");
        AbsListView answered = listOf(mine, MyResponseTicketFrag.class);
        adapterOf(answered).getView(0, null, answered).findViewById(R.id.tv_check_offer).performClick();
        MyResponseDetailActivity detail = Robolectric.buildActivity(MyResponseDetailActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        // The cancel button is shown only because response 61 is still open.
        assertTrue(detail.findViewById(R.id.tv_answer_ticket).isShown());
        detail.findViewById(R.id.tv_answer_ticket).performClick();
        assertEquals("61", awaitRequest("request/resp_cancel").getParams().get("rid"));
    }

    /** The list of the page of the type on the screen of pages. */
    private static AbsListView listOf(FragmentActivity pages, Class<? extends Fragment> page) {
        // Returns the list of the first fragment of the given class. If none is attached, it fails
        // with an AssertionError that names the page.
        for (Fragment fragment : pages.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return (AbsListView) fragment.getView().findViewById(R.id.lv_my_response_list);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    // Reselling a ticket with its picture (listed mine with its quantity), then buying another user's
    // ticket in the square.
    @Test
    public void resellTicketAndBuyAnother() throws Exception {
        loginAs("7", "Seven").setPayPassword(1);
        PublishSellActivity publish = Robolectric.buildActivity(PublishSellActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.et_platform_name)).setText("Rap Night Live");
        ((EditText) publish.findViewById(R.id.et_platform_num)).setText("2");
        ((EditText) publish.findViewById(R.id.et_platform_price)).setText("260");
        ((EditText) publish.findViewById(R.id.et_description)).setText("Cannot go, two seats");
        ((TextView) publish.findViewById(R.id.tv_platform_time)).setText("2030-01-01 20:00");
        publish.findViewById(R.id.tv_publish).performClick();
        // Publishing without a picture is refused with the missing-image toast.
        assertEquals(publish.getString(R.string.ask_ticket_hint_img_null), ShadowToast.getTextOfLatestToast());
        // the cropped picture, as the crop screen leaves it
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Request code 4 with RESULT_OK stands for the crop screen's result, which starts the
        // upload awaited below.
        publish.onActivityResult(4, Activity.RESULT_OK, new Intent());
        awaitRequest("tools/upload_img");
        assertEquals(publish.getString(R.string.user_loacal_upload_success), ShadowToast.getTextOfLatestToast());
        publish.findViewById(R.id.tv_publish).performClick();
        BackendServer.Request sell = awaitRequest("transfer/transfer");
        assertEquals("260", sell.getParams().get("price"));
        // The listing's image URL is the uploaded temp.jpg.
        assertTrue(sell.getParams().get("imgUrl").endsWith("temp.jpg"));
        MySellingTicketActivity listings = Robolectric.buildActivity(MySellingTicketActivity.class).setup().get();
        awaitRequest("transfer/my_transfer");
        AbsListView listed = (AbsListView) listings.findViewById(R.id.lv_my_selling_ticket_list);
        // My listing shows quantity 2.
        assertEquals(listings.getString(R.string.ask_ticket_num) + "2", text(adapterOf(listed).getView(0, null, listed), R.id.tv_num));

        seed("transfer", "{\"id\":\"51\",\"uid\":\"8\",\"name\":\"Beat Fest Live\",\"num\":\"1\",\"mode\":0,"
                + "\"price\":\"220\",\"imgUrl\":[]}");
        seed("addresses", "{\"id\":\"4\",\"uid\":\"7\",\"receiver\":\"Seven\",\"isDefault\":1}");
        SellingSquareActivity square = Robolectric.buildActivity(SellingSquareActivity.class).setup().get();
        awaitRequest("transfer/search");
        AbsListView tickets = (AbsListView) square.findViewById(R.id.lv_selling_ticket_list);
        // Two listings: mine and the seeded 51 of user 8. Row 0 is 51, as the tid sent below
        // shows.
        assertEquals(2, adapterOf(tickets).getCount());
        adapterOf(tickets).getView(0, null, tickets).findViewById(R.id.tv_buy_now).performClick();

        MySellingTicketConfigOrderActivity buy = Robolectric.buildActivity(MySellingTicketConfigOrderActivity.class,
                shadowOf(square).getNextStartedActivity()).setup().get();
        awaitRequest("address/list");
        // the old ticket order's delivery choice is not this screen's
        assertFalse(buy.findViewById(R.id.rb_send_express).isShown());
        ((CheckBox) buy.findViewById(R.id.cbox_protocol)).setChecked(true);
        ((RadioButton) buy.findViewById(R.id.rb_alipay)).setChecked(true);
        buy.findViewById(R.id.tv_pay_now).performClick();
        BackendServer.Request order = awaitRequest("order/tcreate");
        assertEquals("51", order.getParams().get("tid"));
        assertEquals("4", order.getParams().get("addressId"));
        // The id of the order just created by `order/tcreate` must be the one the payment request
        // names.
        String orderId = mServer.getStore().records("orders").get(0).get("id").getAsString();
        assertEquals(orderId, awaitRequest("pay/pay_for_order").getParams().get("orderId"));
    }

    // My old orders by tab (all of them, those to pay), an order's detail, confirming a shipped one
    // and its logistics.
    @Test
    public void oldOrdersDetailAndLogistics() throws Exception {
        loginAs("7", "Seven");
        // Order 31 has status 0 (to pay) and order 32 status 3 (shipped, to receive).
        seedOldOrder("31", 0);
        seedOldOrder("32", 3);
        // The express trace is keyed by delivery id "SF32", the value `seedOldOrder` builds for
        // order 32.
        seed("express_traces", "{\"deliverId\":\"SF32\",\"time\":\"10:00\",\"context\":\"Left Shenzhen\"}");
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        awaitRequest("order/infos");
        // The ALL tab lists both orders; the to-pay tab lists only 31.
        assertEquals(2, adapterOf(tab(list, "ALL")).getCount());
        ((RadioButton) list.findViewById(R.id.rb_order_to_pay)).setChecked(true);
        AbsListView orders = tab(list, "UNPAY");
        assertEquals(1, adapterOf(orders).getCount());
        View unpaid = adapterOf(orders).getView(0, null, orders);
        assertEquals(list.getString(R.string.order_list_to_pay), ((TextView) unpaid.findViewById(R.id.tv_op1)).getText().toString());
        // A row click opens the detail of that order, id 31.
        orders.performItemClick(unpaid, 0, 0);
        assertEquals("31", shadowOf(list).getNextStartedActivity().getStringExtra("id"));

        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", "32")).setup().get();
        awaitRequest("order/info");
        assertEquals(list.getString(R.string.order_list_to_receive), ((TextView) detail.findViewById(R.id.tv_op1)).getText().toString());
        // On a shipped order, the second button opens logistics for its delivery id.
        detail.findViewById(R.id.tv_op2).performClick();
        LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("SF32", awaitRequest("tools/query_express").getParams().get("deliverId"));
        AbsListView traces = (AbsListView) logistics.findViewById(R.id.lv_logistics);
        assertEquals("Left Shenzhen", ((TextView) adapterOf(traces).getView(0, null, traces)
                .findViewById(R.id.tv_content)).getText().toString());

        // received, the order has nothing more to do
        detail.findViewById(R.id.tv_op1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals("32", awaitRequest("order/confirm").getParams().get("orderId"));
        awaitRequest("order/info");
        assertEquals(View.GONE, detail.findViewById(R.id.tv_op1).getVisibility());
    }

    // My old orders, the screen recreated (e.g. turned), show one list, not two over each other.
    @Test
    public void recreatedOrderListShowsOneList() throws Exception {
        loginAs("7", "Seven");
        seedOldOrder("31", 0);
        ActivityController<OrderListActivity> screen = Robolectric.buildActivity(OrderListActivity.class).setup();
        tab(screen.get(), "ALL");
        screen.recreate();
        idleMainLooper();
        // Counts visible fragments, skipping null entries in the fragment list. A recreated screen
        // must not show its restored tab over a new one.
        int shown = 0;
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            shown += fragment != null && fragment.isVisible() ? 1 : 0;
        }
        assertEquals(1, shown);
    }

    // An unpaid old order is paid from the wallet's usable balance, and is then paid.
    @Test
    public void unpaidOrderIsPaidFromTheWallet() throws Exception {
        loginAs("7", "Seven");
        seedOldOrder("31", 0);
        seed("wallet/info", "{\"uid\":\"7\",\"whole\":200,\"enable\":200,\"disable\":0}");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", "31")).setup().get();
        awaitRequest("order/info");
        // On an unpaid order, the first button goes to SelectPayActivity.
        detail.findViewById(R.id.tv_op1).performClick();
        SelectPayActivity select = Robolectric.buildActivity(SelectPayActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((RadioButton) select.findViewById(R.id.rb_capital_pay)).setChecked(true);
        select.findViewById(R.id.tv_pay_now).performClick();
        // The pay screen is started for a result, so its intent is read from
        // `getNextStartedActivityForResult`.
        CapitalPayActivity pay = Robolectric.buildActivity(CapitalPayActivity.class,
                shadowOf(select).getNextStartedActivityForResult().intent).setup().get();
        ((GridPasswordView) pay.findViewById(R.id.pwd_view)).setPassword("135790");
        // The wallet payment names order 31 as `oid`.
        assertEquals("31", awaitRequest("pay/pay_by_wallet").getParams().get("oid"));
        assertEquals(pay.getString(R.string.capital_pay_success), ShadowToast.getTextOfLatestToast());

        OrderDetailActivity paid = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", "31")).setup().get();
        awaitRequest("order/info");
        // A fresh detail of order 31 has no pay button left.
        assertEquals(View.GONE, paid.findViewById(R.id.tv_op1).getVisibility());
    }

    // An unpaid old order cancelled from its detail is listed under the cancelled tab.
    @Test
    public void cancelledOldOrderIsListedAsCancelled() throws Exception {
        loginAs("7", "Seven");
        seedOldOrder("31", 0);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent().putExtra("id", "31")).setup().get();
        awaitRequest("order/info");
        // On an unpaid order, the second button cancels the order after confirmation.
        detail.findViewById(R.id.tv_op2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals("31", awaitRequest("order/cancel").getParams().get("orderId"));
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ((RadioButton) list.findViewById(R.id.rb_order_canceled)).setChecked(true);
        // The cancelled order appears under the CANCELED tab.
        assertEquals(1, adapterOf(tab(list, "CANCELED")).getCount());
    }

    /** The list of the order list's tab (its fragment's tag), once the tab has asked for its orders. */
    private AbsListView tab(OrderListActivity list, String tag) throws InterruptedException {
        // A tab's fragment is added after later looper turns, so the loop waits up to 200 turns
        // for its tag. It then waits for the tab's order request before returning its list.
        for (int i = 0; i < 200 && list.getSupportFragmentManager().findFragmentByTag(tag) == null; i++) {
            idleMainLooper();
        }
        awaitRequest("order/infos");
        return (AbsListView) list.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(R.id.lv_order_list);
    }

    /** Types a letter into the screen's search box and, within the 1.5 s wait, closes the screen with the button. */
    private void typeAndClose(ActivityController<? extends Activity> screen, int close) throws InterruptedException {
        ((EditText) screen.get().findViewById(R.id.et_search)).setText("R");
        screen.get().findViewById(close).performClick();
        // The screen is also taken to destroyed, so any pending search after closing would run on
        // a dead screen.
        screen.pause().stop().destroy();
        // Idling 2000 ms goes past the 1500 ms delay, so a search that was not cancelled would
        // have been sent by now.
        Screens.idleFor(2000);
        settle();
    }

    /** An old order of user 7 for show 5, flat as the list reads it and nested as its detail does. */
    private void seedOldOrder(String id, int status) {
        // Builds the order fields once. The list reads them flat and the detail reads them under
        // "order". The delivery id is "SF" plus the order id, so order 32 has "SF32".
        String order = "\"id\":\"" + id + "\",\"name\":\"Rap Night\",\"status\":" + status + ",\"sum\":\"180\","
                + "\"type\":1,\"num\":\"1\",\"ctime\":\"2024-01-01\",\"mtime\":\"2024-01-01\",\"deliverFee\":\"0\","
                + "\"duration\":900,\"receiver\":\"Seven\",\"mobile\":\"13900000007\",\"address\":\"1 Road\","
                + "\"deliver\":\"SF\",\"deliverId\":\"SF" + id + "\",\"expressName\":\"SF Express\"";
        // The record belongs to user 7 and carries the show under "perform".
        seed("orders", "{\"uid\":\"7\"," + order + ",\"order\":{" + order + "},"
                + "\"perform\":{\"name\":\"Rap Night\",\"time\":\"Sat\",\"place\":\"Hall 1\"}}");
    }

    /** Show 5 as the old detail screen hands it on. */
    private static ShowDetailInfo showInfo() {
        // Gson builds the show object from JSON, in the same shape the detail screen passes on in
        // an extra.
        return new Gson().fromJson("{\"id\":\"5\",\"name\":\"Rap Night Live\","
                + "\"time\":\"2030-01-01 20:00\"}", ShowDetailInfo.class);
    }

    /** The list's adapter, once the answer that fills the list has reached it. */
    private static ListAdapter adapterOf(AbsListView list) throws InterruptedException {
        // Up to 400 looper turns for the answer to set an adapter; it fails with a message if none
        // comes.
        for (int i = 0; i < 400 && list.getAdapter() == null; i++) {
            idleMainLooper();
        }
        assertNotNull("nothing fills the list", list.getAdapter());
        return list.getAdapter();
    }
}
