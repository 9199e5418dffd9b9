/*
 * Prepares the data for the 1999 cadre résumé print and names its export file. afterLoadData takes
 * the first printed row. If its head portrait is an empty string, it swaps in a default image; the
 * raw value is kept in headUrl so beforeOutputWidget can do the same swap at output. It loads the
 * stored CV record by id and keeps its full name in fileName for beforeExport. It pads five entry
 * tables with blank rows and then trims each of them to a fixed maximum. drawBlankTable and remove
 * are the padding and trimming helpers.
 */
package kd.sihc.soebs.formplugin.web.cadrecv;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.print.core.data.DataRowSet;
import kd.bos.print.core.data.field.CollectionField;
import kd.bos.print.core.data.field.ImageField;
import kd.bos.print.core.data.field.LongField;
import kd.bos.print.core.plugin.AbstractPrintPlugin;
import kd.bos.print.core.plugin.event.AfterLoadDataEvent;
import kd.bos.print.core.plugin.event.BeforeExportEvent;
import kd.bos.print.core.plugin.event.BeforeOutputWidgetEvent;
import kd.bos.url.UrlService;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * @Description 1999年版干部履历表打印插件
 */
public class CadreResumePrintPlugin extends AbstractPrintPlugin {
    private static final Log LOGGER = LogFactory.getLog(CadreResumePrintPlugin.class);

    /**
     * Set in afterLoadData and read in beforeExport of the same print; each print has its own
     * plugin instance.
     */
    public String fileName = null;

    /**
     * Holds the raw portrait value from afterLoadData; beforeOutputWidget compares it to an empty
     * string.
     */
    public String headUrl = null;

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
        if (dataRowSets.size() == 0) {
            return;
        }
        DataRowSet dataRowSet = dataRowSets.get(0);

        //判断图片是否存在
        ImageField headPortrait = (ImageField) dataRowSet.getField("headportrait");
        // The cast assumes the image field holds a String.
        headUrl = (String) headPortrait.getValue();
        LOGGER.info("imgUrl=={}", headUrl);
        // Only an exactly empty value is replaced; a null portrait keeps its field as it is.
        if (("").equals(headPortrait.getValue())) {
            // The default image URL is built on the current domain context URL.
            ImageField imageField = new ImageField(UrlService.getDomainContextUrl() + "/kingdee/hr/images/pc/other/hr_mgzp.png?v=1.0");
            dataRowSet.put("headportrait", imageField);
        }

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
        // Pads to 15 rows: with 6 stored education entries, 9 blank rows are added.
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
        // The election table is padded to 13 rows but trimmed to 14 below, so only stored entries
        // beyond 14 are dropped.
        drawBlankTable(cadreCVDy, dataRowSet, "electcondentry", 13, electCondEntryDataRow);

        /**主要成员表**/
        DataRowSet othMemEntryDataRow = new DataRowSet();
        othMemEntryDataRow.put("omrelationship", null);
        othMemEntryDataRow.put("omfullname", null);
        othMemEntryDataRow.put("ombirthday", null);
        othMemEntryDataRow.put("ompoliticalstatus", null);
        othMemEntryDataRow.put("omworkunitposition", null);
        othMemEntryDataRow.put("seq", null);
        // This version leaves room for only 5 other members and 5 social relations.
        drawBlankTable(cadreCVDy, dataRowSet, "othmementry", 5, othMemEntryDataRow);

        /**社会关系**/
        DataRowSet socialRelEntryDataRow = new DataRowSet();
        socialRelEntryDataRow.put("srrelationship", null);
        socialRelEntryDataRow.put("srfullname", null);
        socialRelEntryDataRow.put("srbirthday", null);
        socialRelEntryDataRow.put("srpoliticalstatus", null);
        socialRelEntryDataRow.put("srworkunitposition", null);
        socialRelEntryDataRow.put("seq", null);
        drawBlankTable(cadreCVDy, dataRowSet, "socialrelentry", 5, socialRelEntryDataRow);
        /**调整打印行数**/
        remove(dataRowSets.get(0).getCollectionField("othmementry"), 5);
        remove(dataRowSets.get(0).getCollectionField("socialrelentry"), 5);
        remove(dataRowSets.get(0).getCollectionField("electcondentry"), 14);
        remove(dataRowSets.get(0).getCollectionField("workexpentry"), 15);
        remove(dataRowSets.get(0).getCollectionField("eduexpentry"), 15);
    }


    /**
     * Removes in place, through the iterator, every row whose index is size or more; with size 5,
     * indexes 0 to 4 remain.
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
     * 打印固定行
     */
    private void drawBlankTable(DynamicObject cadreCVDy, DataRowSet dataRowSet, String fieldString, int length, DataRowSet dataRow) {
        // The entry value is cast to DynamicObjectCollection; its size is the number of stored
        // entries.
        Object entryEntity = cadreCVDy.get(fieldString);
        int size = ((DynamicObjectCollection) entryEntity).size();
        List<DataRowSet> entryRows = new ArrayList<DataRowSet>(16);
        // The existing row list is extended in place and then set back on the collection field.
        entryRows = dataRowSet.getCollectionField(fieldString).getValue();
        // Runs length minus size times, and does not run at all when size is already length or
        // more.
        for (int i = 0; i < length - size; i++) {
            // Each pass also adds a null key "0", "1", … to the shared template row, so every
            // blank row carries those keys.
            dataRow.put(String.valueOf(i), null);
            entryRows.add(dataRow);
        }
        dataRowSet.getCollectionField(fieldString).setValue(entryRows);
    }

    /**
     * 打印图片字段配置
     */
    @Override
    public void beforeOutputWidget(BeforeOutputWidgetEvent evt) {
        super.beforeOutputWidget(evt);
        String widgetKey = evt.getWidgetKey();
        // Also applies the placeholder at widget output, using headUrl; a null headUrl does not
        // match, so no placeholder is set.
        if ("Image".equals(widgetKey) && ("").equals(headUrl)) {
            evt.setOutputValue(new ImageField(UrlService.getDomainContextUrl() + "/kingdee/hr/images/pc/other/hr_mgzp.png?v=1.0"));
            LOGGER.info("headUrl=={}", headUrl);
        }
    }

    @Override
    public void beforeExport(BeforeExportEvent evt) {
        super.beforeExport(evt);
        // The export file name is the template text with the full name held in fileName.
        evt.setFileTplName(String.format(ResManager.loadKDString("1999年版干部履历表-%s", "CadreResumePrintPlugin_0", "sihc-soebs-formplugin", new Object[0]), fileName));
    }

}
