// Stand-in for the platform class kd.bos.print.core.plugin.event.BeforeExportEvent: the print about to be written as a file.
package kd.bos.print.core.plugin.event;

public class BeforeExportEvent {
    private String fileTplName;

    public BeforeExportEvent(String fileTplName) {
        this.fileTplName = fileTplName;
    }

    public String getFileTplName() {
        return fileTplName;
    }

    public void setFileTplName(String fileTplName) {
        this.fileTplName = fileTplName;
    }
}
