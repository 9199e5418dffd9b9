// Stand-in for the platform class kd.bos.orm.ORM: new ids from the store's counter.
package kd.bos.orm;

import kd.bos.stub.Store;

public class ORM {
    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return Store.get().nextId();
    }
}
