/*
 * Prepares the data for the 2015 cadre résumé print and names its export file. afterLoadData works
 * on the first printed row only. It loads the stored CV record by that row's id and keeps its full
 * name in fileName, which beforeExport later uses. It pads five entry tables with blank rows up to
 * fixed counts, based on how many entries the stored record holds. It then sets date formats and
 * cuts the social relations table back to 15 rows. drawBlankTable and remove are the padding and
 * trimming helpers.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.LongField;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeExportEvent;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 2015年版干部履历表打印插件
 */
public class CadreNewResumePrintPlugin extends AbstractPrintPlugin {

    /**
     * Set in afterLoadData and read in beforeExport of the same print; each print has its own
     * plugin instance.
     */
    public String fileName = null;

    /**
     * The helper is bound to the "soebs_cadrecv" entity and shared by all instances.
     */
    private static final HRBaseServiceHelper helper = new HRBaseServiceHelper("soebs_cadrecv");

    @Override
    public void afterLoadData(AfterLoadDataEvent evt) {
        super.afterLoadData(evt);
        /**
         * 获取要打印的数据集合行
         */
        List<DataRowSet> dataRowSets = evt.getDataRowSets();
        // With no rows to print, fileName stays unset and no padding is done.
        if (dataRowSets.size() == 0) {
            return;
        }
        // Only the first row set is padded and formatted; any other rows in the event are left as
        // they are.
        DataRowSet dataRowSet = dataRowSets.get(0);

        //获取当前行id，并且连接查询实体
        LongField cadreCVIdField = (LongField) dataRowSet.getField("id");
        Long cadreCVId = cadreCVIdField.getValue();
        // Entry counts for padding come from this stored record, not from the print rows.
        DynamicObject cadreCVDy = helper.loadDynamicObject(new QFilter("id", "=", cadreCVId));
        fileName = cadreCVDy.getString("fullname");


        /**教育经历**/
        DataRowSet eduExpEntryDataRow = new DataRowSet();
        // This single row object is the template for every blank education row; drawBlankTable
        // appends the same instance repeatedly.
        eduExpEntryDataRow.put("admissiondate", null);
        eduExpEntryDataRow.put("gradutiondate", null);
        eduExpEntryDataRow.put("collegedeptmajor", null);
        eduExpEntryDataRow.put("gradution", null);
        eduExpEntryDataRow.put("ecertifier", null);
        eduExpEntryDataRow.put("seq", null);
        // Pads to 15 rows: with 4 stored education entries, 11 blank rows are added; with 15 or
        // more, none are added.
        drawBlankTable(cadreCVDy, dataRowSet, "eduexpentry", 15, eduExpEntryDataRow);
        /**工作经历**/
        DataRowSet workExpEntryDataRow = new DataRowSet();
        workExpEntryDataRow.put("startdate", null);
        workExpEntryDataRow.put("enddate", null);
        workExpEntryDataRow.put("whitherto", null);
        workExpEntryDataRow.put("wworkunitposition", null);
        workExpEntryDataRow.put("wcertifier", null);
        workExpEntryDataRow.put("seq", null);
        drawBlankTable(cadreCVDy, dataRowSet, "workexpentry", 15, workExpEntryDataRow);
        /**当选情况**/
        DataRowSet electCondEntryDataRow = new DataRowSet();
        electCondEntryDataRow.put("electdate", null);
        electCondEntryDataRow.put("confname", null);
        electCondEntryDataRow.put("statusposition", null);
        electCondEntryDataRow.put("seq", null);
        // The election table is padded to 13 rows, fewer than the other tables.
        drawBlankTable(cadreCVDy, dataRowSet, "electcondentry", 13, electCondEntryDataRow);

        /**主要成员表**/
        DataRowSet othMemEntryDataRow = new DataRowSet();
        othMemEntryDataRow.put("omrelationship", null);
        othMemEntryDataRow.put("omfullname", null);
        othMemEntryDataRow.put("ombirthday", null);
        othMemEntryDataRow.put("ompoliticalstatus", null);
        othMemEntryDataRow.put("omworkunitposition", null);
        othMemEntryDataRow.put("seq", null);
        // Other members are padded to 12 rows.
        drawBlankTable(cadreCVDy, dataRowSet, "othmementry", 12, othMemEntryDataRow);

        /**社会关系**/
        DataRowSet socialRelEntryDataRow = new DataRowSet();
        socialRelEntryDataRow.put("srrelationship", null);
        socialRelEntryDataRow.put("srfullname", null);
        socialRelEntryDataRow.put("srbirthday", null);
        socialRelEntryDataRow.put("srpoliticalstatus", null);
        socialRelEntryDataRow.put("srworkunitposition", null);
        socialRelEntryDataRow.put("seq", null);
        drawBlankTable(cadreCVDy, dataRowSet, "socialrelentry", 15, socialRelEntryDataRow);

        /**设置字段显示格式**/
        dataRowSet.getField("birthday").setFormat("YYYY.MM.DD");
        dataRowSet.getField("sbirthday").setFormat("YYYY.MM.DD");
        dataRowSet.getField("inworktime").setFormat("YYYY.MM.DD");
        // setEntryDateFormat walks every row in the entry, padded blank rows included, so it runs
        // after padding.
        setEntryDateFormat("othmementry", dataRowSet, "ombirthday", "YYYY.MM.DD");
        setEntryDateFormat("socialrelentry", dataRowSet, "srbirthday", "YYYY.MM.DD");
        // Election dates print with year and month only.
        setEntryDateFormat("electcondentry", dataRowSet, "electdate", "YYYY.MM");
        /**调整社会关系打印行数**/
        remove(dataRowSets.get(0).getCollectionField("socialrelentry"), 15);
    }


