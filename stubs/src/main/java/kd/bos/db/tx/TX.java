// Stand-in for the platform class kd.bos.db.tx.TX: transactions over the store; an outer one rolls the store back on markRollback.
package kd.bos.db.tx;

import kd.bos.stub.Store;

public final class TX {
    private static final ThreadLocal<TXHandle> CURRENT = new ThreadLocal<>();

    private TX() {
    }

    /** Joins the open transaction, or opens one that keeps the store's state to roll back to. */
    public static TXHandle required() {
        TXHandle outer = CURRENT.get();
        TXHandle handle = new TXHandle(outer, outer == null ? Store.get().snapshot() : null, CURRENT);
        CURRENT.set(handle);
        return handle;
    }
}
