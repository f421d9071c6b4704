/*
 * Pairs a FinOprOrderRecord with a MetOprApplyFromLog. Both are fixed by the constructor, may be
 * null, and are returned as the same references.
 */
package com.elviro.annetconsultation.bean.commit;

public class ApplyCheckOrder {
    private FinOprOrderRecord finOprOrderRecord;
    private MetOprApplyFromLog metOprApplyFromLog;

    public ApplyCheckOrder(FinOprOrderRecord finOprOrderRecord, MetOprApplyFromLog metOprApplyFromLog) {
        this.finOprOrderRecord = finOprOrderRecord;
        this.metOprApplyFromLog = metOprApplyFromLog;
    }

    public FinOprOrderRecord getFinOprOrderRecord() {
        return finOprOrderRecord;
    }

    public MetOprApplyFromLog getMetOprApplyFromLog() {
        return metOprApplyFromLog;
    }
}