    /**
     * Removes in place, through the iterator, every row whose index is size or more, so only the
     * first size rows stay; with size 15, indexes 0 to 14 remain.
     */
    private void remove(CollectionField collectionField, Integer size) {
        List<DataRowSet> value = collectionField.getValue();
        Iterator<DataRowSet> iterator = value.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            iterator.next();
            if (index > size - 1) {
                iterator.remove();
            }
            index++;
        }
    }

    /**
     * 子单据设置字段显示格式
     *
     * @param entryKey   子单据Key
     * @param dataRowSet
     * @param fieldKey   子单据字段
     * @param format
     */
    private void setEntryDateFormat(String entryKey, DataRowSet dataRowSet, String fieldKey, String format) {
        // Changes the format on the field objects held by the collection, so the print output uses
        // the new format.
        CollectionField collectionField = dataRowSet.getCollectionField(entryKey);
        List<DataRowSet> valueList = collectionField.getValue();
        for (DataRowSet value : valueList) {
            value.getField(fieldKey).setFormat(format);
        }
    }

    /**
     * 打印固定行
     */
    private void drawBlankTable(DynamicObject cadreCVDy, DataRowSet dataRowSet, String fieldString, int length, DataRowSet dataRow) {
        // The entry value is cast to DynamicObjectCollection; its size is the number of stored
        // entries.
        Object entryEntity = cadreCVDy.get(fieldString);
        int size = ((DynamicObjectCollection) entryEntity).size();
        List<DataRowSet> entryRows = new ArrayList<DataRowSet>(16);
        // The list of rows already in the print data is extended in place and then set back on the
        // collection field.
        entryRows = dataRowSet.getCollectionField(fieldString).getValue();
        // Runs length minus size times, and does not run at all when size is already length or
        // more.
        for (int i = 0; i < length - size; i++) {
            // Each pass also adds a null key "0", "1", … to the shared template row, so all the
            // blank rows end up with the same extra keys.
            dataRow.put(String.valueOf(i), null);
            entryRows.add(dataRow);
        }
        dataRowSet.getCollectionField(fieldString).setValue(entryRows);
    }

    @Override
    public void beforeExport(BeforeExportEvent evt) {
        super.beforeExport(evt);
        // The export file name is the template text with the full name held in fileName.
        evt.setFileTplName(String.format(ResManager.loadKDString("2015年版干部履历表-%s", "CadreNewResumePrintPlugin_0", "sihc-soebs-formplugin", new Object[0]), fileName));
    }
}
