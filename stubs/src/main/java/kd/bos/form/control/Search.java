// Stand-in for the platform class kd.bos.form.control.Search: a search box; the host facade types text and presses Enter.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.SearchEnterEvent;
import kd.bos.form.control.events.SearchEnterListener;

public class Search extends Control {
    private final List<SearchEnterListener> listeners = listeners();

    public void addEnterListener(SearchEnterListener listener) {
        listeners.add(listener);
    }

    /** Host action: the user types text and presses Enter. */
    public void enter(String text) {
        ((kd.bos.mvc.form.FormView) view).request();
        SearchEnterEvent event = new SearchEnterEvent(this, text);
        new ArrayList<>(listeners).forEach(l -> l.search(event));
    }
}
