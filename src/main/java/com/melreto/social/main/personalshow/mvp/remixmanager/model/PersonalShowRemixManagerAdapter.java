/*
 * Lists local remix audio files in a RecyclerView and lets the user play, rename and delete each
 * one in place. Three selection fields, compared by object identity, drive every bind: the playing
 * item gets a pink label, the item armed for deletion shows a red delete icon, and the item being
 * renamed swaps its label for an edit field. Click handlers change these fields and call
 * notifyDataSetChanged, so every visible row rebinds from the shared state. Rename and delete act
 * on the file on disk first and update the list only when that succeeds. One MediaPlayer is shared
 * by all rows and is released when playback switches, stops or clearAllStatus runs.
 */
package com.melreto.social.main.personalshow.mvp.remixmanager.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.main.personalshow.model.RemixManagerInfo;
import com.melreto.social.utils.AppUtil;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.ToastTool;

import java.io.File;
import java.util.ArrayList;

public class PersonalShowRemixManagerAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {

    /**
     * Adapter-owned list; setData replaces its contents rather than keeping the caller's list, so
     * later changes to the caller's list do not reach the adapter.
     */
    private ArrayList<RemixManagerInfo> mRemixManagerInfos;

    /**
     * Item currently being renamed; while non-null, delete and play taps are ignored.
     */
    private RemixManagerInfo mEditCurrentRemixManagerInfo;

    /**
     * Item selected for playback; its label is tinted pink and tapping it again stops the player.
     */
    private RemixManagerInfo mCurrentRemixManagerInfo;

    /**
     * Item armed for deletion by a first tap on its delete icon; a second tap on the same icon
     * deletes the file.
     */
    private RemixManagerInfo mDeleteCurrentRemixManagerInfo;

    private OnRemixManagerAdapterItemClickListener mOnRemixManagerAdapterItemClickListener;

    /**
     * Single player shared across rows; it is stopped and released before another is created, so
     * only one file plays at a time.
     */
    private MediaPlayer mMediaPlayer;

    /**
     * Edit field shown last, kept so its focus can be cleared before another row enters edit mode.
     */
    private EditText mCurrentEditText;

    public PersonalShowRemixManagerAdapter() {
        mRemixManagerInfos = new ArrayList<>();
    }

    public void setData(ArrayList<RemixManagerInfo> arrayList) {
        mRemixManagerInfos.clear();
        mRemixManagerInfos.addAll(arrayList);
        notifyDataSetChanged();
    }

    public RemixManagerInfo getEditCurrentRemixManagerInfo() {
        return mEditCurrentRemixManagerInfo;
    }

    /**
     * Resets every selection and releases the player, swallowing any exception from stop or
     * release, then rebinds so all rows return to plain labels and white icons.
     */
    public void clearAllStatus(){
        mCurrentRemixManagerInfo = null;
        mEditCurrentRemixManagerInfo = null;
        mDeleteCurrentRemixManagerInfo = null;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notifyDataSetChanged();
    }

    public void clearEditStatus(){
        mEditCurrentRemixManagerInfo = null;
        notifyDataSetChanged();
    }

    public void setOnRemixManagerAdapterItemClickListener(OnRemixManagerAdapterItemClickListener onRemixManagerAdapterItemClickListener) {
        mOnRemixManagerAdapterItemClickListener = onRemixManagerAdapterItemClickListener;
    }

    public RemixManagerInfo getCurrentRemixManagerInfo() {
        return mCurrentRemixManagerInfo;
    }

