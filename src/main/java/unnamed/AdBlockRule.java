/*
 * Plain mutable holder for one ad-block rule, with host, template and code, plus a row id that
 * queryByHost leaves unset.
 */
package unnamed;

public class AdBlockRule {
    /**
     * Stays 0 until setRowId is called.
     */
    private int rowId;

    private String host;

    private String template;

    private String code;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
