/*
 * Before the bill form opens, looks up the stored configuration record through
 * CadreInfoParamConfigService and points the form at it by primary key. When no record exists, the
 * show parameter is left as the caller built it.
 */
package kd.sihc.soebs.formplugin.web.config;

import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.sihc.soebs.business.domain.config.CadreInfoParamConfigService;

public class CadreInfoConfigPlugin  extends AbstractFormPlugin {
    @Override
    public void preOpenForm(PreOpenFormEventArgs evt) {
        super.preOpenForm(evt);
        BillShowParameter billShowParameter = (BillShowParameter)evt.getFormShowParameter();
        DynamicObject configDyn= CadreInfoParamConfigService.getInstance().getConfigDyn();
        if (Objects.nonNull(configDyn)) {
            billShowParameter.setPkId(configDyn.getPkValue());
        }
    }
}
