/*
 * Holds several unrelated behaviours chosen by kind, with the generic fields lock, target, worker
 * and windowSize changing meaning per kind. Kind 2 controls outbound flow on a stream transport:
 * lock holds the connection window, target the transport and worker the frame writer, shared by
 * writeData, windowUpdate, updateInitialWindowSize and flushPending. Kind 5 runs tasks on a
 * HandlerThread started on demand and quit when windowSize drops to zero; kind 7 shows a pattern
 * dialog; kind 1 relays a billing override result. The point methods treat worker as sorted x
 * positions and target as values, and buildDocument groups pages into a balanced Pages tree.
 */
package app.pdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.TextView;

import app.drawer.handlers.FallbackCallback;
import app.engine.StringUtils;
import app.sales.callback.PaymentActions;

import com.android.billingclient.api.a0_2;
import com.android.billingclient.api.f0_2;
import com.android.billingclient.api.h_2;
import com.eftimoff.patternview.PatternView;
import com.google.android.gms.internal.play_billing.zze;
import com.google.android.gms.internal.play_billing.zzej;
import com.google.common.base.Preconditions;
import com.lannotro.vendas.R;

import g7.FlowCounter;
import g7.StreamState;
import g7.StreamTransport;
import g7.StreamWindow;
import g7.TransportFrameWriter;
import http2.FrameWriter;
import app.ui3.Callback;
import app.util.ViewUtils;
import com.lowagie.text.error_messages.MessageLocalization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import okio.Buffer;

public final class WindowedCanvas implements zzej, Callback {
    public static WindowedCanvas instance;
    /**
     * Fixed per constructor: 1 billing, 2 flow control, 5 camera thread, 7 pattern dialog;
     * toString also handles 6.
     */
    public final int kind;
    public Object lock;
    /**
     * Initial per-stream window for kind 2, user count for kind 5, an int passed to z for kind 1,
     * fan-out in buildDocument and waveform selector in evaluateWave.
     */
    public int windowSize;
    public Object target;
    public Object worker;

    public WindowedCanvas(int i) {
        this.kind = i;
    }

    /**
     * Inserts (x, y) keeping worker sorted: the search gives the insertion index, both arrays grow
     * by one and their tails shift right. E.g. worker {0.0, 0.5, 1.0} and x 0.25: the search
     * returns -2, giving index 1, so worker becomes {0.0, 0.25, 0.5, 1.0}. An x already present
     * goes in at the found index, ahead of the equal entry; lock becomes a zeroed array of the new
     * length.
     */
    public void addPoint(double x, float y) {
        float[] fArr = (float[]) target;
        int length = fArr.length + 1;
        int binarySearch = Arrays.binarySearch((double[]) worker, x);
        if (binarySearch < 0) {
            binarySearch = -binarySearch;
            binarySearch--;
        }
        worker = Arrays.copyOf((double[]) worker, length);
        target = Arrays.copyOf((float[]) target, length);
        lock = new double[length];
        double[] dArr = (double[]) worker;
        // copyOf left a trailing slot, so shifting the tails right by one frees index binarySearch
        // for x and y.
        System.arraycopy(dArr, binarySearch, dArr, binarySearch + 1, (length - binarySearch) - 1);
        float[] yArr = (float[]) target;
        System.arraycopy(yArr, binarySearch, yArr, binarySearch + 1, (length - binarySearch) - 1);
        ((double[]) worker)[binarySearch] = x;
        ((float[]) target)[binarySearch] = y;
    }

    /**
     * Creates the thread and its Handler under lock only when no Handler exists, so later calls
     * reuse them; throws when windowSize is zero or less.
     */
    public void startCameraThread() {
        synchronized (lock) {
            if (((Handler) target) == null) {
                if (windowSize <= 0) {
                    throw new IllegalStateException("CameraThread is not open");
                }
                HandlerThread handlerThread = new HandlerThread("CameraThread");
                worker = handlerThread;
                handlerThread.start();
                target = new Handler(((HandlerThread) worker).getLooper());
            }
        }
    }

    /**
     * Kind 5 starts with no users and no thread; lock guards the thread fields.
     */
    public WindowedCanvas() {
        this.kind = 5;
        this.windowSize = 0;
        this.lock = new Object();
    }

