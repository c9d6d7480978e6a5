/*
 * Mutable holder of one record: an integer item number plus number, date, image and status
 * strings, each stored and returned exactly as set with no checks or conversion.
 */
package nws.android.thailottery.model;

public class AutoCheckItem {
    /**
     * Reads 0 until setItemNO is called, since int fields default to zero; the string fields read
     * as null until set.
     */
    private int itemNO;
    private String huayNO;
    private String huayDate;
    private String huayImage;
    private String huayStatus;

    public int getItemNO() {
        return itemNO;
    }

    public void setItemNO(int itemNO) {
        this.itemNO = itemNO;
    }

    public String getHuayNO() {
        return huayNO;
    }

    public void setHuayNO(String huayNO) {
        this.huayNO = huayNO;
    }

    public String getHuayDate() {
        return huayDate;
    }

    public void setHuayDate(String huayDate) {
        this.huayDate = huayDate;
    }

    public String getHuayImage() {
        return huayImage;
    }

    public void setHuayImage(String huayImage) {
        this.huayImage = huayImage;
    }

    public String getHuayStatus() {
        return huayStatus;
    }

    public void setHuayStatus(String huayStatus) {
        this.huayStatus = huayStatus;
    }
}
