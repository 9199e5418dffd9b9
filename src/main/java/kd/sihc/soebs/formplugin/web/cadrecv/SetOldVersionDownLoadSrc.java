/*
 * After the form binds its data, prints a fixed template to PDF without any record ids, then
 * builds a download address from the returned task id and the id of the first attachment. It loads
 * that address into the "iframeap" frame and logs the elapsed time in milliseconds.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.form.control.IFrame;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.bos.url.UrlService;

/**
 *
 * 获取老版本打印下载页面地址
 */
public class SetOldVersionDownLoadSrc extends AbstractFormPlugin {
    private static final Log LOGGER = LogFactory.getLog(SetOldVersionDownLoadSrc.class);

    @Override
    public void afterBindData(EventObject e) {
        Long startTime = System.currentTimeMillis();

        IFrame iFrame = this.getControl("iframeap");
        // A fixed template id, which is the only thing that differs from SetNewVersionDownLoadSrc.
        String printfId = "3YAYUU243H+5";
        PrintTask printTask = new PrintTask();
        printTask.setTplId(printfId);
        // An empty key list, so the template is printed without binding any record's data.
        printTask.setPkIds(Collections.emptyList());
        PrintWork printWork = new PrintWork();
        printWork.setTaskList(ImmutableList.of(printTask));
        printWork.setPrintLang(RequestContext.get().getLang().toString());
        printWork.setExpType("pdf");
        // Ties the print job to this form's page.
        printWork.setPageId(this.getView().getPageId());
        PrtAttach prtAttach = BosPrintServiceHelper.execPrint(printWork);
        String url = UrlService.getDomainContextUrl() + "/api/print/download.do?taskId=%s&attachId=%s";
        Long endTime = System.currentTimeMillis();
        Long executionTime = endTime - startTime;
        LOGGER.info("executionTime=={}", executionTime);
        // Only the first attachment is used, and the placeholders are filled in task-id then
        // attachment-id order.
        url = String.format(url, prtAttach.getTaskId(), prtAttach.getAttachDetail().get(0).getAttachId());

        iFrame.setSrc(url);
    }


}
