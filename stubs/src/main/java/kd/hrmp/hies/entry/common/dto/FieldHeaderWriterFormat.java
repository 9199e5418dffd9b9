// Stand-in for another application's class kd.hrmp.hies.entry.common.dto.FieldHeaderWriterFormat: how a template column is written.
package kd.hrmp.hies.entry.common.dto;

public class FieldHeaderWriterFormat {
    private boolean mustInput;

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
