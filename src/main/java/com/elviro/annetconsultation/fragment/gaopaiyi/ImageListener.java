/*
 * Callback through which the presenter returns loaded images, or null on failure.
 */
package com.elviro.annetconsultation.fragment.gaopaiyi;

import com.elviro.annetconsultation.bean.LisImageBean;

interface ImageListener {
    void onImageInfoLoaded(LisImageBean rsp);
}
