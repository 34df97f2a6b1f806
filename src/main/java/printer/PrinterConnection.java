/*
 * Holds at most one Bluetooth RFCOMM socket to a receipt printer: connect opens it on a background
 * thread, write sends bytes while connected and close tears it down. The socket, its output stream
 * and state change only under this object's lock, so write and close never see them half set. A
 * successful connect then asks HomeMenu to flush its print queue.
 */
package printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import app.home.HomeMenu;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A serial (SPP) Bluetooth connection to a receipt printer. state is {@link #STATE_NONE},
 * {@link #STATE_CONNECTING} or {@link #STATE_CONNECTED}; once connected, the print queue of
 * {@link HomeMenu} is flushed to it.
 */
public final class PrinterConnection {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    /**
     * The well-known Serial Port Profile service UUID that serial Bluetooth printers listen on.
     */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public final Context context;
    public int state = STATE_NONE;
    private BluetoothSocket socket;
    private OutputStream output;

    public PrinterConnection(Context context) {
        this.context = context;
    }

    /** Connects in the background; a connection already being made is left to finish. */
    public synchronized void connect(final BluetoothDevice device) {
        // A call during a connection attempt returns at once, even if it names a different device.
        if (state == STATE_CONNECTING) {
            return;
        }
        // Any earlier socket is closed first, so only one connection is held.
        close();
        state = STATE_CONNECTING;
        new Thread(() -> {
            BluetoothSocket newSocket = null;
            try {
                newSocket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                newSocket.connect();
                // The blocking connect above runs without the lock; only the hand-over of socket,
                // output and state takes it.
                synchronized (PrinterConnection.this) {
                    socket = newSocket;
                    output = newSocket.getOutputStream();
                    state = STATE_CONNECTED;
                }
                // Runs once state is already STATE_CONNECTED, so writes made during the flush are
                // accepted.
                HomeMenu.getInstance(context).flushPrinterQueue();
            } catch (IOException e) {
                e.printStackTrace();
                synchronized (PrinterConnection.this) {
                    // The new socket is closed here only if it was never stored; once stored,
                    // close owns it.
                    if (newSocket != null && newSocket != socket) {
                        try {
                            newSocket.close();
                        } catch (IOException closeError) {
                            closeError.printStackTrace();
                        }
                    }
                    state = STATE_NONE;
                }
            }
        }, "PrinterConnection").start();
    }

    public synchronized void write(byte[] bytes) throws IOException {
        // Fails with IOException unless a connection is fully set up.
        if (state != STATE_CONNECTED || output == null) {
            throw new IOException("printer not connected");
        }
        output.write(bytes);
        // Flushes after every write, so each command leaves at once.
        output.flush();
    }

    /**
     * Close errors are only logged; the fields are reset regardless, so close can be called
     * repeatedly and always ends at STATE_NONE.
     */
    public synchronized void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
        output = null;
        state = STATE_NONE;
    }
}
