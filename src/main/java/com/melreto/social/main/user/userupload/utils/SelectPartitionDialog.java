/*
 * Shows a full-width, bottom-anchored dialog with two linked scroll pickers: the left one lists
 * parent partitions and the right one lists the children of the selected parent. The initial child
 * comes from checkedId. The left picker's listener refills the right picker on each change, and
 * Confirm passes the selected child's name and id to the listener. One dialog is kept in a static
 * field, so calling show() again while it is visible does nothing.
 */
package com.melreto.social.main.user.userupload.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.main.user.userupload.bean.PartitionInfo;
import com.melreto.social.main.user.userupload.widget.ChildPartitionScrollPicker;
import com.melreto.social.main.user.userupload.widget.PartitionScrollPicker;
import com.melreto.social.main.user.userupload.widget.ScrollPickerView;

import java.util.List;

public class SelectPartitionDialog {
    /**
     * Passed as checkedId when there is no preset choice, so the first parent and its first child
     * are selected.
     */
    public static final int EMPTY_CATEGORYID = -1;

    /**
     * Shared across calls. Cancel and confirm clear it, but a touch outside or back only dismisses
     * it; the isShowing() check below still lets the next show() go ahead in that case.
     */
    private static AlertDialog dialog;

    public static interface OnConfirmListener {
        void onConfirm(String categoryName, int categoryId);
    }

    /**
     * 选择分区弹窗
     *
     * @param context
     * @param checkedId 默认选中的分区id，值为<code>EMPTY_CATEGORYID</code>时取列表的第一项
     */
    public static void show(Context context, int checkedId, final List<PartitionInfo> data, final OnConfirmListener listener) {
        // Null or empty data shows nothing, and the listener is never called.
        if (data == null || data.size() <= 0) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(context, R.style.dialog_bond).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_video_partition, null);
        final PartitionScrollPicker leftPicker = (PartitionScrollPicker) view.findViewById(R.id.picker_left);
        final ChildPartitionScrollPicker rightPicker = (ChildPartitionScrollPicker) view.findViewById(R.id.picker_right);
        leftPicker.setData(data);
        if (checkedId == EMPTY_CATEGORYID) {
            leftPicker.setSelectedPosition(0);
            rightPicker.setData(leftPicker.getSelectedItem().getChild());

            rightPicker.setSelectedPosition(0);
        } else {
            // Scans each parent's child list for checkedId. The break leaves only the inner loop,
            // so the outer loop goes on over the remaining parents. For example, checkedId 7 found
            // at data[2].child[1] selects parent 2 on the left and child 1 on the right.
            for (int i = 0; i < data.size(); i++) {
                List<PartitionInfo.ChildBean> child = data.get(i).getChild();
                for (int j = 0; j < child.size(); j++) {
                    if (checkedId == child.get(j).getCategoryId()) {
                        leftPicker.setSelectedPosition(i);
                        rightPicker.setData(child);
                        rightPicker.setSelectedPosition(j);
                        break;
                    }
                }
            }
        }
        leftPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView leftPicker, int position) {
                // The position indexes data directly, because the left picker was filled with this
                // same list.
                rightPicker.setData(data.get(position).getChild());
            }
        });
        rightPicker.setOnSelectedListener(new ScrollPickerView.OnSelectedListener() {
            @Override
            public void onSelected(ScrollPickerView rightPicker, int position) {
            }
        });
        TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                dialog = null;
            }
        });
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                dialog = null;
                // Both values come from the right picker's current item, so the result is a child
                // entry rather than a parent.
                listener.onConfirm(rightPicker.getSelectedItem().getCategoryName(),
                        rightPicker.getSelectedItem().getCategoryId());
            }
        });
        dialog.show();
        // The content and the window attributes are applied after show(), once the dialog window
        // exists. The layout params then stretch it to full width at the bottom of the screen.
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);
    }
}
