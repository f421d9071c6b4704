/*
 * Bundles a moment, its attachment list and its medical record into one serializable value. Every
 * field is marked @Expose, so Gson's expose-only mode keeps all three.
 */
package com.elviro.annetconsultation.bean.moment;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 实体类
 */
@Data
public class MomentsVo implements Serializable{
    @Expose
    private Moments moments;
    @Expose
    private List<MomentsAttachment> momentsAttachmentList;
    @Expose
    private MomentsMedical momentsMedical;
}
