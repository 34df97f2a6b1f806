package app.db;

import app.ui2.PdfShareUtils;

public final class DiscountCalculator {
    public double percent = 0.0;
    public double amount = 0.0;
    public double remainder = 0.0;

    /**
     * Caps the percent at 100 and the amount at origValue; lower bounds are not checked. Any type
     * other than "V" is treated as a percent. For example, "V", 200 and 30 give 15.00% and a
     * remainder of 170. A percent, 80 and 12.5 give 10.00 and a remainder of 70.
     */
    public DiscountCalculator(String discountType, Double origValue, Double incoming1, Double incoming2) {
        Double calcPercent ;
        Double calcAmount ;
        Double calcRemainder;

        percent = incoming1; // Percento
        amount = incoming2;  // Valor

        calcAmount = 0.0;

        calcPercent = 0.0;

        try {
            calcPercent = percent;
            if (calcPercent > 100.0) { //Caso tenha ficado algo inválido por algum motivo...
                calcPercent = 100.0;
            }
        }
        catch (Exception e){
            //Nada...
        }

        try {
            calcAmount = amount;
            if (calcAmount > origValue) { //Caso tenha ficado algo inválido por algum motivo...
                calcAmount = origValue;
            }
        }
        catch (Exception e){
            //Nada...
        }

        if (discountType.equals("V")){ //Desconto em Valor
            // Here the remainder ends at zero.
            if (calcAmount >= origValue) //Desconto maior ou igual ao valor total? (apesar de que não pode!)
            {
                calcPercent = 100.0;
                calcAmount = origValue;
            }
            else //Normal
            {
                if (origValue == 0) {
                    calcPercent = 0.0;
                }  //Evita div por 0
                else {
                    calcPercent = PdfShareUtils.roundHalfUp(2, (calcAmount * 100) / origValue);
                }
            }
        } else { //Desconto em Percento
            if (origValue == 0) {
                calcAmount = 0.0;
            }//Evita div por 0
            else {
                calcAmount = PdfShareUtils.roundHalfUp(2, (origValue * calcPercent) / 100.0);
            }
        }

        calcRemainder = origValue - calcAmount;

        percent = calcPercent;
        amount = calcAmount;
        remainder = calcRemainder;
    }
}
