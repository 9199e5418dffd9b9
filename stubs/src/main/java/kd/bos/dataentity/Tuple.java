// Stand-in for the platform class kd.bos.dataentity.Tuple: a pair of values, item1 and item2.
package kd.bos.dataentity;

import kd.bos.algo.util.Tuple2;

public class Tuple<A, B> extends Tuple2<A, B> {
    public Tuple(A item1, B item2) {
        super(item1, item2);
    }

    public static <A, B> Tuple<A, B> create(A item1, B item2) {
        return new Tuple<>(item1, item2);
    }
}
