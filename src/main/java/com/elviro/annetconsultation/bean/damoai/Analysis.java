/*
 * Holds one analysis result as two descriptive strings plus a nested Data object; every field
 * starts null until a setter fills it.
 */
package com.elviro.annetconsultation.bean.damoai;

public class Analysis {

    private String algorithm;
    /**
     * Nested payload; callers must null-check it before reading its status or list.
     */
    private Data data;
    private String engine;

    public String getAlgorithm() {
        return algorithm;
    }

    public Data getData() {
        return data;
    }

    public String getEngine() {
        return engine;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

}
