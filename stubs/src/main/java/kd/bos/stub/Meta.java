// Stand-in for the platform's metadata service: reads metadata/<number>.json from the class path (kind, plugins, fields, controls, operations).
package kd.bos.stub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

public final class Meta {
    private static final Map<String, Meta> CACHE = new ConcurrentHashMap<>();
    private final String number;
    private final JSONObject json;

    private Meta(String number, JSONObject json) {
        this.number = number;
        this.json = json;
    }

    /** The metadata of a form or entity; an empty one (schemaless) when no file ships. */
    public static Meta of(String number) {
        return CACHE.computeIfAbsent(number == null ? "" : number, n -> {
            try (InputStream in = Meta.class.getClassLoader().getResourceAsStream("metadata/" + n + ".json")) {
                JSONObject json = in == null ? new JSONObject()
                        : JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8), Feature.OrderedField);
                return new Meta(n, json);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public String number() {
        return number;
    }

    public JSONObject json() {
        return json;
    }

    /** dynamic, bill, base, list, report, query, print; "dynamic" when unset. */
    public String kind() {
        return json.getString("kind") == null ? "dynamic" : json.getString("kind");
    }

    /** The entity a form works on ("entity" key), else the form itself. */
    public String entity() {
        return json.getString("entity") == null ? number : json.getString("entity");
    }

    public List<String> plugins(String key) {
        List<String> names = new ArrayList<>();
        if (json.getJSONArray(key) != null) {
            names.addAll(json.getJSONArray(key).toJavaList(String.class));
        }
        return names;
    }

    public JSONObject section(String key) {
        JSONObject s = json.getJSONObject(key);
        return s == null ? new JSONObject() : s;
    }

    /** The field definition of a top-level field, or of an entry field for "entity.entry". */
    public static JSONObject field(String entity, String key) {
        if (entity == null) {
            return null;
        }
        int dot = entity.indexOf('.');
        JSONObject fields = of(dot < 0 ? entity : entity.substring(0, dot)).section("fields");
        if (dot >= 0) {
            for (String entry : entity.substring(dot + 1).split("\\.")) {
                JSONObject e = fields.getJSONObject(entry);
                fields = e == null || e.getJSONObject("fields") == null ? new JSONObject() : e.getJSONObject("fields");
            }
        }
        return fields.getJSONObject(key);
    }

    public static String type(String entity, String key) {
        JSONObject f = field(entity, key);
        return f == null ? null : f.getString("type");
    }

    public static boolean isBasedata(String entity, String key) {
        return "basedata".equals(type(entity, key));
    }

    public static boolean isEntry(String entity, String key) {
        String t = type(entity, key);
        return "entry".equals(t) || "mulbasedata".equals(t);
    }

    /** The entity a basedata field points at. */
    public static String target(String entity, String key) {
        JSONObject f = field(entity, key);
        return f == null ? null : f.getString("entity");
    }

    /** The entry key ("entry" or "entry.subentry") holding a field, or null for a header field. */
    public String entryOf(String key) {
        return entryOf(section("fields"), key, null);
    }

    private static String entryOf(JSONObject fields, String key, String path) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            JSONObject def = (JSONObject) e.getValue();
            if ("entry".equals(def.getString("type")) && def.getJSONObject("fields") != null) {
                String p = path == null ? e.getKey() : path + "." + e.getKey();
                if (def.getJSONObject("fields").containsKey(key)) {
                    return p;
                }
                String deeper = entryOf(def.getJSONObject("fields"), key, p);
                if (deeper != null) {
                    return deeper;
                }
            }
        }
        return null;
    }

    /** The kind of an operation: its "type" in metadata, else the key itself. */
    public String opKind(String key) {
        Object op = section("operations").get(key);
        if (op instanceof JSONObject) {
            return ((JSONObject) op).getString("type");
        }
        return op == null ? key : op.toString();
    }

    public List<String> opPlugins(String key) {
        Object op = section("operations").get(key);
        return op instanceof JSONObject ? Meta.ofJson((JSONObject) op).plugins("plugins") : new ArrayList<>();
    }

    private static Meta ofJson(JSONObject json) {
        return new Meta("", json);
    }

    /** The control class of a control key ("Control" when unknown). */
    public String controlType(String key) {
        Object c = section("controls").get(key);
        if (c instanceof JSONObject) {
            return ((JSONObject) c).getString("type");
        }
        if (c == null) {
            String entry = of(entity()).entryOf(key);
            String owner = entry == null ? entity() : entity() + "." + entry;
            String t = type(owner, key);
            return "entry".equals(t) ? "EntryGrid" : "basedata".equals(t) ? "kd.bos.form.field.BasedataEdit"
                    : "mulbasedata".equals(t) ? "kd.bos.form.field.MulBasedataEdit" : "date".equals(t) ? "kd.bos.form.field.DateTimeEdit"
                    : "combo".equals(t) ? "kd.bos.form.field.ComboEdit" : field(owner, key) != null ? "kd.bos.form.field.FieldEdit" : "Control";
        }
        return c.toString();
    }

    /** The control holding a control: its "parent" in metadata, or for a toolbar item its toolbar; null for none. */
    public String container(String key) {
        Object c = section("controls").get(key);
        if (c instanceof JSONObject) {
            return ((JSONObject) c).getString("parent");
        }
        String[] item = toolbarItem(key);
        return item == null ? null : item[0];
    }

    /** The toolbar holding an item, with the item's operation key: [toolbar, opKey], or null. */
    public String[] toolbarItem(String itemKey) {
        for (Map.Entry<String, Object> c : section("controls").entrySet()) {
            if (c.getValue() instanceof JSONObject && ((JSONObject) c.getValue()).getJSONObject("items") != null
                    && ((JSONObject) c.getValue()).getJSONObject("items").containsKey(itemKey)) {
                return new String[] {c.getKey(), ((JSONObject) c.getValue()).getJSONObject("items").getString(itemKey)};
            }
        }
        return null;
    }
}
