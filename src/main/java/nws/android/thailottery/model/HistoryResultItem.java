/*
 * Mutable holder of three strings (an id, a data field and a value), each returned exactly as last
 * set and null until then.
 */
package nws.android.thailottery.model;

public class HistoryResultItem {
    private String his_id;
    private String his_data;
    private String his_value;

    public String getHis_id() {
        return his_id;
    }

    public void setHis_id(String his_id) {
        this.his_id = his_id;
    }

    public String getHis_data() {
        return his_data;
    }

    public void setHis_data(String his_data) {
        this.his_data = his_data;
    }

    public String getHis_value() {
        return his_value;
    }

    public void setHis_value(String his_value) {
        this.his_value = his_value;
    }
}
