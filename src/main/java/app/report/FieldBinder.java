/*
 * Copies the id of a picked object into one field of a shared Counters target. The kind chooses
 * which object onValue expects and which count field it fills, while onResult fills countA from a
 * company pick whatever the kind. A null pick leaves its field unchanged.
 */
package app.report;

import com.lannotro.vendas.dao.Conta;

import app.adapter.ResultListener;
import app.adapter.ValueCallback;
import app.db.Company;
import app.db.Counters;
import app.db.PaymentMethod;
import app.db.PaymentTerms;

// Stores the id of the chosen item into the matching Counters field.
public final class FieldBinder implements ValueCallback, ResultListener
{
    public final int kind;
    public final Counters target;

    public FieldBinder(Counters target, int i)
    {
        this.kind = i;
        this.target = target;
    }

    @Override
    public void onValue(Object obj)
    {
        // Kind 0 expects a PaymentMethod, 1 a PaymentTerms and any other value a Conta; an object
        // of another type fails the cast with a ClassCastException.
        switch (kind) {
        case 0: {
            PaymentMethod method = (PaymentMethod)obj;
            if (method != null) {
                target.countC = method.paymentId;
            }
            break;
        }

        case 1: {
            PaymentTerms terms = (PaymentTerms)obj;
            if (terms != null) {
                target.countD = terms.id;
            }
            break;
        }

        default: {
            Conta conta = (Conta)obj;
            if (conta != null) {
                target.countB = conta.id;
            }
            break;
        }
        }
    }

    @Override
    public void onResult(Company company)
    {
        if (company != null) {
            target.countA = company.idEmpresa;
        }
    }
}
