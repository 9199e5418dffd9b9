// Stand-in for the platform class kd.bos.metadata.dao.MetadataDao: design metadata by id. A metadata id is the
// entity number itself; an entity's runtime items are its metadata "fields", typed by their "type".
package kd.bos.metadata.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.AdminDivisionField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.stub.Meta;

public final class MetadataDao {
    private MetadataDao() {
    }

    public static String getIdByNumber(String number, MetaCategory category) {
        return number;
    }

    public static String getNumberById(String id) {
        return id;
    }

    public static Object readRuntimeMeta(String id, MetaCategory category) {
        List<EntityItem<?>> items = new ArrayList<>();
        for (Map.Entry<String, Object> f : Meta.of(id).section("fields").entrySet()) {
            JSONObject def = (JSONObject) f.getValue();
            EntityItem<?> item = item(def);
            item.setKey(f.getKey());
            items.add(item);
        }
        return new EntityMetadata(items);
    }

    private static EntityItem<?> item(JSONObject def) {
        switch (String.valueOf(def.getString("type"))) {
            case "combo":
                ComboField combo = new ComboField();
                JSONObject values = def.getJSONObject("items");
                for (String value : values == null ? new JSONObject().keySet() : values.keySet()) {
                    combo.getItems().add(new ComboItem(new LocaleString(values.getString(value)), value));
                }
                return combo;
            case "boolean":
                return new CheckBoxField();
            case "basedata":
                return new BasedataField(getIdByNumber(def.getString("entity"), MetaCategory.Entity));
            case "date":
                return new DateField();
            case "picture":
                return new PictureField();
            case "admindivision":
                return new AdminDivisionField();
            case "integer":
                return new IntegerField();
            case "decimal":
                return new DecimalField();
            default:
                return new EntityItem<>();
        }
    }
}
