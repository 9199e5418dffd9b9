// Stand-in for the platform class kd.bos.algo.Algo: the in-memory data set engine.
package kd.bos.algo;

public class Algo {
    private Algo() {
    }

    public static Algo create(String algoKey) {
        return new Algo();
    }

    public DataSetBuilder createDataSetBuilder(RowMeta rowMeta) {
        return new DataSetBuilder(rowMeta);
    }
}
