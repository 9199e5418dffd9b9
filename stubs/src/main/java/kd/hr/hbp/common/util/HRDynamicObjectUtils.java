// Stand-in for the HR platform class kd.hr.hbp.common.util.HRDynamicObjectUtils: copies property values between objects.
package kd.hr.hbp.common.util;

import java.io.Serializable;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.stub.Store;

public final class HRDynamicObjectUtils {
    private HRDynamicObjectUtils() {
    }

    /** Copies every property value of src into dst; deep copies basedata objects and entries too. */
    public static void copy(DynamicObject src, DynamicObject dst, boolean deep) {
        for (Map.Entry<String, Object> e : src.values().entrySet()) {
            Object v = e.getValue();
            dst.set(e.getKey(), deep && v instanceof Serializable ? Store.copy((Serializable) v) : v);
        }
    }
}
