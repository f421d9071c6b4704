/*
 * Holds six public boolean flags, all false at start, which callers can read and write directly or
 * through the setters.
 */
package com.elviro.annetconsultation.cache;

/**
 * 布尔值缓存类
 *
 */
public class BooleanFlags {
    public boolean firstFlag = false;
    public boolean secondFlag = false;
    public boolean thirdFlag = false;
    public boolean fourthFlag = false;
    public boolean fifthFlag = false;
    /**
     * Has no setter and is not touched by resetFlags, so it keeps its value across resets until it
     * is assigned directly.
     */
    public boolean sixthFlag = false;

    /**
     * 重置前五个标志
     */
    public void resetFlags() {
        firstFlag = false;
        secondFlag = false;
        thirdFlag = false;
        fourthFlag = false;
        fifthFlag = false;
    }

    /**
     * 设置第二个标志
     */
    public void setSecondFlag(boolean secondFlag) {
        this.secondFlag = secondFlag;
    }

    /**
     * 设置第五个标志
     */
    public void setFifthFlag(boolean fifthFlag) {
        this.fifthFlag = fifthFlag;
    }

    /**
     * 设置第一个标志
     */
    public void setFirstFlag(boolean firstFlag) {
        this.firstFlag = firstFlag;
    }

    /**
     * 设置第三个标志
     */
    public void setThirdFlag(boolean thirdFlag) {
        this.thirdFlag = thirdFlag;
    }

    /**
     * 设置第四个标志
     */
    public void setFourthFlag(boolean fourthFlag) {
        this.fourthFlag = fourthFlag;
    }

}
