package com.elviro.annetconsultation.mvp;

public class BasePresenter {
    /**
     * Null until attachView and again after detachView, so check it before use.
     */
    protected ContextProvider view;

    public void attachView(ContextProvider view) {
        this.view = view;
    }

    public void detachView() {
        this.view = null;
    }
}
