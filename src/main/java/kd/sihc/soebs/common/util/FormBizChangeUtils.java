package kd.sihc.soebs.common.util;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * Marks values set straight on a data entity as business changes, so the form treats them as edited.
 */
public final class FormBizChangeUtils {

    private FormBizChangeUtils() {
    }

    public static void setBizChanged(DynamicObject dataEntity, String[] propKeys) {
        for (String propKey : propKeys) {
            dataEntity.getDataEntityState().setBizChanged(propKey, true);
        }
    }
}
