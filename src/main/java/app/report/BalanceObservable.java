/*
 * Observable tagged with an int type, whose overloads decide whether a notification first marks
 * the object changed; java.util.Observable delivers to observers only when changed is set. A
 * static helper reads a hide-balance flag out of a command Bundle.
 */
package app.report;

import android.os.Bundle;

import java.util.Observable;

public final class BalanceObservable extends Observable {
    public final int type;

    public BalanceObservable(int type) {
        this.type = type;
    }

    /**
     * Takes Object but casts it to Bundle, so any other type throws ClassCastException. A missing
     * CMD reads as 0, and the flag is read only for CMD 1: CMD 2 with OCULTAR_SALDO true still
     * returns false.
     */
    public static boolean isBalanceHidden(Object bundle) {
        Bundle data = (Bundle) bundle;
        final int cmd = data.getInt("CMD", 0);

        if (cmd == 1) {
            return data.getBoolean("OCULTAR_SALDO", false);
        }

        return false;
    }

    @Override
    public final void notifyObservers() {
        // Every branch, default included, calls setChanged first, so every type reaches its
        // observers.
        switch (this.type) {
            case 0:
                setChanged();
                super.notifyObservers();
                break;
            case 1:
                setChanged();
                super.notifyObservers();
                break;
            case 2:
                setChanged();
                super.notifyObservers();
                break;
            case 3:
                setChanged();
                super.notifyObservers();
                break;
            case 4:
                setChanged();
                super.notifyObservers();
                break;
            case 5:
                setChanged();
                super.notifyObservers();
                break;
            case 6:
                setChanged();
                super.notifyObservers();
                break;
            default:
                setChanged();
                super.notifyObservers();
                break;
        }
    }

    @Override
    public void notifyObservers(Object data) {
        switch (this.type) {
            case 0:
                setChanged();
                super.notifyObservers(data);
                break;
            case 6:
                setChanged();
                super.notifyObservers(data);
                break;
            // Types other than 0 and 6 skip setChanged, so observers hear this only if the object
            // was already marked changed.
            default:
                super.notifyObservers(data);
                break;
        }
    }

}
