// Stand-in for the platform class kd.bos.form.events.BeforeCreateListDataProviderArgs: fired before a list queries its rows.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeCreateListDataProviderArgs extends EventObject {
    private static final long serialVersionUID = 1L;

    public BeforeCreateListDataProviderArgs(Object source) {
        super(source);
    }
}
