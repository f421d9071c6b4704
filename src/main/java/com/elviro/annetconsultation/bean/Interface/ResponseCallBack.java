/*
 * Callback pair: success carries an untyped result, failure a message string.
 */
package com.elviro.annetconsultation.bean.Interface;

public interface ResponseCallBack {
	void successCallBack(Object data);

	void failCallBack(String error);
}
