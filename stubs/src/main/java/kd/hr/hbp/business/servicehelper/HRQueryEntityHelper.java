// Stand-in for the HR platform class kd.hr.hbp.business.servicehelper.HRQueryEntityHelper: queries a query entity over
// the store. Each row of its main entity is joined with the first row of each join entity (by alias) that the join's
// "on" links to it ("join field=main field", or one field for both) and that passes the relation filter given for the
// alias; filters, order and columns then read dotted paths ("alias.field.name") of the joined row.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.DataType;
import kd.bos.algo.Field;
import kd.bos.algo.RowMeta;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.QueryEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.stub.Meta;
import kd.bos.stub.Store;
import kd.bos.stub.Values;

public class HRQueryEntityHelper {
    private static final HRQueryEntityHelper INSTANCE = new HRQueryEntityHelper();

    public static HRQueryEntityHelper getInstance() {
        return INSTANCE;
    }

    /** The main entity's ids of the joined rows passing the filters, in order. */
    public List<Object> queryAllPkByKSql(QueryEntityType type, QFilter[] filters, String orderBy, Map<String, ?> relationFilters) {
        return rows(type, filters, orderBy, relationFilters).stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    /** The joined rows passing the filters, in order, one column per select string (its alias). */
    public DataSet getQueryDataSet(QueryEntityType type, String selectFields, QFilter[] filters, String orderBy,
            Map<String, ?> relationFilters) {
        String[] fields = Arrays.stream(selectFields.split(",")).map(String::trim).toArray(String[]::new);
        List<Object[]> out = new ArrayList<>();
        for (DynamicObject row : rows(type, filters, orderBy, relationFilters)) {
            out.add(Arrays.stream(fields).map(f -> Values.unwrap(Store.first(row, f))).toArray());
        }
        return new DataSet(new RowMeta(Arrays.stream(fields).map(f -> new Field(f, DataType.AnyType)).toArray(Field[]::new)), out);
    }

    private List<DynamicObject> rows(QueryEntityType type, QFilter[] filters, String orderBy, Map<String, ?> relationFilters) {
        JSONObject meta = Meta.of(type.getName()).json();
        List<DynamicObject> out = new ArrayList<>();
        for (DynamicObject row : Store.get().query(meta.getString("entity"), null, null)) {
            for (Object o : meta.getJSONArray("joinEntities")) {
                String alias = ((JSONObject) o).getString("alias");
                String[] on = ((JSONObject) o).getString("on").split("=");
                Object key = Store.first(row, on[on.length - 1]);
                List<DynamicObject> found = key == null ? new ArrayList<>() : Store.get().query(alias,
                        new QFilter[] {new QFilter(on[0], "=", key), (QFilter) relationFilters.get(alias)}, null);
                row.set(alias, found.isEmpty() ? null : found.get(0));
            }
            if (QFilter.test(filters, row)) {
                out.add(row);
            }
        }
        Store.sort(out, orderBy);
        return out;
    }
}
