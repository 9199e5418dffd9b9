// Stand-in for the platform class kd.bos.print.core.plugin.AbstractPrintPlugin: the events a print template's plugins receive.
package kd.bos.print.core.plugin;

import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeExportEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;

public abstract class AbstractPrintPlugin {
    public void afterLoadData(AfterLoadDataEvent evt) {
    }

    public void beforeOutputWidget(BeforeOutputWidgetEvent evt) {
    }

    public void beforeExport(BeforeExportEvent evt) {
    }
}
