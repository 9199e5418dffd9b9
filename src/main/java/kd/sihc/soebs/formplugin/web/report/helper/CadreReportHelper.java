/*
 * Static helpers for report forms built on query entities. getFieldItem resolves a field path,
 * which may carry an entity alias prefix, to its entity number and metadata item, loading runtime
 * metadata into a map the caller supplies. setFilterFields and setDisplayFields fill a filter
 * grid's field keys and captions from the query entity's select fields. getRowCount reads the
 * cached maximum row count from a report list's batch query info. getStructFilter turns a filter
 * on admin orgs into an OR of structlongnumber equalities.
 */
package kd.sihc.soebs.formplugin.web.report.helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.QueryEntityType;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.entity.report.ReportBatchQueryInfo;
import kd.bos.form.control.FilterGrid;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.report.AbstractReportListModel;
import kd.bos.report.ReportList;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.cadrefile.CadreFileSnapDomainService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;

public class CadreReportHelper {
    private static final Log LOGGER = LogFactory.getLog(CadreReportHelper.class);

    private static final String FIELD_CAPTION = "fieldCaption";

    private static final String FIELD_NAME = "fieldName";

    private static final String FIELD_ADMINIORG = "hrpi_empposorgrel.adminorg";

    private static final CadreFileSnapDomainService cadreFileSnapDomainService = ServiceFactory.getService(CadreFileSnapDomainService.class);

    /**
     * 获取entityItem
     * @param joinEntityAliasSet 多实体属性别名
     * @param fieldName 属性全名
     * @param metaMap 多实体元数据
     * @param page 名称
     * @return entityItem
     */
    public static Tuple<String, EntityItem<?>> getFieldItem(Set<String> joinEntityAliasSet, String fieldName, Map<String, EntityMetadata> metaMap,
                                                            String page) {
        // The first segment before a dot is the candidate alias. For "hrpi_person.name" with
        // hrpi_person in the set, page becomes hrpi_person and fieldName becomes "name".
        String entityAlias = fieldName.split("\\.")[0];
        // A field without a known alias prefix keeps its full name and is looked up on the page
        // passed in.
        if (joinEntityAliasSet.contains(entityAlias)) {
            page = entityAlias;
            fieldName = fieldName.replaceFirst(page + "\\.", "");
        }
        EntityMetadata metadata = metaMap.get(page);
        // metaMap serves as a cache across calls. On a miss, the entity's id is found by its
        // number, the runtime metadata is read and stored, so callers should reuse one map for a
        // batch of fields.
        if (metadata == null) {
            // 当前字段所属实体元数据
            String id = MetadataDao.getIdByNumber(page, MetaCategory.Entity);
            metadata = (EntityMetadata) MetadataDao.readRuntimeMeta(id, MetaCategory.Entity);
            metaMap.put(page, metadata);
        }
        List<EntityItem<?>> metadataItems = metadata.getItems();
        EntityItem<?> item = null;
        // This is a linear scan by key. If no item matches, the tuple carries a null item, for
        // which createColumnByType returns null.
        for (EntityItem<?> entityItem : metadataItems) {
            if (fieldName.equals(entityItem.getKey())) {
                item = entityItem;
                break;
            }
        }
        return Tuple.create(page, item);
    }


    /**
     * 设置过滤字段
     * @param entityName entityName
     * @param filterGrid filterGrid
     */
    public static void setFilterFields(String entityName, FilterGrid filterGrid) {
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(entityName);
        List<QuerySelectField> fields = queryEntityType.getSelectFields();
        ArrayList<String> filterFields = new ArrayList<>(fields.size());
        // Filter keys are the select-field aliases, in the query entity's own order.
        for (QuerySelectField field : fields) {
            String alias = field.getAlias();
            filterFields.add(alias);
        }
        filterGrid.setFilterFieldKeys(filterFields);
    }


    /**
     * 获取实体rowCount
     * @param reportList reportList
     * @return rowCount
     */
    public static int getRowCount(ReportList reportList) {
        AbstractReportListModel reportModel = reportList.getReportModel();
        // The cast assumes the report query was run in batch mode.
        ReportBatchQueryInfo reportBatchQueryInfo = (ReportBatchQueryInfo) reportModel.getReportQueryParam().byBatchInfo();
        return reportBatchQueryInfo.getMaxRowCountCached();
    }

    /**
     * 设置界面显示字段
     * @param entityName entityName
     * @param filterGrid filterGrid
     */
    public static void setDisplayFields(String entityName, FilterGrid filterGrid) {
        List<Map<String, Object>> fieldColumns = filterGrid.getFilterColumns();
        QueryEntityType queryEntityType = (QueryEntityType) EntityMetadataCache.getDataEntityType(entityName);
        List<QuerySelectField> fields = queryEntityType.getSelectFields();
        // Builds a map from alias to localized display name. If aliases repeat, the merge function
        // keeps the first.
        Map<String, String> displayNameMap = fields.stream().collect(Collectors.toMap(QuerySelectField::getAlias,
            field -> field.getLocaleDisplayName().getLocaleValue(), (key1, key2) -> key1));
        for (Map<String, Object> fieldColumn : fieldColumns) {
            String fieldName = (String) fieldColumn.get(FIELD_NAME);
            String localeString = displayNameMap.get(fieldName);
            // Columns whose fieldName has no matching alias keep their existing caption.
            if (null != localeString) {
                fieldColumn.put(FIELD_CAPTION, localeString);
            }
        }
        filterGrid.setFilterColumns(fieldColumns);
    }


    /**
     * Looks up current-version admin orgs that match the given filter, and builds one equality
     * filter on structlongnumber per row. Each filter after the first is joined to the first with
     * or, so rows with values A and B give structlongnumber = A or structlongnumber = B. The
     * result is null when no row matches.
     */
    public static QFilter getStructFilter(QFilter filter) {
        HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("haos_adminorghr");
        QFilter numberFilter = null;
        // Only rows with iscurrentversion "1" are read, and only the structlongnumber field is
        // selected.
        DynamicObject[] longNumberDys = serviceHelper.queryOriginalArray("structlongnumber", new QFilter[]{filter, new QFilter("iscurrentversion", "=", "1")});
        for (DynamicObject dy : longNumberDys) {
            QFilter qFilter = new QFilter("structlongnumber", "=", dy.getString("structlongnumber"));
            if (numberFilter == null) {
                numberFilter = qFilter;
            } else {
                numberFilter.or(qFilter);
            }
        }
        return numberFilter;
    }
}
