package w7;

import xls.biff.z_2;

/* A cell font at the given point size. */
public final class m_2 extends z_2 {
    public m_2(int size) {
        super(size);
    }
}
