/*
 * Lists imaging orders in a RecyclerView with a name and a serial number, and hands touches on a
 * row to a listener. In the default mode, the adapter numbers orders by their row position and
 * writes that number back into each bean. With showSerial on, it shows each bean's stored serial
 * and reveals a sort icon.
 */
package com.elviro.annetconsultation.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.bean.PacsOrderBean;
import com.elviro.annetconsultation.yxys.R;

import java.util.List;

public class PacsOrderAdapter extends RecyclerView.Adapter<PacsOrderAdapter.OrderViewHolder> {
    private final List<PacsOrderBean> orders;
    private OnOrderTouchListener listener;

    /**
     * Read at bind time only; changing it redraws nothing until the rows are bound again.
     */
    private boolean showSerial = false;

    public PacsOrderAdapter(List<PacsOrderBean> orders) {
        this.orders = orders;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
        if (orders == null || orders.size() < position) {
            return;
        }
        PacsOrderBean order = orders.get(position);
        holder.name.setText(order.getName());
        if (showSerial) {
            // The serial stored on the bean is shown as it is, whatever the row's current
            // position.
            holder.orderNo.setText(String.valueOf(order.getSerial()));
            holder.sortIcon.setVisibility(View.VISIBLE);
        } else {
            // The 1-based display number is written into the bean, so position 0 gets serial 1 and
            // position 4 gets serial 5, and later getSerial calls return that value.
            order.setSerial(position + 1);
            holder.orderNo.setText(String.valueOf(order.getSerial()));
            holder.sortIcon.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OrderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pacs_order, parent, false));
    }

    public void setOnOrderTouchListener(OnOrderTouchListener listener) {
        this.listener = listener;
    }

    public void setShowSerial(boolean showSerial) {
        this.showSerial = showSerial;
    }

    @Override
    public int getItemCount() {
        return orders != null ? orders.size() : 0;
    }

    public interface OnOrderTouchListener {
        void onTouch(OrderViewHolder holder);
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {
        TextView orderNo;
        TextView name;
        ImageView sortIcon;

        @SuppressLint("ClickableViewAccessibility")
        public OrderViewHolder(View itemView) {
            super(itemView);
            orderNo = itemView.findViewById(R.id.tv_order_no);
            name = itemView.findViewById(R.id.tv_name);
            sortIcon = itemView.findViewById(R.id.iv_sort);
            // The listener is looked up on each touch, so it may be set after holders exist, and
            // it receives the holder itself. Returning false leaves the touch event unconsumed, so
            // the row's normal touch handling still runs.
            itemView.setOnTouchListener((v, event) -> {
                if (listener != null) {
                    listener.onTouch(this);
                }
                return false;
            });
        }
    }
}
