/*
 * Holds one company lookup result as strings that start empty, not null. Many facts have two
 * fields, a Portuguese and an English name, such as nome and name, municipio and city, cep and zip
 * or zipCode, numero and number, so a reader must use the field the filling code set.
 */
package app.db;

/**
 * Company data returned by a CNPJ lookup, to fill a customer form.
 */
public class ClientData {
    public String abertura = "";
    public String bairro = "";
    public String cep = "";
    public String city = "";
    public String cnpj = "";
    public String complement = "";
    public String complemento = "";
    public String docType = "";
    public String email = "";
    public String fantasia = "";
    public String logradouro = "";
    public String message = "";
    public String municipio = "";
    public String name = "";
    public String neighborhood = "";
    public String nome = "";
    public String number = "";
    public String numero = "";
    public String openingDate = "";
    public String phone = "";
    public String situacao = "";
    public String situation = "";
    public String state = "";
    public String status = "";
    public String street = "";
    public String telefone = "";
    public String tradeName = "";
    public String uf = "";
    public String zip = "";
    public String zipCode = "";
}
