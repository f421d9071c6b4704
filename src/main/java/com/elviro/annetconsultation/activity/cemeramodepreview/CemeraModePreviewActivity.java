/*
 * An MVP activity that adds nothing to MVPBaseActivity beyond declaring itself a ContextProvider.
 */
package com.elviro.annetconsultation.activity.cemeramodepreview;

import com.elviro.annetconsultation.mvp.ContextProvider;
import com.elviro.annetconsultation.mvp.MVPBaseActivity;

public class CemeraModePreviewActivity extends MVPBaseActivity implements ContextProvider {
}
