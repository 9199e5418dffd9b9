// Stand-in for the platform class kd.bos.form.events.BeforeCreateListDataProviderArgs: fired before a list queries its rows.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class BeforeCreateListDataProviderArgs extends EventObject {
    private static final long serialVersionUID = 1L;
    private final transient List<QFilter> providerFilters = new ArrayList<>();

    public BeforeCreateListDataProviderArgs(Object source) {
        super(source);
    }

    /** Stand-in: the filters the list's data provider adds to the list's own (a tree list's node filter). */
    public List<QFilter> providerFilters() {
        return providerFilters;
    }
}
