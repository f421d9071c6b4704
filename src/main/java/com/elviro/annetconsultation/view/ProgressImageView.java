/*
 * Shows an image under a progress mask and a percentage label, all inflated from one layout.
 * setProgress resizes the mask and hides both the mask and the label at 100.
 */
package com.elviro.annetconsultation.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elviro.annetconsultation.yxys.R;

@SuppressLint("AppCompatCustomView")
public class ProgressImageView extends RelativeLayout {
    private final Context context;
    private View container;
    private ImageView imageView;
    private View mark;
    private TextView progressText;

    public ProgressImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        container = LayoutInflater.from(context).inflate(R.layout.progress_image_view, this);
        imageView = (ImageView)container.findViewById(R.id.imageView);
        mark = container.findViewById(R.id.v_mark);
        progressText = (TextView)container.findViewById(R.id.tv_progress);
    }

    public ImageView getImageView(){
        return imageView;
    }

    public void setProgress(int progress) {
        ViewGroup.LayoutParams layoutParams = mark.getLayoutParams();
        // The mask covers the unfinished share of the view's height, in integer math; e.g. height
        // 200 at 30 percent gives 140. Before layout getHeight is 0, so the mask gets zero height.
        layoutParams.height = (getHeight() * (100 - progress)) / 100;
        mark.setLayoutParams(layoutParams);
        progressText.setText(progress + "%");

        // Only exactly 100 hides the mask and label; any other value, including one above 100,
        // shows them.
        if (progress == 100) {
            progressText.setVisibility(View.GONE);
            mark.setVisibility(View.GONE);
        } else {
            progressText.setVisibility(View.VISIBLE);
            mark.setVisibility(View.VISIBLE);
        }
    }

    public ProgressImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
}
