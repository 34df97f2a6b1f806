package payments;

import java.util.Date;

/**
 * Hears the choice of the batch payment dialog: which date option was picked (today, due date or
 * another date) and the date itself.
 */
public interface BaixaCallback {
    void onDateSelected(int option, Date date);
}
