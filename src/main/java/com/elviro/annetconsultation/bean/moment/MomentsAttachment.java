package com.elviro.annetconsultation.bean.moment;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

import lombok.Data;

/**
 *   动态附件
 */
@Data
public class MomentsAttachment implements Serializable {

    /**
     * id	N	Number
     */
    private Long id;

    /**
     * momentsId	N	Number	动态ID
     */
    @Expose
    private String momentsId;

    /**
     * url	Y	String	附件url
     */
    @Expose
    private String url;

    public MomentsAttachment(String url) {
        this.url = url;
    }

    /**
     * Declaring the url constructor removes the implicit no-arg one, so it is declared again here.
     */
    public MomentsAttachment() {
    }
}
