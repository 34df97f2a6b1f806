/*
 * Serves two roles, selected by the constructor argument, and reuses the same fields with
 * different types in each. With type 1 it compares a current and a previous item list by item id
 * and builds stock movements. loadFromRecord or loadFromDocument fills the lists and a header,
 * computeMovements sorts movements into added, removed and changed lists, and publish writes them
 * through the DatabaseHelper held in scheme. With any other type it acts as a URL builder: parse
 * fills scheme, credentials, host, port, path, query and fragment from text, optionally relative
 * to a base HttpUrl. build or toString then turns those parts into an HttpUrl or a string, and
 * each method works only with the matching constructor type.
 */
package app.url;

import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.OrderItem2;
import app.db.Product2;
import app.db.SalesDocument;
import app.db.SalesOrder;
import app.engine.StringUtils;
import app.threads.UrlUtil;
import app.ui2.Stats;
import app.ui2.TimingRecord;
import com.lannotro.vendas.R;
import com.lannotro.vendas.VMApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class OrderCalculator {
    /**
     * Fixed at construction; 1 selects the movement role, and toString renders a URL only when
     * this is 0.
     */
    public final int type;

    /**
     * Holds the scheme string in URL mode. In movement mode it holds the DatabaseHelper, which the
     * load methods set and which computeMovements and publish need.
     */
    public Object scheme;
    /**
     * Holds the encoded user name in URL mode, or the list of exit movements for newly added items
     * in movement mode.
     */
    public Serializable username;
    /**
     * Holds the encoded password in URL mode, or the list of reversal movements for removed items
     * in movement mode.
     */
    public Serializable password;
    /**
     * Holds the host in URL mode, or the reversal and new-exit pairs for items whose amount
     * changed in movement mode.
     */
    public Serializable host;
    /**
     * In URL mode -1 means no explicit port. In movement mode it stays -1 and acts as the sign
     * factor for each movement's unitType.
     */
    public int port;
    /**
     * Holds the URL path segments, or the current items as Stats in movement mode.
     */
    public ArrayList pathSegments;
    /**
     * Holds the decoded query names and values, null when there is no query, or the previous items
     * as Stats in movement mode.
     */
    public ArrayList queries;
    /**
     * Holds the URL fragment or null, or in movement mode a TimingRecord with the header that
     * copyStateTo copies into each movement.
     */
    public Object fragment;

    /**
     * Any value other than 1 sets up empty URL parts. A value of 1 allocates the five lists and a
     * TimingRecord whose number starts as an empty string.
     */
    public OrderCalculator(int i) {
        this.type = i;
        switch (i) {
            default:
                this.username = "";
                this.password = "";
                this.port = -1;
                ArrayList<String> arrayList = new ArrayList<>();
                this.pathSegments = arrayList;
                // Seeds one empty segment so the path prints as "/" and so parse can always
                // replace the last segment when resolving a relative path.
                arrayList.add("");
                return;
            case 1:
                this.pathSegments = new ArrayList();
                this.queries = new ArrayList();
                this.username = new ArrayList();
                this.password = new ArrayList();
                this.host = new ArrayList();
                TimingRecord timingRecord = new TimingRecord();
                timingRecord.number = "";
                this.fragment = timingRecord;
                this.port = -1;
                return;
        }
    }

    /**
     * Converts each DocumentItem into a Stats with item id, product id and amount; any other
     * element type fails the cast with ClassCastException.
     */
    public static ArrayList mapItems(List items) {
        ArrayList mapped = new ArrayList();
        for (Object o : items) {
            DocumentItem item = (DocumentItem) o;
            Stats stats = new Stats();
            stats.itemId = item.itemId;
            stats.productId = item.materialId;
            double unitPrice = item.entryQuantity;
            // Written as !(x > 0) so zero, negative and NaN all fall back. For example,
            // entryQuantity 0.0 with quantity 12.5 yields 12.5.
            if (!(unitPrice > 0.0d)) {
                unitPrice = item.quantity;
            }
            stats.amount = unitPrice;
            mapped.add(stats);
        }
        return mapped;
    }

    /**
     * Does the same conversion for OrderItem2 rows, but takes quantity directly with no fallback.
     */
    public static ArrayList mapRecords(List records) {
        ArrayList mapped = new ArrayList();
        for (Object o : records) {
            OrderItem2 record2 = (OrderItem2) o;
            Stats stats = new Stats();
            stats.itemId = record2.itemId;
            stats.productId = record2.materialId;
            stats.amount = record2.quantity;
            mapped.add(stats);
        }
        return mapped;
    }

    /**
     * Prepares movement mode from a SalesDocument: list becomes the current items and arrayList
     * the previous ones. Requires the type 1 constructor, since fragment must already be a
     * TimingRecord. orderId is left as it was.
     */
    public void loadFromRecord(DatabaseHelper databaseHelper, List list, ArrayList arrayList, SalesDocument record) {
        this.scheme = databaseHelper;
        this.pathSegments = mapItems(list);
        this.queries = mapItems(arrayList);
        TimingRecord timingRecord = (TimingRecord) this.fragment;
        timingRecord.label = record.timestamp;
        timingRecord.documentId = record.id;
        timingRecord.partnerId = record.companyId;
        timingRecord.number = record.number;
    }

    /**
     * Does the same for a SalesOrder, filling orderId instead of documentId; a positive orderId
     * makes computeMovements use the order wording.
     */
    public void loadFromDocument(DatabaseHelper databaseHelper, List list, ArrayList arrayList, SalesOrder record) {
        this.scheme = databaseHelper;
        this.pathSegments = mapRecords(list);
        this.queries = mapRecords(arrayList);
        TimingRecord timingRecord = (TimingRecord) this.fragment;
        timingRecord.label = record.timestamp;
        timingRecord.orderId = record.orderId;
        timingRecord.partnerId = record.companyId;
        timingRecord.number = record.orderNumber;
    }

    /**
     * Both scheme and host must be set, normally by a parse that returned 1; in movement mode the
     * String casts fail.
     */
    public HttpUrl build() {
        if (((String) this.scheme) == null) {
            throw new IllegalStateException("scheme == null");
        }
        if (((String) this.host) != null) {
            return new HttpUrl(this);
        }
        throw new IllegalStateException("host == null");
    }

    /**
     * Writes every movement from the three lists in the order added, removed, changed. Each one
     * first gets the header fields through copyStateTo and a salePrice looked up by its
     * stockQuantity, and is then inserted. Without a prior computeMovements the lists are empty
     * and nothing is written.
     */
    public void publish() {
        for (Object o : (ArrayList<Product2>) this.username) {
            Product2 movement = (Product2) o;
            copyStateTo(movement);
            movement.salePrice = ((DatabaseHelper) this.scheme).getStockQuantity(movement.stockQuantity);
            ((DatabaseHelper) this.scheme).insertStockMovement(movement);
        }
        for (Object o : (ArrayList<Product2>) this.password) {
            Product2 movement = (Product2) o;
            copyStateTo(movement);
            movement.salePrice = ((DatabaseHelper) this.scheme).getStockQuantity(movement.stockQuantity);
            ((DatabaseHelper) this.scheme).insertStockMovement(movement);
        }
        for (Object o : (ArrayList<Product2>) this.host) {
            Product2 movement = (Product2) o;
            copyStateTo(movement);
            movement.salePrice = ((DatabaseHelper) this.scheme).getStockQuantity(movement.stockQuantity);
            ((DatabaseHelper) this.scheme).insertStockMovement(movement);
        }
    }

    // Returns 1 on success, 2 for a missing scheme, 3 for an unsupported scheme,
    // 4 for an invalid port and 5 for an invalid host.
    public int parse(HttpUrl httpUrl, String str) {
        // Trims whitespace at both ends; afterWhitespace then advances as each component is
        // consumed.
        int afterWhitespace = UrlUtil.skipLeadingWhitespace(0, str.length(), str);
        int endOfLine = UrlUtil.skipTrailingWhitespace(afterWhitespace, str.length(), str);
        // Only the same-scheme relative branch clears this, when the base has a query to inherit.
        boolean noQuery = true;
        schemeParsed:
        {
            if (endOfLine - afterWhitespace >= 2) {
                char c = str.charAt(afterWhitespace);
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                    int i = afterWhitespace + 1;
                    while (i < endOfLine) {
                        char c2 = str.charAt(i);
                        if ((c2 >= 'a' && c2 <= 'z') || (c2 >= 'A' && c2 <= 'Z') || (c2 >= '0' && c2 <= '9')
                                || c2 == '+' || c2 == '-' || c2 == '.') {
                            i++;
                            continue;
                        }
                        if (c2 == ':' && i != -1) {
                            if (str.regionMatches(true, afterWhitespace, "https:", 0, 6)) {
                                this.scheme = "https";
                                afterWhitespace += 6;
                                break schemeParsed;
                            }
                            if (str.regionMatches(true, afterWhitespace, "http:", 0, 5)) {
                                this.scheme = "http";
                                afterWhitespace += 5;
                                break schemeParsed;
                            }
                            // A well-formed scheme other than http or https, such as "ftp:", is
                            // rejected here.
                            return 3;
                        }
                        break;
                    }
                }
            }
            // No scheme was found, so the input is relative and must inherit its scheme from a
            // base.
            if (httpUrl == null) {
                return 2;
            }
            this.scheme = httpUrl.scheme;
        }
        // Counts leading slashes and backslashes alike; two or more mark an authority.
        int slashCount = 0;
        for (int i = afterWhitespace; i < endOfLine; i++) {
            char c = str.charAt(i);
            if (c != '\\' && c != '/') {
                break;
            }
            slashCount++;
        }
        ArrayList list = this.pathSegments;
        // The authority is parsed when there are two or more slashes, no base, or a scheme that
        // differs from the base. For example, "https:host" against an http base still parses
        // "host" as the authority. Otherwise the authority parts come from the base.
        if (slashCount >= 2 || httpUrl == null || !httpUrl.scheme.equals((String) this.scheme)) {
            int pos = afterWhitespace + slashCount;
            boolean hasPassword = false;
            boolean hasUsername = false;
            int componentDelimiter;
            while (true) {
                // Each pass finds the next delimiter. Every '@' closes a piece of user info, so
                // the host is whatever follows the last '@'.
                componentDelimiter = UrlUtil.delimiterOffset(str, pos, endOfLine, "@/\\?#");
                int charAt = componentDelimiter != endOfLine ? str.charAt(componentDelimiter) : -1;
                if (charAt == -1 || charAt == 35 || charAt == 47 || charAt == 92 || charAt == 63) {
                    break;
                }
                if (charAt == 64) {
                    // The first ':' in user info splits the name from the password. Later '@'
                    // pieces join the name until a password is seen, and the password after that,
                    // separated by %40. For example, "a@b:c@d@host" gives name "a%40b" and
                    // password "c%40d".
                    if (!hasPassword) {
                        int passwordColon = UrlUtil.delimiterOffset(str, pos, componentDelimiter, ':');
                        String canonicalize = HttpUrl.canonicalize(str, pos, passwordColon, " \"':;<=>@[]^`{}|/\\?#", true, false, false, true);
                        if (hasUsername) {
                            canonicalize = ((String) this.username) + "%40" + canonicalize;
                        }
                        this.username = canonicalize;
                        if (passwordColon != componentDelimiter) {
                            this.password = HttpUrl.canonicalize(str, passwordColon + 1, componentDelimiter, " \"':;<=>@[]^`{}|/\\?#", true, false, false, true);
                            hasPassword = true;
                        }
                        hasUsername = true;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append((String) this.password);
                        sb.append("%40");
                        sb.append(HttpUrl.canonicalize(str, pos, componentDelimiter, " \"':;<=>@[]^`{}|/\\?#", true, false, false, true));
                        this.password = sb.toString();
                    }
                    pos = componentDelimiter + 1;
                }
            }
            // Find the port separator, skipping over bracketed IPv6 hosts.
            int portColonOffset = pos;
            while (true) {
                if (portColonOffset >= componentDelimiter) {
                    portColonOffset = componentDelimiter;
                    break;
                }
                char c = str.charAt(portColonOffset);
                if (c == ':') {
                    break;
                }
                // Skips to the closing ']' so that colons inside an IPv6 literal are not taken as
                // the port separator.
                if (c == '[') {
                    while (++portColonOffset < componentDelimiter && str.charAt(portColonOffset) != ']') {
                    }
                }
                portColonOffset++;
            }
            int portStart = portColonOffset + 1;
            // A port counts only when at least one character follows the colon; "host:" takes the
            // else branch and gets the scheme's default port.
            if (portStart < componentDelimiter) {
                this.host = UrlUtil.canonicalizeHost(HttpUrl.percentDecode(str, pos, portColonOffset, false));
                try {
                    String portText = HttpUrl.canonicalize(str, portStart, componentDelimiter, "", false, false, false, true);
                    int parsed = Integer.parseInt(portText);
                    // Values outside 1..65535, such as 0 or 70000, and non-numeric text all end as
                    // -1, which returns code 4.
                    if (parsed <= 0 || parsed > 65535) {
                        parsed = -1;
                    }
                    this.port = parsed;
                } catch (NumberFormatException ignored) {
                    this.port = -1;
                }
                if (this.port == -1) {
                    return 4;
                }
            } else {
                this.host = UrlUtil.canonicalizeHost(HttpUrl.percentDecode(str, pos, portColonOffset, false));
                this.port = HttpUrl.defaultPort((String) this.scheme);
            }
            // A null result from canonicalizeHost is treated as an invalid host.
            if (((String) this.host) == null) {
                return 5;
            }
            // Path parsing resumes at the delimiter that ended the authority.
            afterWhitespace = componentDelimiter;
        } else {
            // For a same-scheme base, user info, host, port and path are inherited. The base path
            // is copied into the working list so later segments resolve against it.
            this.username = httpUrl.encodedUsername();
            this.password = httpUrl.encodedPassword();
            this.host = httpUrl.host;
            this.port = httpUrl.port;
            list.clear();
            list.addAll(httpUrl.encodedPathSegments());
            // The base query is kept only when the input is empty or just a fragment. "#x" keeps
            // it, while "a" leaves queries unset.
            if (afterWhitespace == endOfLine || str.charAt(afterWhitespace) == '#') {
                String encodedQuery = httpUrl.encodedQuery();
                if (encodedQuery != null) {
                    noQuery = false;
                }
                this.queries = noQuery ? null : HttpUrl.queryStringToNamesAndValues(HttpUrl.canonicalize(encodedQuery, 0, encodedQuery.length(), " \"'<>#", true, false, true, true));
            }
        }
        // Finds where the path ends: at the first '?' or '#', or at the end of the input.
        int endOfAuthority = UrlUtil.delimiterOffset(str, afterWhitespace, endOfLine, "?#");
        if (afterWhitespace != endOfAuthority) {
            char c = str.charAt(afterWhitespace);
            // A leading slash makes the path absolute and resets it to one empty segment.
            // Otherwise the last base segment is blanked so the relative path replaces it; for
            // example, base /a/b plus "c" gives /a/c.
            if (c == '/' || c == '\\') {
                list.clear();
                list.add("");
                afterWhitespace++;
            } else {
                list.set(list.size() - 1, "");
            }
            while (afterWhitespace < endOfAuthority) {
                int segmentEnd = UrlUtil.delimiterOffset(str, afterWhitespace, endOfAuthority, "/\\");
                boolean hasSlash = segmentEnd < endOfAuthority;
                String segment = HttpUrl.canonicalize(str, afterWhitespace, segmentEnd, " \"<>^`{}|/\\?#", true, false, false, true);
                // "." and its encoded form are dropped. The ".." forms remove the last segment; if
                // that segment was empty and others remain, the new last one is blanked, otherwise
                // an empty one is appended. For example, [a, b, ""] plus ".." becomes [a, ""],
                // printed as /a/.
                if (!segment.equals(".") && !segment.equalsIgnoreCase("%2e")) {
                    if (segment.equals("..") || segment.equalsIgnoreCase("%2e.") || segment.equalsIgnoreCase(".%2e") || segment.equalsIgnoreCase("%2e%2e")) {
                        if (((String) list.remove(list.size() - 1)).isEmpty() && !list.isEmpty()) {
                            list.set(list.size() - 1, "");
                        } else {
                            list.add("");
                        }
                    } else {
                        // An empty last segment is a placeholder left by a trailing slash and gets
                        // overwritten; a slash after this segment adds a new placeholder.
                        if (((String) StringUtils.elementFromEnd(1, list)).isEmpty()) {
                            list.set(list.size() - 1, segment);
                        } else {
                            list.add(segment);
                        }
                        if (hasSlash) {
                            list.add("");
                        }
                    }
                }
                if (hasSlash) {
                    afterWhitespace = segmentEnd + 1;
                } else {
                    afterWhitespace = segmentEnd;
                }
            }
        }
        // The query runs from after '?' to the next '#' or the end, and replaces any query
        // inherited from the base.
        if (endOfAuthority < endOfLine && str.charAt(endOfAuthority) == '?') {
            int queryEnd = UrlUtil.delimiterOffset(str, endOfAuthority, endOfLine, '#');
            this.queries = HttpUrl.queryStringToNamesAndValues(HttpUrl.canonicalize(str, endOfAuthority + 1, queryEnd, " \"'<>#", true, false, true, true));
            endOfAuthority = queryEnd;
        }
        // Everything after '#' becomes the fragment, even when it is empty.
        if (endOfAuthority < endOfLine && str.charAt(endOfAuthority) == '#') {
            this.fragment = HttpUrl.canonicalize(str, endOfAuthority + 1, endOfLine, "", true, false, false, false);
        }
        return 1;
    }

    // Builds exit movements for added items, reversals for removed items
    // and a reversal plus a new exit for items whose amount changed.
    public void computeMovements() {
        // Indexes previous items by itemId; a later duplicate id replaces an earlier one.
        HashMap existing = new HashMap();
        Iterator iter = this.queries.iterator();
        while (iter.hasNext()) {
            Stats oldItem = (Stats) iter.next();
            existing.put(oldItem.itemId, oldItem);
        }
        Iterator tempIter = this.pathSegments.iterator();
        while (true) {
            if (!tempIter.hasNext()) {
                break;
            }
            Stats newItem = (Stats) tempIter.next();
            // A current item with no previous match becomes an exit movement in the added list.
            if (!existing.containsKey(newItem.itemId)) {
                Product2 movement = new Product2();
                // With the constructor's port of -1, exits get sign -1 and reversals get +1.
                movement.unitType = this.port;
                movement.name = "PVSI";
                // Uses the order wording when orderId is positive and the document wording
                // otherwise, filled in with the header number.
                movement.barcode = String.format(((TimingRecord) this.fragment).orderId > 0 ? VMApp.currentApp.getString(R.string.venda_de_produto_pedido_s) : VMApp.currentApp.getString(R.string.entrada_de_produto_documento_s), ((TimingRecord) this.fragment).number);
                movement.stockQuantity = newItem.productId;
                movement.costValue = newItem.amount;
                ((DatabaseHelper) this.scheme).checkIntegraId(movement.stockQuantity);
                ((ArrayList) this.username).add(movement);
            }
        }
        // Indexes the current items a second time, to find previous items that no longer appear.
        HashMap newItems = new HashMap();
        Iterator iter2 = this.pathSegments.iterator();
        while (iter2.hasNext()) {
            Stats newItem = (Stats) iter2.next();
            newItems.put(newItem.itemId, newItem);
        }
        Iterator iter3 = this.queries.iterator();
        while (true) {
            if (!iter3.hasNext()) {
                break;
            }
            Stats oldItem = (Stats) iter3.next();
            // A previous item missing from the current list gets a reversal of its old amount.
            if (!newItems.containsKey(oldItem.itemId)) {
                Product2 movement = new Product2();
                movement.unitType = this.port * -1;
                movement.name = "PVEI";
                movement.barcode = String.format(((TimingRecord) this.fragment).orderId > 0 ? VMApp.currentApp.getString(R.string.venda_de_produto_pedido_s_estorno) : VMApp.currentApp.getString(R.string.entrada_de_produto_documento_s_estorno), ((TimingRecord) this.fragment).number);
                movement.stockQuantity = oldItem.productId;
                movement.costValue = oldItem.amount;
                ((DatabaseHelper) this.scheme).checkIntegraId(movement.stockQuantity);
                ((ArrayList) this.password).add(movement);
            }
        }
        // Items present in both lists with different amounts get a reversal of the old amount
        // followed by an exit for the new one, kept adjacent in the host list. For example, old
        // 5.0 and new 3.0 give a +1 reversal of 5.0, then a -1 exit of 3.0.
        HashMap combined = new HashMap();
        Iterator iter4 = this.pathSegments.iterator();
        while (iter4.hasNext()) {
            Stats newItem = (Stats) iter4.next();
            combined.put(newItem.itemId, newItem);
        }
        Iterator iter5 = this.queries.iterator();
        while (true) {
            if (!iter5.hasNext()) {
                break;
            }
            Stats oldItem = (Stats) iter5.next();
            if (combined.containsKey(oldItem.itemId)) {
                Stats newItem = (Stats) combined.get(oldItem.itemId);
                // Compares the doubles exactly; equal amounts produce no movements.
                if (newItem.amount != oldItem.amount) {
                    Product2 reversal = new Product2();
                    reversal.unitType = this.port * -1;
                    reversal.name = "PVEI";
                    reversal.barcode = String.format(((TimingRecord) this.fragment).orderId > 0 ? VMApp.currentApp.getString(R.string.venda_de_produto_pedido_s_estorno) : VMApp.currentApp.getString(R.string.entrada_de_produto_documento_s_estorno), ((TimingRecord) this.fragment).number);
                    ((DatabaseHelper) this.scheme).checkIntegraId(oldItem.productId);
                    reversal.stockQuantity = oldItem.productId;
                    reversal.costValue = oldItem.amount;
                    ArrayList list = (ArrayList) this.host;
                    list.add(reversal);
                    Product2 movement = new Product2();
                    movement.unitType = this.port;
                    movement.name = "PVSI";
                    movement.barcode = String.format(((TimingRecord) this.fragment).orderId > 0 ? VMApp.currentApp.getString(R.string.venda_de_produto_pedido_s) : VMApp.currentApp.getString(R.string.entrada_de_produto_documento_s), ((TimingRecord) this.fragment).number);
                    movement.stockQuantity = newItem.productId;
                    movement.costValue = newItem.amount;
                    list.add(movement);
                }
            }
        }
    }

    /**
     * Copies the header's orderId, partnerId and label into the movement's maximumStock,
     * lastUpdate and timestamp; publish calls this before each insert.
     */
    public void copyStateTo(Product2 vendaDeProdutoObject2) {
        TimingRecord timingRecord = (TimingRecord) this.fragment;
        long documentId = timingRecord.documentId;
        vendaDeProdutoObject2.maximumStock = timingRecord.orderId;
        vendaDeProdutoObject2.lastUpdate = timingRecord.partnerId;
        vendaDeProdutoObject2.timestamp = timingRecord.label;
    }

    /**
     * Rebuilds the URL text only for type 0; every other type falls back to Object's default
     * string.
     */
    @Override // java.lang.Object
    public String toString() {
        switch (this.type) {
            case 0:
                StringBuilder result = new StringBuilder();
                result.append((String) this.scheme);
                result.append("://");
                // User info appears only when the name or password is nonempty, with ':' only when
                // a password exists.
                if (!((String) this.username).isEmpty() || !((String) this.password).isEmpty()) {
                    result.append((String) this.username);
                    if (!((String) this.password).isEmpty()) {
                        result.append(':');
                        result.append((String) this.password);
                    }
                    result.append('@');
                }
                // A colon in the host marks an IPv6 literal, which must be bracketed.
                if (((String) this.host).indexOf(58) != -1) {
                    result.append('[');
                    result.append((String) this.host);
                    result.append(']');
                } else {
                    result.append((String) this.host);
                }
                // The port is written only when it differs from the scheme default, so https with
                // 443 or -1 prints no port.
                int effectivePort = this.port;
                if (effectivePort == -1) {
                    effectivePort = HttpUrl.defaultPort((String) this.scheme);
                }
                if (effectivePort != HttpUrl.defaultPort((String) this.scheme)) {
                    result.append(':');
                    result.append(effectivePort);
                }
                ArrayList<String> segments = this.pathSegments;
                int size = segments.size();
                // Each segment gets a '/' prefix, so the single empty seed segment prints as "/".
                for (int i0 = 0; i0 < size; i0++) {
                    result.append('/');
                    result.append(segments.get(i0));
                }
                // A null query list omits the '?', while an empty list still prints it.
                if (queries != null) {
                    result.append('?');
                    HttpUrl.namesAndValuesToQueryString(result, queries);
                }
                if (((String) fragment) != null) {
                    result.append('#');
                    result.append((String) fragment);
                }
                return result.toString();
            default:
                return super.toString();
        }
    }
}
