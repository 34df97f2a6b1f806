// Stand-in for the program's own server, the one that app.sync2.ApiClient talks to (host from the
// "#tmp_host" setting). A small loopback HTTP server on the JDK's com.sun.net.httpserver: it keeps
// in memory what the app sends (accounts, job uploads, files) and answers from it; an .xlsx sent for
// conversion comes back as .xls (Apache POI reads it, jxl writes it). Licence and
// purchase questions are always refused. Start: java -cp <classes, Jackson, POI and jxl> server.AppServer 8765
package server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public final class AppServer {
    /** Job type (the path segment of an upload) to the record list it fills and its id field. */
    static final String[][] JOB_TYPES = {
            {"cad_marca", "marcas", "idmarca"},
            {"cad_categoria", "categorias", "idcategoria"},
            {"cad_cobranca", "formacobrancas", "idcobranca"},
            {"cad_cond_pagto", "condpagtos", "idcondpagto"},
            {"cad_empresa", "empresas", "idempresa"},
            {"cad_conta", "empresas", "idempresa"},
            {"cad_param_site", "params", "idpar"},
            {"cad_produto", "produtos", "idmaterial"},
            {"cad_tab_preco", "tabprecos", "idtabpreco"},
            {"cad_tab_preco_itens", "tabprecos_itens", "idtabprecoitem"},
            {"cad_tab_preco_vend", "tabprecos_vend", "idtabprecovend"},
            {"cad_imagens", "produtos_imagens", "idimg"},
            {"cad_acesso_site", "acessos", "idacesso"},
            {"cad_acesso_site_itens", "acessos_itens", "idacessoitem"},
            {"cad_pedido", "pedidos", "idpedido"},
            {"del_pedido", "pedidos", "idpedido"},
            {"canc_pedido", "pedidos", "idpedido"},
            {"cad_docto", "doctos", "iddocto"},
            {"cad_cart", "cart", "idcart"},
            {"cad_carteira", "carteiras", "idcarteira"},
            {"cad_carteira_empr", "carteiras_empresas", "idcarteiraitem"},
            {"cad_vendedor", "vendedores", "idvendedor"},
            // Stock transactions stay apart from the movements that the site's stock work (not run here) makes of them.
            {"cad_estoque", "tx_estoque", "idtxestoque"},
            {"cad_vend", "vendedores", "idvendedor"},
            {"upd_vend", "vendedores", "idvendedor"},
            {"blo_vend", "vendedores", "idvendedor"},
            {"exc_vend", "vendedores", "idvendedor"},
            {"set_acesso", "vendedores", "idvendedor"},
            {"set_ativo", "vendedores", "idvendedor"},
            {"set_carteira", "vendedores", "idvendedor"},
            {"set_grupo_compart", "vendedores", "idvendedor"},
    };

    /** The site's names of the ids that the app sends under its own: a seller is a user there. */
    static final Map<String, String> SITE_NAMES = Map.of("idvendedor", "idusuario");

    final ObjectMapper mapper = new ObjectMapper();
    /** Record lists by name, each keyed by its id. */
    final Map<String, Map<String, ObjectNode>> lists = new HashMap<>();
    /** Accounts by user name (e-mail). */
    final Map<String, ObjectNode> accounts = new HashMap<>();
    /** Files uploaded, by path. */
    final Map<String, byte[]> files = new HashMap<>();
    /** Last answer of each job session, for its status question. */
    final Map<String, ObjectNode> jobs = new HashMap<>();
    long nextId = 1;
    long nextRev = 1;
    int latestVersion;
    HttpServer http;

    public static void main(String[] args) throws IOException {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("listening on " + server.baseUrl());
    }

    /** Starts on 127.0.0.1 at port (0 picks a free one). */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    /** The value for the "#tmp_host" setting. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> query = decodeForm(exchange.getRequestURI().getRawQuery());
        if (query.getOrDefault("cod_versao", "").matches("\\d+")) latestVersion = Math.max(latestVersion, Integer.parseInt(query.get("cod_versao")));
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String path = exchange.getRequestURI().getPath();
        List<String> segments = Arrays.asList(path.replaceAll("^/+|/+$", "").split("/"));
        Object answer;
        try {
            if (segments.size() >= 3 && segments.get(0).equals("app") && segments.get(1).equals("api")) {
                answer = api(method, segments.subList(3, segments.size()), query, body, contentType);
            } else if (segments.equals(Arrays.asList("app", "usuarios", "recuperar_licencas_por_vmuser"))) {
                answer = recoverLicences(decodeForm(new String(body, StandardCharsets.UTF_8)));
            } else if (segments.size() >= 3 && segments.get(2).equals("catalogo-importa")) {
                answer = spreadsheetImport(query, body);
            } else if (segments.size() >= 2 && segments.get(1).equals("conversao")) {
                // An .xlsx sent to converter-xlsx.php is kept as .xls beside it, for the app to fetch.
                answer = method.equals("POST") ? convert(path, query, body, contentType) : files.get(path);
            } else if (method.equals("GET") || method.equals("HEAD")) {
                answer = files.get(path);
                // The newest app version is the highest that an app has reported (cod_versao).
                if (answer == null && path.matches("/app/update-changelog-\\w+\\.json")) answer = mapper.createObjectNode().put("latestVersionCode", latestVersion);
            } else {
                files.put(path, body);
                answer = ok(null);
            }
        } catch (Exception e) {
            answer = refuse(String.valueOf(e.getMessage()));
        }
        int code = answer == null ? 404 : 200;
        byte[] out = answer == null ? "{\"ok\":false,\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8)
                : answer instanceof byte[] ? (byte[]) answer : mapper.writeValueAsBytes(answer);
        String encoding = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (encoding != null && encoding.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(out);
            }
            out = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream" : "application/json");
        if (method.equals("HEAD")) {
            exchange.sendResponseHeaders(code, -1);
        } else {
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream stream = exchange.getResponseBody()) {
                stream.write(out);
            }
        }
        exchange.close();
    }

    Object api(String method, List<String> rest, Map<String, String> query, byte[] body, String contentType) throws IOException {
        String first = rest.isEmpty() ? "" : rest.get(0);
        String second = rest.size() > 1 ? rest.get(1) : "";
        Map<String, String> form = contentType.startsWith("application/x-www-form-urlencoded")
                ? decodeForm(new String(body, StandardCharsets.UTF_8)) : new HashMap<>();
        switch (first) {
            case "health":
                return ok(null);
            case "usuarios":
                if (second.equals("registrar")) return register(form);
                if (second.equals("login")) return login(form);
                // Purchases reported to the back office are never accepted here.
                return refuse("Compra n\u00e3o reconhecida.");
            case "ags":
            case "licencas":
                ObjectNode refused = refuse("Licen\u00e7a n\u00e3o encontrada.");
                refused.put("error", true);
                return refused;
            case "vendedores":
                if (second.equals("login")) {
                    ObjectNode seller = findBy("vendedores", "login", query.get("login"));
                    return seller == null ? refuse("Vendedor n\u00e3o encontrado.") : ok(seller);
                }
                break;
            case "consultacnpj":
                ObjectNode company = findBy("empresas", "cnpj", second);
                if (company == null) {
                    ObjectNode error = mapper.createObjectNode();
                    error.put("status", "ERROR");
                    error.put("message", "CNPJ n\u00e3o encontrado.");
                    return error;
                }
                return company;
            case "catalogos":
                return catalog(second, query, body);
            case "movestoque":
                if (second.equals("lock") || second.equals("islooked_estorno")) return stock(second, query, body);
                break;
            case "email":
                if (method.equals("POST")) {
                    // The message waits in the outbox (listed by GET) for the mail service, which is not run here.
                    list("email").put(String.valueOf(nextId++), (ObjectNode) mapper.readTree(body));
                    ObjectNode queued = ok(null);
                    queued.put("status", "queued");
                    return queued;
                }
                break;
            case "faturas":
                // Invoices are charged through a payment provider, which is not run here.
                return refuse("Gera\u00e7\u00e3o de faturas indispon\u00edvel neste servidor.");
            case "pedidos":
                if (second.equals("print")) {
                    ObjectNode printed = mapper.createObjectNode();
                    ArrayNode orders = printed.putArray("pedidos");
                    for (String id : query.getOrDefault("idspedido", "").split(",")) {
                        ObjectNode order = list("pedidos").get(id.trim());
                        if (order != null) orders.add(order);
                    }
                    return ok(printed);
                }
                break;
            case "convites":
                if (method.equals("POST")) {
                    ObjectNode invite = mapper.createObjectNode();
                    invite.put("instaid", query.get("instaid"));
                    invite.put("instaid_indicado", query.get("instaid_indicado"));
                    list("convites").put(String.valueOf(nextId++), invite);
                    return ok(invite);
                }
                ArrayNode invites = mapper.createArrayNode();
                for (ObjectNode invite : list("convites").values()) {
                    if (invite.path("instaid").asText().equals(query.get("instaid"))) invites.add(invite);
                }
                return invites;
        }
        if (method.equals("GET")) {
            if (second.equals("status")) {
                return jobs.get(query.get("sidjob"));
            }
            // The full lists of accesses and wallets come keyed by the list's name.
            if (second.equals("revs") && rest.contains("full") && (first.equals("acessos") || first.equals("carteiras"))) {
                return ok(mapper.createObjectNode().set(first, records(first, rest, query).get("object")));
            }
            // A wallet's pages are its customers: the carteiras_empresas rows kept for it, by the site's names.
            if (first.equals("carteiras") && rest.size() > 3 && rest.get(2).equals("pages")) {
                ArrayNode customers = mapper.createArrayNode();
                for (ObjectNode row : list("carteiras_empresas").values()) {
                    if (row.path("idcarteira_web").asText().equals(rest.get(3))) {
                        customers.addObject().put("idcarteiraitem", row.path("idcarteiraitem_web").asLong())
                                .put("idempresa", row.path("idempresa_web").asLong()).put("idcarteira", row.path("idcarteira_web").asLong())
                                .put("cod_sinc", row.path("cod_sinc").asText()).put("_rev_web", row.path("_rev").asText());
                    }
                }
                ObjectNode answer = ok(customers);
                answer.putObject("pagination").put("pages", 1);
                return answer;
            }
            if (second.equals("revs") || second.equals("pages") || second.equals("full") || second.equals("proc")) {
                return records(first, rest, query);
            }
            if (!second.isEmpty()) {
                ObjectNode record = list(first).get(second);
                return record == null ? refuse("Registro n\u00e3o encontrado.") : ok(record);
            }
            return records(first, rest, query);
        }
        if (first.equals("cad_imagens")) return picture(query, contentType.startsWith("multipart/") ? parts(body, contentType) : form);
        if (!contentType.startsWith("application/json")) {
            // Files (catalogues, spreadsheets) are kept under their path.
            files.put("/" + String.join("/", rest), body);
            ObjectNode answer = ok(null);
            answer.put("success", "1");
            return answer;
        }
        return job(first, query, body);
    }

    /**
     * Stock of a material (idmaterial, its web id): "lock" answers its stock, the sum of its
     * movements, and its revision, their count; "islooked_estorno" keeps a new movement only while
     * the revision the app read is still current.
     */
    ObjectNode stock(String step, Map<String, String> query, byte[] body) throws IOException {
        String material = query.getOrDefault("idmaterial", "");
        double stock = 0;
        int count = 0;
        for (ObjectNode movement : list("movestoque").values()) {
            if (movement.path("idmaterial_web").asText().equals(material)) {
                stock += movement.path("sinal").asDouble() * movement.path("qtde").asDouble();
                count++;
            }
        }
        if (step.equals("lock")) {
            ObjectNode answer = ok(null);
            answer.put("rev", String.valueOf(count));
            answer.put("estoque_real", stock);
            return answer;
        }
        if (!String.valueOf(count).equals(query.get("rev"))) {
            return refuse("O estoque do produto foi alterado, sincronize e tente novamente.");
        }
        ObjectNode movement = (ObjectNode) mapper.readTree(body);
        movement.put("idmaterial_web", material);
        long id = nextId++;
        movement.put("idmovestoque", id);
        movement.put("cod_sinc", "movestoque-" + id);
        movement.put("_rev", String.valueOf(nextRev++));
        list("movestoque").put(String.valueOf(id), movement);
        return ok(movement);
    }

    /**
     * Publication of a catalogue: the precheck finds or opens the work area of the user reference
     * (sidat) in the "ats" list, the upload keeps the file and marks the work area published.
     */
    /**
     * A spreadsheet sent to the site's import (tx_importa), kept as sent under the seller's token.
     * The site's processing of its rows is not run here: a kept sheet stays in processing (0), and
     * without one the process does not exist (3).
     */
    ObjectNode spreadsheetImport(Map<String, String> query, byte[] body) {
        String key = "/catalogos/importa/" + query.getOrDefault("token", "");
        if ("upload".equals(query.get("action"))) files.put(key, body);
        ObjectNode answer = ok(null);
        answer.put("proc_status", files.containsKey(key) ? 0 : 3);
        answer.put("proc_progresso", 0);
        return answer;
    }

    /**
     * The upload (the sheet, then the closing "--boundary--" line of ApiClient.uploadFile) read with
     * POI and written again as .xls with jxl: numbers stay numbers, other cells keep the text shown.
     */
    ObjectNode convert(String path, Map<String, String> query, byte[] body, String contentType) throws Exception {
        int end = body.length - ("\r\n--" + contentType.replaceAll(".*boundary=", "") + "--\r\n").length();
        String name = query.getOrDefault("qqfile", "planilha").replaceAll("\\.[^.]*$", "") + ".xls";
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        try (XSSFWorkbook sheets = new XSSFWorkbook(new ByteArrayInputStream(body, 0, Math.max(end, 0)))) {
            WritableWorkbook book = jxl.Workbook.createWorkbook(xls);
            DataFormatter text = new DataFormatter();
            FormulaEvaluator evaluator = sheets.getCreationHelper().createFormulaEvaluator();
            for (int s = 0; s < sheets.getNumberOfSheets(); s++) {
                WritableSheet sheet = book.createSheet(sheets.getSheetName(s), s);
                for (Row row : sheets.getSheetAt(s)) {
                    for (Cell cell : row) {
                        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
                        sheet.addCell(type == CellType.NUMERIC && !DateUtil.isCellDateFormatted(cell)
                                ? new jxl.write.Number(cell.getColumnIndex(), row.getRowNum(), cell.getNumericCellValue())
                                : new Label(cell.getColumnIndex(), row.getRowNum(), text.formatCellValue(cell, evaluator)));
                    }
                }
            }
            book.write();
            book.close();
        }
        files.put(path.substring(0, path.lastIndexOf('/') + 1) + name, xls.toByteArray());
        return ok(null).put("url", name);
    }

    ObjectNode catalog(String step, Map<String, String> query, byte[] body) {
        String reference = query.getOrDefault("sidat", "");
        ObjectNode area = findBy("ats", "sidat", reference);
        if (area == null) {
            long id = nextId++;
            area = mapper.createObjectNode();
            area.put("sidat", reference);
            area.put("idat", id);
            area.put("idag", query.containsKey("idag") && !query.get("idag").equals("0") ? Long.parseLong(query.get("idag")) : id);
            area.put("cod_sinc", "ats-" + id);
            area.put("_rev", String.valueOf(nextRev++));
            area.put("message_id", 0);
            area.put("proc_status", 0);
            area.put("proc_msg", "");
            area.put("idacesso", 0);
            list("ats").put(String.valueOf(id), area);
        }
        if (step.equals("catalogo-upload")) {
            files.put("/catalogos/" + area.path("idat").asText() + "/" + query.getOrDefault("qqfile", "catalogo.zip"), body);
            area.put("message_id", area.path("message_id").asInt() + 1);
            area.put("proc_status", 2);
            area.put("_rev", String.valueOf(nextRev++));
        }
        ObjectNode answer = ok(null);
        answer.setAll(area);
        return answer;
    }

    /** An upload of a job: the record is kept in its list and handed back with its id. */
    ObjectNode job(String type, Map<String, String> query, byte[] body) throws IOException {
        String listName = type;
        String idField = "id";
        for (String[] known : JOB_TYPES) {
            if (known[0].equals(type)) {
                listName = known[1];
                idField = known[2];
            }
        }
        JsonNode sent = body.length == 0 ? mapper.createObjectNode() : mapper.readTree(body);
        if (sent.path("list").isArray()) return rows(listName, idField, (ObjectNode) sent, query);
        ObjectNode record = sent.isObject() ? (ObjectNode) sent : mapper.createObjectNode().set("itens", sent);
        String action = String.valueOf(query.get("action"));
        // Changes of a seller name it by "id".
        if (!record.has(idField) && record.has("id")) record.set(idField, record.get("id"));
        Map<String, ObjectNode> list = list(listName);
        String syncCode = record.path("cod_sinc").asText("");
        ObjectNode kept = syncCode.isEmpty() ? null : findBy(listName, "cod_sinc", syncCode);
        // An order's delete and cancel name it by idpedido in the query, an inactivation or delete by its site id ("idcobranca_web" ...); a cancel marks it cancelled.
        String named = record.has(idField) ? record.path(idField).asText() : record.path(idField + "_web").asText(query.getOrDefault(idField, ""));
        if (kept == null && list.containsKey(named)) kept = list.get(named);
        // A seller that the server holds only inside an access is that record, found by her site id ("id", 0 while new).
        if (kept == null && listName.equals("vendedores") && record.path("id").asLong() > 0) {
            for (ObjectNode access : list("acessos").values()) {
                for (JsonNode seller : access.path("vendedores")) if (seller.path("id").asText().equals(named)) kept = (ObjectNode) seller;
            }
        }
        if (type.startsWith("canc_")) record.put("status_ped", "CA");
        // A seller's change keeps the site id that it names, held or not; ids handed out stay past every id filed, the sellers' inside it too.
        String id = kept != null ? kept.path(idField).asText(named) : listName.equals("vendedores") && record.path("id").asLong() > 0 ? record.path("id").asText() : String.valueOf(nextId++);
        nextId = Math.max(nextId, Long.parseLong(id) + 1);
        for (JsonNode seller : record.path("vendedores")) nextId = Math.max(nextId, seller.path("id").asLong() + 1);
        if (action.equals("EXC") || type.startsWith("del_") || type.startsWith("exc_")) {
            list.remove(id);
        } else {
            if (kept != null) record = kept.setAll(record);
            record.put(idField, Long.parseLong(id));
            if (record.path("cod_sinc").asText("").isEmpty()) record.put("cod_sinc", listName + "-" + id);
            // An order's titles get their ids here; the answer hands them back by cod_sinc.
            for (JsonNode title : record.path("titulos")) if (title.path("idtitulo").asLong() <= 0) ((ObjectNode) title).put("idtitulo", nextId++);
            // A record's site reference ("s" and its id's site name) is the one the app gave it, else the one it has there, else its id.
            String siteReference = "s" + SITE_NAMES.getOrDefault(idField, idField), reference = record.path("referencia").asText("");
            record.put(siteReference, reference.isEmpty() ? record.path(siteReference).asText(id) : reference);
            // A seller's site id is its "id" (0 while new).
            if (listName.equals("vendedores")) record.put("id", Long.parseLong(id));
            if (action.equals("INA")) record.put("ativo", "N");
            if (action.equals("ATI")) record.put("ativo", "S");
            record.put("_rev", String.valueOf(nextRev++));
            list.put(id, record);
            // A seller's access change lists her under the access that it names, and under no other.
            for (ObjectNode access : action.equals("SET_ACESSO") ? list("acessos").values() : List.<ObjectNode>of()) {
                ArrayNode held = access.withArray("vendedores");
                for (int i = held.size() - 1; i >= 0; i--) if (held.get(i).path("id").asText().equals(id)) held.remove(i);
                if (access.path("idacesso").asText().equals(record.path("idacesso").asText())) held.add(record);
                access.put("_rev", String.valueOf(nextRev++));
            }
        }
        ObjectNode answer = ok(record);
        long now = System.currentTimeMillis();
        answer.put("success", "1");
        answer.put("q_time", now);
        answer.put("r_time", now);
        answer.put(idField, Long.parseLong(id));
        if (query.containsKey("sidjob")) jobs.put(query.get("sidjob"), answer);
        return answer;
    }

    /**
     * A product picture comes as a form (multipart with its file): its record in "json", its site id
     * in "idimg_web" (0 for a new one) and its product's site id in "idmaterial"; kept as a job's
     * record, which an "EXC" removes with its file.
     */
    ObjectNode picture(Map<String, String> query, Map<String, String> fields) throws IOException {
        ObjectNode record = (ObjectNode) mapper.readTree(fields.getOrDefault("json", "{}"));
        if (fields.containsKey("idmaterial")) record.put("idmaterial", Long.parseLong(fields.get("idmaterial")));
        if (Long.parseLong(fields.getOrDefault("idimg_web", "0")) > 0) record.put("idimg", Long.parseLong(fields.get("idimg_web")));
        ObjectNode answer = job("cad_imagens", query, mapper.writeValueAsBytes(record));
        if (fields.containsKey("file")) files.put("/produtos_imagens/" + answer.path("idimg").asText(), fields.get("file").getBytes(StandardCharsets.ISO_8859_1));
        if ("EXC".equals(query.get("action"))) files.remove("/produtos_imagens/" + answer.path("idimg").asText());
        return answer;
    }

    /** The fields of a multipart form by name: text as sent (UTF-8), a file as its bytes in ISO-8859-1. */
    static Map<String, String> parts(byte[] body, String contentType) {
        Map<String, String> fields = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + contentType.replaceAll(".*boundary=", ""))) {
            int start = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            String value = start > 0 ? part.substring(start + 4, part.length() - 2) : "";
            if (start > 0 && name.find()) fields.put(name.group(1), part.contains("filename=") ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    /**
     * A job that sends a "list" of rows: each row, with the job's own ids, is kept in (or for "EXC"
     * removed from) the list under its site id, a new one when it has none, and answered in
     * "object" with its "_id", that id and the ids it refers to (its "..._web" ids, by the site's names).
     */
    ObjectNode rows(String listName, String idField, ObjectNode sent, Map<String, String> query) {
        ArrayNode answered = mapper.createArrayNode();
        long now = System.currentTimeMillis();
        for (JsonNode sentRow : sent.path("list")) {
            ObjectNode row = ((ObjectNode) sentRow).deepCopy();
            sent.fields().forEachRemaining(field -> {
                if (field.getValue().isValueNode()) row.set(field.getKey(), field.getValue());
            });
            long id = row.path(idField + "_web").asLong() > 0 ? row.path(idField + "_web").asLong() : nextId++;
            row.put(idField + "_web", id);
            ObjectNode answer = answered.addObject().put("_id", row.path("_id").asLong());
            row.fields().forEachRemaining(field -> {
                String name = field.getKey().replaceAll("_web$", "");
                if (!name.equals(field.getKey())) answer.put(SITE_NAMES.getOrDefault(name, name), field.getValue().asLong());
            });
            if (row.path("action").asText().equals("EXC")) {
                list(listName).remove(String.valueOf(id));
            } else {
                list(listName).put(String.valueOf(id), row.put(idField, id));
            }
            answer.put("msg_status", "");
            answer.put("q_time", now);
        }
        ObjectNode answer = ok(answered);
        answer.put("success", "1");
        answer.put("q_time", now);
        answer.put("r_time", now);
        if (query.containsKey("sidjob")) jobs.put(query.get("sidjob"), answer);
        return answer;
    }

    /** A record list; a numeric segment after "revs" names the parent record, pages after the first are empty. */
    ObjectNode records(String listName, List<String> rest, Map<String, String> query) {
        ArrayNode found = mapper.createArrayNode();
        String page = query.get("pagno");
        if (page == null || page.equals("1") || page.equals("0")) {
            String parent = null;
            for (String segment : rest.subList(1, rest.size())) {
                if (segment.matches("\\d+")) parent = segment;
            }
            String agent = query.get("idag");
            for (ObjectNode record : list(listName).values()) {
                // Records that carry an agent id are listed to that agent only.
                boolean agentMatches = agent == null || !record.has("idag") || record.path("idag").asText().equals(agent);
                // Orders are listed for the days asked (desde to ate, yyyy-MM-dd).
                String day = record.path("dt_pedido").asText(), from = query.get("desde"), to = query.get("ate");
                boolean dayMatches = !record.has("dt_pedido") || from == null || to == null || (day.compareTo(from) >= 0 && day.compareTo(to) <= 0);
                if (agentMatches && dayMatches && (parent == null || containsValue(record, parent))) found.add(record);
            }
        }
        ObjectNode answer = ok(found);
        answer.putObject("pagination").put("pages", 1);
        return answer;
    }

    ObjectNode register(Map<String, String> form) {
        String user = unmask(form.getOrDefault("vmuser", ""));
        if (user.isEmpty() || accounts.containsKey(user)) {
            ObjectNode answer = mapper.createObjectNode();
            answer.put("success", "0");
            answer.put("error_msg", user.isEmpty() ? "Usu\u00e1rio inv\u00e1lido." : "Usu\u00e1rio j\u00e1 cadastrado.");
            return answer;
        }
        ObjectNode account = mapper.createObjectNode();
        long id = nextId++;
        account.put("id", id);
        account.put("email", user);
        account.put("nro_licenca", unmask(form.getOrDefault("nro_licenca", "")));
        account.put("uid", "u" + id);
        account.put("token", java.util.UUID.randomUUID().toString());
        account.put("time_stamp_install", String.valueOf(System.currentTimeMillis()));
        account.put("dh_cadastro", java.time.LocalDate.now().toString());
        accounts.put(user, account);
        return accountAnswer(account);
    }

    ObjectNode login(Map<String, String> form) {
        ObjectNode account = accounts.get(unmask(form.getOrDefault("vmuser", "")));
        if (account == null || !account.path("nro_licenca").asText().equals(unmask(form.getOrDefault("nro_licenca", "")))) {
            ObjectNode answer = mapper.createObjectNode();
            answer.put("success", "0");
            answer.put("error_msg", "Usu\u00e1rio ou senha inv\u00e1lidos.");
            return answer;
        }
        return accountAnswer(account);
    }

    /** The password reset: a kept account is answered as mailed (no mail leaves this server); an unknown e-mail is refused. */
    ObjectNode recoverLicences(Map<String, String> form) {
        ObjectNode answer = mapper.createObjectNode();
        boolean known = accounts.containsKey(unmask(form.getOrDefault("vmuser", "")));
        answer.put("success", known ? "1" : "0");
        if (!known) answer.put("error_msg", "E-mail n\u00e3o cadastrado.");
        return answer;
    }

    /** The account as kept, signed in with no licence: of the free type, expired since its registration day. */
    ObjectNode accountAnswer(ObjectNode account) {
        ObjectNode answer = account.deepCopy();
        answer.put("success", "1");
        answer.put("vencido", "S");
        answer.put("tipo_lic", "F");
        answer.put("dt_valido_ate", account.path("dh_cadastro").asText());
        answer.put("origem_compra", 0);
        return answer;
    }

    /** Form values of the account calls come masked with the app's repeating XOR pattern (ApiClient.encodeForm). */
    static String unmask(String value) {
        char[] pattern = {'K', 'E', 'Y'};
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < value.length(); i++) plain.append((char) (value.charAt(i) ^ pattern[i % pattern.length]));
        return plain.toString();
    }

    ObjectNode findBy(String listName, String field, String value) {
        for (ObjectNode record : list(listName).values()) {
            if (record.path(field).asText().equals(value)) return record;
        }
        return null;
    }

    static boolean containsValue(ObjectNode record, String value) {
        for (JsonNode field : record) {
            if (field.isValueNode() && field.asText().equals(value)) return true;
        }
        return false;
    }

    Map<String, ObjectNode> list(String name) {
        return lists.computeIfAbsent(name, key -> new LinkedHashMap<>());
    }

    ObjectNode ok(JsonNode object) {
        ObjectNode answer = mapper.createObjectNode();
        answer.put("ok", true);
        if (object != null) answer.set("object", object);
        return answer;
    }

    ObjectNode refuse(String message) {
        ObjectNode answer = mapper.createObjectNode();
        answer.put("ok", false);
        answer.put("success", "0");
        answer.put("msg", message);
        answer.put("message", message);
        answer.put("error_msg", message);
        return answer;
    }

    static Map<String, String> decodeForm(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
