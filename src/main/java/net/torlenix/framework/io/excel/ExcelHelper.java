/*
 * Converts between Excel workbooks and BaseData entities using Apache POI. On import,
 * extractDataFromExcel reads the header cells' comments as property names. It checks each cell
 * with canConvertCellValue before reading it with getCellValue and collects per-row conversion
 * errors under the validateimpmsg key. It then drops empty rows and maps each row to the entity
 * class; the public readDataFromExcel overloads only supply defaults.
 * writeImportFailureListAsExcel copies the source workbook, adding each item's validateimpmsg text
 * in the header row's last column, and writeAsExcel hands export to the sheet and Excel writers.
 * setCellStringValue turns <p>, <br>, <sup> and <sub> markup into wrapping and rich text.
 */
package net.torlenix.framework.io.excel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.torlenix.framework.beans.BeanPropertyDescriptor;
import net.torlenix.framework.exception.FileException;
import net.torlenix.framework.io.excel.impl.DefaultExcelWriter;
import net.torlenix.framework.io.excel.impl.DefaultSheetWriter;
import net.torlenix.framework.io.excel.support.SheetContext;
import net.torlenix.framework.io.excel.utils.ExcelUtils;
import net.torlenix.framework.io.file.FilePathDTO;
import net.torlenix.framework.io.file.FilePathManager;
import net.torlenix.framework.io.file.FileScope;
import net.torlenix.framework.support.PersistableHelper;
import net.torlenix.framework.support.domain.BaseData;
import net.torlenix.framework.utils.ConvertUtils;
import net.torlenix.framework.utils.FileUtils;
import net.torlenix.framework.utils.ObjectUtils;
import net.torlenix.framework.utils.StringUtils;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.RichTextString;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Excel操作类
 * <br>
 * 1. 支持简单的Java对象生成Excel<br>
 * 2. 支持Excel导入,判断数据是否非法,并在Excel中给出错误信息<br>
 * 3. 支持上标和下标功能<br>
 * 4. 支持设置单元格内换行功能
 *
 */
public abstract class ExcelHelper {

    /**
     * 标签<sup></sup>
     */
    private static final String SUP_MARK_START = "<sup>";
    private static final String SUP_MARK_END = "</sup>";

    /**
     * 标签<sub></sub>
     */
    private static final String SUB_MARK_START = "<sub>";
    private static final String SUB_MARK_END = "</sub>";
    
    /**
     * Line-break markup: setCellStringValue turns each <br> into a newline and switches on wrap
     * text for the cell's style, and drops each </br>.
     */
    private static final String BR_MARK_START = "<br>";
    private static final String BR_MARK_END = "</br>";

    /**
     * 读取单元格值
     * @param cell 单元格对象
     * @return 单元格值
     */
    @SuppressWarnings("deprecation")
    public static final <T> T getCellValue(final Cell cell, final Class<T> clazz) {
        // Starts as the empty string so that a null cell, or a blank or error cell reaching the
        // default branch, converts from "" rather than from null.
        Object cellValue = "";
        if (cell != null) {
            switch (cell.getCellType()) {
            case STRING:
                cellValue = StringUtils.trim(cell.getRichStringCellValue().getString());
                break;
            case NUMERIC:
                // Date detection relies only on the style's data-format index: the listed indices
                // turn the numeric serial into a java.util.Date via DateUtil, and any other format
                // keeps the raw double.
                short format = cell.getCellStyle().getDataFormat();
                if (format == 14 || format == 22 || format == 31 || format == 57 || format == 58 || format == 20
                        || format == 32) {
                    cellValue = DateUtil.getJavaDate(cell.getNumericCellValue());
                } else {
                    cellValue = cell.getNumericCellValue();
                }
                break;
            case BOOLEAN:
                cellValue = ObjectUtils.toString(Boolean.valueOf(cell.getBooleanCellValue()));
                break;
            case FORMULA:
                // A new evaluator is created for every formula cell, and the result is converted
                // at once, so a numeric result stays a Double here, unlike the property-based
                // overload, which turns it into a string.
                FormulaEvaluator evaluator = cell.getSheet().getWorkbook().getCreationHelper()
                        .createFormulaEvaluator();
                CellValue cv = evaluator.evaluate(cell);
                switch (cv.getCellType()) {
                case STRING:
                    cellValue = StringUtils.trim(cv.getStringValue());
                    return ConvertUtils.convert(cellValue, clazz);
                case NUMERIC:
                    cellValue = cv.getNumberValue();
                    return ConvertUtils.convert(cellValue, clazz);
                case BOOLEAN:
                    cellValue = ObjectUtils.toString(Boolean.valueOf(cv.getBooleanValue()));
                    return ConvertUtils.convert(cellValue, clazz);
                default:
                    // Blank or error formula results convert from null rather than from the empty
                    // string used for non-formula cells.
                    cellValue = null;
                    return ConvertUtils.convert(cellValue, clazz);
                }
            default:
                cellValue = "";
            }
        }
        return ConvertUtils.convert(cellValue, clazz);
    }
    
