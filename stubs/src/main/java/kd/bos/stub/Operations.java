// Stand-in for the platform's operation service: runs an entity's operation on objects, in one store transaction.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.query.QFilter;

public final class Operations {
    private Operations() {
    }

    /**
     * Runs operation opKey of the entity: the operation plugins its metadata registers, and the
     * standard effect of its kind on the store (save, submit, audit save the objects; enable, disable set and save
     * their enable flag; delete deletes them).
     * A plugin's exception or error rolls the store back.
     */
    public static OperationResult execute(String entity, String opKey, DynamicObject[] objects, OperateOption option) {
        Meta meta = Meta.of(entity);
        String kind = meta.opKind(opKey);
        OperationResult result = new OperationResult();
        if (!validate(meta, opKey, objects, result)) {
            return result;
        }
        Object snapshot = Store.get().snapshot();
        try {
            List<AbstractOperationServicePlugIn> plugins = new ArrayList<>();
            for (String name : meta.opPlugins(opKey)) {
                AbstractOperationServicePlugIn plugin = (AbstractOperationServicePlugIn) Class.forName(name)
                        .getDeclaredConstructor().newInstance();
                plugin.initialize(option == null ? OperateOption.create() : option, result);
                plugins.add(plugin);
            }
            BeginOperationTransactionArgs args = new BeginOperationTransactionArgs(opKey, objects);
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.beginOperationTransaction(args);
            }
            if ("submit".equals(kind) || "audit".equals(kind)) {
                for (DynamicObject o : objects) {
                    if (Meta.field(entity, "billstatus") != null) {
                        o.set("billstatus", "submit".equals(kind) ? "B" : "C");
                    }
                }
            }
            if ("enable".equals(kind) || "disable".equals(kind)) {
                for (DynamicObject o : objects) {
                    o.set("enable", "enable".equals(kind) ? "1" : "0");
                }
            }
            if ("save".equals(kind) || "submit".equals(kind) || "audit".equals(kind) || "enable".equals(kind)
                    || "disable".equals(kind)) {
                Store.get().save(entity, objects);
            } else if ("delete".equals(kind)) {
                List<Object> ids = new ArrayList<>();
                for (DynamicObject o : objects) {
                    ids.add(o.getPkValue());
                }
                Store.get().delete(entity, new QFilter("id", "in", ids).toArray());
            }
            for (AbstractOperationServicePlugIn plugin : plugins) {
                plugin.endOperationTransaction(args);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        } catch (RuntimeException e) {
            Store.get().restore(snapshot);
            result.setSuccess(false);
            result.setMessage(e.getMessage());
            return result;
        }
        List<Object> failed = new ArrayList<>();
        for (IOperateInfo info : result.getAllErrorInfo()) {
            failed.add(Values.str(info.getPkValue()));
        }
        for (DynamicObject o : objects) {
            if (!failed.contains(Values.str(o.getPkValue()))) {
                result.getSuccessPkIds().add(o.getPkValue());
            }
        }
        if (!result.isSuccess() && result.getSuccessPkIds().isEmpty()) {
            Store.get().restore(snapshot);
        }
        return result;
    }

    /**
     * The validations the operation's metadata asks for: "mustinput" (header fields whose metadata is
     * mustInput need a value) and "rules" ([{"filter": [field, op, value], "message": text}], a row failing
     * the filter gets the message). Each validator's errors form one ValidateResult; false when any.
     */
    private static boolean validate(Meta meta, String opKey, DynamicObject[] objects, OperationResult result) {
        Object op = meta.section("operations").get(opKey);
        if (!(op instanceof JSONObject)) {
            return true;
        }
        ValidateResult mustInput = new ValidateResult();
        if (((JSONObject) op).getBooleanValue("mustinput")) {
            for (IDataEntityProperty p : new MainEntityType(meta.entity()).getAllFields().values()) {
                for (DynamicObject o : objects) {
                    if (((FieldProp) p).isMustInput() && meta.entryOf(p.getName()) == null && Values.isEmpty(o.get(p.getName()))) {
                        mustInput.getAllErrorInfo().add(new OperateErrorInfo(o.getPkValue(), "请填写“" + p.getDisplayName() + "”。"));
                    }
                }
            }
        }
        ValidateResult rules = new ValidateResult();
        JSONArray ruleList = ((JSONObject) op).getJSONArray("rules");
        for (int i = 0; ruleList != null && i < ruleList.size(); i++) {
            JSONArray f = ruleList.getJSONObject(i).getJSONArray("filter");
            for (DynamicObject o : objects) {
                if (!QFilter.test(new QFilter(f.getString(0), f.getString(1), f.get(2)).toArray(), o)) {
                    rules.getAllErrorInfo().add(new OperateErrorInfo(o.getPkValue(), ruleList.getJSONObject(i).getString("message")));
                }
            }
        }
        for (ValidateResult v : List.of(mustInput, rules)) {
            if (!v.getAllErrorInfo().isEmpty()) {
                result.getValidateResult().getValidateErrors().add(v);
                result.setSuccess(false);
            }
        }
        return result.isSuccess();
    }
}
