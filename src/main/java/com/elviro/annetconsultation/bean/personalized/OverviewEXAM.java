/*
 * Lombok @Data bean of four String fields, with accessors such as getEXAMDESC and setEXAMDESC.
 */
package com.elviro.annetconsultation.bean.personalized;

import lombok.Data;

@Data
public class OverviewEXAM {
    private String EXAMDESC;
    private String IMAGEDESC;
    private String MODALITY;
    private String STUDYID;
}
