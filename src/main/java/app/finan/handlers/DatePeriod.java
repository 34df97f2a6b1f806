/*
 * Names the date ranges a sales screen filters by; seguirNavegacao marks that no fixed range is
 * chosen.
 */
package app.finan.handlers;

public enum DatePeriod {
    seguirNavegacao, esteMes, hoje, ontem, estaSemana, semanaPassada, mesPassado;

}