    /**
     * Variant used by import: the target type is the declared type of propertyName on clazz, found
     * through BeanPropertyDescriptor, with String as the fallback when no descriptor exists. Dates
     * are detected with DateUtil.isCellDateFormatted instead of a fixed list of format indices.
     * The result is an unchecked cast, so the caller's T must match that property type.
     */
    @SuppressWarnings({ "deprecation", "unchecked" })
    public static <T> T getCellValue(Cell cell, Class<?> clazz, String propertyName) {
        Object cellValue = "";
        BeanPropertyDescriptor propertyDescriptor = BeanPropertyDescriptor.of(clazz, propertyName);
        Class<?> propertyType = propertyDescriptor == null ? null : propertyDescriptor.getPropertyType();
        if (cell != null) {
            switch (cell.getCellType()) {
                case STRING:
                    cellValue = StringUtils.trim(cell.getRichStringCellValue().getString());
                    break;
                case NUMERIC:
                    if(DateUtil.isCellDateFormatted(cell)) {
                        cellValue = (cell.getDateCellValue());
                    } else {
                        cellValue = cell.getNumericCellValue();
                    }
                    break;
                case BOOLEAN:
                    cellValue = ObjectUtils.toString(Boolean.valueOf(cell.getBooleanCellValue()));
                    break;
                case FORMULA:
                    FormulaEvaluator evaluator = cell.getSheet().getWorkbook().getCreationHelper()
                            .createFormulaEvaluator();
                    CellValue cv = evaluator.evaluate(cell);
                    switch (cv.getCellType()) {
                        case STRING:
                            cellValue = StringUtils.trim(cv.getStringValue());
                            break;
                        case NUMERIC:
                            // A numeric formula result is turned into its string form before
                            // conversion, e.g. 3 evaluates to 3.0 and becomes "3.0";
                            // canConvertCellValue does the same, so its answer matches what this
                            // method converts.
                            cellValue = cv.getNumberValue() + "";
                            break;
                        case BOOLEAN:
                            cellValue = ObjectUtils.toString(Boolean.valueOf(cv.getBooleanValue()));
                            break;
                        default:
                            cellValue = null;
                    }
                    break;
                default:
                    cellValue = "";
            }
        }

        // When the property is unknown, the value is converted to String so the row map still gets
        // text.
        propertyType = propertyType == null ? String.class : propertyType;
        
        T value = (T) ConvertUtils.convert(cellValue, propertyType);
        return value;
    }
    
