/*
 * Periods the sales chips select, with seguirNavegacao as the fallback.
 */
package app.finan.handlers;

public enum VendasPeriod {
    seguirNavegacao,
    esteMes,
    hoje,
    ontem,
    estaSemana,
    semanaPassada,
    mesPassado;

    private VendasPeriod() {
    }
}
