/*
 * Empty activity on the MVP base, with Object as its view and presenter types.
 */
package com.elviro.annetconsultation.activity.phonecall;

import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;

public class PhoneCallActivity extends MVPBaseActivity<Object, Object> implements ContextProvider {

}
