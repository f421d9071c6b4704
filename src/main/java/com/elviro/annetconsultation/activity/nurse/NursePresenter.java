/*
 * Empty presenter that supplies NurseActivity's MVP presenter type argument.
 */
package com.elviro.annetconsultation.activity.nurse;

import com.elviro.annetconsultation.mvp.BasePresenter;

public class NursePresenter extends BasePresenter<Object> {//自定义的presenter


}
