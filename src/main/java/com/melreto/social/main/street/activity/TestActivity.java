/*
 * Opens a screen with a single vertical RecyclerView whose generic adapter lays out
 * item_account_record rows and binds nothing into them.
 */
package com.melreto.social.main.street.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.melreto.social.R;
import com.melreto.social.adapter.CommRecyclerViewAdapter;
import com.melreto.social.adapter.CommRecyclerViewHolder;
import com.melreto.social.base.BaseActivity;

import java.util.ArrayList;

public class TestActivity extends BaseActivity{
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_test_refresh);

        recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        // The adapter is given an empty list but overrides getItemCount to report twenty items, so
        // the number of rows comes from that override and not from the data.
        CommRecyclerViewAdapter<String> adapter = new CommRecyclerViewAdapter<String>(mContext,new ArrayList<String>(),R.layout.item_account_record) {
            @Override
            public void convert(CommRecyclerViewHolder holder, String s) {

            }

            @Override
            public int getItemCount() {
                return 20;
            }
        };
        recyclerView.setAdapter(adapter);
    }
}
