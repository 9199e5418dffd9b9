/*
 * Turns the boid values seen in a report's rows into display names read from entity version data,
 * in two stages. getShowHisVersionIdListMap picks, for each configured entry whose columns were
 * requested, the list columns to read, and gathers their ids from a DataSet or a
 * DynamicObjectCollection. queryHisVersionDysMap then queries each entity for those ids, directly
 * or through its parent entity. It returns a map keyed by list boid column, holding the name
 * column alias and a boid-to-name map, which is the shape the name-replacing map functions
 * consume. The helper keeps no state between calls.
 */
package kd.sihc.soebs.formplugin.web.cadre.report.helper;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.algo.util.Tuple2;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.dao.factory.HRBaseDaoFactory;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 展示历史版本辅助类
 */
public class ShowHisVersionEntityHelper {

    private static final Log LOGGER = LogFactory.getLog(ShowHisVersionEntityHelper.class);

    private ShowHisVersionEntityHelper() {
    }

    /**
     * Lazy holder idiom: the instance is created when Holder is first loaded, and class
     * initialization makes that creation happen once even under concurrent calls.
     */
    public static ShowHisVersionEntityHelper getInstance() {
        return ShowHisVersionEntityHelper.Holder.INSTANCE;
    }

    private static class Holder {
        static final ShowHisVersionEntityHelper INSTANCE = new ShowHisVersionEntityHelper();
    }


    /**
     * Indexes the main-entity entries by list boid column and drops entries not flagged as main.
     * Two such entries with the same listBoidName make Collectors.toMap throw
     * IllegalStateException.
     */
    public Map<String, ShowHisVersionEntity> getMainEntityFieldListByBoidName(
        List<ShowHisVersionEntity> showHisVersionEntityList) {
        return showHisVersionEntityList.stream()
            .filter(ShowHisVersionEntity::isMainEntityField).collect(Collectors
                .toMap(ShowHisVersionEntity::getListBoidName, showHisVersionEntity -> showHisVersionEntity));
    }

    /**
     * 查询展示历史版本字段的 listBoidValue 集合
     *
     * @param dataSet               数据集
     * @param queryFieldSet         请求字段
     * @param showHisVersionEntityList ShowHisVersionEntity集合
     * @return Map key: 列表id字段名 value: id列表
     */
    public Map<String, List<Long>> getShowHisVersionIdListMap(DataSet dataSet,
        Set<String> queryFieldSet, List<ShowHisVersionEntity> showHisVersionEntityList) {
        // The first loop only decides which list columns to read and creates an empty list per
        // column; the second loop fills them. A main-entity field qualifies through its real field
        // name alone, while other entries need both the boid and the name column requested. A
        // parent id column is added as a separate key when the entry has a parent entity. Entries
        // sharing a column reuse the same key, so put only replaces an empty list.
        Map<String, List<Long>> showHisVersionIdListMap = Maps.newHashMap();
        for (ShowHisVersionEntity showHisVersionEntity : showHisVersionEntityList) {
            if (showHisVersionEntity.isMainEntityField() && queryFieldSet
                .contains(showHisVersionEntity.getRealMainEntityFieldName())) {
                showHisVersionIdListMap
                    .put(showHisVersionEntity.getListBoidName(), Lists.newArrayListWithExpectedSize(16));
                // List Boid 和listField 字段都请求了
            } else if (queryFieldSet.contains(showHisVersionEntity.getListBoidName()) && queryFieldSet
                .contains(showHisVersionEntity.getListFieldName())) {
                showHisVersionIdListMap
                    .put(showHisVersionEntity.getListBoidName(), Lists.newArrayListWithExpectedSize(16));
            }
            // 如果有ParentEntityName，同时List ParentId字段也请求了，则也需要加入listIdValue，用于查询Parent Boid
            if (HRStringUtils.isNotEmpty(showHisVersionEntity.getParentEntityName()) && queryFieldSet
                .contains(showHisVersionEntity.getListParentIdName())) {
                showHisVersionIdListMap
                    .put(showHisVersionEntity.getListParentIdName(), Lists.newArrayListWithExpectedSize(16));
            }
        }

        // Every row adds to every collected list, so an id repeated across rows is kept
        // repeatedly. Null cells are skipped, and a DynamicObject contributes its primary key. Any
        // other value is cast to Long, so a value of another type throws ClassCastException.
        for (Row row : dataSet) {
            for (Map.Entry<String, List<Long>> listListEntry : showHisVersionIdListMap.entrySet()) {
                String listIdName = listListEntry.getKey();
                List<Long> listIdValue = listListEntry.getValue();
                Object val = row.get(listIdName);
                // 避免出现Null值
                if (val == null) {
                    continue;
                }
                if (val instanceof DynamicObject) {
                    DynamicObject valDy = (DynamicObject) val;
                    listIdValue.add((Long) valDy.getPkValue());
                } else {
                    listIdValue.add((Long) val);
                }
            }
        }
        return showHisVersionIdListMap;
    }

