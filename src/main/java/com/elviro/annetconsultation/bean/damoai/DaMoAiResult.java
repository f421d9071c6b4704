/*
 * Wraps a single Analysis value, read only through getAnalysis; nothing here assigns it.
 */
package com.elviro.annetconsultation.bean.damoai;

public class DaMoAiResult {
    private Analysis analysis;

    public Analysis getAnalysis() {
        return analysis;
    }
}
