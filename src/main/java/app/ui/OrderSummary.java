/*
 * Plain data holder with an id, two strings and a nullable Double and Boolean.
 */
package app.ui;

/**
 * OrderSummary - Lightweight data class.
 */
public final class OrderSummary {
    public long id;
    public String nome;
    public String codigo;
    public Double valor;
    public Boolean ativo;
}