    /**
     * 查询展示历史版本字段的 listBoidValue 集合
     *
     * @param collection               动态实体集合
     * @param showHisVersionEntityList ShowHisVersionEntity集合
     * @return Map key: 列表id字段名 value: id列表
     */
    public Map<String, List<Long>> getShowHisVersionIdListMap(DynamicObjectCollection collection,
        List<ShowHisVersionEntity> showHisVersionEntityList) {
        // Uses the same selection as the DataSet overload, but judges the requested columns by the
        // collection's property names instead of a query field set, and presizes each list to the
        // number of objects.
        Map<String, List<Long>> showHisVersionIdListMap = Maps.newHashMap();
        DataEntityPropertyCollection properties =
            collection.getDynamicObjectType().getProperties();
        for (ShowHisVersionEntity showHisVersionEntity : showHisVersionEntityList) {
            if (showHisVersionEntity.isMainEntityField() && properties
                .containsKey(showHisVersionEntity.getRealMainEntityFieldName())) {
                showHisVersionIdListMap
                    .put(showHisVersionEntity.getListBoidName(), Lists.newArrayListWithExpectedSize(collection.size()));
                // List Boid 和listField 字段都请求了
            } else if (properties.containsKey(showHisVersionEntity.getListBoidName()) && properties
                .containsKey(showHisVersionEntity.getListFieldName())) {
                showHisVersionIdListMap
                    .put(showHisVersionEntity.getListBoidName(), Lists.newArrayListWithExpectedSize(collection.size()));
            }
            // 如果有ParentEntityName，同时List ParentId字段也请求了，则也需要加入listIdValue，用于查询Parent Boid
            if (HRStringUtils.isNotEmpty(showHisVersionEntity.getParentEntityName()) && properties
                .containsKey(showHisVersionEntity.getListParentIdName())) {
                showHisVersionIdListMap
                    .put(showHisVersionEntity.getListParentIdName(), Lists.newArrayListWithExpectedSize(collection.size()));
            }
        }

        // For each object, reads every selected property with the same null skip and
        // DynamicObject-to-primary-key rule as the DataSet overload.
        collection.forEach(dynamicObject -> {
            for (Map.Entry<String, List<Long>> listListEntry : showHisVersionIdListMap.entrySet()) {
                String listIdName = listListEntry.getKey();
                List<Long> listIdValue = listListEntry.getValue();
                Object val = dynamicObject.get(listIdName);
                // 避免出现Null值
                if (val == null) {
                    continue;
                }
                if (val instanceof DynamicObject) {
                    DynamicObject valDy = (DynamicObject) val;
                    listIdValue.add((Long) valDy.getPkValue());
                } else {
                    listIdValue.add((Long) val);
                }
            }
        });
        return showHisVersionIdListMap;
    }

