// Stand-in for another application's class kd.sdk.hr.hspm.common.dto.DrawFormFieldDto: a field to draw on a person-file form.
package kd.sdk.hr.hspm.common.dto;

public class DrawFormFieldDto {
    private String field;
    private String name;
    private boolean mustInput;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMustInput() {
        return mustInput;
    }

    public void setMustInput(boolean mustInput) {
        this.mustInput = mustInput;
    }
}
