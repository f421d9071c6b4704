package com.elviro.annetconsultation.server;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;

/** A ResponseCallBack that keeps what the app's engine reported. */
public final class Result implements ResponseCallBack {
    public Object data;
    public String failure;
    private boolean done;

    @Override
    public void successCallBack(Object data) {
        this.data = data;
        done = true;
    }

    @Override
    public void failCallBack(String failure) {
        this.failure = failure;
        done = true;
    }

    /** Waits for the answer; none is a failure of the test. */
    public Result await() throws InterruptedException {
        if (!Await.until(() -> done)) throw new AssertionError("no answer");
        return this;
    }
}
