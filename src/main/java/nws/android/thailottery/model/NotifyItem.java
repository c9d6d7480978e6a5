/*
 * Mutable record of one notification result: a key, a date string and six result strings, plus an
 * id, an update time and a verify flag. It is filled through the constructors or the setters and
 * flattened by toMap into a string-keyed map.
 */
package nws.android.thailottery.model;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NotifyItem {

    private String key;
    private String date;
    private String aw1;
    private String awl2;
    private String awf31;
    private String awf32;
    private String awl31;
    private String awl32;
    private String id;
    private Date update;
    /**
     * verify defaults to false and update to null; neither constructor sets them, so only the
     * setters do.
     */
    private boolean verify;

    public Date getUpdate() {
        return update;
    }

    public void setUpdate(Date update) {
        this.update = update;
    }

    public boolean getVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAw1() {
        return aw1;
    }

    public void setAw1(String aw1) {
        this.aw1 = aw1;
    }

    public String getAwl2() {
        return awl2;
    }

    public void setAwl2(String awl2) {
        this.awl2 = awl2;
    }

    public String getAwf31() {
        return awf31;
    }

    public void setAwf31(String awf31) {
        this.awf31 = awf31;
    }

    public String getAwf32() {
        return awf32;
    }

    public void setAwf32(String awf32) {
        this.awf32 = awf32;
    }

    public String getAwl31() {
        return awl31;
    }

    public void setAwl31(String awl31) {
        this.awl31 = awl31;
    }

    public String getAwl32() {
        return awl32;
    }

    public void setAwl32(String awl32) {
        this.awl32 = awl32;
    }

    public NotifyItem() {
    }

    /**
     * Takes id first, then the remaining eight strings in the order of the fields. All of them are
     * strings, so swapped arguments compile without error.
     */
    public NotifyItem(String id, String key, String date, String aw1, String awl2,
                      String awf31,String awf32,
                      String awl31,String awl32) {
        this.id = id;
        this.key = key;
        this.date = date;
        this.aw1 = aw1;
        this.awl2 = awl2;
        this.awf31 = awf31;
        this.awf32 = awf32;
        this.awl31 = awl31;
        this.awl32 = awl32;
    }

    /**
     * Leaves id null, as the no-argument constructor does, until setId is called.
     */
    public NotifyItem(String key, String date, String aw1, String awl2,
                      String awf31,String awf32,
                      String awl31,String awl32) {

        this.key = key;
        this.date = date;
        this.aw1 = aw1;
        this.awl2 = awl2;
        this.awf31 = awf31;
        this.awf32 = awf32;
        this.awl31 = awl31;
        this.awl32 = awl32;
    }


    /**
     * Keys match the field names. id is left out, so a round trip through this map loses it. Null
     * fields are kept as null values, and verify is boxed to a Boolean.
     */
    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put("key", key);
        result.put("date", date);
        result.put("aw1", aw1);
        result.put("awl2", awl2);
        result.put("awf31", awf31);
        result.put("awf32", awf32);
        result.put("awl31", awl31);
        result.put("awl32", awl32);
        result.put("update", update);
        result.put("verify", verify);
        return result;
    }

}
