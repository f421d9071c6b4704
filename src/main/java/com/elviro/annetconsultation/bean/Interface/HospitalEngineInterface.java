/*
 * Declares one lookup keyed by doctor name, answered through ResponseCallBack.
 */
package com.elviro.annetconsultation.bean.Interface;

public interface HospitalEngineInterface {

    //查询医务人员账号信息
    void getAllDataAccount( String doctorName,ResponseCallBack callBack);

}
