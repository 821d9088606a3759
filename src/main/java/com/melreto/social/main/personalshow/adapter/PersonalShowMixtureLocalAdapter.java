/*
 * Lists local mixture files with single selection, two-tap deletion and in-place renaming. The
 * adapter keeps its own copy of the entries and stores selection and edit flags on each
 * LocalMixtureFileInfo. mDeleteMixtureFileInfo marks the one entry waiting for a confirming second
 * delete tap. Tapping a row selects it and notifies the listener; editMode shows an EditText for
 * the selected row. Each keystroke is stored as that entry's alter name, and exitEditMode renames
 * the file on disk from it. Every state change ends with notifyDataSetChanged, so rows rebind from
 * the stored flags.
 */
package com.melreto.social.main.personalshow.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseApplication;
import com.melreto.social.main.personalshow.model.LocalMixtureFileInfo;
import com.melreto.social.utils.FileUtils;
import com.melreto.social.utils.ToastTool;

import java.io.File;
import java.util.ArrayList;

public class PersonalShowMixtureLocalAdapter extends RecyclerView.Adapter<CommRecyclerViewHolder> {
    /**
     * While true, row taps neither change the selection nor reach the listener, so the row being
     * renamed stays selected.
     */
    private boolean isEditMode;

    private OnMixtureAdapterItemClickListener mOnMixtureAdapterItemClickListener;

    private ArrayList<LocalMixtureFileInfo> mLocalMixtureFileInfos = new ArrayList<>();
    /**
     * Compared by reference with each bound entry. The matching row shows the red icon, and a
     * second tap on that icon deletes it.
     */
    private LocalMixtureFileInfo mDeleteMixtureFileInfo;

    /**
     * Entries are copied into the adapter's own list, so later changes to the caller's list are
     * not seen until setData runs again.
     */
    public void setData(ArrayList<LocalMixtureFileInfo> localMixtureFileInfos) {
        mLocalMixtureFileInfos.clear();
        mLocalMixtureFileInfos.addAll(localMixtureFileInfos);
        notifyDataSetChanged();
    }

    public void setOnMixtureAdapterItemClickListener(OnMixtureAdapterItemClickListener onMixtureAdapterItemClickListener) {
        mOnMixtureAdapterItemClickListener = onMixtureAdapterItemClickListener;
    }

    public void clearSeletcedState() {
        // Also drops any pending delete, so the next delete tap only marks a row again.
        mDeleteMixtureFileInfo = null;
        for (int i = 0; i < mLocalMixtureFileInfos.size(); i++) {
            if (mLocalMixtureFileInfos.get(i).isSelector()) {
                mLocalMixtureFileInfos.get(i).setSelector(false);
            }
        }
        notifyDataSetChanged();
    }

