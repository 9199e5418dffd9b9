// Stand-in for the platform class kd.bos.id.ID: new ids from the store's counter.
package kd.bos.id;

import java.util.UUID;

import kd.bos.stub.Store;

public final class ID {
    private ID() {
    }

    public static long genLongId() {
        return Store.get().nextId();
    }

    public static String randomUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
