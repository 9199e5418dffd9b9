/*
 * Serves a cadre roster report over a snapshot query entity in two phases. Columns come from the
 * display configuration of the report plan chosen in the filter. queryBatchBy applies the filters
 * and sort order to fetch every matching primary key and returns them as a one-column id dataset
 * that the framework splits into batches. query is then called per batch: it loads the configured
 * fields for those ids and passes the result through age calculation, historical-name substitution
 * and extension calculations, in that order. The report plan id is kept in an instance field that
 * each entry point sets before the field lookup reads it.
 */
package kd.sihc.soebs.formplugin.web.cadre.report;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.Algo;
import kd.bos.algo.DataSet;
import kd.bos.algo.DataSetBuilder;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.util.Tuple2;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.list.JoinEntity;
import kd.bos.entity.report.AbstractReportColumn;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.IReportBatchQueryInfo;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRQueryEntityHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sdk.sihc.soebs.business.service.cadrefile.CadreFileSnapReportExtCommon;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapDomainService;
import kd.sihc.soebs.business.domain.repository.CadreFileSnapReportRepository;
import kd.sihc.soebs.business.domain.roster.ReportDisplayDomainService;
import kd.sihc.soebs.business.domain.sort.CadreSortRuleMappingEntityService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.formplugin.web.cadre.report.fun.SnapDynamicCalculateMapFunction;
import kd.sihc.soebs.formplugin.web.cadre.report.fun.SnapShowHisNameCalculateMapFunction;
import kd.sihc.soebs.formplugin.web.cadre.report.helper.ShowHisVersionEntity;
import kd.sihc.soebs.formplugin.web.cadre.report.helper.ShowHisVersionEntityHelper;
import kd.sihc.soebs.formplugin.web.report.helper.CadreReportHelper;
import kd.sihc.soebs.formplugin.web.report.helper.CreateReportColumn;

/**
 * 干部花名册报表列表
 *
 */
public class CadreFileSnapReportListPlugin extends AbstractReportListDataPlugin {

    /**
     * Join-based query entity for the snapshot report; its join aliases drive column lookup, and
     * every id and field query runs against it.
     */
    private final QueryEntityType queryEntityType = CadreFileSnapReportRepository.getEntityType();
    private final Log LOG = LogFactory.getLog(CadreFileSnapReportListPlugin.class);
    /**
     * Maps a calculated column to the stored columns it is derived from, so that selecting age
     * also loads birthday.
     */
    private static final Map<String, List<String>> CALCULATE_COLUMN_MAP = new HashMap<>(16);
    /**
     * Each entry ties a displayed name column to the business-object id column and the entity used
     * to find that object's historical version.
     */
    private static final List<ShowHisVersionEntity> SHOW_HIS_VERSION_ENTITY_LIST = new  ArrayList<>(16);

    /**
     * 数据id批大小
     */
    private static final Integer BATCH_COUNT = 1000;

    private final CadreSortRuleMappingEntityService sortRuleService = ServiceFactory.getService(CadreSortRuleMappingEntityService.class);

    private static final CadreFileSnapDomainService cadreFileSnapDomainService = ServiceFactory.getService(CadreFileSnapDomainService.class);

    /** 报表方案ID */
    private Long reportPlanId;

    /** 资料范围字段 */
    private static final String MANAGEORG_NAME = "manageorg.name";


    /**
     * Groups filter property names, in their underscore form, by the value-type handler that
     * rewrites their filter values before the query runs.
     */
    private static final Map<QFilterHandlerEnum, List<String>> HANDLER_MAP = Maps.newHashMapWithExpectedSize(QFilterHandlerEnum.values().length);

