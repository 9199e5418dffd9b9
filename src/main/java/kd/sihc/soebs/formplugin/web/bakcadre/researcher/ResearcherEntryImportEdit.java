/*
 * Handles bulk import into the "rserentity" entry grid of a report-personnel form. The header step
 * drops the approveresult and researcher columns and adds two mandatory columns for employee
 * number and employment start date. Before validation the current user's org id is put in the
 * local cache and a PermissionValidator is installed. Before back-fill each row is resolved to an
 * employee and a researcher is created, and rows that cannot be resolved are dropped. After
 * back-fill the researcher ids of every grid row are cached under the page id as a JSON array.
 */
package kd.sihc.soebs.formplugin.web.bakcadre.researcher;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.KeyValue;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hrmp.hies.entry.common.dto.FieldHeaderWriterFormat;
import kd.hrmp.hies.entry.common.enu.EntryValidatorEnum;
import kd.hrmp.hies.entry.common.plugin.impt.AfterBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterInitContextArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterParseBillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeCreateHeaderColumnEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeTemplateValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;
import kd.sihc.soebs.business.application.external.SihcEmpPosOrgRelService;
import kd.sihc.soebs.business.domain.bakcadre.HRCSEmployeeDomainService;
import kd.sihc.soebs.business.domain.bakcadre.ResearcherDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.util.LocalCacheUtils;
import kd.sihc.soebs.formplugin.web.bakcadre.researcher.validator.PermissionValidator;

import org.apache.commons.lang3.ArrayUtils;

/**
 * @Description 呈报人员导入插件
 */
public class ResearcherEntryImportEdit extends HRDataBaseEdit implements HREntryImportPlugin {

    /**
     * Static, so these services are shared by every instance of the plugin.
     */
    private final static Log LOGGER = LogFactory.getLog(ResearcherEntryImportEdit.class);
    private final static HRCSEmployeeDomainService service = ServiceFactory.getService(HRCSEmployeeDomainService.class);

    private final static ResearcherDomainService researcherDomainService = ServiceFactory.getService(ResearcherDomainService.class);

    @Override
    public void beforeCreateHeaderColumn(BeforeCreateHeaderColumnEventArgs args) {
        // The template header list is changed in place, so removals and additions here decide the
        // columns of the generated template.
        List<KeyValue> headerWriterFormats = args.getHeaderWriterFormats();
        Iterator<KeyValue> iterator = headerWriterFormats.iterator();
        // Removal goes through the iterator, which avoids a ConcurrentModificationException while
        // walking the same list.
        while (iterator.hasNext()) {
            KeyValue next = iterator.next();
            String key = next.key;
            if ("approveresult".equals(key) || "researcher".equals(key)) {
                iterator.remove();
            }
        }

        // One format instance marked must-input is shared by both new columns, so both are
        // mandatory.
        FieldHeaderWriterFormat fieldHeaderWriterFormat = new FieldHeaderWriterFormat();
        fieldHeaderWriterFormat.setMustInput(true);

        // The leading asterisk in each caption marks the column as required in the template, in
        // line with setMustInput above.
        KeyValue empNumberColumn = new KeyValue("empnumber", "*工号", new Object[]{fieldHeaderWriterFormat}, 1);
        KeyValue startDateColumn = new KeyValue("startdate", "*用工开始日期", new Object[]{fieldHeaderWriterFormat}, 2);
        headerWriterFormats.add(empNumberColumn);
        headerWriterFormats.add(startDateColumn);
    }

    @Override
    public void beforeTemplateValidate(BeforeTemplateValidateEventArgs args) {

    }

    @Override
    public void afterInitContext(AfterInitContextArgs args) {

    }

    @Override
    public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {

    }

    @Override
    public void afterQueryRefBd(AfterQueryRefBdEventArgs args) {

    }

    @Override
    public void afterParseBillData(AfterParseBillDataEventArgs args) {

    }

    @Override
    public void beforeValidate(BeforeValidateEventArgs args) {

    }

