package app.report;

import app.adapter.MapResultCallback;
import app.adapter.ValueCallback;
import app.db.ListRow;
import app.db.Salesperson;

import com.lannotro.vendas.drawer.HomeLstComissaoPorProduto;
import com.lannotro.vendas.pedido.MenuButtonView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Receives two kinds of selection: a map of ListRow values, or a Salesperson. Each writes
 * into the same menu button and then reloads the product commission list.
 */
public final class MenuButtonUpdater implements MapResultCallback, ValueCallback {
    public final MenuButtonView menuButton;
    public final HomeLstComissaoPorProduto produtoList;

    public MenuButtonUpdater(HomeLstComissaoPorProduto screen, MenuButtonView button) {
        this.produtoList = screen;
        this.menuButton = button;
    }

    @Override
    public void deliver(HashMap contas) {
        // An empty selection leaves the button text, the subtitle and the list untouched, with no
        // reload.
        if (contas.isEmpty()) {
            return;
        }

        ArrayList codeList = new ArrayList();
        ArrayList nameList = new ArrayList();

        // Both lists are filled in one pass, so names and codes stay in the same order. That order
        // is the HashMap's iteration order, not the selection order.
        Iterator itr = contas.values().iterator();
        while (itr.hasNext()) {
            ListRow entry = (ListRow) itr.next();
            codeList.add(String.valueOf(entry.itemId));
            nameList.add(String.valueOf(entry.title));
        }

        // Names are joined with commas and no spaces. A base text "Contas" with banks A and B
        // becomes "Contas: A,B".
        String baseText = menuButton.extraText;

        // 🔹 Monta o texto exibido (somente nomes)
        StringBuilder displayTextBuilder = new StringBuilder(baseText);
        displayTextBuilder.append(": ");
        Iterator<String> iterator = nameList.iterator();
        if (iterator.hasNext()) {
            while (true) {
                displayTextBuilder.append(iterator.next());
                if (iterator.hasNext())
                    displayTextBuilder.append(",");
                else
                    break;
            }
        }
        menuButton.setButtonText(displayTextBuilder.toString());

        // 🔹 Monta o texto interno (códigos das contas)
        StringBuilder valuesBuilder = new StringBuilder();
        Iterator<String> codeIterator = codeList.iterator();
        if (codeIterator.hasNext()) {
            while (true) {
                valuesBuilder.append(codeIterator.next());
                if (codeIterator.hasNext())
                    valuesBuilder.append(",");
                else
                    break;
            }
        }
        // subtitle guarda os códigos das contas
        menuButton.subtitleText = valuesBuilder.toString();

        // 🔹 Recarrega a lista
        int percentual = HomeLstComissaoPorProduto.DEFAULT_INDEX;
        this.produtoList.reloadData();
    }

    @Override
    public void onValue(Object object) {
        Salesperson vendedor = (Salesperson) object;
        // A null salesperson changes nothing and skips the reload.
        if (vendedor == null) {
            return;
        }

        // 🔹 Atualiza o texto do botão com o nome completo
        OrderUtils.setButtonText(this.menuButton.extraText, ": ", vendedor.getFullName(),
                this.menuButton);
        // 🔹 Mantém o ID do vendedor em subTitle
        this.menuButton.subtitleText = String.valueOf(vendedor.salespersonId);
        // The suffix is taken after the text update, so it holds the text that now includes the
        // full name.
        this.menuButton.suffixText = this.menuButton.getButtonText();
        // 🔹 Recarrega a lista
        int defaultIndex = HomeLstComissaoPorProduto.DEFAULT_INDEX;
        this.produtoList.reloadData();
    }
}
