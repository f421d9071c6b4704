package com.elviro.annetconsultation.server;

import com.elviro.annetconsultation.bean.Interface.ResponseCallBack;

/** A ResponseCallBack that keeps what the app's engine reported. */
final class Result implements ResponseCallBack {
    Object data;
    String failure;
    boolean done;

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

    Result await() throws InterruptedException {
        Await.until(() -> done);
        return this;
    }
}
