/*
 * Builds a presenter by reflection from the subclass's second type argument and keeps it for the
 * activity's lifetime. The same presenter goes into three fields. initHeader copies the head views
 * found by the inherited initHeadViews into many alias fields, and the six init methods after it
 * only call initHeader.
 */
package com.elviro.annetconsultation.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elviro.annetconsultation.activity.BaseActivity;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the MVP screens: creates the presenter named by the second type argument, attaches this
 * screen as its view in onCreate and detaches it in onDestroy. The header names below are the
 * names the screens use for the views of the shared base head.
 */
public class MVPBaseActivity<V, P> extends BaseActivity implements ContextProvider {
    /**
     * presenter, mPresenter and mvpPresenter all hold the same object after onCreate. They are
     * null when the second type argument is not a BasePresenter class.
     */
    protected P presenter;
    protected P mPresenter;
    protected P mvpPresenter;

    protected View view, headView, headerLayout, baseHeadLayout, baseHead, titleBar, titleBarLayout;
    protected ImageView backButton, ivBaseheadBack, backIcon, baseHeadBack;
    protected TextView titleView, baseHeadTitle;
    protected ImageView rightButton, ivBaseheadRight, rightIcon, baseHeadRight, rightIconView, pinyinView;
    protected View headRightView, headerActionView, moreView, backTextView;
    protected TextView rightView, rightTextView, selectCountView;
    protected View headerInfoView, headInfoLayout, titleInfoLayout;
    protected TextView subtitleText, nameView, bedView, bedNoText, ageView, detailText;
    protected TextView deptNameText, hospitalNameText, wardNameText;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        mPresenter = presenter;
        mvpPresenter = presenter;
        // A null presenter fails this instanceof check, so screens without a presenter skip
        // attaching.
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<V>) presenter).attachView((V) this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter instanceof BasePresenter) {
            ((BasePresenter<?>) presenter).detachView();
        }
    }

    @SuppressWarnings("unchecked")
    private P createPresenter() {
        // Walks up from the concrete class to the direct subclass of MVPBaseActivity and keeps
        // that subclass's generic superclass. For Foo extends Bar and Bar extends
        // MVPBaseActivity<V, P>, type is first Bar and c is Bar; one pass gives type
        // MVPBaseActivity<V, P> with c MVPBaseActivity, and the loop ends.
        Type type = getClass().getGenericSuperclass();
        Class<?> c = getClass().getSuperclass();
        while (c != null && c != MVPBaseActivity.class) {
            type = c.getGenericSuperclass();
            c = c.getSuperclass();
        }
        // A raw subclass with no type arguments yields a plain Class here, so no presenter is
        // created.
        if (!(type instanceof ParameterizedType)) {
            return null;
        }
        // Index 1 is P; index 0 is the view type V.
        Type arg = ((ParameterizedType) type).getActualTypeArguments()[1];
        // A type variable, a parameterized type, or a class that is not a BasePresenter gives a
        // null presenter rather than an error.
        if (!(arg instanceof Class) || !BasePresenter.class.isAssignableFrom((Class<?>) arg)) {
            return null;
        }
        try {
            // The presenter class needs an accessible no-argument constructor. Any failure is
            // rethrown unchecked and stops onCreate.
            return (P) ((Class<?>) arg).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Looks up the base head. A head layout set by the screen beforehand (headView) is kept.
     */
    protected void initHeader() {
        if (headView != null) {
            headLayout = headView;
        }
        // headLayout, backImage, titleText and the other fields read below are inherited; the
        // aliases get whatever those fields hold after initHeadViews.
        initHeadViews();
        // Each alias group points at one shared view object, so reassigning one alias later does
        // not change the others. headView is overwritten here with headLayout.
        view = headView = headerLayout = baseHeadLayout = baseHead = titleBar = titleBarLayout = headLayout;
        backButton = ivBaseheadBack = backIcon = baseHeadBack = backImage;
        titleView = baseHeadTitle = titleText;
        rightButton = ivBaseheadRight = rightIcon = baseHeadRight = rightIconView = rightImage;
        headRightView = headerActionView = rightImage;
        rightView = rightTextView = selectCountView = rightText;
        backTextView = optionTitleText;
        moreView = optionImage;
        pinyinView = headImage;
        headerInfoView = headInfoLayout = titleInfoLayout = emrSummaryLayout;
        // subtitleText, nameView and hospitalNameText all point at patientNameText; wardNameText
        // and bedView point at patientBedText.
        subtitleText = nameView = hospitalNameText = patientNameText;
        bedView = bedNoText = wardNameText = patientBedText;
        ageView = detailText = patientAgeText;
        deptNameText = emrTitleText;
    }

    /**
     * Each of these six methods only calls initHeader. A subclass that overrides one of them
     * changes only the callers of that one name.
     */
    protected void initTitleBar() {
        initHeader();
    }

    protected void initBaseHead() {
        initHeader();
    }

    protected void initHead() {
        initHeader();
    }

    protected void initHeadView() {
        initHeader();
    }

    protected void initBaseHeadView() {
        initHeader();
    }

    protected void initViews_base() {
        initHeader();
    }
}
