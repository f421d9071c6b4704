/*
 * Lombok @Data bean of seven String fields; VALUE and REPORTTIME are also plain String, so no
 * number or time parsing happens here.
 */
package com.elviro.annetconsultation.bean.personalized;

import lombok.Data;

@Data
public class OverviewLAB {
    private String ITEMCNNAME;
    private String ITEMENNAME;
    private String LABNAME;
    private String REFERENCE;
    private String REPORTTIME;
    private String UNIT;
    private String VALUE;
}