    static {
        CALCULATE_COLUMN_MAP.put("soebs_rostercadrenoprop.age", Collections.singletonList("soebs_rostercadrenoprop.birthday"));
        SHOW_HIS_VERSION_ENTITY_LIST.addAll(Lists.newArrayList(
                new ShowHisVersionEntity("haos_adminorghr", "soebs_rosterempposorgrel.adminorg.boid", "soebs_rosterempposorgrel.adminorg.name"),
                new ShowHisVersionEntity("hbpm_positionhr", "soebs_rosterempposorgrel.position.boid", "soebs_rosterempposorgrel.position.name"),
                new ShowHisVersionEntity("hbpm_stposition", "soebs_rosterempposorgrel.stdposition.boid", "soebs_rosterempposorgrel.stdposition.name"),
                new ShowHisVersionEntity("haos_adminorghr", "soebs_rosterempposorgrel.company.boid", "soebs_rosterempposorgrel.company.name"),
                new ShowHisVersionEntity("hbjm_jobhr", "soebs_rosterempposorgrel.job.boid", "soebs_rosterempposorgrel.job.name"),
                new ShowHisVersionEntity("haos_adminorghr", "haos_adminorghr.boid", MANAGEORG_NAME)
        ));


        // Names here must match the head-filter property exactly as it arrives, before the
        // underscore-to-dot rewrite in getQFilter.
        HANDLER_MAP.put(QFilterHandlerEnum.NUMBER, Lists.newArrayList("soebs_rostercadrenoprop_age", "soebs_rosterpertsprop_childrennumber"));
        HANDLER_MAP.put(QFilterHandlerEnum.DATE, Lists.newArrayList("soebs_rostercadrenoprop_birthday", "quitdate",
                "soebs_rosterpernontsprop_beginservicedate", "soebs_rosterperregion_joinpartydate", "soebs_rosterempposorgrel_startdate",
                "soebs_rosterempposorgrel_enddate", "soebs_rosterpereduexp_admissiondate", "soebs_rosterperprotitle_awardtime", "soebs_rosterempentrel_startdate",
                "soebs_rosterpereduexp_gradutiondate", "soebs_rosterempentrel_enddate", "soebs_rosterempentrel_lastworkdate", "soebs_rosterempcadre_enddate",
                "soebs_rosterperocpqual_gettime"));

        HANDLER_MAP.put(QFilterHandlerEnum.DECIMAL, Lists.newArrayList("soebs_rosterempentrel_servicelength", "soebs_rosterpereduexp_schoolsystem"));
    }

    /**
     * Adds one column per configured field of the selected report plan, plus a hidden id column,
     * after the framework's own columns.
     */
    @Override
    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
        super.getColumns(columns);
        // Stores the plan id so that later field lookups use the same plan.
        reportPlanId = this.getQueryParam().getFilter().getLong("report");

        List<JoinEntity> joinEntityList = queryEntityType.getJoinEntitys();
        Set<String> joinEntityAliasSet = joinEntityList.stream().map(JoinEntity::getAlias).collect(Collectors.toSet());

        Map<String, DynamicObject> map = ReportDisplayDomainService.getConfigs(reportPlanId);
        // Adds id with no display config so each row carries its key; the column is hidden below.
        map.put("id", null);

