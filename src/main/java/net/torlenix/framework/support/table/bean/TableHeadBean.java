package net.torlenix.framework.support.table.bean;

import java.io.Serializable;

/**
 * One column head of a table on the client: the row property it shows, its title and its head
 * type ({@code TableConstant.TABLE_HEADTYPE_*}).
 */
public class TableHeadBean implements Serializable {

    private static final long serialVersionUID = -5387426307618923652L;

    private String field;

    private String title;

    private String type;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
