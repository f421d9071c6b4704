/*
 * Groups a RecipeDetail with a FinOprOrderRecord and a MetOprApplyFromLog, the latter two being
 * the same types ApplyCheckOrder pairs.
 */
package com.elviro.annetconsultation.bean.commit;

public class CheckItem {
    /**
     * metOrdRecipeDetail has a getter but no setter, so it stays null unless something fills it by
     * reflection.
     */
    private RecipeDetail metOrdRecipeDetail;
    private FinOprOrderRecord finOprOrderRecord;
    private MetOprApplyFromLog metOprApplyFromLog;

    public RecipeDetail getMetOrdRecipeDetail() {
        return metOrdRecipeDetail;
    }

    public FinOprOrderRecord getFinOprOrderRecord() {
        return finOprOrderRecord;
    }

    public MetOprApplyFromLog getMetOprApplyFromLog() {
        return metOprApplyFromLog;
    }

    public void setFinOprOrderRecord(FinOprOrderRecord finOprOrderRecord) {
        this.finOprOrderRecord = finOprOrderRecord;
    }

    public void setMetOprApplyFromLog(MetOprApplyFromLog metOprApplyFromLog) {
        this.metOprApplyFromLog = metOprApplyFromLog;
    }
}
