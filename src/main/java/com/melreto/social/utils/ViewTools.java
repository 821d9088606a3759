/*
 * Builds the dialogs the ticket screens open; nothing is kept between calls. The prompt, hint and
 * call/SMS dialogs are handed to CommonSureDialog and CommonSelectDialog with a listener that
 * starts the next screen or app. The two picture viewers build their views in code inside a Dialog
 * from createFullScreenDialog. They load pictures with Glide and close the dialog on a tap.
 */
package com.melreto.social.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melreto.social.R;
import com.melreto.social.main.user.OpenWalletActivity;

import java.util.List;

/**
 * Dialogs of the ticket screens: the pay-password prompt, call/SMS a seller, plain hints and
 * full-screen pictures.
 */
public class ViewTools {

    /**
     * Tells the user a pay password is needed (the wallet is not open yet) and opens
     * OpenWalletActivity, where it is set, on sure.
     */
    public static void showSetPayPasswordDialog(final Activity activity) {
        // The listener only runs on sure, so cancelling leaves the user where they were.
        CommonSureDialog.show(activity, activity.getString(R.string.capital_pay_wallet_not_open),
                new CommonSureDialog.OnSureClickListener() {
                    @Override
                    public void onSureClick() {
                        activity.startActivity(new Intent(activity, OpenWalletActivity.class));
                    }
                });
    }

    /**
     * Offers to call the number or to write it a text message.
     */
    public static void showNumberActionDialog(final Context context, final String mobile) {
        // Position 0 is handled as the call item and every other position as the text message,
        // matching the order of the two labels passed last.
        CommonSelectDialog.show(context, -1, mobile, new CommonSelectDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                Intent intent;
                if (position == 0) {
                    // ACTION_DIAL only opens the dialer with the number filled in and does not
                    // place the call.
                    intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                } else {
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
                }
                // Needed because context may not be an Activity, and starting an activity from a
                // non-Activity context requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }, context.getString(R.string.view_tools_call), context.getString(R.string.view_tools_sms));
    }

    /**
     * A message with one button that closes it.
     */
    public static void showHintDialog(Context context, String hint) {
        CommonSureDialog.showHint(context, hint);
    }

    /**
     * The pictures at urls full screen, starting at position; swipe to move, tap to close.
     */
    public static void showImgListDialog(Context context, final List<String> urls, int position) {
        // With nothing to show no dialog is created at all.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        final Dialog dialog = createFullScreenDialog(context);
        ViewPager pager = new ViewPager(context);
        // Opaque black behind the pictures, since the pager fills the whole full-screen window.
        pager.setBackgroundColor(0xff000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, so identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int index) {
                // Pages are made on demand as the user swipes; destroyItem takes the ones the
                // pager drops back out of the container.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Tapping any picture closes the whole viewer, not just that page.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                Glide.with(container.getContext()).load(urls.get(index)).into(imageView);
                // The page must be added to the container here; returning it alone would leave the
                // page empty.
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int index, Object object) {
                container.removeView((View) object);
            }
        });
        // Clamps position into 0..size-1, e.g. position 7 with 3 urls opens page 2 and -1 opens
        // page 0.
        pager.setCurrentItem(Math.max(0, Math.min(position, urls.size() - 1)));
        dialog.setContentView(pager);
        dialog.show();
    }

    /**
     * One picture across the screen width, in the proportions width x height of its thumbnail;
     * tap to close.
     */
    public static void showBigImg(Context context, String url, int width, int height) {
        final Dialog dialog = createFullScreenDialog(context);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xff000000);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int screenWidth = ScreenUtils.getScreenWidth();
        // Keeps the thumbnail's proportions at screen width, e.g. screen 1080 with a 400 x 300
        // thumbnail gives 1080 * 300 / 400 = 810; a width or height of 0 or less fills the height
        // instead.
        int imageHeight = width > 0 && height > 0 ? screenWidth * height / width : ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth, imageHeight);
        params.gravity = android.view.Gravity.CENTER;
        root.addView(imageView, params);
        // Both the black margin and the picture close the dialog, so a tap anywhere works.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Glide.with(context).load(url).into(imageView);
        dialog.setContentView(root);
        dialog.show();
    }

    private static Dialog createFullScreenDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.Dialog_NoTitle_Fullscreen);
        Window window = dialog.getWindow();
        if (window != null) {
            // Without this the window keeps the dialog's default size instead of filling the
            // screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
        return dialog;
    }
}
