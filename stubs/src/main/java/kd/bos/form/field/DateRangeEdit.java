// Stand-in for the platform class kd.bos.form.field.DateRangeEdit: a date range field over two date fields, named by
// its control metadata ("start", "end").
package kd.bos.form.field;

import java.util.Date;

import kd.bos.mvc.form.FormView;
import kd.bos.stub.Meta;
import kd.bos.stub.Values;

public class DateRangeEdit extends FieldEdit {
    private Date maxDate;

    private String def(String name) {
        return Meta.of(view.getFormShowParameter().getFormId()).section("controls").getJSONObject(key).getString(name);
    }

    public String getStartDateFieldKey() {
        return def("start");
    }

    public String getEndDateFieldKey() {
        return def("end");
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
        ((FormView) view).print("max date " + key + " = " + Values.str(maxDate));
    }
}
