/*
 * Base holding a Long id plus string modify and create times; Lombok @Data generates its
 * accessors, equals, hashCode and toString.
 */
package com.elviro.annetconsultation.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class BaseEntity implements Serializable {
    /**
     * id
     */
    private Long id;

    /**
     * 修改时间
     */
    private String modifyDate;

    /**
     * 创建时间
     */

    private String createTime;



}
