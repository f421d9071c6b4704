/*
 * Carries item_code and qty copied from a RecipeDetail by initData; a null recipeDetail throws
 * NullPointerException.
 */
package com.elviro.annetconsultation.bean.commit;

import java.io.Serializable;

public class PreOutStore implements Serializable {
    private String item_code;
    private Double qty;

    public void initData(RecipeDetail recipeDetail) {
        item_code = recipeDetail.getItem_code();
        qty = recipeDetail.getQty();
    }
}
