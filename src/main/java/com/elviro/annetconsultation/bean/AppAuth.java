/*
 * Lombok's @Data generates the accessors, equals, hashCode and toString for this id, name and code
 * record.
 */
package com.elviro.annetconsultation.bean;

import lombok.Data;

@Data
public class AppAuth {

    private Long id;

    private String authName;

    private String authCode;
}
