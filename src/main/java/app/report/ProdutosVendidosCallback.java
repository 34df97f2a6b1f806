/*
 * Applies a chosen salesperson or company to a filter button on the sold-products list, then
 * reloads that list. Both paths label the button with its base text plus the choice, keep the
 * chosen id as text in `subtitleText`, and call `reloadData`. A null choice leaves everything
 * unchanged.
 */
package app.report;

import app.adapter.ResultListener;
import app.adapter.ValueCallback;
import app.db.Company;
import app.db.Salesperson;
import com.lannotro.vendas.drawer.HomeLstProdutosVendidosFragment;
import com.lannotro.vendas.pedido.MenuButtonView;

public final class ProdutosVendidosCallback implements ValueCallback, ResultListener {

    public final HomeLstProdutosVendidosFragment fragment;
    public final MenuButtonView menuButton;

    public ProdutosVendidosCallback(
            HomeLstProdutosVendidosFragment fragment, MenuButtonView menuButton) {
        this.fragment = fragment;
        this.menuButton = menuButton;
    }

    @Override()
    public void onValue(Object entity) {
        Salesperson salesperson = (Salesperson) entity;
        // A null value means nothing was picked, so the button and the list stay as they were.
        if (salesperson == null)
            return;
        MenuButtonView menuButton = this.menuButton;
        // The label is built from the button's base text in `extraText`, ": " and the
        // salesperson's full name.
        OrderUtils.setButtonText(
                menuButton.extraText,
                ": ", salesperson.getFullName(), menuButton);
        // The id is kept as text for filtering, and `suffixText` keeps the finished label.
        menuButton.subtitleText = String.valueOf(salesperson.salespersonId);
        menuButton.suffixText = menuButton.getButtonText();
        int i = HomeLstProdutosVendidosFragment.DEFAULT_POSITION;
        fragment.reloadData();
    }

    @Override()
    public void onResult(Company company) {
        // A null company means no pick, so nothing is updated or reloaded.
        if (company == null) {
            return;
        } else {
            MenuButtonView menuButton = this.menuButton;
            // The id is appended to the base label, so a later pick replaces the earlier id:
            // "Empresa: 3" then 5 gives "Empresa: 5".
            menuButton.setButtonText(menuButton.extraText
                    + ": " + company.idEmpresa);
            menuButton.subtitleText = String.valueOf(company.idEmpresa);
            int i = HomeLstProdutosVendidosFragment.DEFAULT_POSITION;
            fragment.reloadData();
        }
    }
}