    /**
     * 判断单元格的数据类型是否可以转换为目标类型
     */
    public static boolean canConvertCellValue(Cell cell, Class<?> targetType) {
        // A missing cell or a null target type is treated as convertible, so an absent cell never
        // produces an import error.
        if(cell == null || targetType == null) {
            return true;
        }
        
        Object cellValue = "";
        // The extraction below mirrors the property-based getCellValue case by case, so a true
        // result means that method will convert this same value.
        switch (cell.getCellType()) {
            case STRING:
                cellValue = StringUtils.trim(cell.getRichStringCellValue().getString());
                break;
            case NUMERIC:
                if(DateUtil.isCellDateFormatted(cell)) {
                    cellValue = (cell.getDateCellValue());
                } else {
                    cellValue = cell.getNumericCellValue();
                }
                break;
            case BOOLEAN:
                cellValue = ObjectUtils.toString(Boolean.valueOf(cell.getBooleanCellValue()));
                break;
            case FORMULA:
                FormulaEvaluator evaluator = cell.getSheet().getWorkbook().getCreationHelper()
                        .createFormulaEvaluator();
                CellValue cv = evaluator.evaluate(cell);
                switch (cv.getCellType()) {
                    case STRING:
                        cellValue = StringUtils.trim(cv.getStringValue());
                        return ConvertUtils.canConvert(cellValue, targetType);
                    case NUMERIC:
                        cellValue = cv.getNumberValue() + "";
                        return ConvertUtils.canConvert(cellValue, targetType);
                    case BOOLEAN:
                        cellValue = ObjectUtils.toString(Boolean.valueOf(cv.getBooleanValue()));
                        return ConvertUtils.canConvert(cellValue, targetType);
                    default:
                        cellValue = null;
                        return ConvertUtils.canConvert(cellValue, targetType);
                }
            default:
                cellValue = "";
        }

        return ConvertUtils.canConvert(cellValue, targetType);
    }

    /**
     * 设置单元格的值
     */
    public static void setCellStringValue(String text, Cell cell, Workbook wb) {
        if(text == null) {
            text = "";
        }

        // Paragraph tags are stripped outright, e.g. "<p>a</p>" becomes "a".
        text = text.replaceAll("</?p>", "");
        if(StringUtils.contains(text, BR_MARK_START)) {
            // Wrap text is set on the style the cell already has and then assigned back, so the
            // newline put in for each <br> shows as a line break.
            CellStyle cellStyle = cell.getCellStyle();
            cellStyle.setWrapText(true);
            text = StringUtils.replace(text, BR_MARK_START, "\n");
            text = StringUtils.replace(text, BR_MARK_END, "");
            cell.setCellStyle(cellStyle);
        }
        // The corner-mark check runs after the <br> replacement, so rich text is built from text
        // that already holds the newlines.
        if (containCornerMark(text)) {
            RichTextString richTextString = replaceCornerMarkToText(text, wb);
            cell.setCellValue(richTextString);
        } else {
            cell.setCellValue(text);
        }
    }

    /**
     * 单元格值是否包含<sup></sup>或者<sub></sub>
     * @param text 单元格值
     * @return true/false
     */
    public static boolean containCornerMark(String text) {
        // Only opening tags are checked; a closing tag on its own does not make the text rich.
        if (StringUtils.contains(text, SUB_MARK_START) || StringUtils.contains(text, SUP_MARK_START)) {
            return true;
        }
        return false;
    }

    /**
     * 替换单元格里的角标
     * @param text 单元格值
     * @return RichTextString
     */
    public static RichTextString replaceCornerMarkToText(String text, Workbook wb) {
        // The displayed text has all sup and sub tags removed. Offsets into it come from a working
        // copy with only the other tag kind removed, where each matched tag pair is stripped as it
        // is used. Example: "H<sub>2</sub>O<sup>2</sup>" shows as "H2O2"; the sup copy is
        // "H2O<sup>2</sup>", where "<sup>2</sup>" starts at 3, so index 3 to 4 gets the
        // superscript font.
        RichTextString richText = wb.getCreationHelper().createRichTextString(text.replaceAll("</?su[b,p]>", ""));
        Font supFont = wb.createFont();
        supFont.setTypeOffset(Font.SS_SUPER);
        String supText = text.replaceAll(SUB_MARK_START, "").replaceAll(SUB_MARK_END, "");
        List<String> supList = StringUtils.substringsBetween(text, SUP_MARK_START, SUP_MARK_END);
        for(String supItem : supList) {
            // indexOf gives the position of the opening tag, which equals the content's position
            // in the displayed text because the earlier sup pairs have already been stripped from
            // supText.
            int index = supText.indexOf(SUP_MARK_START + supItem + SUP_MARK_END);
            if(index != -1) {
                richText.applyFont(index, index + supItem.length(), supFont);
                // Removing the first remaining tag pair keeps later indices aligned with the
                // displayed text, since pairs are handled left to right.
                supText = supText.replaceFirst(SUP_MARK_START, "").replaceFirst(SUP_MARK_END, "");
            }
        }

        Font subFont = wb.createFont();
        subFont.setTypeOffset(Font.SS_SUB);
        String subText = text.replaceAll(SUP_MARK_START, "").replaceAll(SUP_MARK_END, "");
        List<String> subList = StringUtils.substringsBetween(text, SUB_MARK_START, SUB_MARK_END);
        for(String subItem : subList) {
            // Same alignment as the superscript pass: for the example above the sub copy is
            // "H<sub>2</sub>O2", so "<sub>2</sub>" at 1 marks index 1 to 2.
            int index = subText.indexOf(SUB_MARK_START + subItem + SUB_MARK_END);
            if(index != -1) {
                richText.applyFont(index, index + subItem.length(), subFont);
                subText = subText.replaceFirst(SUB_MARK_START, "").replaceFirst(SUB_MARK_END, "");
            }
        }
        return richText;
    }


