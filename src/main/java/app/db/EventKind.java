/*
 * Builds a client event kind from its one-letter code, each kind carrying a fixed label and point
 * value.
 */
package app.db;

import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

/**
 * Tipo de evento do cliente (aniversario ou visita) com sua pontuacao
 */
final public class EventKind {

	public long id = 0;

	public String label = "";

	public int points = 0;

	public String code = "";

	public EventKind(){}

    public EventKind(String name, int val, String digit)
	{
		this.label=name;
		this.points=val;
		this.code=digit;
	}

	public static EventKind fromCode(String type)
	{
		if(type.equals("A"))
        {
			return new EventKind(VMApp.currentApp.getString(R.string.aniversario), 150, "A");
		}

		if(type.equals("V"))
        {
			return new EventKind(VMApp.currentApp.getString(R.string.visita), 90, "V");
		}
		
		// Any code other than "A" or "V" throws Error rather than an Exception, so catch
		// (Exception) blocks do not stop it. A null code fails on equals first.
		throw new Error("TipoEvento de evento nao definido");
	}

}
