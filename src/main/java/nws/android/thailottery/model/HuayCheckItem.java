/*
 * Mutable holder for one check record: an integer id plus seven strings for id, number, date,
 * periods, series, result and check time. Nothing parses or validates them, so dates and times
 * stay in whatever text form the caller supplies.
 */
package nws.android.thailottery.model;

public class HuayCheckItem {
    /**
     * Reads 0 until setId is called; the string fields default to null.
     */
    private int id;
    private String hid;
    private String hno;
    private String hdate;
    private String hperiods;
    private String hseries;
    private String hresult;
    private String hchecktime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public String getHno() {
        return hno;
    }

    public void setHno(String hno) {
        this.hno = hno;
    }

    public String getHdate() {
        return hdate;
    }

    public void setHdate(String hdate) {
        this.hdate = hdate;
    }

    public String getHperiods() {
        return hperiods;
    }

    public void setHperiods(String hperiods) {
        this.hperiods = hperiods;
    }

    public String getHseries() {
        return hseries;
    }

    public void setHseries(String hseries) {
        this.hseries = hseries;
    }

    public String getHresult() {
        return hresult;
    }

    public void setHresult(String hresult) {
        this.hresult = hresult;
    }

    public String getHchecktime() {
        return hchecktime;
    }

    public void setHchecktime(String hchecktime) {
        this.hchecktime = hchecktime;
    }
}
