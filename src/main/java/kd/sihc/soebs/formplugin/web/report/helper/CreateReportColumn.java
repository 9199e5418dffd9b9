/*
 * Builds report grid columns from entity field metadata plus a column-configuration record.
 * createColumnByType picks a factory by the field's metadata class. Each factory creates a column,
 * applies the field key, caption, freeze and alignment through setReportColumnValue, then sets its
 * type string and any type-specific property. createTextColumn is not reached from the dispatcher
 * and is called on its own with an entity id.
 */
package kd.sihc.soebs.formplugin.web.report.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ValueMapItem;
import kd.bos.entity.property.AdminDivisionProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.report.ColumnStyle;
import kd.bos.entity.report.ComboReportColumn;
import kd.bos.entity.report.ReportColumn;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.AdminDivisionField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.ComboField;
import kd.bos.metadata.entity.commonfield.ComboItem;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sihc.soebs.common.constants.report.enums.AlignTypeEnum;

public class CreateReportColumn {

    /**
     * Returns null both for a null item and for a field kind that no branch matches, so callers
     * must handle null.
     */
    public static ReportColumn createColumnByType(EntityItem<?> item, String mapKey, DynamicObject mapValue) {
        if (item == null) {
            return null;
        }
        ReportColumn column = null;
        // The instanceof chain stops at the first match, so the order of the branches decides
        // which column kind a field gets.
        if (item instanceof ComboField) {
            ComboField comboField = (ComboField) item;
            List<ComboItem> comboItemList = comboField.getItems();
            column = createComboColumn(mapValue, mapKey, comboItemList);
        } else if (item instanceof CheckBoxField) {
            column = createCheckBoxColumn(mapValue, mapKey);
        } else if (item instanceof BasedataField) {
            // The base entity is stored by id, and the basedata column needs its number, so the id
            // is converted here.
            String basePage = MetadataDao.getNumberById(((BasedataField) item).getBaseEntityId());
            column = createBasedataColumn(mapValue, mapKey, basePage);
        } else if (item instanceof DateField) {
            column = createDateColumn(mapValue, mapKey);
        } else if (item instanceof PictureField) {
            column = createPictureColumn(mapValue, mapKey);
        } else if (item instanceof AdminDivisionField) {
            column = createAdminDivisionColumn(mapValue, mapKey);
        } else if (item instanceof  DecimalField){
            // Integer fields are separated out inside the decimal branch, so they get an integer
            // column instead of a one-decimal one.
            if (item instanceof IntegerField) {
                column = createIntegerColumn(mapValue, mapKey);
            } else {
                column = createDecimalColumn(mapValue, mapKey);
            }
        }
        return column;
    }

    public static void setReportColumnValue(ReportColumn column, DynamicObject columnDy,String fieldKey) {
        column.setFieldKey(fieldKey);
        // With no config record the header reads "id", and freeze and alignment are left at their
        // defaults.
        if (columnDy == null) {  //无列配置时表头为ID
            column.setCaption(new LocaleString("id"));
            return;
        }
        String disName = columnDy.getString("displayalias");
        // The caption prefers displayalias and falls back to systemalias when it is empty.
        if(!HRStringUtils.isEmpty(disName)){
            // 显示名称
            column.setCaption(new LocaleString(disName));
        }else{
            column.setCaption(new LocaleString(columnDy.getString("systemalias")));
        }
        // 是否冻结
        boolean freeze =  columnDy.getBoolean("freeze");
        // Only a true flag is applied. False leaves the column's default freeze state.
        if (freeze) {
            column.setFreeze(true);
        }
        // 对齐方式
        AlignTypeEnum alignType = AlignTypeEnum.TYPE_CACHE.get(columnDy.getString("aligntype"));
        if (alignType != null) {
            ColumnStyle style = new ColumnStyle();
            style.setTextAlign(alignType.getStyle());
            column.setStyle(style);
        }
    }

    public static ReportColumn createTextColumn(DynamicObject columnDy,String fieldKey, String id) {
        ReportColumn column = new ReportColumn();
        setReportColumnValue(column, columnDy, fieldKey);
        column.setFieldType("text");
        // The entity id is set only on text columns.
        column.setEntityId(id);;
        return column;
    }

    public static ReportColumn createCheckBoxColumn(DynamicObject columnDy,String fieldKey) {
        ReportColumn column = new ReportColumn();
        setReportColumnValue(column, columnDy, fieldKey);
        column.setFieldType("checkbox");
        column.setCheckBoxReportShowStyle(1);
        return column;
    }

    public static ReportColumn createDateColumn(DynamicObject columnDy, String fieldKey) {
        ReportColumn column = new ReportColumn();
        setReportColumnValue(column, columnDy, fieldKey);
        column.setFieldType("date");
        return column;
    }

    public static ReportColumn createAdminDivisionColumn(DynamicObject columnDy, String fieldKey) {
        ReportColumn column = new ReportColumn();
        setReportColumnValue(column, columnDy, fieldKey);
        column.setFieldType("text");
        // Admin-division columns are typed as text but carry an AdminDivisionProp as their field
        // property.
        AdminDivisionProp adminDivisionProp = new AdminDivisionProp();
        column.setFieldProperty(adminDivisionProp);
        return column;
    }

    public static ReportColumn createPictureColumn(DynamicObject columnDy, String fieldKey) {
        ReportColumn column = new ReportColumn();
        setReportColumnValue(column, columnDy, fieldKey);
        // Picture columns need both the picture flag and a PictureProp.
        column.setPicture(true);
        column.setFieldType("picture");
        PictureProp pictureProp = new PictureProp();
        column.setFieldProperty(pictureProp ); // 图片类型的特定属性
        return column;
    }

    public static ReportColumn createDecimalColumn(DynamicObject columnDy, String fieldKey) {
        ReportColumn column = new ReportColumn();
        setReportColumnValue(column,  columnDy, fieldKey);
        column.setFieldType("decimal");
        // Decimal columns always use scale 1, whatever precision the field metadata declares.
        column.setScale(1);
        return column;
    }

    public static ReportColumn createIntegerColumn(DynamicObject columnDy, String fieldKey) {
        ReportColumn column = new ReportColumn();
        setReportColumnValue(column, columnDy, fieldKey);
        column.setFieldType("integer");
        return column;
    }


    public static ComboReportColumn createComboColumn(DynamicObject columnDy, String fieldKey, List<ComboItem> comboItemList) {
        ComboReportColumn column = new ComboReportColumn();
        setReportColumnValue(column, columnDy, fieldKey);
        column.setComboShowStyle(0);
        column.setFieldType("combofield");
        // Each combo item's caption and value are copied into a ValueMapItem, keeping the field's
        // item order.
        List<ValueMapItem> comboItems = new ArrayList<>(comboItemList.size());
        for (ComboItem item : comboItemList ) {
            ValueMapItem valueItem = new ValueMapItem();
            valueItem.setName(item.getCaption());
            valueItem.setValue(item.getValue());
            comboItems.add(valueItem);
        }
        column.setComboItems(comboItems);
        return column;
    }

    public static ReportColumn createBasedataColumn(DynamicObject columnDy, String fieldKey, String entity) {
        // The column is built from the base entity number. setReportColumnValue then sets the same
        // field key again and adds the caption.
        ReportColumn column = ReportColumn.createBaseDataColumn(fieldKey, entity);
        setReportColumnValue(column, columnDy, fieldKey);
        column.setFieldType("basedata");
        return column;
    }

}
