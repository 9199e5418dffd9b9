// Stand-in for the platform class kd.bos.db.tx.TXHandle: one transaction scope; a rollback mark reaches the outer scope.
package kd.bos.db.tx;

import kd.bos.stub.Store;

public class TXHandle implements AutoCloseable {
    private final TXHandle outer;
    private final Object snapshot;
    private final ThreadLocal<TXHandle> current;
    private boolean rollback;

    TXHandle(TXHandle outer, Object snapshot, ThreadLocal<TXHandle> current) {
        this.outer = outer;
        this.snapshot = snapshot;
        this.current = current;
    }

    public void markRollback() {
        rollback = true;
        if (outer != null) {
            outer.markRollback();
        }
    }

    @Override
    public void close() {
        current.set(outer);
        if (outer == null && rollback) {
            Store.get().restore(snapshot);
        }
    }
}
