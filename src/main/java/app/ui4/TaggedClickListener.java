/*
 * One click listener type whose kind picks the action and whose target holds the object acted on,
 * cast to the type that kind expects. Kinds 0, 3 and 4 queue sync jobs for a wallet, sales
 * document or price table through SyncJobList; 1 toggles a Conta's visible flag and swaps the
 * icon; 2 opens ConvitesEnvioActivity; 5 dismisses a TagSelectionDialog; 6 opens a date picker;
 * any other kind moves an OtpEditText's cursor to the end and forwards the click.
 */
package app.ui4;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.report.SyncJobList;

import com.lannotro.vendas.ConvitesActivity;
import com.lannotro.vendas.ConvitesEnvioActivity;
import com.lannotro.vendas.R;
import com.lannotro.vendas.dao.Conta;
import com.lannotro.vendas.dlg.DateDisplayPicker;
import com.lannotro.vendas.dlg.OtpEditText;

import app.db.PriceTable;
import app.db.SalesDocument;
import app.db.Wallet;
import app.ui3.TagSelectionDialog;

import java.util.Calendar;
import java.util.Date;

public final class TaggedClickListener implements View.OnClickListener
{
	public final int kind;

	/**
	 * Must be set before a click and match the type kind casts to, or onClick throws.
	 */
	public Object target;

	public TaggedClickListener( int kind )
	{
		this.kind = kind;
	}

	public TaggedClickListener( Object target, int kind )
	{
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick( View v )
	{
		switch ( kind ) {
			case 0:
			{
				SyncJobList jobList = SyncJobList.createJobList();
				jobList.addQueryParams( "CAD_CARTEIRA", String.valueOf( ( ( Wallet ) target ).id ) );
				jobList.enqueueIfPending();
				break;
			}

			case 1:
				Conta c = ((Conta)target);
				boolean newState = !c.isVisible();
				c.visible = newState ? "S" : "N";
				((ImageView)v).setImageResource(c.isVisible() ? R.drawable.img_menu_invisible : R.drawable.img_menu_visible);
				break;

			case 2:
			{
				final ConvitesActivity ac = ( ConvitesActivity ) target;
				ac.startActivity( new Intent( ac, ConvitesEnvioActivity.class ) );
				break;
			}
			case 3:
			{
				SyncJobList jobList = SyncJobList.createJobList();
				jobList.addQueryParams( "CAD_DOCTO", String.valueOf( ( ( SalesDocument ) target ).docId ) );
				jobList.enqueueIfPending();
				break;
			}

			case 4:
			{
				SyncJobList jobList = SyncJobList.createJobList();
				PriceTable priceTable = ((PriceTable)target);
				jobList.addQueryParams( "CAD_TAB_PRECO", String.valueOf( priceTable.tableId ) );
				// All three job types are keyed by the same table id.
				jobList.addQueryParams( "CAD_TAB_PRECO_VEND", String.valueOf( priceTable.tableId ) );
				jobList.addQueryParams( "CAD_TAB_PRECO_ITENS", String.valueOf( priceTable.tableId ) );
				jobList.enqueueIfPending();
				break;
			}


			case 5:
				TagSelectionDialog dialog = ((TagSelectionDialog)target);
				dialog.dialog.dismiss();
				break;

			case 6:
			{
				DateDisplayPicker picker = ( DateDisplayPicker ) target;
				Calendar calendar = Calendar.getInstance();
				Date date = picker.date;
				// With no date set, the picker opens on the current day.
				if ( date != null ) {
					calendar.setTime( date );
				}
				new DatePickerDialog( picker.context, picker, calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ),
					calendar.get( Calendar.DAY_OF_MONTH ) ).show();
				break;
			}

			default:
				OtpEditText editText = ((OtpEditText)target);
				// Puts the cursor after the last character before the field's own listener runs.
				editText.setSelection(editText.getText().length());
				
				if(editText.clickListener != null) {
					editText.clickListener.onClick(v);
				}
				break;
		}
	}
}
