/*
 * Shows a list dialog of plain strings built on BaseSimpleListDialogFragment. configure stores the
 * title, items, column count and a request id. When the base class calls loadData, refresh is
 * turned off and those settings are applied. A tap sends the position, text and requestId to the
 * listener set with setListener, or else to the activity if it implements SelectListener, and then
 * closes the dialog.
 */
package com.elviro.annetconsultation.fragment.dialogfragment;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.ArrayList;

public class StringSimpleListDialogFragment extends BaseSimpleListDialogFragment<String> {

    private SelectListener listener;
    private String title = "";
    private ArrayList<String> items;
    private int spanCount = 1;
    /**
     * Stays -1 unless configure sets it. It is returned unchanged with each selection, so the
     * caller can tell which request the pick answers.
     */
    private int requestId = -1;

    public static StringSimpleListDialogFragment newInstance() {
        return new StringSimpleListDialogFragment();
    }

    @Override
    protected void loadData() {
        setRefreshEnabled(false);
        applyConfig();
    }

    private void applyConfig() {
        setTitleText(title);
        // configure() takes this value as selectedIndex; it is the span count. It defaults to 1.
        setSpanCount(spanCount);
        setItems(items);
    }

    @Override
    protected void bindItem(TextView itemTextView,
                                String data) {
        if (itemTextView != null) {
            // A null string is shown as empty text.
            itemTextView.setText(data == null ? "" : data);
        }
    }

    @Override
    protected void onItemClick(int position, String data) {
        // A listener set here takes priority over the activity. The dialog closes even if neither
        // one receives the selection.
        SelectListener listener = this.listener;
        if (listener != null) {
            listener.onItemSelected(position, data, requestId);
        } else {
            FragmentActivity activity = getActivity();
            if (activity instanceof SelectListener) {
                ((SelectListener) activity).onItemSelected(position, data, requestId);
            }
        }
        dismiss();
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    public void configure(String title,
                          ArrayList<String> items, int selectedIndex, int requestId) {
        this.title = title;
        this.items = items;
        this.spanCount = selectedIndex;
        this.requestId = requestId;
    }

    public interface SelectListener {
        void onItemSelected(int position, String item, int requestId);
    }
}
