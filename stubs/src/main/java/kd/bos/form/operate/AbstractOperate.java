// Stand-in for the platform class kd.bos.form.operate.AbstractOperate: an operation a form runs, by key.
package kd.bos.form.operate;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.form.IFormView;
import kd.bos.stub.Meta;

public abstract class AbstractOperate {
    private final String operateKey;
    private final String type;
    private final String entityId;
    private final OperateOption option;
    private final IFormView view;

    protected AbstractOperate(IFormView view, String operateKey, String type, String entityId, OperateOption option) {
        this.view = view;
        this.operateKey = operateKey;
        this.type = type;
        this.entityId = entityId;
        this.option = option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getType() {
        return type;
    }

    public String getEntityId() {
        return entityId;
    }

    public OperateOption getOption() {
        return option;
    }

    public IFormView getView() {
        return view;
    }

    /** The operation's name: its "name" in the entity's metadata, else its key. */
    public LocaleString getOperateName() {
        Object op = Meta.of(entityId).section("operations").get(operateKey);
        String name = op instanceof JSONObject ? ((JSONObject) op).getString("name") : null;
        return new LocaleString(name == null ? operateKey : name);
    }
}
