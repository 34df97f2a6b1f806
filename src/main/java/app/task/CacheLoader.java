package app.task;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.appcompat.app.ActionBar;

import com.lannotro.vendas.R;
import com.lannotro.vendas.drawer.AcessosSiteItensActivity;
import com.lannotro.vendas.drawer.CarteirasEmpresasActivity;
import com.lannotro.vendas.drawer.CartOpcoesActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import app.adapter.IndexedCallback;
import app.adapter.ResultListener;
import app.adapter.ValueCallback;
import app.db.Company;
import app.db.PaymentMethod;
import app.sync.ApiSettings;
import app.db.SaleSummary;
import app.db.Salesperson;
import app.engine.HttpRequest2;
import app.finan.handlers.AccountGroups;
import app.report.DialogClickHandler;
import app.sync.SyncDialog;
import app.ui3.DatePeriod;
import html.HtmlElement;

/**
 * Multi-purpose callback: kind picks the job and what owner is.
 * Kind 3 is a page request (request holds its settings) whose parse() reads the page as HTML.
 * Kind 4 listens to a media browser connection for a DialogHolder.
 * Kind 20 takes the salesperson whose site access is simulated, 24 the deleted title, 25 the
 * cart's customer, 26 the cart's payment method, 28 the period whose sales are downloaded and
 * 29 the row actions of a wallet's companies.
 */
public final class CacheLoader implements ValueCallback, IndexedCallback, ResultListener {
    public final int kind;
    public final Object owner;
    public HttpRequest2 request;

    public CacheLoader(int kind) {
        this(null, kind);
    }

    public CacheLoader(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    /** Kind 3: fetches the request's URL (GET, its headers, timeout and size cap) and parses it. */
    public HtmlElement parse() throws IOException {
        HttpRequest2 request = this.request;
        IOException failure = null;
        for (int attempt = 0; attempt <= request.retriesAllowedCount; attempt++) {
            try {
                String html = fetch(request);
                return HtmlElement.parse(html, request.url.toExternalForm());
            } catch (IOException e) {
                failure = e;
            }
        }
        throw failure;
    }

    private static String fetch(HttpRequest2 request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) (request.proxy == null ? request.url.openConnection()
                : request.url.openConnection(request.proxy));
        connection.setConnectTimeout(request.timeoutMillis);
        connection.setReadTimeout(request.timeoutMillis);
        connection.setInstanceFollowRedirects(true);
        for (Map.Entry<String, String> header : request.headers.entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try {
            int status = connection.getResponseCode();
            if (status >= 400 && !request.ignoreErrors) {
                throw new IOException("HTTP error fetching URL: " + status + " " + request.url);
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                in = new GZIPInputStream(in);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            try {
                while ((read = in.read(buffer)) != -1) {
                    int room = request.maxResponseSizeBytes - body.size();
                    if (request.maxResponseSizeBytes > 0 && read >= room) {
                        body.write(buffer, 0, Math.max(room, 0));
                        break;
                    }
                    body.write(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            return new String(body.toByteArray(), request.defaultEncoding == null
                    ? StandardCharsets.UTF_8.name() : request.defaultEncoding);
        } finally {
            connection.disconnect();
        }
    }

    /** The URL with its host in IDN (punycode) form and every other non-ASCII character escaped. */
    public static URL toAsciiUrl(URL url) throws MalformedURLException {
        String host = IDN.toASCII(url.getHost());
        String text = url.toExternalForm();
        if (!host.equals(url.getHost())) {
            text = new URL(url.getProtocol(), host, url.getPort(), url.getFile()).toExternalForm()
                    + (url.getRef() == null ? "" : "#" + url.getRef());
        }
        StringBuilder ascii = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (c == ' ') {
                ascii.append("%20");
            } else if (c > 127) {
                for (byte b : new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8)) {
                    ascii.append('%').append(String.format("%02X", b & 0xff));
                }
            } else {
                ascii.append((char) c);
            }
            i += Character.charCount(c);
        }
        return new URL(ascii.toString());
    }

    @Override
    public void onValue(Object obj) {
        switch (kind) {
            case 20: {
                // The access list is shown for the chosen salesperson: the name goes to the subtitle.
                AcessosSiteItensActivity activity = (AcessosSiteItensActivity) owner;
                ActionBar actionBar = activity.getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setSubtitle(((Salesperson) obj).getFullName());
                }
                activity.reload();
                return;
            }
            case 24:
                // A deleted title changes the balances of every account group.
                AccountGroups.reloadDefaultGroup();
                return;
            case 26: {
                CartOpcoesActivity activity = ((app.report.CartOptionsClickListener) owner).activity;
                PaymentMethod method = (PaymentMethod) obj;
                activity.cart.paymentForm = method;
                activity.cart.paymentFormId = method == null ? 0 : method.paymentId;
                activity.populateFields(activity.cart);
                return;
            }
            case 28: {
                // The cart's sales of the chosen period are downloaded, as the sync dialog does it.
                DatePeriod period = (DatePeriod) obj;
                Activity activity = (Activity) ((app.sales.callback.DispatchCallback) owner).target;
                SyncDialog syncDialog = new SyncDialog(activity, new ApiSettings(7));
                syncDialog.syncStep = 8192;
                syncDialog.syncRunning = true;
                syncDialog.autoStart = true;
                syncDialog.remoteBatch = period.start;
                syncDialog.localBatch = period.end;
                syncDialog.show();
                return;
            }
            default:
        }
    }

    /** Kind 25: the customer chosen for the cart. */
    @Override
    public void onResult(Company customer) {
        CartOpcoesActivity activity = ((app.report.CartOptionsClickListener) owner).activity;
        activity.cart.customer = customer;
        activity.cart.companyId = customer == null ? 0 : customer.idEmpresa;
        activity.populateFields(activity.cart);
    }

    /** Kind 29: the row actions of a company in a wallet; delete asks first. */
    @Override
    public void onIndexed(int action, Object item) {
        if (action == R.id.action_excluir) {
            CarteirasEmpresasActivity activity = (CarteirasEmpresasActivity) owner;
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.excluir))
                    .setMessage(activity.getString(R.string.deseja_excluir))
                    .setPositiveButton(activity.getString(android.R.string.ok),
                            new DialogClickHandler(activity, 0, (SaleSummary) item, activity))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        }
    }
}
