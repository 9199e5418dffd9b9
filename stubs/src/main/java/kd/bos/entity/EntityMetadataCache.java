// Stand-in for the platform class kd.bos.entity.EntityMetadataCache: an entity's runtime type by number; a query
// entity's (metadata kind "query") comes with its join entities and select fields.
package kd.bos.entity;

import kd.bos.stub.Meta;

public final class EntityMetadataCache {
    private EntityMetadataCache() {
    }

    public static MainEntityType getDataEntityType(String number) {
        return "query".equals(Meta.of(number).kind()) ? new QueryEntityType(number) : new MainEntityType(number);
    }
}
