/*
 * Builds and binds one item of the add-video grid: a cover image, an editable description with a
 * live length counter, and a delete button. initHolderViewAndFindViews inflates the layout and
 * keeps the views. refreshHolderView then fills them from an LbsAddVideoInfo and wires the text
 * watcher and click handler, which report back through two optional listeners that the owner sets.
 */
package com.melreto.social.main.lbs.holder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.bean.LbsAddVideoInfo;
import com.melreto.social.glidetolls.GlideImgManager;

public class ActionAddVideoHolder extends BaseHolder<LbsAddVideoInfo> {

    ImageView ivDelete, cover;
    EditText edtDes;
    TextView tvLimit;
    /**
     * Both listeners may stay null; each callback reads its field when it fires, so a listener set
     * after refresh still takes effect.
     */
    private OnDeleteSelfListener mListener = null;
    private OnDesChangeListener mDesChangeListener = null;
    /**
     * 初始化context对象，在基类的构造方法中初始化
     *
     * @param context 上下文对象
     */
    public ActionAddVideoHolder(Context context) {
        super(context);
    }

    @Override
    public View initHolderViewAndFindViews() {
        View convertView = View.inflate(mContext, R.layout.item_lbs_gv_add_video, null);
        edtDes = (EditText) convertView.findViewById(R.id.edt_lbs_add_video);
        tvLimit = (TextView) convertView.findViewById(R.id.tv_video_des_limit);
        cover = (ImageView) convertView.findViewById(R.id.iv_video_cover);
        ivDelete = (ImageView) convertView.findViewById(R.id.iv_delete);
        return convertView;
    }

    @Override
    public void refreshHolderView(final LbsAddVideoInfo data) {
        GlideImgManager.loadImage(mContext, data.getVideoPath(), cover);
        // The stored text is set before this bind's watcher is attached, so loading it does not
        // report a change through this watcher.
        edtDes.setText(data.getVideoDes());
        // The counter is the length followed by the formatted total text with 100; a 12-character
        // description shows "12" and then that text.
        tvLimit.setText(data.getVideoDes().length() + String.format(mContext.getResources()
                .getString(R.string.lbs_action_write_limit_total) ,100));
        edtDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every edit.
                edtDes.setSelection(s.length());
                tvLimit.setText(s.length() + String.format(mContext.getResources()
                        .getString(R.string.lbs_action_write_limit_total) ,100));
                if (mDesChangeListener != null) {
                    // Passes the whole new text to the owner, not just the changed part.
                    mDesChangeListener.desChange(s.toString());
                }

            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder does not remove itself; the owner's deleteSelf decides what happens.
                if (mListener != null)
                    mListener.deleteSelf();
            }
        });

    }

    public void setDeleteListener(OnDeleteSelfListener listener) {
        mListener = listener;
    }

    public void setDesChangeListener(OnDesChangeListener listener) {
        mDesChangeListener = listener;
    }

    public interface OnDeleteSelfListener {
        void deleteSelf();
    }

    public interface OnDesChangeListener {
        void desChange(String des);
    }
}
