package kd.sihc.soebs.common.constants.dto.response.viewconf;

import java.util.List;

/**
 * One field of a resume view configuration: its caption, visibility, must-input flag, whether its source
 * values are checked, and the source fields it is filled from.
 */
public class ViewConfFieldVal {

    private final String fieldNumber;
    private final String viewName;
    private final boolean visable;
    private final boolean mustInput;
    private final boolean validate;
    private final List<ViewConfSourceVal> viewConfSourceValList;

    public ViewConfFieldVal(String fieldNumber, String viewName, boolean visable, boolean mustInput, boolean validate,
            List<ViewConfSourceVal> viewConfSourceValList) {
        this.fieldNumber = fieldNumber;
        this.viewName = viewName;
        this.visable = visable;
        this.mustInput = mustInput;
        this.validate = validate;
        this.viewConfSourceValList = viewConfSourceValList;
    }

    public String getFieldNumber() {
        return fieldNumber;
    }

    public String getViewName() {
        return viewName;
    }

    public boolean getVisable() {
        return visable;
    }

    public boolean getMustInput() {
        return mustInput;
    }

    public boolean getValidate() {
        return validate;
    }

    public List<ViewConfSourceVal> getViewConfSourceValList() {
        return viewConfSourceValList;
    }
}
