// Stand-in for the platform class kd.bos.entity.mulentities.QuerySelectField: a select field of a query entity.
package kd.bos.entity.mulentities;

import kd.bos.dataentity.entity.LocaleString;

public class QuerySelectField {
    private final String alias;
    private final String id;
    private final LocaleString displayName;

    public QuerySelectField(String alias, String id, String displayName) {
        this.alias = alias;
        this.id = id;
        this.displayName = new LocaleString(displayName);
    }

    public String getAlias() {
        return alias;
    }

    public String getId() {
        return id;
    }

    public LocaleString getLocaleDisplayName() {
        return displayName;
    }
}
