package com.elviro.annetconsultation.bean;

import java.io.Serializable;

import lombok.Data;

/**
 * des: 加密
 */
@Data
public class H5PacsEncrypt implements Serializable {

    /**
     * original_data : string
     * encrypt_data : string
     */

    private String original_data;
    private String encrypt_data;

}
