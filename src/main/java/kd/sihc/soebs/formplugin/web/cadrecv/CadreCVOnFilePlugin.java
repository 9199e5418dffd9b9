/*
 * Runs the dialog that archives a cadre CV, using the CV id passed in the show parameter
 * "cadrecvid". When the form's data is created, the CV record is loaded by that id and the code
 * rule of "soebs_cadrecv" generates a number for it, which goes into the "number" field. Clicking
 * "btnok" sends the name, number, description and page id to the application service. It then
 * shows a success notice on the main view, pushes that view's actions and closes the dialog.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.sihc.soebs.business.application.service.cadrecv.CadreCVApplicationService;
import kd.sihc.soebs.business.domain.cadrecv.CadreCVDomainService;
import kd.sihc.soebs.business.domain.cadrecv.impl.CadreCVDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

/**
 * @Description 干部履历存档表单插件
 */
public class CadreCVOnFilePlugin extends AbstractFormPlugin {

    /**
     * Both services are static, so every instance of this plugin shares them.
     */
    private static final CadreCVApplicationService cadreCVApplicationService =
            ServiceFactory.getService(CadreCVApplicationService.class);
    private static final CadreCVDomainService cadreCVDomainService =
            ServiceFactory.getService(CadreCVDomainServiceImpl.class);

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Only "btnok" gets a click listener, so click below only ever acts on that key.
        this.addClickListeners("btnok");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // The opener must pass "cadrecvid"; the same parameter is read again when the button is
        // clicked.
        Long cadreCVId = this.getView().getFormShowParameter().getCustomParam("cadrecvid");
        DynamicObject cadreCV = cadreCVDomainService.getCadreCVById(cadreCVId);
        // The loaded CV record is the data the code rule builds the number from, so the number
        // depends on that record's values.
        String number = CodeRuleServiceHelper.getNumber("soebs_cadrecv", cadreCV, null);
        this.getModel().setValue("number", number);
    }

    @Override
    public void beforeClick(BeforeClickEvent evt) {
        super.beforeClick(evt);
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String key = source.getKey();
        if ("btnok".equals(key)) {
            Long cadreCVId = this.getView().getFormShowParameter().getCustomParam("cadrecvid");
            String name = this.getModel().getDataEntity().getString("name");
            // This is the number set in afterCreateNewData, unless the user changed it in the
            // dialog.
            String number = this.getModel().getDataEntity().getString("number");
            String description = this.getModel().getDataEntity().getString("description");
            cadreCVApplicationService.onFileCadreCV(cadreCVId, name, number, description, this.getView().getPageId());
            // The notice goes on the main view because this dialog is closed two steps later.
            this.getView().getMainView().showSuccessNotification(ResManager.loadKDString("信息已存档。", "CadreCVOnFilePlugin_0", "sihc-soebs-formplugin", new Object[0]));
            // Sends the main view's queued actions, including the notice, before the dialog
            // closes.
            this.getView().sendFormAction(this.getView().getMainView());
            this.getView().close();
        }
    }
}
