/*
 * Shows a pull-to-refresh list of orders of one type and turns each row action into a presenter
 * call or a screen change, reporting presenter outcomes with short toasts. getPresenter builds the
 * presenter once and hands it the order type, so setOrderType only takes effect if called before
 * that first build. onActivityCreated then builds the adapter over the presenter's data, wires the
 * row action listener, attaches the recycler view and sets up refreshing. Delete, confirm-receive
 * and cancel ask for confirmation first; pay, detail and logistics open another screen at once.
 */
package com.melreto.social.main.ticket.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melreto.social.R;
import com.melreto.social.base.BaseH5Activity;
import com.melreto.social.base.ex.BaseListFragment;
import com.melreto.social.base.ex.BasePresenter;
import com.melreto.social.base.ex.InjectView;
import com.melreto.social.customview.pull.PtrClassicFrameLayout;
import com.melreto.social.customview.pull.recyclerview.RecyclerAdapterWithHF;
import com.melreto.social.main.ticket.adapter.NewOrderAdapter;
import com.melreto.social.main.ticket.beans.NewOrderInfo;
import com.melreto.social.main.ticket.presenter.NewOrderPresenter;
import com.melreto.social.main.ticket.views.INewOrderListView;
import com.melreto.social.utils.ActivityUtils;
import com.melreto.social.utils.CommonSureDialog;
import com.melreto.social.utils.ToastTool;

public class NewOrderFragment extends BaseListFragment implements INewOrderListView {

    @InjectView(id = R.id.pull_to_refresh_view)
    private PtrClassicFrameLayout mRefreshView;
    @InjectView(id = R.id.recycler_view)
    private RecyclerView mRecyclerView;
    @InjectView(id = R.id.no_data_view)
    private View no_data_view;
    private NewOrderAdapter mAdatper;
    private NewOrderPresenter mPresenter;
    /**
     * Order type for this list, 0 until setOrderType is called; it is copied into the presenter
     * only when the presenter is first built.
     */
    private int mOrderType = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_order_fragment,null);
    }

    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads mPresenter directly, so getPresenter must already have run by this point or this
        // call hits a null field.
        mAdatper = new NewOrderAdapter(getContext(), mPresenter.getData());
        mAdatper.setOrderActionListener(new NewOrderAdapter.OrderListActionListener() {
            @Override
            public void deleteOrder(final NewOrderInfo orderInfo) {
                // 删除
                CommonSureDialog.show(getContext(), getString(R.string.tips_for_delete_order),
                        new CommonSureDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {
                                // Runs only after the user accepts the dialog; the result comes
                                // back through onDeleteOrderSucceed or onDeleteOrderFailed.
                                mPresenter.deleteOrder(orderInfo.getOrderId());
                            }
                        });
            }

            @Override
            public void confirmReceive(final NewOrderInfo orderInfo) {
                // 确定收货
                CommonSureDialog.show(getContext(), getString(R.string.tips_for_confirm_receive_order),
                        new CommonSureDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {
                                // The result comes back through onConfirmReceiveSucceed or
                                // onConfirmReceiveFailed.
                                mPresenter.confirmReceive(orderInfo.getOrderId());
                            }
                        });
            }

            @Override
            public void checkLogistics(NewOrderInfo info) {
                // 查看物流
                BaseH5Activity.startWeb(getContext(), 12,
                        String.valueOf(info.getOrderId()));
            }

            @Override
            public void cancelOrder(final NewOrderInfo orderInfo) {
                // 取消订单
                CommonSureDialog.show(getContext(), getString(R.string.tips_for_confirm_cancel_order),
                        new CommonSureDialog.OnSureClickListener() {
                            @Override
                            public void onSureClick() {
                                // The result comes back through onCancelOrderSucceed or
                                // onCancelOrderFailed.
                                mPresenter.cancelOrder(orderInfo.getOrderId());
                            }
                        });
            }

            @Override
            public void pay(NewOrderInfo info) {
                // 支付
                ActivityUtils.startOrderToPay(getContext(), info.getOrderId());
            }

            @Override
            public void enterOrderDetail(NewOrderInfo info) {
                // 查看详情
                ActivityUtils.startOrDerDetail(getContext(),info.getOrderId(),false);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The recycler view holds a header/footer wrapper, while getRecycleViewAdapter returns the
        // unwrapped adapter.
        mRecyclerView.setAdapter(new RecyclerAdapterWithHF(mAdatper));
        // Called last, once the layout manager and adapter are in place.
        initRefreshableView();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Lazily built on first call and reused afterwards, so a later setOrderType does not reach
        // an existing presenter.
        if (mPresenter == null) {
            mPresenter = new NewOrderPresenter();
            // The same order type value is passed twice, as the extra parameter and as the order
            // type.
            mPresenter.setExtraParameter(mOrderType);
            mPresenter.setOrderType(mOrderType);
        }
        return mPresenter;
    }

    public void setOrderType(int orderType) {
        mOrderType = orderType;
    }

    @Override
    public void onLoadDataFailed(int code, String msg) {

    }

    @Override
    public PtrClassicFrameLayout getRefreshableView() {
        return mRefreshView;
    }

    @Override
    public BaseAdapter getListViewAdapter() {
        // No ListView adapter is supplied; the list is a RecyclerView served by
        // getRecycleViewAdapter.
        return null;
    }

    public RecyclerView.Adapter getRecycleViewAdapter() {
        return mAdatper;
    }

    @Override
    public View getEmptyDataView() {
        // Returned so the base list fragment can show it when there are no orders.
        return no_data_view;
    }

    @Override
    public void onDeleteOrderSucceed(int orderId) {
        // Only a toast is shown here; this callback does not touch the adapter or the list.
        ToastTool.showShort(getContext(), R.string.delete_order_succeed);
    }

    @Override
    public void onDeleteOrderFailed(int orderId) {
        ToastTool.showShort(getContext(), R.string.delete_order_failed);
    }

    @Override
    public void onConfirmReceiveSucceed(int orderId) {
        ToastTool.showShort(getContext(), R.string.confirm_receive_succeed);
    }

    @Override
    public void onConfirmReceiveFailed(int orderId) {
        ToastTool.showShort(getContext(), R.string.confirm_receive_failed);
    }

    @Override
    public void onCancelOrderSucceed(int orderId) {
        ToastTool.showShort(getContext(), R.string.cancel_order_succeed);
    }

    @Override
    public void onCancelOrderFailed(int orderId) {
        ToastTool.showShort(getContext(), R.string.cancel_order_failed);
    }
}
