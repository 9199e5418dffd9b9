/*
 * Serves a cadre file report in two phases. queryBatchBy filters the report entity once and
 * returns only the ordered primary keys as a one-column data set, and it tells the framework to
 * cache them and pass them back 1000 rows at a time. query is then called for each batch: it loads
 * the fields configured for the chosen report plan for just those ids, then runs the age,
 * historical-name and extension calculations over the rows. getColumns builds the matching column
 * list from the same plan configuration. reportPlanId is shared instance state, re-read from the
 * "report" filter at each entry point before any configuration lookup depends on it.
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
import kd.sdk.sihc.soebs.business.service.cadrefile.CadreFileReportExtCommon;
import kd.sihc.soebs.business.domain.repository.CadreFileReportRepository;
import kd.sihc.soebs.business.domain.roster.ReportDisplayDomainService;
import kd.sihc.soebs.business.domain.sort.CadreSortRuleMappingEntityService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soebs.formplugin.web.cadre.report.fun.DynamicCalculateMapFunction;
import kd.sihc.soebs.formplugin.web.cadre.report.fun.ShowHisNameCalculateMapFunction;
import kd.sihc.soebs.formplugin.web.cadre.report.helper.ShowHisVersionEntity;
import kd.sihc.soebs.formplugin.web.cadre.report.helper.ShowHisVersionEntityHelper;
import kd.sihc.soebs.formplugin.web.report.helper.CadreReportHelper;
import kd.sihc.soebs.formplugin.web.report.helper.CreateReportColumn;

import org.apache.commons.lang.time.StopWatch;

public class CadreFileReportListPlugin extends AbstractReportListDataPlugin {

    /**
     * Maps a computed field to the stored fields it needs. getQueryFields adds the source fields
     * whenever the computed key is selected, and hasCalculateField decides from the keys whether
     * addCalculate runs.
     */
    private static final Map<String, List<String>> CALCULATE_COLUMN_MAP = new HashMap<>(16);
    /**
     * Each entry links an entity to a business-object id field and a display-name field of the
     * list. The admin org entity appears three times with different field pairs, so lookups go by
     * field name, not by entity.
     */
    private static final List<ShowHisVersionEntity> SHOW_HIS_VERSION_ENTITY_LIST = new ArrayList<>(16);

    /**
     * Set by getColumns, queryBatchBy and query from the "report" filter; getQueryFields reads it,
     * so it must be assigned first.
     */
    private Long reportPlanId;

    /**
     * Resolved once per plugin instance. It supplies the join aliases in getColumns and is the
     * query target for both the id query and the batch query.
     */
    private final QueryEntityType queryEntityType = CadreFileReportRepository.getEntityType();

    private final Log LOG = LogFactory.getLog(CadreFileReportListPlugin.class);

    /**
     * Rows per batch handed to query, also used as the expected size of each batch's id set.
     */
    private static final Integer BATCH_COUNT = 1000;

    private final CadreSortRuleMappingEntityService sortRuleService =
            ServiceFactory.getService(CadreSortRuleMappingEntityService.class);

    // 计算字段列表，例如年龄
    static {
        // Age has no stored column; it is derived from birthday, which must therefore be loaded
        // too.
        CALCULATE_COLUMN_MAP.put("soecs_cafilenontsprop.age",
                Collections.singletonList("soecs_cafilenontsprop.birthday"));
        SHOW_HIS_VERSION_ENTITY_LIST.addAll(Lists.newArrayList(
                new ShowHisVersionEntity("haos_adminorghr",
                        "hrpi_empposorgrel.adminorg.boid",
                        "hrpi_empposorgrel.adminorg.name"),
                new ShowHisVersionEntity("hbpm_positionhr",
                        "hrpi_empposorgrel.position.boid",
                        "hrpi_empposorgrel.position.name"),
                new ShowHisVersionEntity("hbpm_stposition",
                        "hrpi_empposorgrel.stdposition.boid",
                        "hrpi_empposorgrel.stdposition.name"),
                new ShowHisVersionEntity("haos_adminorghr",
                        "hrpi_empposorgrel.company.boid",
                        "hrpi_empposorgrel.company.name"),
                new ShowHisVersionEntity("hbjm_jobhr",
                        "hrpi_empjobrel.job.boid",
                        "hrpi_empjobrel.job.name"),
                new ShowHisVersionEntity("haos_adminorghr",
                        "haos_adminorghr.boid",
                        "manageorg.name")
        ));
    }

    /**
     * QFilter筛选时需要变更查询条件的字段列表
     **/
    private static final Map<QFilterHandlerEnum, List<String>> HANDLER_MAP = Maps.newHashMapWithExpectedSize(QFilterHandlerEnum.values().length);

    static {
        // 处理QFilter的时候，增加对应类型字段
        HANDLER_MAP.put(QFilterHandlerEnum.NUMBER, Lists.newArrayList("soecs_cafilenontsprop_age",
                "hrpi_pertsprop_childrennumber"));
        // Property names here are in underscore form (entity_field) as they arrive from head
        // filters, before getQFilter rewrites them with dots.
        HANDLER_MAP.put(QFilterHandlerEnum.DATE, Lists.newArrayList("hrpi_pernontsprop_birthday",
                "hrpi_pernontsprop_beginservicedate",
                "hrpi_perregion_joinpartydate",
                "hrpi_empposorgrel_enddate",
                "hrpi_empposorgrel_startdate",
                "hrpi_pereduexp_gradutiondate",
                "hrpi_perprotitle_awardtime",
                "hrpi_empentrel_startdate",
                "hrpi_empentrel_enddate",
                "hrpi_empentrel_lastworkdate",
                "hrpi_empcadre_startdate",
                "hrpi_empcadre_enddate",
                "hrpi_perocpqual_gettime"));
        // Keys are handler types; getQFilter checks every type, so a property listed under two
        // types would be handled twice.
        HANDLER_MAP.put(QFilterHandlerEnum.DECIMAL, Lists.newArrayList("hrpi_empentrel_servicelength",
                "hrpi_pereduexp_schoolsystem"));
    }

    /**
     * Emits one column per field in the plan's display configuration, plus a hidden id column.
     * Each key is resolved against the join entity aliases, and metaMap is passed on each call so
     * the helper can reuse metadata across fields. When the field type gives no column, a text
     * column is used instead.
     */
    @Override
    public List<AbstractReportColumn> getColumns(List<AbstractReportColumn> columns) throws Throwable {
        super.getColumns(columns);
        // The plan id has to be set here because column building runs before any query.
        reportPlanId = getQueryParam().getFilter().getLong("report");
        List<JoinEntity> joinEntityList = this.queryEntityType.getJoinEntitys();
        Set<String> joinEntityAliasSet =
                joinEntityList.stream().map(JoinEntity::getAlias).collect(Collectors.toSet());
        Map<String, DynamicObject> map = ReportDisplayDomainService.getConfigs(reportPlanId);
        // Adds id with no display config so an id column always exists. Because this runs after
        // loading the config, an id entry from the plan is replaced by null.
        map.put("id", null);
        Map<String, EntityMetadata> metaMap = new HashMap<>(map.size());
        Tuple2<?, ?> fieldItem;
        ReportColumn column;
        for (Map.Entry<String, DynamicObject> entry : map.entrySet()) {
            String mapKey = entry.getKey();
            DynamicObject mapValue = entry.getValue();
            fieldItem = CadreReportHelper.getFieldItem(joinEntityAliasSet, entry.getKey(), metaMap, "soebs_cadrefile");
            EntityItem<?> entityItem = (EntityItem<?>) fieldItem.item2;
            // 按字段类型生成列，无法识别时生成文本列
            column = CreateReportColumn.createColumnByType(entityItem, mapKey, mapValue);
            if (column == null) {
                column = CreateReportColumn.createTextColumn(mapValue, mapKey, mapKey);
            }
            if ("id".equals(mapKey)) {
                // The id column carries the key for each row but is not shown.
                column.setHide(true);
            }
            // 扩展列处理
            CadreFileReportExtCommon.addExtColumnByType(column, entityItem, mapKey, mapValue);
            // Appends after any columns the superclass already added, keeping the configured
            // order.
            columns.add(columns.size(), column);
        }
        return columns;
    }

    /**
     * Runs the full filtered query once for primary keys only, sorted by getOrderByKey, and wraps
     * them in a one-column data set. The batch info then caps the cache at that row count and sets
     * 1000 rows per batch for query.
     */
    @Override
    public DataSet queryBatchBy(ReportQueryParam queryParam) {
        LOG.info("CadreFileReportListPlugin.queryBatchBy---start");
        long startTime = System.currentTimeMillis();

        int size = 0;
        try {
            FilterInfo filterInfo = queryParam.getFilter();
            // Unchecked cast of a custom parameter. It is passed through to the repository filter
            // with the other conditions.
            Map<String, Object> basedataIdMap = (Map<String, Object>) queryParam.getCustomParam().get("cadreFileCommonFilterBaseDataId");
            this.reportPlanId = filterInfo.getLong("report");

            List<Object> ids = HRQueryEntityHelper.getInstance().queryAllPkByKSql(this.queryEntityType, getQFilter(filterInfo, basedataIdMap)
                    .toArray(new QFilter[0]), this.getOrderByKey(queryParam), CadreFileReportRepository.relationMapFilter(filterInfo));

            // A null result is treated as no matches, giving an empty data set and a cache size of
            // 0.
            if (ids == null) {
                ids = Collections.emptyList();
            }
            DataSet batchDataSet = this.buildBatchDataSet(ids);
            // Assigned after the data set is built, so the finally log shows 0 if the query or
            // build throws.
            size = ids.size();
            IReportBatchQueryInfo byBatchInfo = queryParam.byBatchInfo();
            byBatchInfo.setCountPerBatch(BATCH_COUNT);
            byBatchInfo.setMaxRowCountCached(size);
            return batchDataSet;
        } finally {
            LOG.info(
                    MessageFormat.format("CadreFileReportListPlugin.queryBatchBy---end maxSize={0},batchSize={1},executeTime={2}",
                            size, BATCH_COUNT, (System.currentTimeMillis() - startTime)));
        }
    }

    /**
     * Rewrites the head filters in place, then appends the repository's own filter. First,
     * HANDLER_MAP converts the value of each top-level and nested condition whose property is
     * listed. Then property names go from underscore form to dotted form. The lookup uses the
     * original underscore names, so conversion must happen before renaming.
     */
    private List<QFilter> getQFilter(FilterInfo filterInfo, Map<String, Object> basedataIdMap) {
        List<QFilter> qFilterList = new ArrayList<>(10);
        List<QFilter> headFilters = filterInfo.getHeadFilters();
        for (QFilter headFilter : headFilters) {
            String property = headFilter.getProperty();
            HANDLER_MAP.forEach((type, propertyList) -> {
                        if (propertyList.contains(property)) {
                            QFilterHandlerEnum.handleQFilter(type, headFilter);
                            LOG.info("CadreFileReportListPlugin.queryBatchBy---hrpi_pereduexp_schoolsystem");
                        }
                    }
            );
            // The nested list is fetched once and used for both the value conversion and the
            // renaming below.
            List<QFilter.QFilterNest> nests = headFilter.getNests(true);
            for (QFilter.QFilterNest nest : nests) {
                QFilter nestQFilter = nest.getFilter();
                HANDLER_MAP.forEach((type, propertyList) -> {
                            if (propertyList.contains(nestQFilter.getProperty())) {
                                QFilterHandlerEnum.handleQFilter(type, nestQFilter);
                            }
                        }
                );
            }
            // 属性名中第一个下划线之后的下划线替换为点，嵌套条件同样处理
            if (HRStringUtils.isNotEmpty(property) && property.contains("_")) {
                String newProperty = handleQFilterProperty(property);
                headFilter.__setProperty(newProperty);
                for (QFilter.QFilterNest nest : nests) {
                    nest.getFilter()
                            .__setProperty(handleQFilterProperty(nest.getFilter()
                                    .getProperty()));
                }
            }
        }
        qFilterList.addAll(headFilters);
        qFilterList.add(CadreFileReportRepository.handleFilter(filterInfo, basedataIdMap));
        LOG.info("CadreFileReportListPlugin.getQFilterList:{}", qFilterList);
        return qFilterList;
    }

    /**
     * Keeps the first underscore and turns each later one into a dot. For example,
     * "hrpi_empposorgrel_startdate" becomes "hrpi_empposorgrel.startdate", and "a_b_c_d" becomes
     * "a_b.c.d". The input needs text after the first underscore; otherwise split[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private String handleQFilterProperty(String property) {
        String[] split = property.split("_");
        StringBuilder result = new StringBuilder(split[0]);
        result.append('_');
        result.append(split[1]);
        result.append('.');
        for (int i = 2; i < split.length; i++) {
            result.append(split[i]);
            if (i != split.length - 1) {
                result.append('.');
            }
        }
        return result.toString();
    }

    /**
     * Called once per batch. It loads the configured fields for the ids in the current batch,
     * keeps the same sort order, then applies the calculations. An empty or missing batch returns
     * an empty data set with no columns.
     */
    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object extra) throws Throwable {
        IReportBatchQueryInfo byBatchInfo = reportQueryParam.byBatchInfo();

        List<Row> currentBatchRows = byBatchInfo.getCurrentBatchRows();

        if (currentBatchRows == null || currentBatchRows.isEmpty()) {
            LOG.info("CadreFileReportListPlugin.query,not found batch rows");
            return Algo.create(this.getClass()
                    .getName())
                    .createDataSetBuilder(new RowMeta(new Field[0]))
                    .build();
        }

        LOG.info("CadreFileReportListPlugin.query---begin query");
        long startTime = System.currentTimeMillis();
        Set<Long> matIdsOfCurrentBatch = new HashSet<>();
        StopWatch stopWatch = new StopWatch();
        try {
            FilterInfo filterInfo = reportQueryParam.getFilter();
            stopWatch.start();
            this.reportPlanId = filterInfo.getLong("report");
            Set<String> queryFieldSet = this.getQueryFields();
            // getQueryFields returns an empty set when the plan has no fields, so id is added to
            // keep the select list non-empty.
            if (CollectionUtils.isEmpty(queryFieldSet)) {
                queryFieldSet.add("id");
            }
            // Assigned before the query so the finally log can report the batch size even when
            // loading fails.
            matIdsOfCurrentBatch = this.getQueryIdList(currentBatchRows);
            // 获取数据集
            DataSet dataSet = HRQueryEntityHelper.getInstance().getQueryDataSet(this.queryEntityType,
                    String.join(",", queryFieldSet.toArray(new String[0])),
                    new QFilter[]{
                            new QFilter("id", "in", matIdsOfCurrentBatch)},
                    this.getOrderByKey(reportQueryParam),
                    CadreFileReportRepository.relationMapFilter(filterInfo));
            // Split times are measured from start, so the second log shows the total time up to
            // the end of the calculation, not the calculation alone.
            stopWatch.split();
            LOG.info("CadreFileReportListPlugin.query.queryById cost:{}", stopWatch.toSplitString());
            // 计算字段，例如年龄
            // 多层级关联字段展示-单据名字段
            dataSet = this.calculate(dataSet, filterInfo, queryFieldSet);
            stopWatch.split();
            LOG.info("CadreFileReportListPlugin.query.calculateDataSet cost:{}", stopWatch.toSplitString());
            return dataSet;
        } finally {
            LOG.info(
                    MessageFormat.format("CadreFileReportListPlugin.query---end query by batch,"
                                    + "current size={0},executeTime={1} ms.", matIdsOfCurrentBatch.size(),
                            (System.currentTimeMillis() - startTime)));
        }
    }

    /**
     * Reads column 0 of each batch row, which is the id column from buildBatchDataSet. The set
     * drops repeated ids, so a batch of 1000 rows with duplicates gives fewer ids.
     */
    public Set<Long> getQueryIdList(List<Row> currentBatchRows) {
        Set<Long> matIdsOfCurrentBatch = Sets.newHashSetWithExpectedSize(BATCH_COUNT);
        // Row行会出现重复的主键，这里进去重
        for (Row currentBatchRow : currentBatchRows) {
            Long matId = currentBatchRow.getLong(0);
            matIdsOfCurrentBatch.add(matId);
        }
        return matIdsOfCurrentBatch;
    }

    /**
     * Steps are chained in a fixed order: age, then historical names, then extension. Each step
     * takes the output of the previous one.
     */
    private DataSet calculate(DataSet dataSet, FilterInfo filterInfo, Set<String> queryFieldSet) {
        dataSet = this.addCalculate(dataSet, filterInfo, queryFieldSet);
        dataSet = this.addShowHisNameCalculate(dataSet, filterInfo, queryFieldSet);
        // 扩展计算
        dataSet = CadreFileReportExtCommon.addExtCalculate(dataSet, filterInfo, queryFieldSet);
        return dataSet;
    }

    /**
     * 计算字段附加计算列
     *
     * @param dataSet       结果集
     * @param filterInfo    过滤条件
     * @param queryFieldSet 字段集
     * @return 结果集
     */
    private DataSet addCalculate(DataSet dataSet, FilterInfo filterInfo, Set<String> queryFieldSet) {
        // A null data set is passed through unchanged so the later steps still run.
        if (dataSet == null) {
            LOG.info("CadreFileReportListPlugin.addCalculate dataset is null");
            return dataSet;
        }
        if (this.hasCalculateField(queryFieldSet)) {
            // 查询日期指的是截至什么时候数据
            Date queryDate = CadreFileReportRepository.getQueryDate(filterInfo);
            Map<String, Object> paramMap = new HashMap<>(16);
            if (queryFieldSet.contains("soecs_cafilenontsprop.age")) {
                paramMap.put("soecs_cafilenontsprop.age", queryDate);
            }
            // The map function receives the row meta so it can find the birthday column and append
            // the computed value per row.
            dataSet = dataSet.map(new DynamicCalculateMapFunction(dataSet.getRowMeta(), paramMap));
        }
        return dataSet;
    }

    /**
     * 多层级关联字段展示-单据名字段
     *
     * @param dataSet       结果集
     * @param filterInfo    过滤条件
     * @param queryFieldSet 字段集
     * @return 结果集
     */
    private DataSet addShowHisNameCalculate(DataSet dataSet, FilterInfo filterInfo, Set<String> queryFieldSet) {
        if (dataSet == null) {
            LOG.info("CadreFileReportListPlugin.addShowHisNameCalculate,dataset is null");
            return dataSet;
        }
        // Runs only when a name field from SHOW_HIS_VERSION_ENTITY_LIST is selected and the query
        // date is before today; for today, the names already loaded are used.
        if (this.hasShowHisNameField(queryFieldSet) && this.isQueryHisDate(filterInfo)) {
            LOG.info("CadreFileReportListPlugin.addShowHisNameCalculate,queryFieldSet:{}", queryFieldSet);
            // The helper collects ids from a copy, so the original data set is still available for
            // the map step below.
            DataSet copyDataSet = dataSet.copy();
            ShowHisVersionEntityHelper showHisVersionEntityHelper = ShowHisVersionEntityHelper.getInstance();
            Map<String, List<Long>> hisVersionIdListMap = showHisVersionEntityHelper.getShowHisVersionIdListMap(copyDataSet,
                    queryFieldSet, SHOW_HIS_VERSION_ENTITY_LIST);
            // For each name field, it loads past versions of the collected ids that are valid on
            // the query date, giving an entity name and an id-to-value map that the map function
            // uses to replace names.
            Map<String, Tuple2<String, Map<Long, Object>>> hisVersionDysMap = showHisVersionEntityHelper
                    .queryHisVersionDysMap(hisVersionIdListMap, SHOW_HIS_VERSION_ENTITY_LIST, this.getDataStatusAndBsedFilter(filterInfo));
            dataSet = dataSet.map(new ShowHisNameCalculateMapFunction(dataSet.getRowMeta(), hisVersionDysMap));
        }
        return dataSet;
    }

    /**
     * Selects past versions whose validity range covers the query date: datastatus 0, 1 or 2,
     * iscurrentversion "0", bsed <= date <= bsled and initstatus "2".
     */
    private QFilter getDataStatusAndBsedFilter(FilterInfo filterInfo) {
        QFilter dataStatusFilter = new QFilter("datastatus",
                "in", Lists.newArrayList("0", "1", "2"));
        dataStatusFilter.and(new QFilter("iscurrentversion", "=", "0"));

        Date dateParam = CadreFileReportRepository.getQueryDate(filterInfo);
        // Both bounds are inclusive, so a version starting or ending exactly on the query date
        // matches.
        dataStatusFilter.and(new QFilter("bsed", "<=", dateParam));
        dataStatusFilter.and(new QFilter("bsled", ">=", dateParam));
        dataStatusFilter.and(new QFilter("initstatus", "=", "2"));
        return dataStatusFilter;
    }

    /**
     * True as soon as any computed field key is among the selected fields.
     */
    private boolean hasCalculateField(Set<String> queryFieldSet) {
        for (String calculateColumn : CALCULATE_COLUMN_MAP.keySet()) {
            if (queryFieldSet.contains(calculateColumn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any list name field from SHOW_HIS_VERSION_ENTITY_LIST is selected.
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
     * Today is reduced to a date, and the comparison is strict, so a query date equal to today
     * counts as current, not historical.
     */
    private boolean isQueryHisDate(FilterInfo filterInfo) {
        Date dateParam = CadreFileReportRepository.getQueryDate(filterInfo);
        Date today = HRDateTimeUtils.dateFormatDate(new Date());
        return dateParam.compareTo(today) < 0;
    }

    /**
     * Builds the select list in insertion order: id, then the plan's fields, then the helper
     * fields each calculation needs. With no configured fields, it returns an empty set without
     * id.
     */
    private Set<String> getQueryFields() {
        Set<String> queryFieldSet = Sets.newLinkedHashSetWithExpectedSize(16);
        Map<String, String> map = ReportDisplayDomainService.getField(this.reportPlanId);
        if (map.size() < 1) {
            return queryFieldSet;
        }
        // id comes first so it is always selected when any field is configured.
        queryFieldSet.add("id");
        queryFieldSet.addAll(map.keySet());

        // 添加计算字段
        this.addCalculateField(queryFieldSet);
        // 多层级关联字段展示-单据名字段
        this.addHisNameCalculateField(queryFieldSet);
        // 扩展查询字段
        CadreFileReportExtCommon.addExtQueryFields(queryFieldSet);

        return queryFieldSet;
    }

    private void addCalculateField(Set<String> queryFieldSet) {
        for (Map.Entry<String, List<String>> entry : CALCULATE_COLUMN_MAP.entrySet()) {
            if (queryFieldSet.contains(entry.getKey())) {
                queryFieldSet.addAll(entry.getValue());
            }
        }
    }

    /**
     * 多层级关联字段展示-添加计算字段
     *
     * @param queryFieldSet 字段集
     */
    private void addHisNameCalculateField(Set<String> queryFieldSet) {
        // For each selected name field, also loads its business-object id so past versions can be
        // looked up. The parent id field is added only when the entry names a parent entity.
        for (ShowHisVersionEntity showHisVersionEntity : SHOW_HIS_VERSION_ENTITY_LIST) {
            if (queryFieldSet.contains(showHisVersionEntity.getListFieldName())) {
                queryFieldSet.add(showHisVersionEntity.getListBoidName());
                if (HRStringUtils.isNotEmpty(showHisVersionEntity.getParentEntityName())) {
                    queryFieldSet.add(showHisVersionEntity.getListParentIdName());
                }
            }
        }
    }

    /**
     * Builds the one-column batch data set. Ids are appended in query order, so batches follow the
     * report's sort.
     */
    private DataSet buildBatchDataSet(List<Object> ids) {
        RowMeta rowMeta = new RowMeta(
                new Field[]{new Field("id", DataType.LongType)});
        DataSetBuilder dataSetBuilder = Algo.create(this.getClass()
                .getName())
                .createDataSetBuilder(rowMeta);
        for (Object id : ids) {
            dataSetBuilder.append(new Object[]{id});
        }
        return dataSetBuilder.build();
    }

    /**
     * The user's column sort wins when present; otherwise rows sort by rule sort number, then user
     * sort number, both ascending.
     */
    private String getOrderByKey(ReportQueryParam queryParam) {
        String sortInfo = queryParam.getSortInfo();
        if (sortInfo != null) {
            return sortInfo;
        }
        return "rulesortnum asc,usersortnum asc";
    }

}