    @Override
    public RemixManagerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_personal_show_remix_manager_item, parent, false);
        return new RemixManagerItemHolder(parent.getContext(), inflate);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, int position) {
        if (holder instanceof RemixManagerItemHolder) {
            final RemixManagerInfo remixManagerInfo = mRemixManagerInfos.get(position);
            final RemixManagerItemHolder itemHolder = (RemixManagerItemHolder) holder;
            itemHolder.mTextView.setText(remixManagerInfo.getShowName());
            itemHolder.mEditText.setText(remixManagerInfo.getShowName());
            // Identity comparison: only the exact armed object gets the red icon, even if another
            // entry has the same name.
            itemHolder.mDeleteImg.setImageResource(mDeleteCurrentRemixManagerInfo == remixManagerInfo ? R.mipmap.delete_red : R.mipmap.delete_white);
            if (mEditCurrentRemixManagerInfo == remixManagerInfo) {
                // The switch to the edit field runs 100 ms later on a Handler for the current
                // thread, after the rebind and the soft-keyboard toggle in the edit click handler;
                // it focuses the field and puts the caret after the last character.
                new Handler().postDelayed(new Runnable() {//延时执行,弹出软键盘
                    @Override
                    public void run() {
                        itemHolder.mTextView.setVisibility(View.GONE);
                        itemHolder.mEditText.setVisibility(View.VISIBLE);
                        itemHolder.mEditText.requestFocus();
                        itemHolder.mEditText.setSelection(itemHolder.mEditText.getText().length());
                        mCurrentEditText = itemHolder.mEditText;
                    }
                }, 100);
            } else {
                itemHolder.mTextView.setVisibility(View.VISIBLE);
                itemHolder.mEditText.setVisibility(View.GONE);
            }
            // The playing item is pink and every other row is white, recomputed on each bind
            // because rows are recycled.
            itemHolder.mTextView.setTextColor(itemHolder.getContext().getResources().getColor(mCurrentRemixManagerInfo == remixManagerInfo ? R.color.theme_pink : R.color.white));
            itemHolder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mEditCurrentRemixManagerInfo == null) {//如果没有处于编辑状态才允许操作删除按钮
                        // The first tap arms this row and rebinds to show the red icon; a second
                        // tap on the already armed row deletes it. Tapping a different row moves
                        // the arming there.
                        if (mDeleteCurrentRemixManagerInfo != mRemixManagerInfos.get(position)) {
                            mDeleteCurrentRemixManagerInfo = mRemixManagerInfos.get(position);
                            notifyDataSetChanged();
                        } else {
                            deleteFile();
                        }
                    }
                }
            });
            itemHolder.mEditImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Entering edit mode cancels any armed delete, and clearing the previous edit
                    // field's focus stops two fields from holding the caret.
                    mDeleteCurrentRemixManagerInfo = null;
                    mEditCurrentRemixManagerInfo = mRemixManagerInfos.get(position);
                    if (mCurrentEditText != null){//重置光标
                        mCurrentEditText.clearFocus();
                    }
                    notifyDataSetChanged();
                    InputMethodManager imm = (InputMethodManager) AppUtil.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the keyboard so it is up when the delayed bind focuses the edit
                    // field.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            });
            itemHolder.mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // A blank or all-space name shows a toast and stays in edit mode;
                        // otherwise the trimmed text becomes the new name.
                        if (TextUtils.isEmpty(itemHolder.mEditText.getText().toString().trim())) {
                            ToastTool.showShort(AppUtil.getApplicationContext(), R.string.personal_show_file_name_not_null);
                        } else {
                            alterFileName(itemHolder.mEditText.getText().toString().trim());
                            //隐藏软键盘
                            InputMethodManager imm = (InputMethodManager) AppUtil.getApplicationContext().getSystemService(AppUtil.getApplicationContext().INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }

                    // Returning false leaves the editor action unconsumed, so the default handling
                    // for the action still runs.
                    return false;
                }
            });
            itemHolder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mEditCurrentRemixManagerInfo == null) {//处于此次状态，不允许操作
                        // Tapping the playing item stops it and clears the selection; tapping any
                        // other item selects it and restarts playback with that file. The listener
                        // is told in both cases.
                        if (mCurrentRemixManagerInfo == remixManagerInfo) {
                            try {
                                mMediaPlayer.stop();
                                mMediaPlayer.release();
                                mMediaPlayer = null;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mCurrentRemixManagerInfo = null;
                        } else {
                            mCurrentRemixManagerInfo = mRemixManagerInfos.get(position);
                            playRemix();
                        }
                        if (mOnRemixManagerAdapterItemClickListener != null) {
                            mOnRemixManagerAdapterItemClickListener.onTextItemClick(view);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

        }

    }

    @Override
    public void onViewDetachedFromWindow(CommRecyclerViewHolder holder) {
        // A row that scrolls off while its edit field is visible leaves edit mode, so it comes
        // back as a plain label. Because the field becomes visible only after the 100 ms delay, a
        // row detached before then keeps its edit selection.
        if (holder instanceof RemixManagerItemHolder && ((RemixManagerItemHolder)holder).mEditText.getVisibility() == View.VISIBLE){
            mEditCurrentRemixManagerInfo = null;
        }
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return mRemixManagerInfos.size();
    }

    /**
     * Substitutes the new name for the show name in the file name, then refreshes name, show name
     * and path from the new file. For example, /dir/song.mp3 with new name take2 gives
     * /dir/take2.mp3 and show name take2.
     */
    public void alterFileName(String newFileName) {
        if (mEditCurrentRemixManagerInfo != null) {
            try {
                File oldFile = new File(mEditCurrentRemixManagerInfo.getPath());
                String showName = mEditCurrentRemixManagerInfo.getShowName();
                String oldName = oldFile.getName();
                // If the show name does not occur in the file name, the name is left unchanged and
                // the rename targets the same file.
                int start = oldName.indexOf(showName);
                String newName = start < 0 ? oldName : oldName.substring(0, start) + newFileName + oldName.substring(start + showName.length());
                File newFile = new File(oldFile.getParentFile(), newName);
                // The rename is refused with a toast when a different file already has the target
                // name or renameTo reports failure; the item keeps its old values and stays in
                // edit mode.
                if ((!newFile.equals(oldFile) && newFile.exists()) || !oldFile.renameTo(newFile)) {//文件重命名
                    ToastTool.showShort(AppUtil.getApplicationContext(), R.string.personal_show_remix_manager_name_alter_fail);
                    return;
                }
                mEditCurrentRemixManagerInfo.setName(newFile.getName());
                // The show name is everything before the last dot, so take2.mp3 gives take2,
                // a.b.mp3 gives a.b, and a name with no dot is used whole.
                int position = newFile.getName().lastIndexOf(".");
                mEditCurrentRemixManagerInfo.setShowName(position < 0 ? newFile.getName() : newFile.getName().substring(0, position));
                mEditCurrentRemixManagerInfo.setPath(newFile.getAbsolutePath());
                // Clearing the edit target ends edit mode, so the rebind shows the new label
                // instead of the edit field.
                mEditCurrentRemixManagerInfo = null;
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                ToastTool.showShort(AppUtil.getApplicationContext(), R.string.personal_show_remix_manager_name_alter_fail);
            }
        }
    }

    public void deleteFile() {
        if (mDeleteCurrentRemixManagerInfo != null) {
            // The list entry is removed only when deleting the file on disk succeeds; the armed
            // state is cleared either way.
            boolean isSucceed = FileUtils.deleteFile(mDeleteCurrentRemixManagerInfo.getPath());
            if (isSucceed) {
                mRemixManagerInfos.remove(mDeleteCurrentRemixManagerInfo);
                // When the last entry is removed, the listener gets onDeleteItemClick(false).
                if (mRemixManagerInfos.size() <= 0 && mOnRemixManagerAdapterItemClickListener != null) {//文件作品都已全部删除
                    mOnRemixManagerAdapterItemClickListener.onDeleteItemClick(false);
                }
            } else {
                ToastTool.showShort(AppUtil.getApplicationContext(), R.string.personal_show_delete_file_fail);
            }
            mDeleteCurrentRemixManagerInfo = null;
            notifyDataSetChanged();
        }
    }

    public void playRemix() {
        if (mCurrentRemixManagerInfo != null) {
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mMediaPlayer = new MediaPlayer();
            // Looping playback: the selected file repeats until the user taps it again or selects
            // another item.
            mMediaPlayer.setLooping(true);
            try {
                // Any failure while setting the source or preparing is only logged, and the new
                // player is kept as the current one.
                mMediaPlayer.setDataSource(mCurrentRemixManagerInfo.getPath());
                mMediaPlayer.prepare();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mMediaPlayer.start();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class RemixManagerItemHolder extends CommRecyclerViewHolder {

        private TextView mTextView;
        private EditText mEditText;
        private ImageView mEditImg;
        private ImageView mDeleteImg;

        public RemixManagerItemHolder(Context context, View view) {
            super(context, view);
            mTextView = (TextView) getView(R.id.item_personal_show_remix_manager_txt);
            mEditText = (EditText) getView(R.id.item_personal_show_remix_manager_et);
            mEditImg = (ImageView) getView(R.id.item_personal_show_remix_manager_edit_img);
            mDeleteImg = (ImageView) getView(R.id.item_personal_show_remix_manager_delete_img);
        }
    }

    /**
     * Callbacks to the owner: a label tap after the play state has changed, and deletion of the
     * last remaining entry.
     */
    public interface OnRemixManagerAdapterItemClickListener {
        void onTextItemClick(View view);

        void onDeleteItemClick(boolean isDelete);
    }
}
