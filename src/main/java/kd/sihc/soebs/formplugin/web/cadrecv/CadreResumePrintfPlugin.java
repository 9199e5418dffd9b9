/*
 * After the form binds its data, loads the cadre CV record whose id arrives as the custom
 * parameter "pkid" and points the "iframeap" frame at a PDF of it. If the record's "url" field is
 * empty, it runs a PDF print job for that one record using the template id passed as "printfid",
 * then builds a download address from the returned task id and first attachment id. Otherwise it
 * turns the stored attachment path into a preview address and appends the current session's CSRF
 * token. The list plugin's "printfresume" operation opens this form and supplies both parameters.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.IFrame;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.session.SessionManager;
import kd.bos.url.UrlService;
import kd.sihc.soebs.business.domain.cadrecv.CadreCVDomainService;
import kd.sihc.soebs.business.domain.cadrecv.impl.CadreCVDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

import org.apache.commons.lang3.ObjectUtils;

/**
 * 下载PDF插件
 */


public class CadreResumePrintfPlugin extends AbstractFormPlugin {
    private static final Log LOGGER = LogFactory.getLog(CadreResumePrintfPlugin.class);

    /**
     * One domain service instance is shared by every instance of this plugin and is used to load
     * the CV record by id.
     */
    private static final CadreCVDomainService cadreCVDomainService = ServiceFactory.getService(CadreCVDomainServiceImpl.class);


    @Override
    public void afterBindData(EventObject e) {
        // Start of the timing that is logged on both branches.
        Long startTime = System.currentTimeMillis();
        // Cast to Long by the generic getter, so the caller must put a Long under "pkid".
        Long pkId = this.getView().getFormShowParameter().getCustomParam("pkid");
        DynamicObject cadreCVDy = cadreCVDomainService.getCadreCVById(pkId);
        String url = cadreCVDy.getString("url");
        IFrame iFrame = this.getControl("iframeap");
        // An empty or null stored url means no file exists yet, so one is generated by printing.
        if (ObjectUtils.isEmpty(url)) {
            // "printfid" must be supplied whenever the stored url is empty, because toString is
            // called on it directly.
            String printfId = this.getView().getFormShowParameter().getCustomParam("printfid").toString();
            PrintTask printTask = new PrintTask();
            printTask.setTplId(printfId);
            printTask.setPkIds(Collections.singletonList(pkId));
            PrintWork printWork = new PrintWork();
            printWork.setTaskList(ImmutableList.of(printTask));
            printWork.setPrintLang(RequestContext.get().getLang().toString());
            printWork.setExpType("pdf");
            printWork.setPageId(this.getView().getPageId());
            PrtAttach prtAttach = BosPrintServiceHelper.execPrint(printWork);
            // The two %s placeholders are filled further down with the task id and attachment id.
            url = UrlService.getDomainContextUrl() + "/api/print/download.do?taskId=%s&attachId=%s";
            Long endTime = System.currentTimeMillis();
            Long executionTime = endTime - startTime;
            System.out.println(executionTime);
            LOGGER.info("executionTime=={}", executionTime);
            // Only the first attachment is used, which matches a print task that holds a single
            // record.
            url = String.format(url, prtAttach.getTaskId(), prtAttach.getAttachDetail().get(0).getAttachId());
        } else {
            // The ticket parameter carries the CSRF token of the current global session, so the
            // preview request is accepted as part of this session.
            url = UrlService.getAttachmentPreviewUrl(url) + "&kd_cs_ticket=" + SessionManager.getCSRFTokenValue(RequestContext.get().getGlobalSessionId());
            Long endTime = System.currentTimeMillis();
            Long executionTime = endTime - startTime;
            LOGGER.info("executionTime=={}", executionTime);
        }
        iFrame.setSrc(url);
    }
}
