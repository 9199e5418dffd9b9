// Stand-in for the platform class kd.bos.algo.util.Tuple2: a pair of values, t1 and t2 (also item1 and item2, the
// names its subtype kd.bos.dataentity.Tuple is read by).
package kd.bos.algo.util;

public class Tuple2<T1, T2> {
    public final T1 t1;
    public final T2 t2;
    public final T1 item1;
    public final T2 item2;

    public Tuple2(T1 t1, T2 t2) {
        this.t1 = t1;
        this.t2 = t2;
        this.item1 = t1;
        this.item2 = t2;
    }
}
