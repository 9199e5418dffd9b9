// Stand-in for the platform's operation service: runs an entity's operation on objects, in one store transaction.
package kd.bos.stub;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.OperateOption;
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
     * standard effect of its kind on the store (save, submit, audit save the objects; delete deletes them).
     * A plugin's exception or error rolls the store back.
     */
    public static OperationResult execute(String entity, String opKey, DynamicObject[] objects, OperateOption option) {
        Meta meta = Meta.of(entity);
        String kind = meta.opKind(opKey);
        OperationResult result = new OperationResult();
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
            if ("save".equals(kind) || "submit".equals(kind) || "audit".equals(kind)) {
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
}
