/*
 * Groups one LabResult with its list of BactDto entries.
 */
package com.elviro.annetconsultation.bean.critical;

import java.util.List;

import lombok.Data;

/**
 *  检验结果
 */
@Data
public class LabResultDto{


    private LabResult labResult;

    private List<BactDto> bacts;

}
