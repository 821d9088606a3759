/*
 * Lets the user pick an audio file from external media storage and sends its path back to the
 * caller. onCreate binds a list to AudioAdapter and starts a loader. The CursorLoader queries
 * MediaStore audio sorted by path, and onLoadFinished swaps the resulting cursor into the adapter.
 * Tapping a row returns the file path under "audioPath" with RESULT_OK and closes the screen.
 */
package com.melreto.social.main;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melreto.social.R;
import com.melreto.social.base.BaseAppCompatActivity;

/**
 * 音乐选择
 */
public class AudioFileActivity extends BaseAppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor>{

    private ListView       mAudioListView;
    private AudioAdapter   mAudioAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_audio_file);
        setBack();
        setHeadTitle(R.string.user_battle_upload_title);

        mAudioListView = (ListView) findViewById(R.id.file_list_view);
        mAudioAdapter  = new AudioAdapter(this);
        mAudioListView.setAdapter(mAudioAdapter);
        mAudioListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The path is read from the cursor row at the tapped position.
                intent.putExtra("audioPath",mAudioAdapter.getAudioPath(position));
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        // Loader id 1 with no arguments. initLoader reuses an existing loader with this id, for
        // example after a configuration change.
        getSupportLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The null projection returns all columns. Sorting on UPPER of the path makes the order
        // case-insensitive, so "a.mp3" and "A.mp3" sort together.
        return new CursorLoader(this, MediaStore.Audio.Media.getContentUri("external"),
                null, null, null, "UPPER(" + MediaStore.Audio.Media.DATA + ")");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor does not close the previous cursor. The loader remains responsible for its
        // cursors.
        mAudioAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public class AudioAdapter extends SimpleCursorAdapter {

        public AudioAdapter(Context context) {
            // The adapter starts with no cursor and maps each row's DISPLAY_NAME into tv_name.
            // Flags 0 register no automatic requery.
            super(context, R.layout.item_audio_file, null,
                    new String[] {MediaStore.Audio.Media.DISPLAY_NAME},
                    new int[] { R.id.tv_name}, 0);
        }

        @Override
        public long getItemId(int position) {
            Cursor cursor = getCursor();
            long id = 0L;
            // The id is 0 when there is no cursor, no rows, or a position past the end. For
            // example, with a count of 5, position 5 yields 0.
            if (cursor == null || cursor.getCount() == 0 || position >= cursor.getCount()) {
                return id;
            }
            cursor.moveToPosition(position);
            // Column 0 is the first column the provider returns for the full projection.
            id = cursor.getLong(0);
            return id;
        }

        public String getAudioPath(int position) {
            Cursor cursor = getCursor();
            // An empty cursor yields an empty path. Otherwise the cursor is moved to the row and
            // its DATA column, the file path, is read.
            if (cursor.getCount() == 0) {
                return "";
            }
            cursor.moveToPosition(position);
            return cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
        }
    }
}