    /**
     * Kind 7 builds a non-cancelable dialog from the pattern layout; target holds the dialog, lock
     * the label, worker the pattern view, and a PaymentActions listener receives detected
     * patterns.
     */
    public WindowedCanvas(Activity activity, String lockId, FallbackCallback callback) {
        this.kind = 7;
        AlertDialog create = new AlertDialog.Builder(activity).setCancelable(false).create();
        this.target = create;
        View view = ViewUtils.inflateInto(activity, R.layout.lock_pattern_dialog, null, create);
        this.lock = (TextView) view.findViewById(R.id.lblpatternView);
        PatternView patternView = (PatternView) view.findViewById(R.id.patternView);
        this.worker = patternView;
        patternView.setOnPatternDetectedListener(new PaymentActions(this, lockId, callback, activity, 16));
    }

    /**
     * Sends what the windows allow now and queues the rest; an unknown streamId is ignored. With
     * nothing queued and room for all of source, it is written with the caller's endStream.
     * Otherwise any room is written without end of stream, what remains in source is appended to
     * pendingData, and endStream is ORed into pendingEndStream. E.g. stream window 100, connection
     * window 60, 150 bytes: 60 written now, the remainder queued.
     */
    public void writeData(boolean endStream, int streamId, Buffer source, boolean flush) {
        Preconditions.checkNotNull(source, "source");
        StreamState n2 = ((StreamTransport) this.target).getStream(streamId);
        if (n2 == null) {
            return;
        }
        StreamWindow getOrWrite = getStreamWindow(n2);
        // controller.lock is read as the connection window; the usable amount is the smaller of
        // the two.
        int min = Math.min(getOrWrite.window, ((StreamWindow) getOrWrite.controller.lock).window);
        Buffer buffer = getOrWrite.pendingData;
        // While data is queued nothing new is written directly, so bytes never overtake earlier
        // ones.
        int toFlush = buffer.size() > 0 ? 1 : 0;
        int size = (int) source.size();
        if (toFlush == 0 && min >= size) {
            getOrWrite.write(source, size, endStream);
        } else {
            if (toFlush == 0 && min > 0) {
                getOrWrite.write(source, min, false);
            }
            buffer.write(source, (int) source.size());
            getOrWrite.pendingEndStream = endStream | getOrWrite.pendingEndStream;
        }
        if (flush) {
            try {
                ((FrameWriter) this.worker).flush();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Holding lock across start and post keeps onDone from quitting the thread in between;
     * monitors are reentrant, so the nested lock in startCameraThread is fine.
     */
    public void post2(Runnable r) {
        synchronized (lock) {
            startCameraThread();
            ((Handler) target).post(r);
        }
    }

    /**
     * Linear interpolation between the stored points bracketing x, after clamping x strictly
     * inside (0, 1). E.g. points (0, 0) and (1, 2) with x 0.25: insertion index 1, slope 2, result
     * 0 − 0 + 0.25 × 2 = 0.5. Assumes stored positions lie on both sides of the clamped x.
     */
    public double evaluateLinear(double x) {
        if (x <= 0.0d) {
            x = 1.0E-5d;
        } else if (x >= 1.0d) {
            x = 0.999999d;
        }
        int binarySearch = Arrays.binarySearch((double[]) this.worker, x);
        if (binarySearch > 0) {
            return 0.0d;
        }
        if (binarySearch == 0) {
            return 0.0d;
        }
        binarySearch = (-binarySearch) - 1;
        float f = ((float[]) this.target)[binarySearch];
        double d = ((double[]) this.worker)[binarySearch];
        int i = binarySearch - 1;
        float f2 = ((float[]) this.target)[i];
        double d2 = ((double[]) this.worker)[i];
        d = (f - f2) / (d - d2);
        return (((double) f2) - (d2 * d)) + (x * d);
    }

    /**
     * Integrates the piecewise-linear curve: after clamping x to [0, 1], it adds to lock[i−1] the
     * area from worker[i−1] to x under the line through the bracketing points. E.g. points (0, 1)
     * and (1, 1), lock zeros, x 0.5: slope 0, area 0.5 × 1, result 0.5. x equal to the first
     * position returns 0.
     */
    public double evaluateSmooth(double x) {
        if (x < 0.0d) {
            x = 0.0d;
        } else if (x > 1.0d) {
            x = 1.0d;
        }
        int binarySearch = Arrays.binarySearch((double[]) this.worker, x);
        if (binarySearch > 0) {
            return 1.0d;
        }
        if (binarySearch == 0) {
            return 0.0d;
        }
        int i = (-binarySearch) - 1;
        float f = ((float[]) this.target)[i];
        double d = ((double[]) this.worker)[i];
        int i2 = i - 1;
        float f2 = ((float[]) this.target)[i2];
        double d5 = ((double[]) this.worker)[i2];
        d = (f - f2) / (d - d5);
        return ((((x * x) - (d5 * d5)) * d) / 2.0d) + (((x - d5) * (((double) f2) - (d * d5))) + ((double[]) this.lock)[i2]);
    }

    /**
     * Turns the phase from evaluateSmooth into a waveform chosen by windowSize, each with period 1
     * in a phase of zero or more. E.g. case 2 at phase 0.25: ((1 + 1) % 4) − 2 = 0, so 1 − 0 = 1,
     * the triangle's peak.
     */
    public double evaluateWave(double x) {
        switch (this.windowSize) {
            case 1:
                return Math.signum(0.5d - (evaluateSmooth(x) % 1.0d));
            case 2:
                return 1.0d - Math.abs((((evaluateSmooth(x) * 4.0d) + 1.0d) % 4.0d) - 2.0d);
            case 3:
                return (((evaluateSmooth(x) * 2.0d) + 1.0d) % 2.0d) - 1.0d;
            case 4:
                x = (evaluateSmooth(x) * 2.0d) + 1.0d;
                return 1.0d - (x % 2.0d);
            case 5:
                return Math.cos(evaluateSmooth(x) * 6.283185307179586d);
            case 6:
                x = 1.0d - Math.abs(((evaluateSmooth(x) * 4.0d) % 4.0d) - 2.0d);
                return 1.0d - x * x;
            default:
                return Math.sin(evaluateSmooth(x) * 6.283185307179586d);
        }
    }

    /**
     * Applies the change of initial window to every active stream: tracked windows move by the
     * difference (down when shrinking), untracked streams get a new window at the new size. E.g.
     * 65535 to 100000 adds 34465 to each; returns true only when the size grew.
     */
    public boolean updateInitialWindowSize(int newInitialWindowSize) {
        if (newInitialWindowSize < 0) {
            throw new IllegalArgumentException(StringUtils.concat(newInitialWindowSize, "Invalid initial window size: "));
        }
        int i = newInitialWindowSize - this.windowSize;
        this.windowSize = newInitialWindowSize;
        StreamState[] k = ((StreamTransport) this.target).getActiveStreams();
        int length = k.length;
        int i2 = 0;
        while (i2 < length) {
            StreamState streamState = k[i2];
            StreamWindow streamWindow = (StreamWindow) streamState.flowState;
            if (streamWindow == null) {
                streamWindow = new StreamWindow(this, streamState.id, this.windowSize);
                streamWindow.stream = streamState;
                streamState.flowState = streamWindow;
            } else {
                streamWindow.incrementWindow(i);
            }
            i2++;
        }
        return i > 0;
    }

    /**
     * Creates the stream's window on first use at the current initial size and stores it in
     * flowState, so later calls share it.
     */
    public StreamWindow getStreamWindow(StreamState stream) {
        StreamWindow streamWindow = (StreamWindow) stream.flowState;
        if (streamWindow != null) {
            return streamWindow;
        }
        streamWindow = new StreamWindow(this, stream.id, this.windowSize);
        streamWindow.stream = stream;
        stream.flowState = streamWindow;
        return streamWindow;
    }

    /**
     * A null stream means the connection window: it grows by delta and flushPending shares it out
     * again. Otherwise the stream's window grows, up to the smaller of it and the connection
     * window is written from its queue, and the writer is flushed only if a frame went out.
     */
    public void windowUpdate(StreamState stream, int delta) {
        if (stream == null) {
            ((StreamWindow) this.lock).incrementWindow(delta);
            flushPending();
            return;
        }
        StreamWindow streamWindow = getStreamWindow(stream);
        streamWindow.incrementWindow(delta);
        FlowCounter flowCounter = new FlowCounter(0);
        delta = Math.min(streamWindow.window, ((StreamWindow) streamWindow.controller.lock).window);
        streamWindow.writeBytes(delta, flowCounter);
        if (flowCounter.numWrites > 0) {
            try {
                ((FrameWriter) this.worker).flush();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Builds a balanced Pages tree bottom-up with fan-out n = windowSize. target holds the page
     * references, worker the references for the first level of Pages nodes and lock the writer.
     * Each pass writes one level: node i3 takes kids i3·n up to i3·n + n from the level below and
     * a Count of n to the depth, except the last node, which takes the remainder. It returns once
     * a level has one node, the root.
     */
    public PdfTree buildDocument() {
        try {
            ArrayList pages = (ArrayList) this.target;
            if (pages.isEmpty()) {
                throw new IOException(MessageLocalization.getMessage("the.document.has.no.pages"));
            }
            ArrayList arrayList3 = (ArrayList) this.worker;
            ArrayList arrayList2 = new ArrayList();
            ArrayList level = pages;
            int i2 = 1;
            while (true) {
                int i = this.windowSize;
                i2 *= i;
                int lastCount = level.size() % i;
                if (lastCount == 0) {
                    lastCount = i;
                }
                for (int i3 = 0; i3 < arrayList3.size(); i3++) {
                    int count;
                    int kidsCount;
                    if (i3 == arrayList3.size() - 1) {
                        // The last node gets what is left: with 25 pages and n 10 the first
                        // level's Counts are 10, 10 and 5, and the next level's single node gets
                        // 25 % 100 = 25 with 3 kids.
                        count = pages.size() % i2;
                        if (count == 0) {
                            count = i2;
                        }
                        kidsCount = lastCount;
                    } else {
                        count = i2;
                        kidsCount = i;
                    }
                    PdfDictionary pdfDictionary = new PdfDictionary(PdfName.PAGES);
                    pdfDictionary.put(PdfName.COUNT, new PdfNumber(count));
                    PdfArray kids = new PdfArray();
                    ArrayList kidList = kids.arrayList;
                    int start = i3 * i;
                    kidList.addAll(level.subList(start, kidsCount + start));
                    pdfDictionary.put(PdfName.KIDS, kids);
                    int size = arrayList3.size();
                    PdfWriter writer = (PdfWriter) this.lock;
                    // A lone node at this level is the root and gets no Parent.
                    if (size > 1) {
                        if (i3 % i == 0) {
                            // A parent reference is reserved once per group of n nodes, so node i3
                            // belongs to parent i3 / n.
                            arrayList2.add(writer.body.newReference());
                        }
                        pdfDictionary.put(PdfName.PARENT, (PdfObject) arrayList2.get(i3 / i));
                    }
                    writer.addToBody(pdfDictionary, (PdfTree) arrayList3.get(i3));
                }
                if (arrayList3.size() == 1) {
                    return (PdfTree) arrayList3.get(0);
                }
                // The parents just referenced become the next level's nodes, and the nodes just
                // written become its kids.
                ArrayList next = new ArrayList();
                level = arrayList3;
                arrayList3 = arrayList2;
                arrayList2 = next;
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Shares the connection window among streams with queued data in rounds: each wanting stream
     * gets up to ceil(remaining / wanting) bytes, capped by the smaller of its window and queue
     * minus what it already has, and streams still wanting are compacted to the front of k. Then
     * every active stream writes its allocation and resets it, with one flush if anything went
     * out. E.g. window 100 and three streams wanting 50 each: ceil(100 / 3) = 34, so they get 34,
     * 34 and 32.
     */
    public void flushPending() {
        StreamTransport transport = (StreamTransport) this.target;
        StreamState[] k = transport.getActiveStreams();
        int i = ((StreamWindow) this.lock).window;
        int i2;
        // Rounds stop when the window is spent or no stream wants more.
        for (int min = k.length; min > 0 && i > 0; min = i2) {
            int ceil = (int) Math.ceil((double) (((float) i) / ((float) min)));
            i2 = 0;
            for (int i4 = 0; i4 < min && i > 0; i4++) {
                StreamState streamState = k[i4];
                StreamWindow streamWindow = getStreamWindow(streamState);
                int window = streamWindow.window;
                Buffer buffer = streamWindow.pendingData;
                int min2 = Math.min(i, Math.min(Math.max(0, Math.min(window, (int) buffer.size())) - streamWindow.allocated, ceil));
                if (min2 > 0) {
                    streamWindow.allocated += min2;
                    i -= min2;
                }
                if (Math.max(0, Math.min(streamWindow.window, (int) buffer.size())) - streamWindow.allocated > 0) {
                    k[i2] = streamState;
                    i2++;
                }
            }
        }
        FlowCounter flowCounter = new FlowCounter(0);
        // The list is fetched again because k was reordered in place above.
        k = transport.getActiveStreams();
        int length = k.length;
        int i5 = 0;
        while (i5 < length) {
            StreamState streamState2 = k[i5];
            StreamWindow streamWindow2 = getStreamWindow(streamState2);
            streamWindow2.writeBytes(streamWindow2.allocated, flowCounter);
            streamWindow2.allocated = 0;
            i5++;
        }
        if (flowCounter.numWrites > 0) {
            try {
                ((FrameWriter) this.worker).flush();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Both the initial per-stream window and the connection window in lock start at 65535.
     */
    public WindowedCanvas(StreamTransport transport, TransportFrameWriter writer) {
        this.kind = 2;
        this.target = Preconditions.checkNotNull(transport, "transport");
        this.worker = (FrameWriter) Preconditions.checkNotNull(writer, "frameWriter");
        this.windowSize = 65535;
        this.lock = new StreamWindow(this, 0, 65535);
    }

    /**
     * Kind 1: lock holds the billing client, target the consumer for a found override, worker the
     * fallback, windowSize the int passed to z.
     */
    public WindowedCanvas(a0_2 billingClient, int i, Consumer consumer, Runnable block) {
        this.kind = 1;
        this.windowSize = i;
        this.target = consumer;
        this.worker = block;
        this.lock = billingClient;
    }

    /** Kind 5: one user of the camera thread is done; the thread quits once none is left. */
    @Override
    public void onDone() {
        synchronized (lock) {
            windowSize--;
            if (windowSize == 0 && worker != null) {
                ((HandlerThread) worker).quit();
                // Clearing worker and target lets the next startCameraThread create a fresh
                // thread.
                worker = null;
                target = null;
            }
        }
    }

    /**
     * Kind 6 prints the positions in worker and the values in target; other kinds use Object's
     * format.
     */
    @Override
    public String toString() {
        switch (this.kind) {
            case 6:
                StringBuilder sb = new StringBuilder();
                sb.append("pos =");
                sb.append(Arrays.toString((double[]) this.worker));
                sb.append(" period=");
                sb.append(Arrays.toString((float[]) this.target));
                return sb.toString();
            default:
                return super.toString();
        }
    }

    /**
     * A failed override lookup reports one of two codes through z, picking the first for a
     * TimeoutException, logs the error and runs the fallback.
     */
    @Override // com.google.android.gms.internal.play_billing.zzej
    public void zza(Throwable e) {
        if (e instanceof TimeoutException) {
            ((a0_2) this.lock).z(114, 28, f0_2.s);
            zze.zzm("BillingClientTesting", "Asynchronous call to Billing Override Service timed out.", e);
        } else {
            ((a0_2) this.lock).z(107, 28, f0_2.s);
            zze.zzm("BillingClientTesting", "An error occurred while retrieving billing override.", e);
        }
        ((Runnable) this.worker).run();
    }

    /**
     * A value of zero or less means no override and runs the fallback; otherwise a result built
     * from it is reported through z with windowSize and handed to the consumer.
     */
    @Override // com.google.android.gms.internal.play_billing.zzej
    public void zzb(Object num) {
        Integer integer = (Integer) num;
        if (integer.intValue() <= 0) {
            ((Runnable) this.worker).run();
            return;
        }
        h_2 result = f0_2.a(integer.intValue(), "Billing override value was set by a license tester.");
        ((a0_2) this.lock).z(105, this.windowSize, result);
        ((Consumer) this.target).accept(result);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
