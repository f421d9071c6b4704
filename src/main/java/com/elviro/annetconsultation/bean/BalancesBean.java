/*
 * Holds a total balance as text, with no setter; callers parse it.
 */
package com.elviro.annetconsultation.bean;

public class BalancesBean {
    private String totalBalance;

    public String getTotalBalance() {
        return totalBalance;
    }
}
