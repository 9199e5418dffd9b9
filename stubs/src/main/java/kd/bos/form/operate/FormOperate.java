// Stand-in for the platform class kd.bos.form.operate.FormOperate: an operation run from a form or list.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.IFormView;

public class FormOperate extends AbstractOperate {
    public FormOperate(IFormView view, String operateKey, String type, String entityId, OperateOption option) {
        super(view, operateKey, type, entityId, option);
    }
}
