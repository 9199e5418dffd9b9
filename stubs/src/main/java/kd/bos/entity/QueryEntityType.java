// Stand-in for the platform class kd.bos.entity.QueryEntityType: a query entity, its "joinEntities" and "selectFields"
// read from its metadata.
package kd.bos.entity;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.list.JoinEntity;
import kd.bos.entity.mulentities.QuerySelectField;
import kd.bos.stub.Meta;

public class QueryEntityType extends MainEntityType {
    public QueryEntityType(String number) {
        super(number);
    }

    private JSONArray list(String key) {
        JSONArray a = Meta.of(getName()).json().getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    public List<QuerySelectField> getSelectFields() {
        List<QuerySelectField> out = new ArrayList<>();
        for (Object o : list("selectFields")) {
            JSONObject f = (JSONObject) o;
            out.add(new QuerySelectField(f.getString("alias"), f.getString("id") == null ? f.getString("alias") : f.getString("id"),
                    f.getString("displayName")));
        }
        return out;
    }

    public List<JoinEntity> getJoinEntitys() {
        List<JoinEntity> out = new ArrayList<>();
        for (Object o : list("joinEntities")) {
            out.add(new JoinEntity(((JSONObject) o).getString("alias"), ((JSONObject) o).getString("displayName")));
        }
        return out;
    }
}
