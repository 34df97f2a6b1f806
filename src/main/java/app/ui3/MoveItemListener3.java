/*
 * Click listener that moves the adapter's selected entry one row up (mode 0) or down (any other
 * mode). It swaps that entry with its neighbour in the shared pedidos list, moves selecionado
 * along with it so repeated clicks keep moving the same entry, and redraws the ListView.
 */
package app.ui3;

import android.view.View;
import android.widget.ListView;

import app.db.CompanyProfile;
import app.ui4.ColorListAdapter;

import java.util.ArrayList;
import java.util.List;

public final class MoveItemListener3 implements
		android.view.View.OnClickListener {
	
	public final ColorListAdapter holder;
	public final List pedidos;
	public final ListView listPedidos;
	public final int mode;

	public MoveItemListener3(
			ColorListAdapter ampAdapter, ArrayList arraylist,
			android.widget.ListView listview, int mode) {
		
		this.mode = mode;
		holder = ampAdapter;
		pedidos = arraylist;
		listPedidos = listview;
		
	}
	
	@Override
	public void onClick(View view) {
		switch(mode) {
			case 0:
				moveUp();
				break;
			default:
				moveDown();
		}
	}

	private void moveUp() {
		
		ColorListAdapter amo = holder;
		int pos = amo.selecionado;
		// Requiring pos > 0 keeps the first row from moving up.
		if(pos > 0) {
			--pos;

			CompanyProfile nPedido = (CompanyProfile) pedidos.get(pos);
			CompanyProfile nPedido2 = (CompanyProfile) pedidos
					.get(amo.selecionado);
			pedidos.set(amo.selecionado - 1, nPedido2);
			pedidos.set(amo.selecionado, nPedido);
			amo.selecionado--;
			// invalidateViews redraws the visible rows from the list that has just been changed.
			listPedidos.invalidateViews();
		
		}
	}

	private void moveDown() {
		
		ColorListAdapter amo = holder;
		// The bound comes from the adapter's itens, while the swap acts on pedidos. The last row
		// cannot move down.
		if(amo.selecionado < amo.itens.size() - 1) {
		
			CompanyProfile nPedido = (CompanyProfile) pedidos
					.get(amo.selecionado);
			CompanyProfile nPedido2 = (CompanyProfile) pedidos
					.get(amo.selecionado + 1);
			pedidos.set(amo.selecionado, nPedido2);
			pedidos.set(amo.selecionado + 1, nPedido);
			amo.selecionado++;
			listPedidos.invalidateViews();
		
		}
		
	}


}
