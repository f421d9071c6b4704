/*
 * Wraps a DrugStoreBean list behind a getter; nothing here assigns it, so it starts null.
 */
package com.elviro.annetconsultation.bean;

import java.util.List;

public class DrugStores {
    private List<DrugStoreBean> drugStore;

    public List<DrugStoreBean> getDrugStore() {
        return drugStore;
    }
}
