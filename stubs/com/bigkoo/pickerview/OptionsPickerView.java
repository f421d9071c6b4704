// Stand-in for Android-PickerView 2.x (com.bigkoo.pickerview): picks one option from a list and reports its index.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private NumberPicker picker;
    private OnOptionsSelectListener listener;

    public OptionsPickerView(Context context) {
        super(context);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    public void setPicker(List<T> options) {
        pickers.removeAllViews();
        picker = null;
        if (options == null || options.isEmpty()) return;
        String[] labels = new String[options.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(options.get(i));
        picker = addPicker(0, labels.length - 1);
        picker.setDisplayedValues(labels);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSubmit() {
        // One wheel only, so the second and third indices are always 0; the library can show three
        // linked wheels.
        if (listener != null && picker != null) listener.onOptionsSelect(picker.getValue(), 0, 0);
    }
}
