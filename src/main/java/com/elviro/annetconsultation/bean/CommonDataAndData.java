/*
 * Generic pair holding two values of independent types D1 and D2, each null until set through the
 * constructor or a setter.
 */
package com.elviro.annetconsultation.bean;

public  class CommonDataAndData<D1,D2> {
    private D1 data1;
    private D2 data2;

    public CommonDataAndData() {
    }
    public CommonDataAndData(D1 data1, D2 data2) {
        this.data1 = data1;
        this.data2 = data2;
    }

    public D1 getData1() {
        return data1;
    }

    public D2 getData2() {
        return data2;
    }

    public void setData1(D1 data1) {
        this.data1 = data1;
    }

    public void setData2(D2 data2) {
        this.data2 = data2;
    }
}
