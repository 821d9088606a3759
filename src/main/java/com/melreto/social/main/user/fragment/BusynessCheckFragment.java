/*
 * Shows the winning tickets of a business in a plain list. onCreateView builds the list and its
 * adapter over mTickets, then loadWinners asks UserBusinessAPIManager for the winners using the
 * access info's password, sign and id. The callback refills mTickets and toggles the empty text,
 * or shows the error in that same text view.
 */
package com.melreto.social.main.user.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melreto.social.R;
import com.melreto.social.base.BaseFragment;
import com.melreto.social.bean.BusinessAccessInfo;
import com.melreto.social.main.user.api.UserBusinessAPIManager;
import com.melreto.social.main.user.api.UserBusinessCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * The check tab of the business manager: the tickets that won in the business's activity, to
 * check them against the ones shown at the door. Needs the "accessInfo" argument.
 */
public class BusynessCheckFragment extends BaseFragment {

    /**
     * Only one request is made, with 0 and this value; no later page is asked for.
     */
    private static final int LIMIT = 100;

    /**
     * Backing list of the adapter; it is changed in place and never replaced, so the adapter keeps
     * seeing it.
     */
    private final List<String> mTickets = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView tvEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_busyness_check, container, false);
        tvEmpty = (TextView) view.findViewById(R.id.tv_busyness_check_empty);
        ListView lvTickets = (ListView) view.findViewById(R.id.lv_busyness_check);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mTickets);
        lvTickets.setAdapter(mAdapter);
        // The arguments must hold a BusinessAccessInfo under accessInfo; without it view creation
        // stops with an exception.
        loadWinners((BusinessAccessInfo) getArguments().getSerializable("accessInfo"));
        return view;
    }

    private void loadWinners(BusinessAccessInfo accessInfo) {
        UserBusinessAPIManager.getInstance().getBusinessWinningList(accessInfo.getPassword(), accessInfo.getSign(), 0, LIMIT,
                accessInfo.getId(), new UserBusinessCallBack() {
                    @Override
                    public void finish(Object data) {
                        mTickets.clear();
                        // The data is cast unchecked to a list of strings, so finish must hand
                        // over that type.
                        mTickets.addAll((List<String>) data);
                        mAdapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(mTickets.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void error(Object data) {
                        // Error data is shown as text; the list keeps whatever it held before.
                        tvEmpty.setText(String.valueOf(data));
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                });
    }
}
