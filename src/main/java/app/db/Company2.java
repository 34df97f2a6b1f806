/*
 * Holds one profile record that heads documents. loadFromJson copies the server record's perfis
 * columns into the matching fields. Fields it does not read, such as id, profileId, uid, token,
 * webId, the logo paths and lastPublished, keep whatever value they had. All strings start empty
 * and lastPublished starts as a DateValue(2) object, so none of them is null after construction.
 */
package app.db;

import app.ui2.DateValue;
import app.ui2.SalesUtils;

/**
 * A profile (perfis): the company data that heads documents and the keys that sync it.
 */
public class Company2 {
    public String address = "";
    public String addressNumber = "";
    public long agentId;
    public String carrierSid = "";
    public String city = "";
    public String cnpjCpf = "";
    public String complement = "";
    public String district = "";
    public String email = "";
    public String fantasyName = "";
    public String fax = "";
    public long id;
    public DateValue lastPublished = new DateValue(2);
    public long level;
    public String logoMiniPath = "";
    public String logoPath = "";
    public String name = "";
    public String notes = "";
    public String phone = "";
    public String phone2 = "";
    public String primaryCode = "";
    public long profileId;
    public long salespersonId;
    public String secondaryCode = "";
    public String sellerCode = "";
    public String stateCode = "";
    public String stateRegistration = "";
    public String syncStatus = "";
    public String token = "";
    public String type = "";
    public String uid = "";
    public String webId = "";
    public String webRevision = "";
    public String zipCode = "";

    /** Takes the fields that the server's record carries under the perfis column names. */
    public final void loadFromJson(org.json.JSONObject json) {
        // Every listed field is overwritten on each call. A key missing from the record gets
        // whatever the helper returns for it; the old value is not kept.
        name = SalesUtils.getStringOrEmpty(json, "nome");
        email = SalesUtils.getStringOrEmpty(json, "email");
        fantasyName = SalesUtils.getStringOrEmpty(json, "nome_fantasia");
        cnpjCpf = SalesUtils.getStringOrEmpty(json, "cnpj_cpf");
        stateRegistration = SalesUtils.getStringOrEmpty(json, "inscricao_est");
        phone = SalesUtils.getStringOrEmpty(json, "fone");
        phone2 = SalesUtils.getStringOrEmpty(json, "fone2");
        fax = SalesUtils.getStringOrEmpty(json, "fax");
        zipCode = SalesUtils.getStringOrEmpty(json, "cep");
        address = SalesUtils.getStringOrEmpty(json, "endereco");
        district = SalesUtils.getStringOrEmpty(json, "bairro");
        addressNumber = SalesUtils.getStringOrEmpty(json, "nro_endereco");
        complement = SalesUtils.getStringOrEmpty(json, "complemento");
        // The city comes from the ds_cidade column and the state from iduf; the field and column
        // names differ here.
        city = SalesUtils.getStringOrEmpty(json, "ds_cidade");
        stateCode = SalesUtils.getStringOrEmpty(json, "iduf");
        notes = SalesUtils.getStringOrEmpty(json, "obs");
        type = SalesUtils.getStringOrEmpty(json, "tipo");
        // idag is the only numeric column read; getLongOrZero fills agentId.
        agentId = SalesUtils.getLongOrZero(json, "idag");
        // The web revision and sync status are stored with the record as the server sent them.
        webRevision = SalesUtils.getStringOrEmpty(json, "_rev_web");
        syncStatus = SalesUtils.getStringOrEmpty(json, "status_sinc");
    }
}
