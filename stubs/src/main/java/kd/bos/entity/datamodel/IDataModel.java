// Stand-in for the platform interface kd.bos.entity.datamodel.IDataModel: a form's data, with its entries.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public interface IDataModel {
    Object getValue(String key);

    Object getValue(String key, int row);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntry);

    kd.bos.entity.MainEntityType getDataEntityType();

    DynamicObjectCollection getEntryEntity(String entryKey);

    DynamicObject getEntryRowEntity(String entryKey, int row);

    int getEntryRowCount(String entryKey);

    int createNewEntryRow(String entryKey);

    int createNewEntryRow(String entryKey, int insertRow, DynamicObject rowData);

    int[] batchCreateNewEntryRow(String entryKey, int count);

    void deleteEntryRow(String entryKey, int row);

    void deleteEntryRows(String entryKey, int[] rows);

    void deleteEntryData(String entryKey);

    void moveEntryRowsUp(String entryKey, int[] rows);

    void moveEntryRowsDown(String entryKey, int[] rows);

    int getEntryCurrentRowIndex(String entryKey);

    void setEntryCurrentRowIndex(String entryKey, int row);

    void clearNoDataRow();

    void beginInit();

    void endInit();

    boolean getDataChanged();

    void setDataChanged(boolean changed);

    String getChangeDesc();

    void createNewData();
}