    /**
     * 查询展示列表字段对应的历史版本数据
     *
     * @param hisVersionIdListMap list值
     * @param showHisVersionEntityList ShowHisVersionEntity集合
     * @return Map key:listBoidName value:Tuple2<名称字段, Map<listBoidValue, 实体字段值>>
     */
    public Map<String, Tuple2<String, Map<Long, Object>>> queryHisVersionDysMap(
        Map<String, List<Long>> hisVersionIdListMap,
        List<ShowHisVersionEntity> showHisVersionEntityList, QFilter dataStatusAndBsedFilter) {
        // The result is keyed by listBoidName; if two entries share that column, the later one
        // overwrites the earlier. Example: ids [5, 7] collected under a boid column, with names X
        // and Y stored for them, yield an entry from that column to (name column alias, {5: X, 7:
        // Y}).
        Map<String, Tuple2<String, Map<Long, Object>>> hisVersionDysMap =
            Maps.newHashMapWithExpectedSize(hisVersionIdListMap.size());
        for (ShowHisVersionEntity showHisVersionEntity : showHisVersionEntityList) {
            String listBoidName = showHisVersionEntity.getListBoidName();
            List<Long> listBoidValue = hisVersionIdListMap.get(listBoidName);
            // Entries whose boid column was not selected, or held only nulls, get no result entry,
            // so the map functions keep that column's queried values.
            if (CollectionUtils.isEmpty(listBoidValue)) {
                continue;
            }
            LOGGER.info("queryStandardHisVersionDysMap, {}", showHisVersionEntity);

            // Starts empty, so an entity with no matching rows still gets an entry; this makes the
            // map functions write null into every row of that name column.
            Map<Long, Object> hisVersionMap = Maps.newHashMap();
            // 无父实体时直接查询实体
            if (HRStringUtils.isEmpty(showHisVersionEntity.getParentEntityName())) {
                hisVersionMap = queryStandardHisVersionDysMap(showHisVersionEntity, listBoidValue,
                    hisVersionMap, dataStatusAndBsedFilter);
            } else {
                String listParentIdName = showHisVersionEntity.getListParentIdName();
                // Present only when the list parent id column was requested; without parent ids the
                // entity gets no entry, as with no boids.
                List<Long> listParentIdValue = hisVersionIdListMap.get(listParentIdName);
                if (CollectionUtils.isEmpty(listParentIdValue)) {
                    continue;
                }
                // 有父实体时，需先查询parentEntity，再查询entryEntity
                hisVersionMap = queryEntryHisVersionDysMap(showHisVersionEntity, listBoidValue,
                    listParentIdValue, hisVersionMap, dataStatusAndBsedFilter);
            }
            hisVersionDysMap.put(showHisVersionEntity.getListBoidName(),
                new Tuple2(showHisVersionEntity.getListFieldName(), hisVersionMap));
        }
        return hisVersionDysMap;
    }

    /**
     * 查询展示普通实体字段对应的历史版本数据，key:字段、value:Map<listBoidValue, 实体字段值>
     *
     * @param showHisVersionEntity 展示实体
     * @param listBoidValue                      前台展示实体BoidValueList
     * @param hisVersionMap                      结果Map
     * @return Map<listBoidValue, 实体字段值>
     */
    public Map<Long, Object> queryStandardHisVersionDysMap(
        ShowHisVersionEntity showHisVersionEntity, List<Long> listBoidValue,
        Map<Long, Object> hisVersionMap, QFilter dataStatusAndBsedFilter) {
        // Makes one query per entity for the boid and name fields of rows that pass the caller's
        // filter and whose boid is among the collected ids; duplicate ids only repeat values
        // inside the in filter.
        DynamicObject[] hisVersionDys =
            HRBaseDaoFactory.getInstance(showHisVersionEntity.getEntityName())
                .query(String.join(",", showHisVersionEntity.getEntityBoidName(),
                    showHisVersionEntity.getEntityFieldName()),
                    new QFilter[] {dataStatusAndBsedFilter, new QFilter(
                        showHisVersionEntity.getEntityBoidName(), "in", listBoidValue)});
        // With no rows found, the map passed in is returned as it is.
        if (ArrayUtils.isNotEmpty(hisVersionDys)) {
            // Several rows can share a boid, and the merge function keeps the first value met in
            // query order. As with any Collectors.toMap, a null name value throws
            // NullPointerException.
            hisVersionMap = Arrays.stream(hisVersionDys).collect(
                Collectors.toMap(
                    dynamicObject -> dynamicObject
                        .getLong(showHisVersionEntity.getEntityBoidName()), 
                    dynamicObject -> dynamicObject
                        .get(showHisVersionEntity.getEntityFieldName()), (k1, k2) -> k1));
        }
        return hisVersionMap;
    }

