/*
 * Serializable series image entry (UID, image path, modality, path type); Lombok @Data generates
 * its accessors, equals, hashCode and toString.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class PathologyPdfListIDetail implements Serializable {
    private String SERIESUID;
    private String IMAGEPATH;
    private String MODALITY;
    private String PATHTYPE;
}
