// Stand-in for the platform class kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent: a template widget about to be written.
package kd.bos.print.core.plugin.event;

public class BeforeOutputWidgetEvent {
    private final String widgetKey;
    private Object outputValue;

    public BeforeOutputWidgetEvent(String widgetKey, Object outputValue) {
        this.widgetKey = widgetKey;
        this.outputValue = outputValue;
    }

    public String getWidgetKey() {
        return widgetKey;
    }

    public Object getOutputValue() {
        return outputValue;
    }

    public void setOutputValue(Object outputValue) {
        this.outputValue = outputValue;
    }
}
