// Stand-in for the platform interface kd.bos.form.control.events.SearchEnterListener.
package kd.bos.form.control.events;

public interface SearchEnterListener {
    void search(SearchEnterEvent evt);
}
