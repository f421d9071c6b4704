/*
 * Shows a full-screen dialog of labelled rows. Each row shows a string value, either as an
 * editable field or as read-only text, and the host activity gets results through EditListener.
 * configure stores the keys, values, title, mode and an index before the view exists. initViews
 * then builds the list and calls setItems, which copies the values into a new array sized to the
 * keys. In editable mode, typing writes straight into that array and enables commit once any entry
 * is non-empty. In read-only mode, row taps go to onItemClick, and the activity can send a value
 * back with updateItem. Commit passes the array and selectedIndex to onCommit and closes the
 * dialog.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.util2.AppUtils;
import com.elviro.annetconsultation.view.RecycleEmptyView;
import com.elviro.annetconsultation.yxys.R;

import java.util.ArrayList;

public class SimpleEditListDialogFragment extends BaseFullScreenDialogFragment {

    private TextView titleView;
    private ImageView closeView;
    private RecyclerView.Adapter adapter;
    private RecyclerView listView;
    private Button commitButton;
    private ArrayList<String> items;
    protected String[] values;
    /**
     * Passed unchanged to both EditListener callbacks; nothing in this class reads it otherwise.
     */
    protected int selectedIndex;
    private View rootView;
    private boolean editable = true;
    private String title;

    public static Fragment newInstance() {
        return new SimpleEditListDialogFragment();
    }


    private void onCommitClicked() {
        // The dialog closes only when the activity implements EditListener; otherwise the click
        // does nothing.
        if (getActivity() != null && getActivity() instanceof EditListener) {
            ((EditListener) getActivity()).onCommit(values, selectedIndex);
            dismiss();
        }
    }

    protected void initViews(View rootView) {
        closeView = (ImageView) rootView.findViewById(R.id.iv_close);
        closeView.setOnClickListener(v -> dismiss());
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        // Without a title from configure, the layout's own text stays.
        if (title != null) {
            titleView.setText(title);
        }
        listView = (RecycleEmptyView) rootView.findViewById(R.id.rv_list);
        commitButton = rootView.findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(v -> onCommitClicked());
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Applies what configure stored. For a non-empty key list, values becomes a new copy, so
        // later edits do not write into the array the caller passed.
        setItems(items, values);
    }

    public void setItems(ArrayList<String> datas, String[] values) {
        // A null or empty list keeps the previous items and values and only refreshes the rows.
        if (datas != null && datas.size() > 0) {
            items = datas;
            // With 3 keys and 5 values, only the first 3 are copied. With 3 keys and 1 value,
            // entries 1 and 2 stay null.
            this.values = new String[datas.size()];
            if (values != null) {
                for (int i = 0; i < values.length; i++) {
                    if (i < this.values.length) {
                        this.values[i] = values[i];
                    } else {
                        break;
                    }
                }
            }
        }
        // adapter is created in initViews, so this method can only be called once the view exists.
        adapter.notifyDataSetChanged();
    }

    public void updateItem(String value, int position) {
        // Positions at or past the end of the array are ignored.
        if (values != null && values.length > position) {
            values[position] = value;
            adapter.notifyItemChanged(position);
        }
    }



    /**
     * Enables commit when at least one value is non-empty by AppUtils.isEmpty. It runs only from
     * the edit watcher, so before the first edit the button keeps the state it has in the layout.
     */
    private void updateCommitState() {
        if (values == null) {
            commitButton.setEnabled(false);
            return;
        }
        boolean hasValue = false;
        for (String value : values) {
            if (!AppUtils.isEmpty(value)) {
                hasValue = true;
                break;
            }
        }
        commitButton.setEnabled(hasValue);
    }

    public void configure(ArrayList<String> keys, String[] values, String title, boolean editable, int doctorSelIndex) {
        this.items = keys;
        // Stored by reference here; setItems later swaps in a copy sized to keys.
        this.values = values;
        this.selectedIndex = doctorSelIndex;
        this.editable = editable;
        this.title = title;
    }


    public interface EditListener {
        void onItemClick(int position, int doctorSelIndex);

        void onCommit(String[] content, int doctorSelIndex);
    }

    class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // The tag must be set before setText below, because setText fires the edit watcher,
            // which writes into values at the tagged position. A recycled holder would otherwise
            // write this text to its old row.
            holder.itemView.setTag(position);
            holder.titleView.setText(items.get(position));
            // This fires the watcher, which writes the shown text back into values[position] and
            // rechecks the commit button.
            holder.editView.setText(values[position]);
            holder.contentView.setText(values[position]);
            if (editable) {
                holder.contentView.setVisibility(View.GONE);
                holder.editView.setVisibility(View.VISIBLE);
            } else {
                holder.contentView.setVisibility(View.VISIBLE);
                holder.editView.setVisibility(View.GONE);
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_simple_edit, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private final TextView titleView;
            private final TextView contentView;
            private final EditText editView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(v -> {
                    // Row taps are reported only in read-only mode, with the row position taken
                    // from the tag.
                    if (!editable && getActivity() != null && getActivity() instanceof EditListener) {
                        ((EditListener) getActivity()).onItemClick((Integer) v.getTag(), selectedIndex);
                    }
                });
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                contentView = (TextView) itemView.findViewById(R.id.tv_content);
                editView = itemView.findViewById(R.id.tv_edit_content);
                editView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes into whichever values array is current, at the row index in the
                        // tag.
                        values[(Integer) itemView.getTag()] = s.toString();
                        updateCommitState();
                    }
                });
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_fragmen_simple_edit_list_base, container,
                    false);
            initViews(rootView);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }
}
