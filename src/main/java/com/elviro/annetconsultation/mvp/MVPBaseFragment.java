package com.elviro.annetconsultation.mvp;

import android.os.Bundle;

import com.elviro.annetconsultation.fragment.BaseFragment;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Fragment counterpart of MVPBaseActivity: creates the presenter named by the second type
 * argument, attaches this fragment as its view in onCreate and detaches it in onDestroy.
 */
public class MVPBaseFragment<V, P extends BasePresenter<V>> extends BaseFragment {
    protected P mvpPresenter;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Type type = getClass().getGenericSuperclass();
        Class<?> c = getClass().getSuperclass();
        while (c != null && c != MVPBaseFragment.class) {
            type = c.getGenericSuperclass();
            c = c.getSuperclass();
        }
        try {
            mvpPresenter = (P) ((Class<?>) ((ParameterizedType) type).getActualTypeArguments()[1]).newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mvpPresenter.attachView((V) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }
}