    public void editMode() {
        isEditMode = true;
        // Only selected entries switch to the EditText. isEditMode still blocks taps on every row.
        for (int i = 0; i < mLocalMixtureFileInfos.size(); i++) {
            if (mLocalMixtureFileInfos.get(i).isSelector()) {
                mLocalMixtureFileInfos.get(i).setEdit(true);
            }
        }
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        isEditMode = false;
        LocalMixtureFileInfo selectorLocalMixtureFileInfo = null;
        // If several entries are selected, the last one is renamed. Edit mode is cleared on every
        // entry whether or not the rename succeeds.
        for (int i = 0; i < mLocalMixtureFileInfos.size(); i++) {
            if (mLocalMixtureFileInfos.get(i).isSelector()) {
                selectorLocalMixtureFileInfo = mLocalMixtureFileInfos.get(i);
            }
            mLocalMixtureFileInfos.get(i).setEdit(false);
        }
        if (selectorLocalMixtureFileInfo != null) {
            try {
                // Names are cut at their first dot, and the rest of the on-disk name is kept. For
                // example, fileName "mix1.wav", alter name "song.wav" and file "mix1.wav" give
                // oldName "mix1" and newName "song". The result is "song.wav" in the same folder.
                String oldName = selectorLocalMixtureFileInfo.getFileName().split("\\.")[0];
                String newName = selectorLocalMixtureFileInfo.getFileAlterName().split("\\.")[0];
                File oldFile = new File(selectorLocalMixtureFileInfo.getFilePath());
                File newFile = new File(oldFile.getParentFile(), newName + oldFile.getName().substring(oldName.length()));
                if (!oldFile.renameTo(newFile)) {
                    throw new IllegalStateException("rename failed: " + oldFile.getAbsolutePath());
                }
                // The stored name always ends in ".wav", whatever suffix the file on disk kept.
                selectorLocalMixtureFileInfo.setFileName(newName + ".wav");
                selectorLocalMixtureFileInfo.setFilePath(newFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
                ToastTool.showShort(BaseApplication.m_appContext, R.string.address_alter_fail);
                // On any failure, including a false renameTo, the alter name reverts to the
                // current file name, so the next edit starts from the real name.
                selectorLocalMixtureFileInfo.setFileAlterName(selectorLocalMixtureFileInfo.getFileName());
            }

        }
        notifyDataSetChanged();
    }

    public boolean deleteItem() {
        boolean isDeleteSucceed = false;
        // With nothing marked for deletion, it returns false without touching the list.
        if (mDeleteMixtureFileInfo == null) {
            isDeleteSucceed = false;
        } else {
            isDeleteSucceed = FileUtils.deleteFile(mDeleteMixtureFileInfo.getFilePath());
            if (isDeleteSucceed) {
                // On failure the entry and its mark stay, so the red icon remains and another tap
                // tries again.
                mLocalMixtureFileInfos.remove(mDeleteMixtureFileInfo);
                mDeleteMixtureFileInfo = null;
                notifyDataSetChanged();
            } else {
                ToastTool.showShort(BaseApplication.m_appContext, "删除失败了");
            }

        }
        return isDeleteSucceed;
    }

    public LocalMixtureFileInfo getCurrentLocalFileInfo() {
        // Returns the first selected entry, or null when the list is empty or nothing is selected.
        if (mLocalMixtureFileInfos == null || mLocalMixtureFileInfos.size() <= 0) {
            return null;
        }
        for (int i = 0; i < mLocalMixtureFileInfos.size(); i++) {
            if (mLocalMixtureFileInfos.get(i).isSelector()) {
                return mLocalMixtureFileInfos.get(i);
            }
        }
        return null;
    }

    @Override
    public CommRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_personal_show_mixture_local_list_item, parent, false);
        return new CommRecyclerViewHolder(parent.getContext(), itemView);
    }

    @Override
    public void onBindViewHolder(CommRecyclerViewHolder holder, final int position) {
        final LocalMixtureFileInfo localMixtureFileInfo = mLocalMixtureFileInfos.get(position);
        ImageView deleteImg = holder.getView(R.id.personal_show_mixture_local_list_delete_img);
        TextView nameTxt = holder.getView(R.id.personal_show_mixture_local_list_txt);
        nameTxt.setText(localMixtureFileInfo.getFileName());
        EditText nameEdit = holder.getView(R.id.personal_show_mixture_local_list_edit);

        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Pressing Done ends edit mode, which triggers the rename. Returning false leaves
                // the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    exitEditMode();
                }
                return false;
            }
        });
        // A recycled row's previous watcher is removed before setText. Otherwise filling the field
        // would write this name into the earlier entry's alter name. The new watcher is added
        // after setText, so the refill itself does not count as an edit.
        TextWatcher oldWatcher = (TextWatcher) nameEdit.getTag(R.id.personal_show_mixture_local_list_edit);
        if (oldWatcher != null) {
            nameEdit.removeTextChangedListener(oldWatcher);
        }
        nameEdit.setText(localMixtureFileInfo.getFileName());
        nameTxt.setVisibility(localMixtureFileInfo.isEdit() ? View.GONE : View.VISIBLE);
        nameEdit.setVisibility(localMixtureFileInfo.isEdit() ? View.VISIBLE : View.GONE);

        if (localMixtureFileInfo.isEdit()) {
            nameEdit.setEnabled(true);
            nameEdit.setFocusable(true);
            nameEdit.requestFocus();
        }
        nameTxt.setTextColor(localMixtureFileInfo.isSelector() ? holder.getContext().getResources().getColor(R.color.theme_pink) : holder.getContext().getResources().getColor(R.color.white));
        TextWatcher nameWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // position is fixed at bind time. The bounds check stops a write after a delete
                // has shrunk the list.
                if (position < mLocalMixtureFileInfos.size()) {
                    mLocalMixtureFileInfos.get(position).setFileAlterName(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        nameEdit.addTextChangedListener(nameWatcher);
        nameEdit.setTag(R.id.personal_show_mixture_local_list_edit, nameWatcher);

        if (mDeleteMixtureFileInfo == localMixtureFileInfo) {
            deleteImg.setImageResource(R.mipmap.delete_red);
        } else {
            deleteImg.setImageResource(R.mipmap.delete_white);
        }

        holder.getmConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the selection moves. Then every flag is cleared and
                // only this entry is set, which keeps a single selection.
                if (!isEditMode) {
                    if (mOnMixtureAdapterItemClickListener != null) {
                        mOnMixtureAdapterItemClickListener.onClickItem(position, localMixtureFileInfo);
                    }
                    for (int i = 0; i < mLocalMixtureFileInfos.size(); i++) {
                        mLocalMixtureFileInfos.get(i).setSelector(false);
                    }
                    localMixtureFileInfo.setSelector(true);
                    notifyDataSetChanged();
                }
            }
        });

        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on a row's icon marks it and moves the mark away from any other
                // row. A second tap on the same icon deletes the file and the entry, then reports
                // the position fixed at bind time.
                if (mDeleteMixtureFileInfo == localMixtureFileInfo) {
                    deleteItem();
                    mOnMixtureAdapterItemClickListener.onClickDeleteItem(position, localMixtureFileInfo);
                } else {
                    mDeleteMixtureFileInfo = localMixtureFileInfo;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mLocalMixtureFileInfos.size();
    }

    public interface OnMixtureAdapterItemClickListener {
        void onClickItem(int position, LocalMixtureFileInfo localMixtureFileInfo);

        void onClickDeleteItem(int position, LocalMixtureFileInfo localMixtureFileInfo);
    }
}
