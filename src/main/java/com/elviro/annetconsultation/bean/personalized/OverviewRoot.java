/*
 * Lombok @Data bean grouping lists of OverviewEMR, OverviewEXAM and OverviewLAB objects under the
 * fields EMR, EXAM and LAB.
 */
package com.elviro.annetconsultation.bean.personalized;

import java.util.List;

import lombok.Data;

/**
 * 个性化概览根实体
 */
@Data
public class OverviewRoot {
    private List<OverviewEMR> EMR;
    private List<OverviewEXAM> EXAM;
    private List<OverviewLAB> LAB;
}
