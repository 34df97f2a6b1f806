/*
 * Plain holder for an order's money totals and its raw item list, with no logic.
 */
package app.report;

import java.util.ArrayList;

public final class OrderTotals2 {
    public double desconto;
    public double imposto;
    public double frete;
    public double valorBruto;
    public double valorLiquido;
    public double comissao;
    public ArrayList items;
}
