/*
 * Holds one wallet row and turns it into a length-limited JSON request, first assigning and saving
 * a sync code when the row has none.
 */
package app.db;

import app.ui2.LengthLimitedJson;
import app.ui2.PdfShareUtils;
import com.lannotro.vendas.VMApp;

import java.util.HashMap;

import org.json.JSONException;

/*
 * Wallet record (carteiras).
 */
public final class Wallet
{

    /** Local database ID */
    public long id                  = 0;
    public long serverId            = 0;
    /** Code (referencia) */
    public String reference         = "";
    /** Display name (ds_carteira) */
    public String walletName        = "";
    /** Active flag */
    public String active            = "S";
    /** Web ID (idcarteira_web) */
    public int webId                = 0;
    public String rawRef            = "";
    /** Synchronization code (cod_sinc) */
    public String syncCode          = "";
    public String syncRef           = "";
    public String alias             = "";
    public String extraRef          = "";
    public int rowState;
    public int pendingSync;

    /* referencia 100
       ds_carteira 255
    */
    public final LengthLimitedJson toRequest()
    {
        /* Length limits for JSON fields */
        final LengthLimitedJson request = new LengthLimitedJson();
        request.maxLengths = new HashMap<>();
        request.maxLengths.put("referencia", 100);
        request.maxLengths.put("ds_carteira", 255);

        // An empty code gets a random UUID, written to the carteiras row whose idcarteira equals
        // id before serialization, so later requests reuse the same code; this step needs
        // VMApp.currentApp to be set and performs a database write.
        if (this.syncCode.equals(""))
        {
            final DatabaseHelper db = DatabaseHelper.getInstance
                    (
                            VMApp.currentApp.getApplicationContext()
                    );
            this.syncCode   = PdfShareUtils.randomUuid();
            db.updateCodSinc(this.id, "carteiras",
                    "idcarteira", this.syncCode);
        }

        // A JSONException is printed and the partly filled request is still returned; serverId and
        // the other reference fields are not sent.
        try
        {
            request.put("referencia", this.reference);
            request.put("ds_carteira", this.walletName);
            request.put("idcarteira_web", this.webId);
            request.put("ativo", this.active);
            request.put("cod_sinc", this.syncCode);
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }
        return request;
    }
}