        // Cache shared across the loop, so each joined entity's metadata is resolved once for all
        // its fields.
        Map<String, EntityMetadata> metaMap = new HashMap<>(map.size());
        for (Map.Entry<String, DynamicObject> entry : map.entrySet()) {
            String mapKey = entry.getKey();
            DynamicObject mapValue = entry.getValue();
            // Resolves the field's metadata item by matching the key's prefix against the join
            // aliases of the snapshot entity.
            EntityItem<?> entityItem = CadreReportHelper.getFieldItem(joinEntityAliasSet, entry.getKey(), metaMap, "soebs_cadrefilesnap").item2;
            ReportColumn column = CreateReportColumn.createColumnByType(entityItem,mapKey,mapValue);
            // When no typed column fits the field, falls back to a plain text column keyed by the
            // field name.
            if (column == null) {
                column = CreateReportColumn.createTextColumn(mapValue, mapKey, mapKey);
            }
            if ("id".equals(mapKey)) {
                column.setHide(true);
            }
            CadreFileSnapReportExtCommon.addExtColumnByType(column , entityItem, mapKey, mapValue);
            // Appends in map iteration order, so column order follows the order of the config map.
            columns.add(columns.size(), column);
        }
        return columns;
    }

    /**
     * First phase: returns only ids, and tells the framework to fetch them 1000 at a time with
     * every id cached.
     */
    @Override
    public DataSet queryBatchBy(ReportQueryParam queryParam) {
        LOG.info("CadreFileSnapReportRepository.queryBatchBy---start");
        long startTime = System.currentTimeMillis();
        int size = 0;

        try {
            FilterInfo filterInfo = queryParam.getFilter();
            // Base-data ids chosen in the common filter, passed on to the repository filter.
            Map<String, Object> basedataIdMap = (Map<String, Object>) queryParam.getCustomParam().get("cadreFileCommonFilterBaseDataId");
            reportPlanId = filterInfo.getLong("report");
            // Fetches the full ordered primary-key list with the same sort used in query, so batch
            // order matches display order.
            List<Object> ids = HRQueryEntityHelper.getInstance().queryAllPkByKSql(queryEntityType,
                getQFilter(filterInfo, basedataIdMap).toArray(new QFilter[0]),getOrderByKey(queryParam), Collections.emptyMap());
            // A null result is treated as no matches and yields an empty id dataset with zero
            // cached rows.
            if (ids == null) {
                ids = Collections.emptyList();
            }
            DataSet dataSet = buildBatchDataSet(ids);
            // Set after the dataset is built, so the finally log reports zero if the query throws.
            size = ids.size();
            IReportBatchQueryInfo byBatchInfo = queryParam.byBatchInfo();
            byBatchInfo.setCountPerBatch(BATCH_COUNT);
            byBatchInfo.setMaxRowCountCached(size);
            return dataSet;
        } finally {
            // Runs on success or failure and logs the id count, the batch size and the elapsed
            // milliseconds.
            LOG.info(MessageFormat.format("CadreFileSnapReportRepository.queryBatchBy---end maxSize={0},batchSize={1},executeTime={2}",
                    size, BATCH_COUNT, System.currentTimeMillis() - startTime));
        }

    }

    /**
     * Builds the filter list: each head filter and its nested filters are type-adjusted and have
     * their property rewritten, then the repository filter and a fixed quit-type filter are
     * appended.
     */
    private List<QFilter> getQFilter(FilterInfo filterInfo, Map<String, Object> basedataIdMap) {
        List<QFilter> qFilterList = new ArrayList<>(10);
        List<QFilter> headFilters = filterInfo.getHeadFilters();

        for (QFilter headFilter : headFilters) {
            String property = headFilter.getProperty();
            // Nested filters are read once and rewritten in place together with their head filter.
            List<QFilter.QFilterNest> nests = headFilter.getNests(true);

            // 处理列表 number类型、date类型、decimal类型 过滤
            HANDLER_MAP.forEach((type, propertyList) -> {
                if (propertyList.contains(property)) {
                    QFilterHandlerEnum.handleQFilter(type, headFilter);
                    LOG.info("CadreFileSnapReportRepository.queryBatchBy---hrpi_pereduexp_schoolsystem");
                }
            });

            // Nested conditions get the same type handling, matched on their own property names.
            for (QFilter.QFilterNest nest : nests) {
                QFilter nestQFilter = nest.getFilter();
                HANDLER_MAP.forEach((type, propertyList) -> {
                    if (propertyList.contains(nestQFilter.getProperty())) {
                        QFilterHandlerEnum.handleQFilter(type, nestQFilter);
                    }
                });
            }

            // Properties without an underscore, such as quitdate, keep their name as it is.
            if (HRStringUtils.isNotEmpty(property) && property.contains("_")) {

                // The type handling above must run first, because HANDLER_MAP is keyed by the
                // underscore names this replaces.
                String str = handleQFilterProperty(property);

                headFilter.__setProperty(str);

                for (QFilter.QFilterNest nest : nests) {
                    nest.getFilter().__setProperty(handleQFilterProperty(nest.getFilter().getProperty()));
                }
            }
        }

        // Head filters go in after their in-place changes, so the changed objects are the ones
        // queried.
        qFilterList.addAll(headFilters);
        // Adds the repository-built condition from the filter panel and the selected base-data
        // ids.
        qFilterList.add(CadreFileSnapReportRepository.handleFilter(filterInfo, basedataIdMap));
        // 默认按离职类型过滤
        qFilterList.add(new QFilter("quittype", "=", 1786390904001581056L));

        LOG.info("CadreFileSnapReportRepository.getQFilterList:{}", qFilterList);

        return qFilterList;
    }

    /**拼接过滤条件属性*/
    private String handleQFilterProperty(String property) {
        // Keeps the first underscore and turns the rest into dots, e.g.
        // soebs_rosterempposorgrel_startdate splits into soebs, rosterempposorgrel, startdate and
        // becomes soebs_rosterempposorgrel.startdate.
        String[] split = property.split("_");
        StringBuilder str = new StringBuilder(split[0]);
        str.append('_');
        str.append(split[1]);
        str.append('.');
        for (int i = 2; i < split.length; i++) {
            str.append(split[i]);
            if (i != split.length - 1) {
                str.append('.');
            }
        }

        return str.toString();
    }

    /**
     * Second phase: loads display data for the ids in the current batch and adds calculated
     * values.
     */
    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object o) throws Throwable {
        IReportBatchQueryInfo byBatchInfo = reportQueryParam.byBatchInfo();
        List<Row> currentBatchRows = byBatchInfo.getCurrentBatchRows();
        // An empty batch returns a dataset with no fields instead of querying.
        if (currentBatchRows == null || currentBatchRows.isEmpty()) {
            LOG.info("CadreFileSnapReportRepository.query,not found batch rows");
            return Algo.create(this.getClass().getName()).createDataSetBuilder(new RowMeta(new Field[0])).build();
        }
        LOG.info("CadreFileSnapReportRepository.query---begin query");
        long startTime = System.currentTimeMillis();
        // Set to an empty set first so the finally log can read its size even if an early step
        // throws.
        Set<Long> matIdsOfCurrentBatch = new HashSet<>();

        try {
            FilterInfo filterInfo = reportQueryParam.getFilter();
            reportPlanId = filterInfo.getLong("report");
            Set<String> queryFieldSet = getQueryFields();
            // With no configured fields the set is empty but mutable, so the query still selects
            // id.
            if (CollectionUtils.isEmpty(queryFieldSet)) {
                queryFieldSet.add("id");
            }

            // 待查询的id
            matIdsOfCurrentBatch = getQueryIdList(currentBatchRows);
            // Selects the configured fields plus helper fields for this batch's ids, ordered as in
            // queryBatchBy.
            DataSet dataSet = HRQueryEntityHelper.getInstance().getQueryDataSet(queryEntityType,
                String.join(",", queryFieldSet.toArray(new String[0])),
                new QFilter[]{new QFilter("id", "in", matIdsOfCurrentBatch)},
                getOrderByKey(reportQueryParam), Collections.emptyMap());
            // Calculations run on the freshly queried rows before they are returned.
            return calculate(dataSet, filterInfo, queryFieldSet);
        } finally {
            LOG.info(MessageFormat.format("CadreFileSnapReportRepository.query---end query by batch,current size={0},executeTime={1} ms.",
                matIdsOfCurrentBatch.size(), System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Order matters: age first, then historical names, then the extension hook, each getting the
     * dataset returned by the step before.
     */
    private DataSet calculate(DataSet dataSet, FilterInfo filterInfo, Set<String> queryFieldSet) {
        dataSet = addCalculate(dataSet, filterInfo, queryFieldSet);
        dataSet = addShowHisNameCalculate(dataSet, filterInfo, queryFieldSet);
        dataSet = CadreFileSnapReportExtCommon.addExtCalculate(dataSet, filterInfo, queryFieldSet);
        return dataSet;
    }

    /**
     * 增加动态计算列
     * @param dataSet 查询结果
     * @param filterInfo 过滤条件信息
     * @param queryFieldSet 查询字段
     * @return 查询结果
     */
    private DataSet addCalculate(DataSet dataSet, FilterInfo filterInfo, Set<String> queryFieldSet) {
        if (dataSet == null) {
            LOG.info("CadreFileSnapReportRepository.addCalculate dataset is null");
            return dataSet;
        }

        // Skipped unless a calculated column was selected, so plain reports are not mapped row by
        // row.
        if (hasCalculateField(queryFieldSet)) {
            // Age is worked out as of the report's query date, from the birthday column added in
            // getQueryFields.
            Date queryDate = CadreFileSnapReportRepository.getHisQueryDate(filterInfo);
            Map<String, Object> paramMap = new HashMap<>(16);

            // 计算年龄
            if (queryFieldSet.contains("soebs_rostercadrenoprop.age")) {
                paramMap.put("soebs_rostercadrenoprop.age", queryDate);
            }

            // The row meta is captured before mapping so the function can find the birthday column
            // by name.
            dataSet = dataSet.map(new SnapDynamicCalculateMapFunction(dataSet.getRowMeta(), paramMap));
        }
        return dataSet;
    }



    /**
     * 有显示历史的，匹配为正式版的历史信息
     * @param dataSet 当前结果集
     * @param filterInfo 过滤信息
     * @param queryFieldSet 查询字段
     * @return 增加完历史名称后的结果集
     */
    private DataSet addShowHisNameCalculate(DataSet dataSet, FilterInfo filterInfo, Set<String> queryFieldSet) {
        if (dataSet == null) {
            LOG.info("CadreFileSnapReportRepository.addShowHisNameCalculate,dataset is null");
            return dataSet;
        }

        // Applies only when a name column with history is shown and the query date is before
        // today; for today or later the current names stay.
        if (hasShowHisNameField(queryFieldSet) && isQueryHisDate(filterInfo)) {
            LOG.info("CadreFileSnapReportRepository.addShowHisNameCalculate,queryFieldSet:{}", queryFieldSet);
            // The copy is read to collect business-object ids, leaving the original dataset for
            // the name mapping below.
            DataSet copyDataSet = dataSet.copy();
            ShowHisVersionEntityHelper showHisVersionEntityHelper = ShowHisVersionEntityHelper.getInstance();
            // 获取需要更新历史字段的id列表
            Map<String, List<Long>> hisVersionIdListMap = showHisVersionEntityHelper
                    .getShowHisVersionIdListMap(copyDataSet, queryFieldSet, SHOW_HIS_VERSION_ENTITY_LIST);
            // For each entity, loads the historical version valid on the query date and keys it by
            // business-object id.
            Map<String, Tuple2<String, Map<Long, Object>>> hisVersionDysMap = showHisVersionEntityHelper.queryHisVersionDysMap
                    (hisVersionIdListMap, SHOW_HIS_VERSION_ENTITY_LIST, getDataStatusAndBsedFilter(filterInfo));
            // Replaces the current names in each row with the historical names found above.
            dataSet = dataSet.map(new SnapShowHisNameCalculateMapFunction(dataSet.getRowMeta(), hisVersionDysMap));
        }

        return dataSet;
    }

    /**
     * 历史版记录+bsed/bsled包含查询日期
     * @return 过滤条件
     */
    private QFilter getDataStatusAndBsedFilter(FilterInfo filterInfo) {
        // Limits matches to data status 0, 1 or 2 among records that are not the current version.
        QFilter dataStatusFilter = new QFilter("datastatus", "in", Lists.newArrayList("0", "1", "2"));
        dataStatusFilter.and(new QFilter("iscurrentversion", "=", "0"));
        // bsed <= date <= bsled keeps the single version whose effective range covers the query
        // date.
        Date dateParam = CadreFileSnapReportRepository.getHisQueryDate(filterInfo);
        dataStatusFilter.and(new QFilter("bsed", "<=", dateParam));
        dataStatusFilter.and(new QFilter("bsled", ">=", dateParam));
        dataStatusFilter.and(new QFilter("initstatus", "=", "2"));
        return dataStatusFilter;
    }

    /**
     * 该次查询是否包含动态计算字段
     */
    private boolean hasCalculateField(Set<String> queryFieldSet) {
        // True as soon as one calculated column is among the selected fields.
        for (String calculateColumn : CALCULATE_COLUMN_MAP.keySet()) {
            if (queryFieldSet.contains(calculateColumn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 该次查询是否包含需要显示历史名称的字段
     */
    private boolean hasShowHisNameField(Set<String> queryFieldSet) {
        for (ShowHisVersionEntity showHisVersionEntity : SHOW_HIS_VERSION_ENTITY_LIST) {
            if (queryFieldSet.contains(showHisVersionEntity.getListFieldName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否以历史日期进行查询
     * @param filterInfo 过滤信息
     * @return 是否以历史日期进行查询
     */
    private boolean isQueryHisDate(FilterInfo filterInfo) {
        // Compared with today's date, so a query date earlier today is not counted; only earlier
        // days count as historical.
        Date dateParam = CadreFileSnapReportRepository.getHisQueryDate(filterInfo);
        Date today = HRDateTimeUtils.dateFormatDate(new Date());
        return dateParam.compareTo(today) < 0;
    }

    /**
     * Reads the id from column 0, matching the one-column dataset built by buildBatchDataSet; the
     * set also drops duplicate ids.
     */
    public Set<Long> getQueryIdList(List<Row> currentBatchRows) {
        Set<Long> matIdsOfCurrentBatch = Sets.newHashSetWithExpectedSize(BATCH_COUNT);
        for (Row currentBatchRow : currentBatchRows) {
            Long matId = currentBatchRow.getLong(0);
            matIdsOfCurrentBatch.add(matId);
        }
        return matIdsOfCurrentBatch;
    }

    /**
     * Returns the configured fields in a LinkedHashSet with id first, plus the helper fields the
     * calculations need; it is empty if the plan has no fields.
     */
    private Set<String> getQueryFields() {
        // Reads reportPlanId, so query must set it before calling this.
        Map<String, String> map = ReportDisplayDomainService.getField(reportPlanId);
        Set<String> queryFieldSet = Sets.newLinkedHashSetWithExpectedSize(map.size());
        // No configured fields: returns an empty set without id, and query then adds id.
        if (map.size() < 1) {
            return queryFieldSet;
        }
        queryFieldSet.add("id");
        queryFieldSet.addAll(map.keySet());

        // Adds source columns such as birthday when a calculated column such as age is selected.
        addCalculateField(queryFieldSet);

        // Adds the business-object id columns that the historical name lookup needs.
        addHisNameCalculateField(queryFieldSet);

        // Extension hook that may add more query fields after the built-in ones.
        CadreFileSnapReportExtCommon.addExtQueryFields(queryFieldSet);

        return queryFieldSet;
    }

    /**
     * 增加计算字段，用于动态计算年龄等
     * @param queryFieldSet 待查询列
     */
    private void addCalculateField(Set<String> queryFieldSet) {
        for (Map.Entry<String, List<String>> entry : CALCULATE_COLUMN_MAP.entrySet()) {
            if (queryFieldSet.contains(entry.getKey())) {
                queryFieldSet.addAll(entry.getValue());
            }
        }
    }

    /**
     * 增加计算字段，用于匹配历史版名称
     * @param queryFieldSet 待查询列
     */
    private void addHisNameCalculateField(Set<String> queryFieldSet) {
        for (ShowHisVersionEntity showHisVersionEntity : SHOW_HIS_VERSION_ENTITY_LIST) {
            if (queryFieldSet.contains(showHisVersionEntity.getListFieldName())) {
                // The boid column gives the object id used to look up its historical version.
                queryFieldSet.add(showHisVersionEntity.getListBoidName());
                // A parent id column is added only when the entry names a parent entity.
                if (HRStringUtils.isNotEmpty(showHisVersionEntity.getParentEntityName())) {
                    queryFieldSet.add(showHisVersionEntity.getListParentIdName());
                }
            }
        }
    }

    /**
     * Builds the id-only dataset that is split into batches; each row holds one Long id.
     */
    private DataSet buildBatchDataSet(List<Object> ids) {
        RowMeta rowMeta = new RowMeta(new Field[]{new Field("id", DataType.LongType)});
        DataSetBuilder dataSetBuilder = Algo.create(this.getClass().getName()).createDataSetBuilder(rowMeta);
        for (Object id : ids) {
            dataSetBuilder.append(new Object[]{id});
        }
        return dataSetBuilder.build();
    }

    /**
     * Uses the sort chosen in the UI when there is one; otherwise uses the configured sort rule
     * for the report.
     */
    private String getOrderByKey(ReportQueryParam queryParam) {
        //获取前端排序规则
        String sortInfo = queryParam.getSortInfo();
        if (sortInfo != null) {
            return  sortInfo;
        }

        // Reached only when no UI sort is set; the order comes from the sort rule of the report
        // entity.
        return sortRuleService.getSortRuleOrderByVal("soebs_cadrefilesnapreport");
    }
}
