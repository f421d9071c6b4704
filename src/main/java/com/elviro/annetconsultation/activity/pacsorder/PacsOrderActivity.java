/*
 * Lets the user reorder a fixed set of PACS modality labels by dragging, and keeps the chosen
 * order in a serial cache. onCreate builds the views and adapter first, then loads the saved order
 * into orderList, which the adapter and the drag callback both work on. Tapping tvOrder toggles
 * the sort flag. Entering sort mode shows serial numbers and lets rows be dragged through a
 * per-row touch listener. Leaving it writes the names back to the cache under one fixed key. Only
 * names are stored, so serial numbers are rebuilt from list position on every load.
 */
package com.elviro.annetconsultation.activity.pacsorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.adapter.PacsOrderAdapter;
import com.elviro.annetconsultation.bean.PacsOrderBean;
import com.elviro.annetconsultation.ThemeResources;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;
import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.util2.SerialCache;
import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PacsOrderActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {

    /**
     * Default order, used when nothing is cached or the cached list has another length. Its 13
     * entries also set the exact length a cached list must have to be accepted.
     */
    private final static String[] PACS_MODEL = {
        "CT", "MR", "US", "DR", "CR", "DSA", "DX", "ECG", "ES", "NM" ,"PA" ,"PETCT" ,"SPECT"
      };

    private TextView tvOrder;
    /**
     * True while the list is in reorder mode. It gates drags in the row touch listener and decides
     * whether leaving the mode saves.
     */
    private boolean sort = false;

    private RecyclerView rvSort;
    private PacsOrderAdapter mAdapter;
    /**
     * Filled by loadSortOrder and reordered in place by onMove. It is final, so the reference
     * handed to the adapter never changes.
     */
    private final List<PacsOrderBean> orderList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pacs_order_new);
        // initViews must run first, because loadSortOrder ends by notifying mAdapter, which
        // initViews creates.
        initViews();
        loadSortOrder();
    }

    private void initViews(){
        ImageView backTv = findViewById(R.id.iv_back);
        backTv.setOnClickListener(v -> finish());
        tvOrder = findViewById(R.id.tv_order);
        tvOrder.setTextColor(getResources().getColor(ThemeResources.themeBackgroundColor()));
        tvOrder.setOnClickListener(v -> onClickedSortBtn());
        rvSort = findViewById(R.id.rv_sort);
        rvSort.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PacsOrderAdapter(orderList);
        rvSort.setAdapter(mAdapter);
        // Drag-only helper: rows move vertically, cannot be swiped, and have no long-press start,
        // so a drag begins only through startDrag below.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Restores a transparent background once a drag ends, undoing the tint set in
                // onSelectedChanged.
                viewHolder.itemView.setBackgroundColor(0);
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // The adapter is told about the move before orderList changes. Both the
                // notification and the swaps use the two positions read above.
                mAdapter.notifyItemMoved(fromPosition, toPosition);
                // Adjacent swaps carry the dragged item one step at a time. Moving from 1 to 3
                // swaps (1,2) then (2,3), so the item lands at 3 and the former rows 2 and 3 shift
                // up to 1 and 2.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(orderList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(orderList, i, i - 1);
                    }
                }
                return true;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    // Tints the picked-up row with a translucent black while it is dragged.
                    viewHolder.itemView.setBackgroundColor(0x1f000000);
                }
            }
        });
        touchHelper.attachToRecyclerView(rvSort);
        // Rows report touches here. Outside sort mode the touch is ignored, so the order cannot
        // change.
        mAdapter.setOnOrderTouchListener(holder -> {
            if (sort) {
                touchHelper.startDrag(holder);
            }
        });
    }

    private void onClickedSortBtn() {
        // The label reads finish while sorting and the sort text otherwise, so it is chosen from
        // the old flag value before the flip.
        if (sort) {
            tvOrder.setText(R.string.sort_str);
        } else {
            tvOrder.setText(R.string.finish);
        }
        sort = !sort;
        mAdapter.setShowSerial(sort);
        mAdapter.notifyDataSetChanged();
        // Saving happens only on leaving sort mode, so all drags are stored in one write when the
        // user taps finish.
        if (!sort) {
            saveSortOrder();
        }
    }

    private void saveSortOrder(){
        // Keeps only non-null beans with non-empty names, in list order. If none remain,
        // writeCache is not called.
        if (orderList!=null&&orderList.size()>0){
            List<String> list = new ArrayList<>();
            for (PacsOrderBean orderBean:orderList){
                if (orderBean==null) { continue; }
                final String name = orderBean.getName();
                if (!AppUtils.isEmpty(name)) {
                    list.add(name);
                }
            }
            if (list.size() > 0) {
                SerialCache.writeCache(list, "paceSortFileName");
            }
        }
    }

    private void loadSortOrder(){
        Object savedOrder = SerialCache.readCache("paceSortFileName");
        // Cleared first so a reload never appends to earlier rows.
        orderList.clear();
        if (savedOrder == null) {
            for (int i = 0; i < PACS_MODEL.length; i++) {
                orderList.add(new PacsOrderBean(PACS_MODEL[i], i+1));
            }
        } else if (savedOrder instanceof List) {
            List<?> tmpList = (List<?>) savedOrder;
            // A saved list of any other length falls to the default branch below. If the length
            // matches but the first item is not a String, or the cache holds something other than
            // a List, orderList stays empty.
            if (tmpList.size() > 0 && tmpList.size() == PACS_MODEL.length) {
                final Object object = tmpList.get(0);
                if (object instanceof String) {
                    for (int i = 0; i < tmpList.size(); i++) {
                        final Object data = tmpList.get(i);
                        // Non-String entries are skipped, but serial numbers still follow the
                        // saved index i+1.
                        if (data==null || !(data instanceof String)) { continue; }
                        orderList.add(new PacsOrderBean((String) data, i+1));
                    }
                }
            } else {
                for (int i = 0; i < PACS_MODEL.length; i++) {
                    orderList.add(new PacsOrderBean(PACS_MODEL[i], i+1));
                }
            }
        }
        // Redraws after every branch, including the ones that leave the list empty.
        mAdapter.notifyDataSetChanged();
    }

}