    /**
     * 将list按sheetContext的设置生成Excel文件
     * @param file 生成的文件
     * @param name 生成的文件名
     * @param sheetContext Excel表格数据
     * @param itemList 具体的对象数据列表
     * @param <T> BaseData子类Entity实体
     */
    public static <T extends BaseData> void writeAsExcel(File file, String name, SheetContext sheetContext, List<T> itemList) {
        // The items are wrapped in one sheet writer, which is handed to DefaultExcelWriter to
        // write into the file stream.
        SheetWriter writer = new DefaultSheetWriter(sheetContext, itemList);
        DefaultExcelWriter excelWriter = new DefaultExcelWriter(writer);
        // The file is opened for writing and overwritten if it exists; any IOException, including
        // one from closing the stream, is rethrown as FileException.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            excelWriter.write(fos);
        } catch (IOException e) {
            throw new FileException(e);
        }
    }

    /**
     * 将错误处理结果输出到原文件中
     * @param filePath 原Excel文件路径
     * @param itemList 对象数据列表
     * @param headerIndex 错误信息列对应的Excel行号
     * @param validIndex 数据开始行
     * @param errorFileName 错误信息Excel文件名
     * @param <T> BaseData子类Entity实体
     * @return 错误文件的统一路径占位符
     */
    public static <T extends BaseData> FilePathDTO writeImportFailureListAsExcel(String filePath, List<T> itemList,
            int headerIndex, int validIndex, String errorFileName) {
        // The error file goes to a temp-scope location built from the current time, a random UUID
        // and errorFileName; the returned DTO identifies that location.
        FilePathDTO fp = FilePathDTO.of(FileScope.temp.name(), LocalDateTime.now(), UUID.randomUUID().toString(), errorFileName);
        Path path = FilePathManager.getLocalPath(fp);
        // Directories for the target path are made before the workbook is written to it.
        FileUtils.makeDirs(path);

        try (InputStream is = new BufferedInputStream(new FileInputStream(filePath))) {
            try (Workbook wb = WorkbookFactory.create(is)) {
                // Only the first sheet is annotated.
                Sheet sheet = wb.getSheetAt(0);

                Row row = sheet.getRow(headerIndex);
                // getLastCellNum is one past the last cell index, so this selects the header's
                // last existing cell as the error column, e.g. header cells 0 to 5 give 6 and so
                // column 5; that cell must exist, since its style is read next.
                int lastCellNum = row.getLastCellNum() - 1;
                Cell errorCell = row.getCell(lastCellNum);
                // The header cell's style gets thin borders and is then reused for every error
                // cell below.
                CellStyle cs = errorCell.getCellStyle();
                // 添加边框
                cs.setBorderTop(BorderStyle.THIN);
                cs.setBorderBottom(BorderStyle.THIN);
                cs.setBorderLeft(BorderStyle.THIN);
                cs.setBorderRight(BorderStyle.THIN);
                //记录最长错误信息,根据错误信息设置列宽
                errorCell.setCellValue("错误信息");
                int cellMaxWidth = ExcelUtils.getCellWidth("错误信息");
                for (int i = 0; i < itemList.size(); i++) {
                    T item = itemList.get(i);
                    // Items are matched to rows by position: item i goes to row validIndex + i,
                    // and that row must exist, because createCell is called on it directly.
                    row = sheet.getRow(i + validIndex);
                    //单元格样式
                    errorCell = row.createCell(lastCellNum);
                    errorCell.setCellStyle(cs);
                    errorCell.setCellValue(item.getExt$().get("validateimpmsg"));
                    // The column width tracks the longest message, starting from the width of the
                    // heading, as measured by ExcelUtils.getCellWidth.
                    int length = ExcelUtils.getCellWidth(item.getExt$().get("validateimpmsg"));
                    cellMaxWidth = cellMaxWidth < length ? length : cellMaxWidth;

                }
                sheet.setColumnWidth(lastCellNum, cellMaxWidth);
                // 输出到错误提示文件
                try (OutputStream fos = Files.newOutputStream(path)) {
                    wb.write(fos);
                }
            }
        } catch (IOException e) {
            throw new FileException(e);
        }
        return fp;
    }

    /**
     * 读取数据
     */
    public static <T extends BaseData> List<T> readDataFromExcel(String filePath, int headerRowIndex,
            int dataFromRowIndex, Class<T> clazz) {
        // Defaults to sheet 0 and no master property.
        return readDataFromExcel(filePath, 0, headerRowIndex, dataFromRowIndex, clazz, null);
    }

    public static <T extends BaseData> List<T> readDataFromExcel(String filePath, int headerRowIndex,
            int dataFromRowIndex, Class<T> clazz, String masterPropertyName) {
        return readDataFromExcel(filePath, 0, headerRowIndex, dataFromRowIndex, clazz, masterPropertyName);
    }

    public static <T extends BaseData> List<T> readDataFromExcel(String filePath, int sheetIndex, int headerRowIndex,
            int dataFromRowIndex, Class<T> clazz) {
        return readDataFromExcel(filePath, sheetIndex, headerRowIndex, dataFromRowIndex, clazz, null);
    }
    
    /**
     * Selects the sheet by name instead of by index, with no master property.
     */
    public static <T extends BaseData> List<T> readDataFromExcel(String filePath, String sheetName, int headerRowIndex,
            int dataFromRowIndex, Class<T> clazz) {
        return extractDataFromExcel(filePath, sheetName, headerRowIndex, dataFromRowIndex, clazz, null);
    }

    public static <T extends BaseData> List<T> readDataFromExcel(String filePath, int sheetIndex, int headerRowIndex,
            int dataFromRowIndex, Class<T> clazz, String masterPropertyName) {
        return extractDataFromExcel(filePath, sheetIndex, headerRowIndex, dataFromRowIndex, clazz, masterPropertyName);
    }

    /**
     * Reads rows from dataFromRowIndex to the sheet's last row into property maps and converts
     * each one to clazz. Property names come from the header cells' comments rather than their
     * text. A cell with no comment falls back to the comment in the same column of the row above,
     * and columns with neither are skipped. The workbook is closed in finally, ignoring any close
     * error, after the input stream has been closed.
     */
    @SuppressWarnings("deprecation")
    private static <T extends BaseData> List<T> extractDataFromExcel(String filePath, Object sheetIndexOrSheetName, int headerRowIndex,
            int dataFromRowIndex, Class<T> clazz, String masterPropertyName) {

        Workbook wb = null;
        try (InputStream is = new BufferedInputStream(new FileInputStream(filePath))) {
            wb = WorkbookFactory.create(is);
            // A String argument selects the sheet by name; anything else is unboxed as an Integer
            // index, so callers must pass one of those two types.
            Sheet sheet = String.class.equals(sheetIndexOrSheetName.getClass()) ? 
                    wb.getSheet((String)sheetIndexOrSheetName) : 
                        wb.getSheetAt((int)sheetIndexOrSheetName);
            Row row = null;

            List<Map<String, Object>> result = new ArrayList<>();

            row = sheet.getRow(headerRowIndex);
            // The column count runs to the header row's last cell, so a missing cell does not hide
            // the cells after it.
            int columnQty = row.getLastCellNum();

            // 有主属性时，表头从第0列开始读取
            int offset = 0;
            // With a master property, column 0's header comment is also read; it becomes the value
            // of masterPropertyName on every row rather than a column to import.
            if(!StringUtils.isEmpty(masterPropertyName)) {
                offset = 1;
            }
            String[] columnNames = new String[columnQty];
            // 表头批注作为属性名，当前行无批注时取上一行的批注
            for (int i = 1 - offset; i < columnNames.length; i++) {
                if (row.getCell(i) != null && row.getCell(i).getCellComment() != null) {
                    columnNames[i] = row.getCell(i).getCellComment().getString().toString();
                } else {
                    Row previousRow = sheet.getRow(headerRowIndex - 1);
                    if (previousRow != null && previousRow.getCell(i) != null
                            && previousRow.getCell(i).getCellComment() != null)
                        columnNames[i] = previousRow.getCell(i).getCellComment().getString().toString();
                }
            }

            int rowQty = sheet.getLastRowNum() + 1;
            for (int rowNum = dataFromRowIndex; rowNum < rowQty; rowNum++) {
                row = sheet.getRow(rowNum);
                if (row != null) {
                    Map<String, Object> map = new HashMap<>();
                    // Data cells are read from column 1 onward whether or not a master property is
                    // set, so the cell values in column 0 are never imported.
                    for (int cellIndex = 1; cellIndex < columnNames.length; cellIndex++) {
                        Cell cell = row.getCell(cellIndex);
                        if (columnNames[cellIndex] != null && columnNames[cellIndex].trim().length() > 0) {
                            BeanPropertyDescriptor propertyDescriptor = BeanPropertyDescriptor.of(clazz, columnNames[cellIndex].trim());
                            Class<?> targetType = propertyDescriptor == null ? String.class : propertyDescriptor.getPropertyType();
                            
                            // Each cell is checked before it is read, so an unconvertible cell
                            // adds a message instead of throwing; e.g. a failure at cell index 2
                            // is reported as column 3 (第3列), with the target type's simple name.
                            if(canConvertCellValue(cell, targetType)) {
                                Object value = getCellValue(cell, clazz, columnNames[cellIndex].trim());
                                // Empty values are left out of the map, so a row of blank cells
                                // yields an empty map that the cleanup below removes.
                                if(!ObjectUtils.isEmpty(value)) {
                                    map.put(columnNames[cellIndex].trim(), value);
                                }
                            } else {
                                updateValidationImpMsg(map, "第" + (cellIndex +1) + "列数据错误，不能转换为数据类型【" +  targetType.getSimpleName() + "】");
                            }
                        }
                    }

                    if(!StringUtils.isEmpty(masterPropertyName)) {
                        // The master value is the header comment text of column 0, the same for
                        // all rows; when it is non-empty, it also keeps every row from counting as
                        // empty below.
                        map.put(masterPropertyName, columnNames[0]);
                    }
                    result.add(map);
                }
            }

            // 删除空行
            boolean isEmpty = true;
            // Going from the end lets rows be removed without shifting indices still to be
            // visited. A row is dropped only when every value in its map is empty, so a row
            // holding just a validation message is kept.
            for (int rowIndex = result.size() - 1; rowIndex >= 0; rowIndex--) {
                isEmpty = true;
                for (String key : result.get(rowIndex).keySet()) {
                    Object value = result.get(rowIndex).get(key);
                    if (!ObjectUtils.isEmpty(value)) {
                        isEmpty = false;
                    }
                }
                if (isEmpty) {
                    result.remove(rowIndex);
                }
            }

            // Each remaining map, with its validateimpmsg entry if any, goes to
            // PersistableHelper.mapToPersistable to build the entity.
            List<T> list = result.stream().map(m -> PersistableHelper.mapToPersistable(m, clazz)).collect(Collectors.toList());
            return list;

        } catch (IOException e) {
            throw new FileException(e);
        } finally {
            if(wb != null) {
                try {
                    wb.close();
                } catch (Exception e) {
                    //ignore, prevent further exception to be triggered
                }
            }
        }
    }
    
    /**
     * Appends msg to the row's validateimpmsg entry with a full-width semicolon between messages,
     * e.g. "A" then "B" gives "A；B"; writeImportFailureListAsExcel reads this same key from each
     * item's ext$ map.
     */
    private static void updateValidationImpMsg(Map<String, Object> map, String msg) {
        String origMsg = (String) map.get("validateimpmsg");
        if(StringUtils.isEmpty(origMsg)) {
            map.put("validateimpmsg", msg);
        } else {
            map.put("validateimpmsg", origMsg + "；" + msg);
        }
    }
}
