/*
 * Plain mutable holder pairing a lancamentoId with a LotItem detalhe, starting as 0 and null.
 */
package app.ui2;

import app.db.LotItem;

public final class TitleRef
    {
    public long lancamentoId;
    public LotItem detalhe;
    }
