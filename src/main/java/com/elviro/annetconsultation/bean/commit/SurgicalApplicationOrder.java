/*
 * Bundles one MetOpsApply with its lists of operation items, diagnoses and arrange entries. The
 * constructor stores the four references as given, lists included, without copying them or
 * checking for null.
 */
package com.elviro.annetconsultation.bean.commit;

import java.util.List;

public class SurgicalApplicationOrder {
    private MetOpsApply metOpsApply;
    private List<MetOpsOperationItem> metOpsOperationItems;
    private List<MetComDiagnose> metComDiagnoses;
    private List<MetOpsArrange> metOpsArranges;

    public SurgicalApplicationOrder(MetOpsApply metOpsApply, List<MetOpsOperationItem> metOpsOperationItems, List<MetComDiagnose> metComDiagnoses, List<MetOpsArrange> metOpsArranges) {
        this.metOpsApply = metOpsApply;
        this.metOpsOperationItems = metOpsOperationItems;
        this.metComDiagnoses = metComDiagnoses;
        this.metOpsArranges = metOpsArranges;
    }
}
