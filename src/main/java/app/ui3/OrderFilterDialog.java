/*
 * Prepares, but does not show, the order filter dialog. The constructor inflates the filter layout
 * into an AlertDialog.Builder and keeps each checkbox, text field and date label in a public
 * field. It also wires the two date buttons and the OK and Cancel buttons. These fields are the
 * shared state the attached listeners work with, and the caller still has to build and show the
 * dialog from the builder. The four date bounds and the callback are not set in this constructor.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.adapter.JsonCallback;
import app.sync.DialogActionListener;
import app.ui2.DateValue;

import com.lannotro.vendas.R;

public final class OrderFilterDialog {
	public final Activity activity;
	public AlertDialog.Builder builder;
	public CheckBox canceledStatus;
	public CheckBox openStatus;
	public CheckBox invoicedStatus;
	public CheckBox archived;
	public CheckBox notArchived;
	public CheckBox emailSent;
	public CheckBox emailNotSent;
	public CheckBox repEmailSent;
	public CheckBox repEmailNotSent;
	public CheckBox transmitted;
	public CheckBox notTransmitted;
	public CheckBox noFreight;
	public CheckBox pendingDelivery;
	public CheckBox delivered;
	public CheckBox cifIssuer;
	public CheckBox fobDestination;
	public EditText saleNumberField;
	public EditText customerNameField;
	public EditText purchaseOrderField;
	public EditText carrierNameField;
	public EditText notesField;
	public EditText filterNameField;
	public TextView saleDateLabel;
	public TextView deliveryDateLabel;
	/**
	 * Every date bound starts as null and nothing in this constructor assigns one.
	 */
	public DateValue saleStart = null;
	public DateValue saleEnd = null;
	public DateValue deliveryStart = null;
	public DateValue deliveryEnd = null;
	public JsonCallback callback;

	public OrderFilterDialog(FragmentActivity activity) 
	{
		// Created before the null check and given this dialog as its state; it becomes the OK
		// handler at the end of the constructor.
		final DialogClickHandler2 okButtonListener = new DialogClickHandler2(this, 12);
		this.activity = activity;
		// With no activity the constructor stops here, leaving builder and every view field null,
		// so this object is unusable in that case.
		if(this.activity == null)
		return;

		this.builder = new AlertDialog.Builder(activity);

		LayoutInflater inflater = activity.getLayoutInflater();
		View dlgView = inflater.inflate(R.layout.activity_dialog_filtro_ex_pedidos, null);
		builder.setView(dlgView);

		this.openStatus = (CheckBox)dlgView.findViewById(R.id.chk_status_ped_aberto);
		this.invoicedStatus = (CheckBox)dlgView.findViewById(R.id.chk_status_ped_faturado);
		this.canceledStatus = (CheckBox)dlgView.findViewById(R.id.chk_status_ped_cancelado);

		this.archived = (CheckBox)dlgView.findViewById(R.id.chk_filtro_arquivado);
		this.notArchived = (CheckBox)dlgView.findViewById(R.id.chk_filtro_nao_arquivado);

		this.emailSent = (CheckBox)dlgView.findViewById(R.id.chk_filtro_email_enviado);
		this.emailNotSent = (CheckBox)dlgView.findViewById(R.id.chk_filtro_email_nao_enviado);

		this.repEmailSent = (CheckBox)dlgView.findViewById(R.id.chk_filtro_email_enviado_rep);
		this.repEmailNotSent = (CheckBox)dlgView.findViewById(R.id.chk_filtro_email_nao_enviado_rep);

		this.transmitted = (CheckBox)dlgView.findViewById(R.id.chk_filtro_transmitido);
		this.notTransmitted = (CheckBox)dlgView.findViewById(R.id.chk_filtro_nao_transmitido);

		// Each order-status checkbox carries its status code as a tag, so code holding only the
		// CheckBox can read which status it stands for.
		this.openStatus.setTag("AB");
		this.invoicedStatus.setTag("FA");
		this.canceledStatus.setTag("CA");

		// Read right after inflation, these reflect the layout's default checked state. A box
		// checked by default is then disabled so it cannot be unchecked, while an unchecked one
		// stays usable.
		boolean isAberto = this.openStatus.isChecked();
		boolean isFaturado = this.invoicedStatus.isChecked();
		boolean isCancelado = this.canceledStatus.isChecked();

		this.openStatus.setEnabled(!isAberto);
		this.invoicedStatus.setEnabled(!isFaturado);
		this.canceledStatus.setEnabled(!isCancelado);

		this.noFreight = (CheckBox)dlgView.findViewById(R.id.chk_status_ped_sem_frete);
		this.pendingDelivery = (CheckBox)dlgView.findViewById(R.id.chk_status_ped_entrega_pend);
		this.delivered = (CheckBox)dlgView.findViewById(R.id.chk_status_ped_entregue);
		this.cifIssuer = (CheckBox)dlgView.findViewById(R.id.chk_filtro_cif_emitente);
		this.fobDestination = (CheckBox)dlgView.findViewById(R.id.chk_filtro_fob_destin);

		// The freight and delivery status boxes get codes too; the CIF and FOB boxes carry no tag.
		this.noFreight.setTag("SF");
		this.pendingDelivery.setTag("PE");
		this.delivered.setTag("EN");

		this.saleNumberField = (EditText)dlgView.findViewById(R.id.txt_filtro_nro_venda);
		this.customerNameField = (EditText)dlgView.findViewById(R.id.txt_filtro_nome_cli);
		this.purchaseOrderField= (EditText)dlgView.findViewById(R.id.txt_filtro_nro_ordem_compra);
		this.carrierNameField = (EditText)dlgView.findViewById(R.id.txt_filtro_nome_transp);
		this.notesField = (EditText)dlgView.findViewById(R.id.txt_filtro_obs);

		ImageView btnOpenSaleDate = (ImageView)dlgView.findViewById(R.id.btn_filtro_data_venda);
		// FilterButtonListener mode 0 serves the sale date and mode 1 the delivery date; both get
		// this dialog as their state.
		btnOpenSaleDate.setOnClickListener(new FilterButtonListener(this, 0));

		ImageView btnOpenDeliveryDate = (ImageView)dlgView.findViewById(R.id.btn_filtro_data_entrega);
		btnOpenDeliveryDate.setOnClickListener(new FilterButtonListener(this, 1));

		this.filterNameField = (EditText)dlgView.findViewById(R.id.txt_filtro_nome_filtro);
		this.saleDateLabel = (TextView)dlgView.findViewById(R.id.txt_filtro_data_venda);
		this.deliveryDateLabel = (TextView)dlgView.findViewById(R.id.txt_filtro_data_entrega);

		// The positive button reuses the listener built at the top; Cancel gets a
		// DialogActionListener in mode 19.
		this.builder.setPositiveButton(android.R.string.ok, okButtonListener);
		this.builder.setNegativeButton(android.R.string.cancel, new DialogActionListener(19));
	}
}