    @Override
    public void beforeInitValidator(BeforeInitValidatorEventArgs args) {

        // The cache key is built per user: user 1001 gives "ResearcherEntryImportEdit_1001" with
        // the org id as its value, so concurrent imports by different users do not overwrite each
        // other.
        long currUserId = RequestContext.get().getCurrUserId();
        DynamicObject org = (DynamicObject)args.getDataModel().getValue("org");
        // An org must already be chosen on the model, because its id is read with no null check.
        long orgId = org.getLong("id");
        LocalCacheUtils.createCache().put("ResearcherEntryImportEdit_" + currUserId, orgId);
        args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new PermissionValidator());

    }

    @Override
    public void afterValidate(AfterValidateEventArgs args) {

    }

    @Override
    public void beforeBackFillData(BeforeBackFillDataEventArgs args) {
        DynamicObject org = (DynamicObject) args.getDataModel().getValue("org");
        List<ImportBillData> rowDatas = args.getRowData();
        DynamicObjectCollection entryEntity = args.getDataModel().getEntryEntity("rserentity");

        // Starts as an empty list, so a grid with no rows leaves every imported employee eligible.
        List<Long> existingEmployeeIds = Lists.newArrayListWithCapacity(0);
        if (HRObjectUtils.isEmpty(entryEntity) || entryEntity.isEmpty()) {
        } else {
            // Rows with no researcher, or whose researcher lacks an employee property, are skipped
            // rather than contributing an id.
            existingEmployeeIds = entryEntity.stream().filter(entry -> !HRObjectUtils.isEmpty(entry))
                    .map(entry -> entry.getDynamicObject("researcher"))
                    .filter (reseacher -> !HRObjectUtils.isEmpty(reseacher) && reseacher.containsProperty("employee"))
                    .map(reseacher -> reseacher.getLong("employee.id"))
                    .collect(Collectors.toCollection(() -> Lists.newArrayListWithCapacity(0)));

        }
        // Removing an entry from this list drops that row from what gets back-filled into the
        // grid.
        Iterator<ImportBillData> iterator = rowDatas.iterator();
        while (iterator.hasNext()) {
            ImportBillData next = iterator.next();
            JSONObject entityData = next.getData();
            JSONObject rsrentity = (JSONObject) entityData.get("rserentity");
            // String.valueOf turns a missing cell into the text "null", which is then used as the
            // lookup number.
            String employeeNumber = String.valueOf(rsrentity.get("empnumber"));
            Object eStartDate = rsrentity.get("startdate");
            Date workstartdate;
            try {
                // A start date that cannot be parsed drops the row silently instead of failing the
                // whole import.
                workstartdate = HRDateTimeUtils.parseDate(String.valueOf(eStartDate));
            } catch (ParseException e) {
                iterator.remove();
                continue;
            }
            // The employee is looked up by number together with the start date, so the same number
            // with a different date can resolve differently or not at all.
            DynamicObject employee = service.queryEmployee(employeeNumber, workstartdate);
            if (HRObjectUtils.isEmpty(employee)) {
                iterator.remove();
                continue;
            }
            long employeeId = employee.getLong("id");

            // Employees already in the grid before the import are skipped. The long id is boxed to
            // Long, so contains compares by value.
            if (existingEmployeeIds.contains(employeeId)) {
                iterator.remove();
                continue;
            }

            DynamicObject[] queryMainPosByEmployees = SihcEmpPosOrgRelService.getInstance()
                    .queryMainPosByEmployee(Lists.newArrayList(employeeId));
            // An employee with no main position record is dropped before any researcher is
            // created.
            if (ArrayUtils.isEmpty(queryMainPosByEmployees)) {
                iterator.remove();
                continue;
            }

            // Receives the org object read from the model, not a numeric id.
            DynamicObject researcher = researcherDomainService.createResearcherByEmployeeId(employeeId, org);
            // Builds the reference value for the researcher field from the created record's
            // number, name and id, plus the "$bdSplit" marker set to "##".
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("number", researcher.getString("number"));
            jsonObject.put("$bdSplit", "##");
            jsonObject.put("name", researcher.getString("name"));
            jsonObject.put("id", researcher.getLong("id"));
            rsrentity.put("researcher", jsonObject);

        }
        // Refreshes the entry grid so the back-filled rows appear on screen.
        args.getFormView().updateView("rserentity");
    }


    @Override
    public void afterBackFillData(AfterBackFillDataEventArgs args) {
        // getDataEntity(true) loads the full entity, so the collection holds every row in the
        // grid, not only the imported ones.
        DynamicObjectCollection rsrentity = args.getDataModel().getDataEntity(true).getDynamicObjectCollection("rserentity");
        List<Long> researcherIds = new ArrayList<>(rsrentity.size());
        rsrentity.forEach(entity -> {
            researcherIds.add(entity.getLong("researcher.id"));
        });
        // Stored under the page id, so each open form keeps its own list, for example "[101,102]"
        // for two rows.
        LocalCacheUtils.createCache().put(args.getFormView().getPageId(), SerializationUtils.toJsonString(researcherIds));
        LOGGER.info("updatePageCacheResearcherId researcherIds:{}", researcherIds);
    }
}
