package app.engine;

import android.app.Activity;
import android.app.AlertDialog;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import app.adapter.DoneCallback;
import app.db.Category;
import app.db.DatabaseHelper;
import app.db.DocumentItem;
import app.db.Product;
import app.report.NfeEntryHandler;
import app.sales.callback.MessageUtils;
import app.ui2.DialogClickHandler2;
import com.lannotro.vendas.drawer.HomeCatFinanActivity;

/**
 * The ways to hand on a report: a list of actions, chosen by bits, that DialogClickHandler2 runs
 * on the report's exporter (payload). Bits: 1 open the PDF, 2 print it by Bluetooth, 4 share the
 * text, 8 send the file, 16 share the PDF, 32 open the spreadsheet, 64 share it, 128 share as a link.
 * The same class carries a result (status, message, payload), the raw commands sent to a network
 * printer, and the reorder of finance categories.
 */
public final class ActionDialog implements DoneCallback, MessageUtils {
    static final int[] ACTION_CODES = {1, 2, 4, 8, 16, 32, 64, 128};
    static final String[] ACTION_LABELS = {"Visualizar PDF", "Imprimir (Bluetooth)", "Compartilhar texto",
            "Enviar arquivo", "Compartilhar PDF", "Abrir planilha", "Compartilhar planilha", "Compartilhar link"};

    public int kind;
    public Object activity;
    public Object payload;
    public Object target;

    // Result of a check
    public int status;
    public Object message;

    // The actions offered, under the names that callers give them.
    public int flags;
    public int requestCode;
    public int mode;
    public int type;
    public int buttons;
    public int optionFlags;
    public int actionCode;
    public int code;
    public int dialogType;
    public int extra;
    public int limit;

    // The characters that a ticker rolls through, in order
    public Object chars;
    public int size;

    // A network printer
    public String host;
    public int port = 9100;
    public Object commands = new ArrayList();
    public int x_3 = 10000;

    public ActionDialog() {
    }

    /** owner: the activity or fragment; exporter: the report that the actions run on. */
    public ActionDialog(Object owner, Object exporter) {
        this.activity = owner instanceof Fragment ? ((Fragment) owner).getActivity() : owner;
        this.payload = exporter;
    }

    /** The finance categories of a screen, reordered in a dialog; page is the tab shown. */
    public ActionDialog(HomeCatFinanActivity activity, Object target, int page) {
        this.activity = activity;
        this.target = target;
        this.kind = page;
    }

    public ActionDialog(int kind, Object owner, Object payload) {
        this.kind = kind;
        this.activity = owner;
        this.payload = payload;
    }

    public final int actions() {
        int bits = this.flags | this.requestCode | this.mode | this.type | this.buttons | this.optionFlags
                | this.actionCode | this.code | this.dialogType | this.extra | this.limit;
        return bits == 0 ? 127 : bits;
    }

    public final void show() {
        ArrayList<Integer> codes = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        int bits = actions();
        for (int i = 0; i < ACTION_CODES.length; i++) {
            if ((bits & ACTION_CODES[i]) != 0) {
                codes.add(ACTION_CODES[i]);
                labels.add(ACTION_LABELS[i]);
            }
        }
        new AlertDialog.Builder((Activity) this.activity)
                .setItems(labels.toArray(new String[0]), new DialogClickHandler2(27, this, codes))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public final void open() {
        show();
    }

    public final void start() {
        show();
    }

    public final void execute() {
        show();
    }

    public final void display() {
        show();
    }

    /** Saves the order that the reorder dialog gave the categories, and reloads them. */
    @Override
    public final void onDone2() {
        if (!(this.activity instanceof HomeCatFinanActivity)) {
            return;
        }
        HomeCatFinanActivity screen = (HomeCatFinanActivity) this.activity;
        DatabaseHelper helper = DatabaseHelper.getInstance(screen);
        for (Object category : screen.categories) {
            helper.saveCatFinanceira((Category) category);
        }
        screen.linkCategories();
        screen.splitByType();
        screen.clearCache();
    }

    /**
     * Kind 11: the product picked for an NF-e item (the picker of PaymentActions kind 17) becomes
     * that item's product, and the item list shows it.
     */
    @Override
    public final void onProductSelected(Product product) {
        ((DocumentItem) this.payload).materialId = product.productId;
        ((NfeEntryHandler) this.activity).fragment.adapter.notifyDataSetChanged();
    }

    /** Where a character stands among the ticker's characters, or -1. */
    public final int indexOf(char c) {
        char[] table = (char[]) this.chars;
        for (int i = 0; i < this.size && i < table.length; i++) {
            if (table[i] == c) {
                return i;
            }
        }
        return -1;
    }

    /** Sends the commands (byte arrays or text) to the network printer at host and port. */
    public final void send() throws IOException {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(this.host, this.port), this.x_3);
            OutputStream out = socket.getOutputStream();
            for (Object command : (ArrayList) this.commands) {
                out.write(command instanceof byte[] ? (byte[]) command : String.valueOf(command).getBytes("ISO-8859-1"));
            }
            out.flush();
        }
    }
}
