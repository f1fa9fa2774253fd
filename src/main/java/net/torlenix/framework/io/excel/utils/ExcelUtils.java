/*
 * Apache POI helpers for writing sheets: they clean up sheet names, build preset cell styles,
 * estimate column widths and insert a copy of an existing row. Each style factory creates a fresh
 * style and font on the given workbook and returns the style. copyRow first makes room, when the
 * target lies inside the used rows, by shifting rows down. It then copies height, cell styles,
 * formulas rewritten for the new row, optional values and merged regions, using getResolvedFormula
 * and copyCellValue for those steps.
 */
package net.torlenix.framework.io.excel.utils;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.torlenix.framework.utils.StringUtils;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;

/**
 * Excel文件生成工具类<br>
 */
public abstract class ExcelUtils {

    /**
     * 避免sheet名称非法
     */
    public static final String getWellFormedSheetName(String sheetName) {
        // Null or empty input returns "" rather than null. The characters / \ ' ? * are replaced
        // with look-alikes ('/' and '\' become '-', '*' becomes '×', the rest become full-width
        // forms) because Excel rejects them in sheet names. Any other illegal character becomes a
        // space and the name is cut to the length Excel allows.
        if (!StringUtils.isEmpty(sheetName)) {
            if (StringUtils.contains(sheetName, "/")) {
                sheetName = StringUtils.replace(sheetName, "/", "-");
            }
            if (StringUtils.contains(sheetName, "\\")) {
                sheetName = StringUtils.replace(sheetName, "\\", "-");
            }
            if (StringUtils.contains(sheetName, "'")) {
                sheetName = StringUtils.replace(sheetName, "'", "‘");
            }
            if (StringUtils.contains(sheetName, "?")) {
                sheetName = StringUtils.replace(sheetName, "?", "？");
            }
            if (StringUtils.contains(sheetName, "*")) {
                sheetName = StringUtils.replace(sheetName, "*", "×");
            }
            return WorkbookUtil.createSafeSheetName(sheetName);
        }
        return "";
    }

    /**
     * Excel.sheet.标题
     */
    public static final CellStyle getTopicCellStyle(Workbook wb) {
        //创建CellStyle
        CellStyle cs = wb.createCellStyle();
        //设置Font
        Font font = wb.createFont();
        // Every factory in this class adds a new CellStyle and Font to wb on each call, and Excel
        // caps how many styles a workbook may hold, so call a factory once per workbook and reuse
        // the style across cells. This one is the largest: 18pt bold with a double bottom border.
        font.setFontHeightInPoints((short) 18);
        font.setBold(true);
        cs.setBorderBottom(BorderStyle.DOUBLE);
        //设置对齐方式
        cs.setAlignment(HorizontalAlignment.CENTER);
        cs.setVerticalAlignment(VerticalAlignment.CENTER);
        cs.setFont(font);
        return cs;
    }

    /**
     * Excel.sheet.表头
     */
    public static final CellStyle getTitleCellStyle(Workbook wb) {
        CellStyle cs = wb.createCellStyle();
        Font font = wb.createFont();
        font.setFontHeightInPoints((short) 12);
        font.setBold(true);
        // Header style: bold 12pt with a medium bottom border and thin side borders, so it reads
        // heavier than the data styles below.
        cs.setBorderBottom(BorderStyle.MEDIUM);
        cs.setBorderLeft(BorderStyle.THIN);
        cs.setBorderRight(BorderStyle.THIN);
        //水平居中，垂直居中
        cs.setAlignment(HorizontalAlignment.CENTER);
        cs.setVerticalAlignment(VerticalAlignment.CENTER);
        cs.setFont(font);
        return cs;
    }

    /**
     * Excel.sheet.footer
     */
    public static final CellStyle getFooterCenterCellStyle(Workbook wb) {
        CellStyle cs = wb.createCellStyle();
        Font font = wb.createFont();
        font.setFontHeightInPoints((short) 12);
        font.setBold(true);
        cs.setBorderBottom(BorderStyle.MEDIUM);
        cs.setBorderLeft(BorderStyle.THIN);
        cs.setBorderRight(BorderStyle.THIN);
        // Footer styles add a medium top border to the header's borders; getFooterRightCellStyle
        // differs from this one only in right alignment.
        cs.setBorderTop(BorderStyle.MEDIUM);
        //水平居中，垂直居中
        cs.setAlignment(HorizontalAlignment.CENTER);
        cs.setVerticalAlignment(VerticalAlignment.CENTER);
        cs.setFont(font);
        return cs;
    }

