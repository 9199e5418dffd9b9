/*
 * Fills name columns from boid-to-name maps and copies every other column as queried. Each
 * hisVersionDysMap key is the alias of a boid column, and its tuple holds the alias of the name
 * column to fill plus the lookup map. A column whose alias equals a tuple's name alias gets the
 * map's value for the boid read from the keyed column. The output schema is the source row meta.
 */
package kd.sihc.soebs.formplugin.web.cadre.report.fun;

import java.util.Map;

import kd.bos.algo.Field;
import kd.bos.algo.MapFunction;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.algo.util.Tuple2;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * @Description 显示历史版本，名称字段的内容，替换Boid
 */
public class SnapShowHisNameCalculateMapFunction extends MapFunction {

    private static final long serialVersionUID = -947693555489046503L;

    private static final Log LOG = LogFactory.getLog(ShowHisNameCalculateMapFunction.class);

    private final RowMeta sourceRowMeta;
    
    private final Map<String, Tuple2<String, Map<Long, Object>>> hisVersionDysMap;
    
    public SnapShowHisNameCalculateMapFunction(RowMeta sourceRowMeta,
        Map<String, Tuple2<String, Map<Long, Object>>> hisVersionDysMap) {
        this.sourceRowMeta = sourceRowMeta;
        this.hisVersionDysMap = hisVersionDysMap;
    }
    
    @Override
    public Object[] map(Row row) {
        Field[] fields = sourceRowMeta.getFields();
        Object[] result = new Object[fields.length];
        for(int index = 0;  index < fields.length; index++){
            Field field = fields[index];
            boolean isMatchField = false;
            for (Map.Entry<String, Tuple2<String, Map<Long, Object>>> hisVersionDysEntry : hisVersionDysMap.entrySet()) {
                String listBoidName = hisVersionDysEntry.getKey();
                Tuple2<String, Map<Long, Object>> hisVersionDysTuple = hisVersionDysEntry.getValue();
                String listFieldName = hisVersionDysTuple.t1;
                // Only the first matching entry is used for a field; the loop breaks as soon as
                // one name alias matches.
                if (HRStringUtils.equals(field.getAlias(), listFieldName)) {
                    Long boid = row.getLong(listBoidName);
                    // When the map has no entry for the boid, the result is null and the queried
                    // name is dropped.
                    result[index] = hisVersionDysTuple.t2.get(boid);
                    isMatchField = true;
                    break;
                }
            }
            if (!isMatchField) {
                // Unmatched columns keep their queried value at the same position.
                result[index] = row.get(index);
            }
        }
        return result;
    }
    
    
    @Override
    public RowMeta getResultRowMeta() {
        return sourceRowMeta;
    }

}
