/*
 * Checks each imported researcher row before import and writes a row error to the import log for
 * the first rule the row breaks, skipping that row's later checks. Data shared by all rows is
 * gathered once: the current user's function permission, the list of employees already recorded,
 * and the employee ids allowed by the user's data rule for an org id read from a per-user local
 * cache. Each row is then checked in order: permission, employee number, start date present and
 * parsable, employee found, no approval in progress, not repeated in the file, not already
 * recorded, and within the allowed ids. Rows that pass every check get no log entry.
 */
package kd.sihc.soebs.formplugin.web.bakcadre.researcher.validator;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hrmp.hies.entry.core.validate.AbstractEntryValidateHandler;
import kd.sihc.soebs.business.application.service.bakcadre.BakEmployeeApplicationService;
import kd.sihc.soebs.business.domain.bakcadre.HRCSEmployeeDomainService;
import kd.sihc.soebs.business.domain.bakcadre.ResearcherDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.common.util.LocalCacheUtils;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @description 权限校验
 */
public class PermissionValidator extends AbstractEntryValidateHandler {

  /**
   * The services are static, so they are fetched once when the class loads and shared by every
   * instance.
   */
  private static final HRCSEmployeeDomainService service = ServiceFactory.getService(HRCSEmployeeDomainService.class);

  private static final BakEmployeeApplicationService bakEmployeeApplicationService = ServiceFactory.getService(BakEmployeeApplicationService.class);

  private static final ResearcherDomainService researcherDomainService = ServiceFactory.getService(ResearcherDomainService.class);

  @Override
  public ValidatorOrderEnum setValidatorRole() {
    return ValidatorOrderEnum.BEFORE;
  }

  @Override
  public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
    // A null or empty list returns without writing any log entry.
    if (CollectionUtils.isEmpty(billDataList)) {
      return;
    }
    long currUserId = RequestContext.get().getCurrUserId();
    // 拥有修改权限才能修改
    boolean permission = PermissionServiceHelper.checkPermission(currUserId, "soecadm", "soebs_reportappr", "4715a0df000000ac");
    List<Long> employees = researcherDomainService.getExistingEmployee();
    // String.valueOf turns a missing number into the text "null", so this list has one entry per
    // row even when some numbers are missing.
    List<String> employeeNums = billDataList.stream()
        .map(billData -> {
          JSONObject entityData = (JSONObject) billData.getData().get("rserentity");
          return String.valueOf(entityData.get("empnumber"));
        })
        .collect(Collectors.toList());
    // Stays empty unless a Long org id is cached, and then every row that reaches the final check
    // fails as out of scope.
    List<Long> hasPermissionEmployeeIds = Lists.newArrayListWithCapacity(0);
    if (!employeeNums.isEmpty()) {
      // The key joins a fixed prefix with the user id, so each user reads only their own cached
      // org id.
      Object orgId = LocalCacheUtils.createCache().get("ResearcherEntryImportEdit_" + currUserId);
      if (!Objects.isNull(orgId) && orgId instanceof Long) {
        hasPermissionEmployeeIds = bakEmployeeApplicationService.matchDataRule(employeeNums, (Long) orgId);
      }
    }
    // Holds the employee ids accepted so far in this file. For example, if two rows both resolve
    // to id 100, the first is added here and the second is reported as a duplicate.
    Set<Long> excelSet = Sets.newHashSetWithExpectedSize(16);
    for (ImportBillData billData : billDataList) {
      if (!permission){
        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
            ResManager.loadKDString("您没有呈报审批的修改操作的功能权限。", "PermissionValidator_1", "sihc_soebs_formplugin", new Object[]{}));
        continue;
      }
      JSONObject entityData = billData.getData();
      JSONObject rsrentity = (JSONObject) entityData.get("rserentity");
      // A missing or empty number is caught here before any lookup is made.
      String employeeNumber = rsrentity.getString("empnumber");
      if (StringUtils.isEmpty(employeeNumber)) {
        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
            ResManager.loadKDString("未识别到工号，请正确录入。", "PermissionValidator_4", "sihc_soebs_formplugin", new Object[]{}));
        continue;
      }
      Object eStartDate = rsrentity.get("startdate");
      if (Objects.isNull(eStartDate)) {
        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
            ResManager.loadKDString("未识别到用工开始日期，请正确录入。", "PermissionValidator_5", "sihc_soebs_formplugin", new Object[]{}));
        continue;
      }
      Date workstartdate;
      try {
        // The date is parsed from its string form, and a ParseException becomes a format error for
        // that row.
        workstartdate = HRDateTimeUtils.parseDate(String.valueOf(eStartDate));
      } catch (ParseException e) {
        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
            ResManager.loadKDString("用工开始日期时间转换异常，请检查日期格式。", "PermissionValidator_3", "sihc_soebs_formplugin", new Object[]{}));
        continue;
      }
      // The employee is matched on both the number and the start date, so a correct number with
      // the wrong date is reported as not found.
      DynamicObject employee = service.queryEmployee(employeeNumber, workstartdate);
      if (HRObjectUtils.isEmpty(employee)) {
        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
            ResManager.loadKDString("人员不存在，请核对工号和用工开始日期。", "PermissionValidator_2", "sihc_soebs_formplugin", new Object[]{}));
        continue;
      }
      long employeeId = employee.getLong("id");
      Boolean inWay = researcherDomainService.validateInWay(employeeId);
      // The Boolean result is unboxed here.
      if (inWay) {
        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
            ResManager.loadKDString("呈报人员属于在途人员，请等待审批完成。", "PermissionValidator_6", "sihc_soebs_formplugin", new Object[]{}));
        continue;
      }
      if (excelSet.contains(employeeId)) {
        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
            ResManager.loadKDString("存在重复人员数据，请核对引入表数据。", "PermissionValidator_9", "sihc_soebs_formplugin", new Object[]{}));
        continue;
      }
      // The id is recorded before the already-recorded check, so a later row with the same id is
      // reported as a duplicate even if this row fails that check.
      excelSet.add(employeeId);
      if (!employees.isEmpty() && employees.contains(employeeId)) {
        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
            ResManager.loadKDString("系统中已存在呈报人员，请勿重复添加。", "PermissionValidator_7", "sihc_soebs_formplugin", new Object[]{}));
        continue;
      }
      // This is the last check, so it needs no continue.
      if (hasPermissionEmployeeIds.isEmpty() || !hasPermissionEmployeeIds.contains(employeeId)) {
        importLog.writeRowLog(billData.getSheetName(), billData.getStartIndex(), billData.getEndIndex(),
            ResManager.loadKDString("呈报人员不在人事管理范围内，请核对人员数据。", "PermissionValidator_8", "sihc_soebs_formplugin", new Object[]{}));
      }
    }
  }
}
