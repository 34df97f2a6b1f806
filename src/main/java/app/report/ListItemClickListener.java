/*
 * Handles taps on the stock entry and exit screen's lists, with kind choosing the behaviour. kind
 * 0 treats the row as a MaterialMove and asks before deleting it from the fragment's adapter. Any
 * other kind treats the row as a Product and hands it to the quantity field.
 */
package app.report;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;
import com.lannotro.vendas.drawer.HomeESEstoqueFragment;

import app.adapter.RowAdapter2;
import app.db.MaterialMove;
import app.db.Product;

public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final HomeESEstoqueFragment fragment;
    public final int kind;

    public ListItemClickListener(HomeESEstoqueFragment fragment,int kind) {
        this.kind=kind;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch(kind){
            case 0:
                MaterialMove e = (MaterialMove)parent.getItemAtPosition(position);
                HomeESEstoqueFragment f= fragment;
                RowAdapter2 r = f.adapter;
                String title = VMApp.currentApp.getString(R.string.excluir_produto);
                // The fragment object is used as the dialog's Context.
                AlertDialog.Builder builder = new AlertDialog.Builder(f);
                builder.setTitle(title);
                String message = VMApp.currentApp.getString(R.string.deseja_apagar_o_produto);
                builder.setMessage(message);
                // OK passes the fragment, its adapter and the tapped move to DialogClickHandler
                // mode 5; cancel has no listener, so it only closes the dialog.
                builder.setPositiveButton(android.R.string.ok, new DialogClickHandler(f,5,r,e));
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.show();
                break;
            default:
                Product p = (Product)parent.getItemAtPosition(position);
                HomeESEstoqueFragment f2= fragment;
                // The tapped product is stored as the quantity field's tag, and focus moves to
                // that field.
                f2.qtdeInput.setTag(p);
                f2.qtdeInput.requestFocus();
                break;
        }
    }


}
