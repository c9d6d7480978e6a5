/*
 * Holder of eight public string fields (a key, a date and six award values) that are also exposed
 * through getters and setters. Both routes read and write the same fields, so a direct assignment
 * is seen by the getter.
 */
package nws.android.thailottery.model;

public class HuayNotifyItem {
    /**
     * No field is checked or converted, and any field left unset stays null.
     */
    public String key;
    public String date;
    public String aw1;
    public String awf31;
    public String awf32;
    public String awl31;
    public String awl32;
    public String awl2;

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

    public String getAwl2() {
        return awl2;
    }

    public void setAwl2(String awl2) {
        this.awl2 = awl2;
    }
}