    /**
     * Excel.sheet.footer
     */
    public static final CellStyle getFooterRightCellStyle(Workbook wb) {
        CellStyle cs = wb.createCellStyle();
        Font font = wb.createFont();
        font.setFontHeightInPoints((short) 12);
        font.setBold(true);
        cs.setBorderBottom(BorderStyle.MEDIUM);
        cs.setBorderLeft(BorderStyle.THIN);
        cs.setBorderRight(BorderStyle.THIN);
        cs.setBorderTop(BorderStyle.MEDIUM);
        //水平靠右，垂直居中
        cs.setAlignment(HorizontalAlignment.RIGHT);
        cs.setVerticalAlignment(VerticalAlignment.CENTER);
        cs.setFont(font);
        return cs;
    }

    /**
     * Excel.sheet.中央
     */
    public static final CellStyle getCenterCellStyle(Workbook wb) {
        CellStyle cs = wb.createCellStyle();
        Font font = wb.createFont();
        font.setFontHeightInPoints((short) 12);
        cs.setBorderBottom(BorderStyle.MEDIUM);
        cs.setBorderLeft(BorderStyle.THIN);
        cs.setBorderRight(BorderStyle.THIN);
        //水平居中，垂直居中
        cs.setAlignment(HorizontalAlignment.CENTER);
        cs.setVerticalAlignment(VerticalAlignment.CENTER);
        cs.setFont(font);
        return cs;
    }

    /**
     * Excel.sheet.靠左
     */
    public static final CellStyle getLeftCellStyle(Workbook wb) {
        CellStyle cs = wb.createCellStyle();
        Font font = wb.createFont();
        font.setFontHeightInPoints((short) 12);
        // Left and right data styles use a thin bottom border, where the center style uses a
        // medium one.
        cs.setBorderBottom(BorderStyle.THIN);
        cs.setBorderLeft(BorderStyle.THIN);
        cs.setBorderRight(BorderStyle.THIN);
        //水平靠左，垂直居中
        cs.setAlignment(HorizontalAlignment.LEFT);
        cs.setVerticalAlignment(VerticalAlignment.CENTER);
        cs.setFont(font);
        return cs;
    }

    /**
     * Excel.sheet.靠右
     */
    public static final CellStyle getRightCellStyle(Workbook wb) {
        CellStyle cs = wb.createCellStyle();
        Font font = wb.createFont();
        font.setFontHeightInPoints((short) 12);
        cs.setBorderBottom(BorderStyle.THIN);
        cs.setBorderLeft(BorderStyle.THIN);
        cs.setBorderRight(BorderStyle.THIN);
        //水平靠右，垂直居中
        cs.setAlignment(HorizontalAlignment.RIGHT);
        cs.setVerticalAlignment(VerticalAlignment.CENTER);
        cs.setFont(font);
        return cs;
    }

    /**
     * 获取字符的长度，有汉字的情况下独自计算,每个字符为256
     */
    public static final int getCellWidth(String content) {

        // Width is the byte count of content in the platform default charset times 256, since
        // Excel column widths are in 1/256 of a character. Example: "abc" gives 3 * 256 = 768;
        // null or "" gives 0; a character encoded as 3 bytes in UTF-8 counts as 768 alone, so wide
        // characters get wider columns.
        return Optional.ofNullable(content).orElse("").getBytes().length * 256;
    }

    /**
     * 复制行，不覆盖原行，默认不复制值<br>
     *
     * @param sheet        数据表
     * @param sourceRowNum 待复制行
     * @param destRowNum   目标行
     */
    public static final void copyRow(final Sheet sheet, final int sourceRowNum, final int destRowNum) {
        // With copyValue false, only height, styles, formulas and merged regions reach the new
        // row.
        copyRow(sheet, sourceRowNum, destRowNum, false);
    }

