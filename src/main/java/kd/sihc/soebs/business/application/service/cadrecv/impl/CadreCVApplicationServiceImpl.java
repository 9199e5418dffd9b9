/*
 * Archives a resume by deep-copying the loaded soebs_cadrecv object through Base64 serialization.
 * The ids of the head and of each listed entry are cleared on the copy. The copy is given the
 * version's name, number and description, and the file path of the PDF printed from the original,
 * and is then saved. The print step builds one task for the resume's primary key and keeps the
 * first attachment's path.
 */
package kd.sihc.soebs.business.application.service.cadrecv.impl;

import java.util.Collections;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.print.api.PrintTask;
import kd.bos.print.api.PrintWork;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.print.service.BosPrintServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.service.cadrecv.CadreCVApplicationService;
import kd.sihc.soebs.business.domain.cadrecv.impl.CadreCVDomainServiceImpl;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

/**
 * Archives cadre resumes as versions of soebs_cadrecv.
 */
public class CadreCVApplicationServiceImpl implements CadreCVApplicationService {

    /**
     * These are the entries whose row ids are reset; an entry not listed here keeps its rows' ids
     * in the copy.
     */
    private static final String[] ENTRIES = {"eduexpentry", "workexpentry", "electcondentry", "othmementry", "socialrelentry"};

    @Override
    public void onFileCadreCV(Long cadreCVId, String name, String number, String description, String pageId) {
        DynamicObject cadreCV = ServiceFactory.getService(CadreCVDomainServiceImpl.class).getCadreCVById(cadreCVId);
        // The serialize and deserialize round trip yields a separate object, so the changes below
        // leave the loaded cadreCV as it was.
        DynamicObject version = (DynamicObject) SerializationUtils.deSerializeFromBase64(SerializationUtils.serializeToBase64(cadreCV));
        // The copy must not carry the source resume's primary key.
        version.set("id", 0L);
        for (String entry : ENTRIES) {
            version.getDynamicObjectCollection(entry).forEach(row -> row.set("id", 0L));
        }
        version.set("name", name);
        version.set("number", number);
        version.set("description", description);
        version.set("iscurrentversion", false);
        // Printing uses the original cadreCV, whose primary key still names the stored resume, not
        // the copy whose id was cleared.
        version.set("url", print(cadreCV, pageId));
        new HRBaseServiceHelper("soebs_cadrecv").saveOne(version);
    }

    /** Prints the resume to PDF in its layout (2015 for version "1", else 1999); returns the file's path. */
    private static String print(DynamicObject cadreCV, String pageId) {
        PrintTask task = new PrintTask();
        task.setTplId("1".equals(cadreCV.getString("resumeviewconf")) ? "3W6E4CQL7AST" : "3W5XGTAH/H/C");
        task.setPkIds(Collections.singletonList(cadreCV.getPkValue()));
        PrintWork work = new PrintWork();
        work.setTaskList(Collections.singletonList(task));
        // The PDF is printed in the language of the current request.
        work.setPrintLang(RequestContext.get().getLang().toString());
        work.setExpType("pdf");
        work.setPageId(pageId);
        PrtAttach attach = BosPrintServiceHelper.execPrint(work);
        // Only the path of the first attachment detail is returned.
        return attach.getAttachDetail().get(0).getFilePath();
    }
}
