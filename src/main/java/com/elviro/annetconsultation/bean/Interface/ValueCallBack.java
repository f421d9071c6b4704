/*
 * Generic callback: success yields a T, errors an integer code plus message.
 */
package com.elviro.annetconsultation.bean.Interface;

public interface ValueCallBack <T>{
    void onSuccess(T result);
    void onError(int error,String message);

}