    /**
     * 复制行，不覆盖原行<br>
     *
     * @param sheet        数据表
     * @param sourceRowNum 待复制行
     * @param destRowNum   目标行
     * @param copyValue    是否复制值
     */
    public static final void copyRow(final Sheet sheet, final int sourceRowNum, final int destRowNum, boolean copyValue) {
        int lastRowNum = sheet.getLastRowNum();
        // When the target lies within the used rows, every row from destRowNum down moves one
        // lower so the new row is inserted rather than written over. Example: last row 9 and
        // destRowNum 5 move rows 5..9 to 6..10.
        if (destRowNum <= lastRowNum) {
            sheet.shiftRows(destRowNum, sheet.getLastRowNum(), 1);
        }
        // The source is looked up after the shift, by its index in the shifted sheet; it must
        // exist, since a null row fails at getHeight.
        Row sourceRow = sheet.getRow(sourceRowNum);
        Row destRow = sheet.createRow(destRowNum);
        destRow.setHeight(sourceRow.getHeight());
        // getLastCellNum is the last cell index plus one, or -1 for a row with no cells, in which
        // case no cells are copied.
        int lastCellNum = sourceRow.getLastCellNum();
        for (int i = 0; i < lastCellNum; i++) {
            Cell sourceCell = sourceRow.getCell(i);
            Cell destCell = destRow.getCell(i);

            // Null cells in the source row are skipped, so they get no cell, style or merge in the
            // new row.
            if (sourceCell != null) {
                if (destCell == null) {
                    destCell = destRow.createCell(i);
                }
                destCell.setCellStyle(sourceCell.getCellStyle());
                if (sourceCell.getCellType() == CellType.FORMULA && !StringUtils.isEmpty(sourceCell.getCellFormula())) {
                    // Only references on the source row are moved to the destination row; other
                    // references keep their rows.
                    destCell.setCellFormula(getResolvedFormula(sourceCell.getCellFormula(), sourceRowNum, destRowNum));
                }
                if (copyValue) {
                    copyCellValue(sourceCell, destCell);
                }
                boolean merge = false;
                // Scan first: if the destination cell already sits in a merged region, adding
                // another would overlap it. Example: a source region over columns 2-4 is added for
                // the new row at i = 2, and at i = 3 and 4 this scan finds it, so it isn't added
                // again.
                for (int j = 0, k = sheet.getNumMergedRegions(); j < k; j++) {
                    if (sheet.getMergedRegion(j).isInRange(destRowNum, i)) {
                        merge = true;
                    }
                }
                if (!merge) {
                    for (int j = 0, k = sheet.getNumMergedRegions(); j < k; j++) {
                        CellRangeAddress rangeAddress = sheet.getMergedRegion(j);
                        if (rangeAddress.isInRange(sourceRowNum, i)) {
                            // The copy spans only the destination row, even when the source region
                            // covers several rows; the first matching region is used.
                            sheet.addMergedRegion(new CellRangeAddress(destRowNum, destRowNum, rangeAddress.getFirstColumn(), rangeAddress.getLastColumn()));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the cached value by cell type; FORMULA has no case, so formula cells keep only the
     * formula that copyRow set.
     */
    private static void copyCellValue(Cell sourceCell, Cell destCell) {
        switch (sourceCell.getCellType()) {
            case STRING:
                destCell.setCellValue(sourceCell.getStringCellValue());
                break;
            case NUMERIC:
                destCell.setCellValue(sourceCell.getNumericCellValue());
                break;
            case BOOLEAN:
                destCell.setCellValue(sourceCell.getBooleanCellValue());
                break;
            case ERROR:
                destCell.setCellErrorValue(sourceCell.getErrorCellValue());
                break;
            case BLANK:
                destCell.setBlank();
                break;
        }
    }

    /**
     * 替换同行的引用，其他行公式不处理
     */
    private static final String getResolvedFormula(final String formula, final int sourceRowNum, final int destRowNum) {
        // 列字母后紧跟源行号（后面不再是数字）的引用，只替换其中的行号
        Pattern p = Pattern.compile("(?<![a-zA-Z0-9_.])([a-zA-Z]+)" + (sourceRowNum + 1) + "(?![\\d(!'])");

        // Matches column letters directly followed by the 1-based source row number, not preceded
        // by a letter, digit, _ or dot and not followed by another digit, '(', '!' or quote, so
        // names like Sheet5! or LOG10( stay untouched. Example: sourceRowNum 4, destRowNum 5 turns
        // "SUM(A5:C5)+A50" into "SUM(A6:C6)+A50", and "A$5" is left as is since "$" separates
        // letters and number.
        Matcher m = p.matcher(formula);

        // $1 puts the captured column letters back, so only the row number changes.
        String resolvedFormula = m.replaceAll("$1" + (destRowNum + 1));
        return resolvedFormula;
    }
}
