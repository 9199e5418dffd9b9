// Stand-in for the platform class kd.bos.metadata.entity.businessfield.BasedataField: a basedata field, by target entity id.
package kd.bos.metadata.entity.businessfield;

import kd.bos.metadata.entity.EntityItem;

public class BasedataField extends EntityItem<Object> {
    private final String baseEntityId;

    public BasedataField(String baseEntityId) {
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }
}
