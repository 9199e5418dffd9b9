// Stand-in for the platform class kd.bos.bill.BillShowParameter: opens a bill, on a pk when it has one.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {
    private static final long serialVersionUID = 1L;
    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }
}
