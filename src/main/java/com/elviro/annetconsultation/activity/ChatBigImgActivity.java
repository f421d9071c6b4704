/*
 * Shows a list of image URLs as a swipeable full-screen gallery, with one zoomable PhotoView per
 * page. launch packs the URLs into the intent. onCreate takes them from the saved state when there
 * is one, and from the intent otherwise, then builds the inner adapter, which reads the same
 * imgUrls list. The page listener keeps currentPosition in step with the visible page, so
 * onSaveInstanceState can store both the list and the position and a recreated screen reopens on
 * the same image. Tapping an image or releasing the back key closes the screen.
 */
package com.elviro.annetconsultation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.elviro.annetconsultation.util.ViewCache;
import com.elviro.annetconsultation.util.ViewUtils;
import com.elviro.annetconsultation.util2.ActivityStack;
import com.elviro.annetconsultation.view.ViewPagerFixed;
import com.elviro.annetconsultation.yxys.R;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 查看大图
 */

public class ChatBigImgActivity extends BaseActivity {

    /**
     * Shared with ImagePagerAdapter, which sizes and fills its pages from it; it must be set
     * before the adapter is attached, because getCount reads its size.
     */
    private List<String> imgUrls;
    /**
     * Index of the page on screen; written by the page listener and saved under "nowP".
     */
    private int currentPosition;

    /**
     * 加载图片
     */
    private ImagePagerAdapter adapter;

    /**
     * 查看大图
     *
     * @param context  {@link Context}
     * @param imgUrls  传递过来的图片url
     */
    public static void launch(Context context, ArrayList<String> imgUrls) {
        Intent intent = new Intent(context, ChatBigImgActivity.class);
        Bundle bundle = new Bundle();
        // Only the list goes in, under "imgUrl"; no "position" extra is added, so onCreate reads 0
        // and the gallery opens on the first image.
        bundle.putStringArrayList("imgUrl", imgUrls);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 初始化相关信息
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //去掉信息栏
        setContentView(R.layout.activity_chat_activity_detail);
        ActivityStack.getInstance().addActivity(this);
        // A saved bundle takes priority over the intent, so after recreation the gallery shows the
        // page the user had swiped to rather than the launch position.
        if (savedInstanceState != null) {
            imgUrls = savedInstanceState.getStringArrayList("imgPaths");
            currentPosition = savedInstanceState.getInt("nowP");
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                imgUrls = bundle.getStringArrayList("imgUrl");
                currentPosition = bundle.getInt("position");
            }
        }
        ViewPagerFixed vp = ((ViewPagerFixed) findViewById(R.id.vp));
        adapter = new ImagePagerAdapter();
        vp.setAdapter(adapter);
        // The initial page is set before the listener is added, so this jump does not pass through
        // onPageSelected; currentPosition already holds the value.
        vp.setCurrentItem(currentPosition);
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 点击返回键回退
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == event.KEYCODE_BACK){
            finish();
        }
        // The event still goes to the superclass after finish(), so the default key handling also
        // runs.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 恢复状态
     */
    @Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imgUrls = savedInstanceState.getStringArrayList("imgPaths");
        currentPosition = savedInstanceState.getInt("nowP");
    }

    /**
     * 保存状态
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast holds because both sources fill imgUrls through getStringArrayList, which
        // returns an ArrayList.
        outState.putStringArrayList("imgPaths", (ArrayList<String>) imgUrls);
        outState.putInt("nowP", currentPosition);
    }

    /**
     * 加载网络图片
     */
    class ImagePagerAdapter extends PagerAdapter {

        @Override public int getCount() {
            return imgUrls.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own root view: instantiateItem returns the inflated
            // layout, so a view matches only the object it was returned as.
            return view.equals(object);
        }

        @Override public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching so that it can be added explicitly at index 0 below; the
            // pager itself lays pages out by position.
            View imageLayout = getLayoutInflater().inflate(R.layout.item_pager_image, view, false);
            PhotoView imageView = (PhotoView) ViewCache.findView(imageLayout,R.id.pv_image);
            ProgressBar progress = (ProgressBar) ViewCache.findView(imageLayout,R.id.progress);
            String imgPath = imgUrls.get(position);
            // ViewUtils loads the URL into the PhotoView and is also handed the page's
            // ProgressBar.
            ViewUtils.loadImageWithProgress(progress, imageView, imgPath);
            imageView.setOnClickListener(v -> finish());
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            // object is the layout that instantiateItem returned, so removing it reverses that
            // addView.
            container.removeView((View) object);
        }

        @Override public Parcelable saveState() {
            // The adapter saves no state of its own; the position survives through the activity's
            // own bundle instead.
            return null;
        }
    }
}
