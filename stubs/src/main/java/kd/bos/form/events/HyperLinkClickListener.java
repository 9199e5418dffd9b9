// Stand-in for the platform interface kd.bos.form.events.HyperLinkClickListener: told when a hyperlink cell of a grid is clicked.
package kd.bos.form.events;

public interface HyperLinkClickListener {
    void hyperLinkClick(HyperLinkClickEvent evt);
}
