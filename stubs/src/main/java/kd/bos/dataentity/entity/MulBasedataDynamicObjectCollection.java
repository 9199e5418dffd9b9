// Stand-in for the platform class kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection: the rows of a multi-select
// basedata field, each holding the picked object as "fbasedataid" and its id as "fbasedataid_id".
package kd.bos.dataentity.entity;

public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {
    private static final long serialVersionUID = 1L;

    public MulBasedataDynamicObjectCollection(String rowEntity) {
        super(rowEntity);
    }
}
