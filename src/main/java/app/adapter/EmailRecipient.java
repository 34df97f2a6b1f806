/*
 * Pairs an email type code with a display name and maps the code to a localized label.
 */
package app.adapter;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

public final class EmailRecipient {
	public int sortOrder;
	public final String typeCode;
	public final String displayName;
	public EmailRecipient(String typeCode, String name) {
		// Every new recipient starts with sort order 1.
		this.sortOrder = 1;
		this.typeCode = typeCode;
		this.displayName = name;
	}

	public final String getTypeLabel() {
		int labelRes;
		String type = this.typeCode;
		// A null type code throws NullPointerException here, before the switch is reached.
		type.getClass();
		switch (type) {
		case "EA":
			labelRes = R.string.alternativo;
			break;
		case "EE":
			labelRes = R.string.cliente;
			break;
		case "EP":
			labelRes = R.string.representada;
			break;
		case "ER":
			labelRes = R.string.remetente;
			break;
		// Any code other than the four known ones gets the undefined-type label.
		default:
			labelRes = R.string.tipo_de_email_nao_definido;
			break;
		}
		// Resolves the text through the statically held application instance, so it must already
		// be set.
		return VMApp.currentApp.getString(labelRes);
	}
}
