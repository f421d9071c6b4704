/*
 * Couples one RecipeDetail with its list of FeeDetail lines. The two-argument constructor takes
 * the fee list first, and only the recipe can be read back through a getter.
 */
package com.elviro.annetconsultation.bean.commit;

import java.io.Serializable;
import java.util.List;

public class MedicalOrder implements Serializable {
    private RecipeDetail metOrdRecipeDetail;
    private List<FeeDetail> finOpbFeeDetail;

    /**
     * Leaves both fields null until the setters are called.
     */
    public MedicalOrder() {
    }

    public MedicalOrder(List<FeeDetail> finOpbFeeDetail, RecipeDetail metOrdRecipeDetail) {
        this.finOpbFeeDetail = finOpbFeeDetail;
        this.metOrdRecipeDetail = metOrdRecipeDetail;
    }

    public RecipeDetail getMetOrdRecipeDetail() {
        return metOrdRecipeDetail;
    }

    public void setFinOpbFeeDetail(List<FeeDetail> finOpbFeeDetail) {
        this.finOpbFeeDetail = finOpbFeeDetail;
    }

    public void setMetOrdRecipeDetail(RecipeDetail metOrdRecipeDetail) {
        this.metOrdRecipeDetail = metOrdRecipeDetail;
    }
}
