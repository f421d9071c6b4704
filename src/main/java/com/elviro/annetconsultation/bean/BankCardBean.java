/*
 * Holds a card number and a card organisation as text; neither has a setter.
 */
package com.elviro.annetconsultation.bean;

public class BankCardBean {
    private String cardNumber;
    private String cardOrg;

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardOrg() {
        return cardOrg;
    }
}
