package net.torlenix.framework.database.dialect;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import net.torlenix.framework.database.context.ColumnContext;
import net.torlenix.framework.exception.UnsupportedDataTypeJdbcException;

public class MysqlDialect implements Dialect {

    @Override
    public String getDatabase() {
        return "mysql";
    }

    @Override
    public String getSelectFromTableSql(String sql) {
        return "SELECT * FROM " + sql;
    }

    @Override
    public String getLimitSql(String sql, int offset, int limit) {

        // A zero limit wraps the query so that it returns no rows but keeps its column set.
        // SqlHelper.getSqlColumnList calls this with 0, 0 to read column names only.
        if (limit == 0) {
            return "SELECT * FROM (\n" + sql + "\n" + ") S_ LIMIT 0";
        }
        else {
            // Example: offset 20 and limit 10 end in "S_ LIMIT 20,10) R_", which skips 20 rows and
            // returns rows 21 to 30 of the inner query.
            return "SELECT * FROM ( SELECT S_.* FROM (\n" +
                    sql + "\n" +
                    ") S_ LIMIT " + offset + "," + limit + ") R_";
        }
    }

    @Override
    public Class<?> getJavaType(String column, String type, int len) {

        // Only the lower-cased name is compared, so "VARCHAR" and "varchar" map alike; a null type
        // throws NullPointerException here.
        switch (type.toLowerCase()) {
            case "varchar":
            case "text":
            case "mediumtext":
            case "longtext":
            case "blob":
            case "longblob":
            case "char":
                return String.class;
            case "int":
            case "tinyint":
            case "smallint":
            case "bigint":
            case "bigint unsigned":
                return Long.class;
            case "float":
            case "double":
                return Double.class;
            case "decimal":
                // len alone picks the class: decimal with len 2 becomes Double, and with len 0 or
                // a negative len it becomes Long.
                if (len > 0) {
                    return Double.class;
                }
                else {
                    return Long.class;
                }
            case "date":
                return LocalDate.class;
            case "datetime":
            case "timestamp":
                return LocalDateTime.class;
            default:
                // Any name not listed fails with column, type and len joined by "@"; for example,
                // column AMOUNT of type money with len 0 gives "AMOUNT@money@0".
                throw new UnsupportedDataTypeJdbcException(column + "@" + type + "@" + len);
        }
    }

    @Override
    public boolean isClob(ColumnContext columnContext) {

        String dataType = columnContext.getDataType();

        // Only the three text types count as CLOB; varchar and char do not, although getJavaType
        // maps all of them to String.
        switch (dataType.toLowerCase()) {
            case "text":
            case "mediumtext":
            case "longtext":
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean isBlob(ColumnContext columnContext) {

        String dataType = columnContext.getDataType();

        switch (dataType.toLowerCase()) {
            case "blob":
            case "longblob":
                return true;
            default:
                return false;
        }
    }

    @Override
    public String getNullReplacementClause(String column, String valueOrColumn) {

        // Example: column AMOUNT with value 0 gives "IFNULL( AMOUNT, 0)", which getSelectTotalSql
        // then wraps in SUM.
        return "IFNULL( " + column + ", " + valueOrColumn + ")";
    }

    @Override
    public String getConcatClause(String... columnOrValues) {
        return null;
    }

    @Override
    public String getSelectFirstSql(String sql) {
        return "SELECT * FROM (\n" + sql + ") R_ LIMIT 1";
    }

    @Override
    public String getSelectTodoSql(String todoSql) {

        return "SELECT T.MENUID, T.MODELNAME, T.HREF, COUNT(1) QTY\n"
                + "  FROM (" + todoSql + ") T\n"
                + " GROUP BY T.MENUID, T.MODELNAME, T.HREF";
    }

    @Override
    public int getInClauseIdMaxQty() {
        return 10 * 1000;
    }

    @Override
    public int getMaxParamQty() {
		return 1000000;
	}

	@Override
    public List<String> getAddColumnSqlList(String tableName, ColumnMetadata columnMetadata) {
        return null;
    }

    @Override
    public String getDropColumnSql(String tableName, String columnName) {
        return null;
    }
}
