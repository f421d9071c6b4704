/*
 * Holds a view reference between attachView and detachView; after detach, view is null.
 */
package com.elviro.annetconsultation.mvp;

public class BasePresenter<V> {
    protected V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
