/*
 * Row that inflates view_base_item1 and holds a TextView and an EditText, showing one of them at a
 * time. setModle(0) shows the editable field and hides the text, setModle(1) does the reverse, and
 * any other value leaves visibility as it is.
 */
package com.elviro.annetconsultation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

public class TextOrEditItemView extends LinearLayout {
    private TextView textView;
    private EditText editText;

    public TextOrEditItemView( Context context, AttributeSet attrs ) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View root = ((LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_base_item1, this);
        textView = (TextView) root.findViewById(R.id.tv_view_base_text);
        editText = (EditText) root.findViewById(R.id.et_view_base_text);
    }


    /**
     * 设置内容显示值
     */
    public void setContext(String context) {
        // Writes only to the TextView; the EditText's content is left untouched.
        textView.setText(context);
    }


    public void setModle(int m) {
        if (m == 0) {
            editText.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else if (1 == m) {
            editText.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }
    }




    public TextOrEditItemView( Context context, AttributeSet attrs, int defStyle ) {
        super(context, attrs, defStyle);
        initView(context);

    }
}
