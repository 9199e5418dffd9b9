// Stand-in for the platform class kd.bos.base.BaseShowParameter: opens a base-data record.
package kd.bos.base;

import kd.bos.bill.BillShowParameter;

public class BaseShowParameter extends BillShowParameter {
    private static final long serialVersionUID = 1L;
}
