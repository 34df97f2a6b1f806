package callbacks;

/** Gives the status that the customer list is filtered by. */
public interface EmpresaStatusFilter {
    String getStatusFilter();
}
