/*
 * Holds quantity, cost and unit values for one fee line. It is filled either field by field
 * through its setters or in one step from a RecipeDetail through initData.
 */
package com.elviro.annetconsultation.bean.commit;

import java.io.Serializable;

public class FeeDetail implements Serializable {
    private Double own_Cost;
    private String pact_Unit_Flag;
    private Double qty;
    private String price_Unit;

    public void setOwn_Cost(Double own_Cost) {
        this.own_Cost = own_Cost;
    }

    public void setPact_Unit_Flag(String pact_Unit_Flag) {
        this.pact_Unit_Flag = pact_Unit_Flag;
    }

    public void setQty(Double qty) {
        this.qty = qty;
    }

    public void setPrice_Unit(String price_Unit) {
        this.price_Unit = price_Unit;
    }

    /**
     * Copies qty, own_cost and item_unit from the recipe line and leaves pact_Unit_Flag as it was;
     * a null recipeDetail throws NullPointerException.
     */
    public void initData(RecipeDetail recipeDetail) {
        qty = recipeDetail.getQty();
        own_Cost = recipeDetail.getOwn_cost();
        price_Unit = recipeDetail.getItem_unit();
    }
}