    /**
     * 查询展示分录实体字段对应的历史版本数据，key:字段、value:Map<listBoidValue, 实体字段值>
     *
     * @param showHisVersionEntity 展示实体
     * @param listBoidValue                      前台展示实体BoidValueList
     * @param listParentIdValue                  前台展示实体父实体ParentId
     * @param hisVersionMap                      结果Map
     * @return Map<listBoidValue, 实体字段值>
     */
    public Map<Long, Object> queryEntryHisVersionDysMap(
        ShowHisVersionEntity showHisVersionEntity, List<Long> listBoidValue,
        List<Long> listParentIdValue, Map<Long, Object> hisVersionMap,
        QFilter dataStatusAndBsedFilter) {
        // 1 parent boid
        DynamicObject[] parentBoidDys =
            HRBaseDaoFactory.getInstance(showHisVersionEntity.getParentEntityName()).query(
                showHisVersionEntity.getParentEntityBoidName(), new QFilter[] {
                    new QFilter("id", "in", listParentIdValue)});
        // 2 parent boidValue
        List<Long> listParentBoidValue = Arrays.stream(parentBoidDys).map(
            dynamicObject -> dynamicObject.getLong(showHisVersionEntity.getParentEntityBoidName()))
            .collect(Collectors.toList());
        // 3 parent hisVersion boidValue
        DynamicObject[] parentHisVersionDys =
            HRBaseDaoFactory.getInstance(showHisVersionEntity.getParentEntityName())
                .query("id", new QFilter[] {dataStatusAndBsedFilter, new QFilter(
                    showHisVersionEntity.getParentEntityBoidName(), "in", listParentBoidValue)});
        // The chain runs from the list's parent ids to those parents' boids, then to every parent
        // row with those boids that passes the caller's filter. If none pass, the given map comes
        // back unchanged.
        if (ArrayUtils.isNotEmpty(parentHisVersionDys)) {
            // These ids identify the filtered parent versions whose entry rows may be read.
            List<Long> parentHisIdList = Arrays.stream(parentHisVersionDys)
                .map(dynamicObject -> dynamicObject.getLong("id")).collect(Collectors.toList());
            // 4 根据父实体历史版本id查询分录实体名称，不加状态过滤
            DynamicObject[] hisVersionDys =
                HRBaseDaoFactory.getInstance(showHisVersionEntity.getEntityName())
                    .query(String.join(",", showHisVersionEntity.getEntityBoidName(),
                        showHisVersionEntity.getEntityFieldName()), new QFilter[] {new QFilter(
                        showHisVersionEntity.getEntryEntityParentIdName(), "in", parentHisIdList),
                        new QFilter(showHisVersionEntity.getEntityBoidName(), "in", listBoidValue)});
            // Entry rows must belong to one of those parent versions and carry a collected boid;
            // if none are found, the given map is returned.
            if (ArrayUtils.isNotEmpty(hisVersionDys)) {
                // Keeps the first name per boid when several parent versions hold an entry with
                // the same boid.
                hisVersionMap = Arrays.stream(hisVersionDys)
                    .collect(Collectors.toMap(dynamicObject -> dynamicObject
                        .getLong(showHisVersionEntity.getEntityBoidName()), dynamicObject -> dynamicObject
                        .get(showHisVersionEntity.getEntityFieldName()), (k1, k2) -> k1));
            }
        }
        // Returns either the given map or a new one built from the query; the caller stores
        // whichever it gets.
        return hisVersionMap;
    }
}
