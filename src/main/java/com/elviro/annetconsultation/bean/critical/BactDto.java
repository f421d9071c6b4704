/*
 * Pairs one Bact record with its list of PreventAllergyDrug entries.
 */
package com.elviro.annetconsultation.bean.critical;

import java.util.List;

import lombok.Data;

/**
 * (BactDto)实体类
 */
@Data
public class BactDto{

    private Bact bact;

    private List<PreventAllergyDrug> preventAllergyDrugs;

}
