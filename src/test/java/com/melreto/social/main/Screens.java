package com.melreto.social.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.melreto.social.R;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens in the job tests: finds what the user sees, follows the screens they
 * start, types into the comment dialog.
 */
public final class Screens {

    private Screens() {
    }

    /** The view under root that shows exactly the text, once it does (fails when none comes). */
    public static TextView text(View root, String text) {
        TextView found = find(root, text);
        for (int i = 0; found == null && i < 100; i++) {
            pause();
            found = find(root, text);
        }
        assertNotNull("no view shows \"" + text + "\"", found);
        return found;
    }

    /** Waits until no view under root shows the text any more (fails when one still does). */
    public static void gone(View root, String text) {
        for (int i = 0; find(root, text) != null && i < 100; i++) {
            pause();
        }
        assertNull("a view still shows \"" + text + "\"", find(root, text));
    }

    /** Waits for the toast with the text to be the latest one (fails when it does not come). */
    public static void toast(String text) {
        for (int i = 0; !text.equals(ShadowToast.getTextOfLatestToast()) && i < 100; i++) {
            pause();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Runs what is due on the main looper after giving the app's background work a moment. */
    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a view under root shows exactly the text. */
    public static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** How many views under root show exactly the text. */
    public static int shown(View root, String text) {
        int count = root instanceof TextView && text.contentEquals(((TextView) root).getText()) ? 1 : 0;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            count += shown(((ViewGroup) root).getChildAt(i), text);
        }
        return count;
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the TextView with the id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the id on the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the item of the open CommonSelectDialog that shows the text. */
    public static void clickDialogItem(String item) {
        ViewGroup items = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_items);
        for (int i = 0; i < items.getChildCount(); i++) {
            View child = items.getChildAt(i);
            if (child instanceof TextView && item.equals(((TextView) child).getText().toString())) {
                child.performClick();
                pause();
                return;
            }
        }
        throw new AssertionError("no dialog item " + item);
    }

    /** The app's text of the string resource. */
    public static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** A plain screen to run the app's own start calls (ActivityUtils...) from. */
    public static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen that from asked to start, of the type expected, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * The screen recreated as the system does it (e.g. on rotation): with the intent the screen
     * holds, where the controller's own recreate() takes the one it was built with.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> recreate(ActivityController<T> screen) {
        Bundle state = new Bundle();
        screen.pause().stop().saveInstanceState(state).destroy();
        return Robolectric.buildActivity((Class<T>) screen.get().getClass(), screen.get().getIntent()).setup(state);
    }

    /** The item view at the position of the list, scrolled into view. */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        for (int i = 0; holder == null && i < 100; i++) {
            pause();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    /** The view showing the text in an item of the list, the items scrolled into view in turn. */
    public static TextView textIn(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView found = find(list, text);
            if (found != null) {
                return found;
            }
        }
        return text(list, text);
    }

    /** Types the text into the open comment dialog and presses its send button. */
    public static void sendComment(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_msg)).setText(text);
        dialog.findViewById(R.id.tv_send_comment).performClick();
    }

    /** Runs the main looper with its clock moved on, for the screens' delayed posts. */
    public static void idleFor(long millis) throws InterruptedException {
        for (long waited = 0; waited < millis; waited += 100) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A text chat message from user 202, "Peer", to the user arrives through the chat stand-in. */
    public static void receiveChat(String to, String text) {
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.setFrom("202");
        message.setAttribute(EasemobHelper.EXTEND.FROM_USER_ID.getName(), "202");
        message.setAttribute(EasemobHelper.EXTEND.FROM_USER_NICK.getName(), "Peer");
        message.setAttribute(EasemobHelper.EXTEND.TO_USER_ID.getName(), to);
        message.addBody(new EMTextMessageBody(text));
        EMClient.deliverIncomingMessage(message);
    }
}
