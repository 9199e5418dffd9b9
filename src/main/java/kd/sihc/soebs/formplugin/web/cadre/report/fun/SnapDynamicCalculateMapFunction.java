/*
 * Copies each row field by field and recomputes two columns. The roster age column becomes the
 * year difference between the row's birthday and the query date stored in paramMap under that
 * column's alias. The job class name column takes the name mapped to the row's job boid when
 * paramMap has one. All other values are copied by position, and the source row meta is returned
 * unchanged as the result schema.
 */
package kd.sihc.soebs.formplugin.web.cadre.report.fun;

import java.util.Date;
import java.util.Map;

import kd.bos.algo.Field;
import kd.bos.algo.MapFunction;
import kd.bos.algo.Row;
import kd.bos.algo.RowMeta;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;

/**
 * @Description M函数生成字段计算
 */
public class SnapDynamicCalculateMapFunction extends MapFunction {

    private static final long serialVersionUID = -947693555489046503L;
    private final RowMeta sourceRowMeta;
    
    private final Map<String, Object> paramMap;
    
    public SnapDynamicCalculateMapFunction(RowMeta sourceRowMeta, Map<String, Object> paramMap) {
        this.sourceRowMeta = sourceRowMeta;
        this.paramMap = paramMap;
    }
    
    @Override
    public Object[] map(Row row) {
        Field[] fields = sourceRowMeta.getFields();
        Object[] result = new Object[fields.length];
        for(int index = 0;  index < fields.length; index++){
            Field field = fields[index];
            if ("soebs_rostercadrenoprop.age".equals(field.getAlias())) {
                calculateAge(row, result, index);
            } else if("hrpi_empjobrel.jobclass.name".equals(field.getAlias())) {
                calculateJobclassName(row, result, index);
            } else {
                // Positional copy; the row must carry its fields in sourceRowMeta's order.
                result[index] = row.get(index); 
            }
        }
        return result;
    }

    /**
     * Replaces the job class name with the entry keyed by the row's job boid. If the map is empty
     * or has no entry, the row keeps its queried name.
     */
    private void calculateJobclassName(Row row, Object[] result, int index) {
        result[index] = row.get(index);
        Map<Long, String> jobClassLongNameMap = (Map<Long, String>)paramMap.get("hrpi_empjobrel.jobclass.name");
        if (!CollectionUtils.isEmpty(jobClassLongNameMap)) {
            Long jobBoid = row.getLong("hrpi_empjobrel.job.boid");
            String jobClassLongName = jobClassLongNameMap.get(jobBoid);
            if (null != jobClassLongName) {
                result[index] = jobClassLongName;
            }
        }
    }

    private void calculateAge(Row row, Object[] result, int index) {
        // Read from paramMap on each call, so every row is measured against the same query date.
        Date queryDate = (Date)paramMap.get("soebs_rostercadrenoprop.age");
        Date birthday = row.getDate("soebs_rostercadrenoprop.birthday");
        // A null birthday leaves the age null instead of carrying over the queried value.
        if (null != birthday){
            long age = HRDateTimeUtils.dateDiff("yyyy", birthday, queryDate);
            result[index] = age;
        }
    }
    
    
    /**
     * No columns are added or removed by this mapping, so computed values stay in the positions
     * they replace.
     */
    @Override
    public RowMeta getResultRowMeta() {
        return sourceRowMeta;
    }

}
