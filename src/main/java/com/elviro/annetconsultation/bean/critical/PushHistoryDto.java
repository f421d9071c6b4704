/*
 * Holds one history push record alongside a list of lab results.
 */
package com.elviro.annetconsultation.bean.critical;

import java.util.List;

import lombok.Data;

@Data
public class PushHistoryDto {
    private HistoryPushRecord pushRecord;
    private List<LabResultDto> labResults;
}
