/*
 * Extends PaymentTitle with a free-text notes field and a boolean flag.
 */
package app.ui3;

import app.db.PaymentTitle;

public final class ExtendedTitle extends PaymentTitle {
   public String notes;
   public boolean flagged;
}
