package kd.sihc.soebs.business.domain.bakcadre;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.AppMetadataCache;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.common.util.SIHCGeneralHisQFilters;

/**
 * The periods of the backup-cadre files (soecs_bakcadreperiod). A period belongs to a file through bakcadre (the
 * file id), keeps its report in the entry reportinfo, its training and recommendations in the entries traininfo and
 * recominfo, and its attachments under its own id, by attachment panel.
 */
public class BakCadrePeroidService {

    private static final String PERIOD = "soecs_bakcadreperiod";

    private static final String[] HEAD_FIELDS = ("researchmeet,remeetsubjcet,remeettime,remeetlocation,remeetconclusion,"
            + "remeetillustrate,researchtalk,talkdate,talklocation,talkopinion,talkillustrate,personfilereview,reviewdate,"
            + "reviwer,reviewopinion,reviewillustrate,appdate,meetsubject,meettime,meetlocation,meetconclusion,partyillustrate")
            .split(",");

    private static final String[] REPORT_FIELDS = ("idensubject,reporttype,reportorg,repdate,reportdesc,baksurvey,bakapply,"
            + "baktraininfo,bakrecominfo,bakexamine").split(",");

    private static final String[] TRAIN_FIELDS = "traintarget,trainmeasure,trainresult,traindesc".split(",");

    private static final String[] RECOM_FIELDS = "recomorgtype,recomorg,recomer,recomorgtext,recomerout,recomdate,recomeva"
            .split(",");

    /**
     * @param params personId: the person
     * @return the current, effective periods of the person's files whose management organisation (manageorg) the
     *         current user holds
     */
    public static DynamicObject[] queryBakCadrePeroid(Map<String, Object> params) {
        QFilter fileFilter = new QFilter("person", "=", params.get("personId"));
        HasPermOrgResult permOrgs = PermissionServiceHelper.getAllPermOrgs(RequestContext.get().getCurrUserId(), "25",
                AppMetadataCache.getAppInfo("soecadm").getId(), "soebs_bakcadrefile", "47150e89000000ac");
        if (!permOrgs.hasAllOrgPerm()) {
            fileFilter.and(new QFilter("manageorg", "in", permOrgs.getHasPermOrgs()));
        }
        List<Object> fileIds = new ArrayList<>();
        for (DynamicObject file : HRBaseServiceHelper.create("soebs_bakcadrefile").query("id", fileFilter.toArray())) {
            fileIds.add(file.getPkValue());
        }
        return HRBaseServiceHelper.create(PERIOD).loadDynamicObjectArray(new QFilter[] {new QFilter("bakcadre", "in", fileIds),
            SIHCGeneralHisQFilters.CURRENTVERSION, SIHCGeneralHisQFilters.EFFECTED});
    }

    /**
     * @param peroidForm the data of a period form (idesstartdate, the report, survey and meeting fields, the entries
     *        traininfo and recominfo)
     * @return a new current, effective period of the file, not saved yet
     */
    public static DynamicObject createPeroid(DynamicObject peroidForm, long bakFileId) {
        DynamicObject peroid = HRBaseServiceHelper.create(PERIOD).generateEmptyDynamicObject();
        long id = ID.genLongId();
        peroid.set("id", id);
        peroid.set("boid", id);
        peroid.set("bakcadre", bakFileId);
        peroid.set("iscurrentversion", "1");
        peroid.set("datastatus", "1");
        peroid.set("createtime", new Date());
        return fill(peroidForm, peroid);
    }

    /**
     * @return the stored period of the id with the period form's data in place of its own, not saved yet
     */
    public static DynamicObject updatePeroid(DynamicObject peroidForm, Object id) {
        return fill(peroidForm, HRBaseServiceHelper.create(PERIOD).loadDynamicObject(id));
    }

    private static DynamicObject fill(DynamicObject peroidForm, DynamicObject peroid) {
        peroid.set("modifytime", new Date());
        peroid.set("idestartdate", peroidForm.get("idesstartdate"));
        copy(peroidForm, peroid, HEAD_FIELDS);
        DynamicObjectCollection report = peroid.getDynamicObjectCollection("reportinfo");
        copy(peroidForm, report.isEmpty() ? report.addNew() : report.get(0), REPORT_FIELDS);
        copyRows(peroidForm, peroid, "traininfo", TRAIN_FIELDS);
        copyRows(peroidForm, peroid, "recominfo", RECOM_FIELDS);
        return peroid;
    }

    /**
     * @return a period form's data (soebs_addbakcadreperiod) holding the period's values
     */
    public static DynamicObject copyPeroid(DynamicObject peroid) {
        DynamicObject peroidForm = HRBaseServiceHelper.create("soebs_addbakcadreperiod").generateEmptyDynamicObject();
        peroidForm.set("idesstartdate", peroid.get("idestartdate"));
        copy(peroid, peroidForm, HEAD_FIELDS);
        DynamicObjectCollection report = peroid.getDynamicObjectCollection("reportinfo");
        if (!report.isEmpty()) {
            copy(report.get(0), peroidForm, REPORT_FIELDS);
        }
        copyRows(peroid, peroidForm, "traininfo", TRAIN_FIELDS);
        copyRows(peroid, peroidForm, "recominfo", RECOM_FIELDS);
        return peroidForm;
    }

    /**
     * @return the stored period of the id, or null
     */
    public static DynamicObject getBakCadrePeriod(Long id) {
        return HRBaseServiceHelper.create(PERIOD).loadDynamicObject(id);
    }

    private static void copyRows(DynamicObject from, DynamicObject to, String entry, String[] fields) {
        DynamicObjectCollection rows = to.getDynamicObjectCollection(entry);
        rows.clear();
        for (DynamicObject row : from.getDynamicObjectCollection(entry)) {
            copy(row, rows.addNew(), fields);
        }
    }

    private static void copy(DynamicObject from, DynamicObject to, String[] fields) {
        for (String field : fields) {
            to.set(field, from.get(field));
        }
    }

    /**
     * Keeps the attachments of one panel on the file's current period last saved as the list gives them: stored ones missing
     * from the list are removed, new ones are moved to the file service and added.
     */
    public static void saveAttachmentByType(String type, long bakFileId, List<Map<String, Object>> attachmentData) {
        Object periodId = HRBaseServiceHelper.create(PERIOD).query("id", new QFilter[] {new QFilter("bakcadre", "=", bakFileId),
            SIHCGeneralHisQFilters.CURRENTVERSION, SIHCGeneralHisQFilters.EFFECTED}, "modifytime desc")[0].getPkValue();
        Set<Object> uids = new HashSet<>();
        attachmentData.forEach(attachment -> uids.add(attachment.get("uid")));
        Set<Object> stored = new HashSet<>();
        for (Map<String, Object> attachment : AttachmentServiceHelper.getAttachments(PERIOD, periodId, type, false)) {
            stored.add(attachment.get("uid"));
            if (!uids.contains(attachment.get("uid"))) {
                AttachmentServiceHelper.remove(PERIOD, periodId, attachment.get("uid"));
            }
        }
        List<Map<String, Object>> added = new ArrayList<>();
        for (Map<String, Object> attachment : attachmentData) {
            if (!stored.contains(attachment.get("uid"))) {
                Map<String, Object> saved = new LinkedHashMap<>(attachment);
                saved.put("url", AttachmentServiceHelper.saveTempToFileService((String) attachment.get("url"), "soecadm", PERIOD,
                        periodId, (String) attachment.get("name")));
                added.add(saved);
            }
        }
        AttachmentServiceHelper.upload(PERIOD, periodId, type, added);
    }
}
