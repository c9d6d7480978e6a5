/*
 * Mutable holder for one managed calculation record: document number and date, lottery key,
 * number, date, period, series, award and display award, update time, picture, remark, card id,
 * and numeric card, price, deduction and total figures. Every setter stores its value as given,
 * and no field is derived from another, parsed or checked. Unset strings read as null and unset
 * numbers read as zero.
 */
package nws.android.thailottery.model;

public class ManageJacpCalcItem {
    private String docNo;
    private String docDate;
    private String huayKey;
    private String huayNo;
    private String huayDate;
    private String huayPreriod;
    private String huaySeries;
    private String huayAward;
    private String huayAward_Show;
    /**
     * LastUpdate, Picture and Remark start with capitals, so their setters assign the field
     * directly without this., because the parameter names differ in case.
     */
    private String LastUpdate;
    private String Picture;
    private String Remark;
    /**
     * cardNum is an int, while the matching aggregate totalCard is a float, so a card count stored
     * there can carry a fractional part.
     */
    private int cardNum;
    private float priceUnit;
    private float deductRate;
    private float deductAmt;
    /**
     * totolAmt and totalAmount are two separate fields with their own accessors; setting one never
     * changes the other.
     */
    private float totolAmt;
    /**
     * The total fields are not kept in step with cardNum, priceUnit, deductRate or deductAmt;
     * whoever fills the item must compute and set them.
     */
    private float totalCard;
    private float totalDeduct;
    private float totalAmount;
    private String cardID;

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public float getTotalCard() {
        return totalCard;
    }

    public void setTotalCard(float totalCard) {
        this.totalCard = totalCard;
    }

    public float getTotalDeduct() {
        return totalDeduct;
    }

    public void setTotalDeduct(float totalDeduct) {
        this.totalDeduct = totalDeduct;
    }

    public float getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(float totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public float getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(float priceUnit) {
        this.priceUnit = priceUnit;
    }

    public float getDeductRate() {
        return deductRate;
    }

    public void setDeductRate(float deductRate) {
        this.deductRate = deductRate;
    }

    public float getDeductAmt() {
        return deductAmt;
    }

    public void setDeductAmt(float deductAmt) {
        this.deductAmt = deductAmt;
    }

    public float getTotolAmt() {
        return totolAmt;
    }

    public void setTotolAmt(float totolAmt) {
        this.totolAmt = totolAmt;
    }

    public String getDocNo() {
        return docNo;
    }

    public void setDocNo(String docNo) {
        this.docNo = docNo;
    }

    public String getDocDate() {
        return docDate;
    }

    public void setDocDate(String docDate) {
        this.docDate = docDate;
    }

    public String getHuayKey() {
        return huayKey;
    }

    public void setHuayKey(String huayKey) {
        this.huayKey = huayKey;
    }

    public String getHuayNo() {
        return huayNo;
    }

    public void setHuayNo(String huayNo) {
        this.huayNo = huayNo;
    }

    public String getHuayDate() {
        return huayDate;
    }

    public void setHuayDate(String huayDate) {
        this.huayDate = huayDate;
    }

    public String getHuayPreriod() {
        return huayPreriod;
    }

    public void setHuayPreriod(String huayPreriod) {
        this.huayPreriod = huayPreriod;
    }

    public String getHuaySeries() {
        return huaySeries;
    }

    public void setHuaySeries(String huaySeries) {
        this.huaySeries = huaySeries;
    }

    public String getHuayAward() {
        return huayAward;
    }

    public void setHuayAward(String huayAward) {
        this.huayAward = huayAward;
    }

    /**
     * Kept separately from huayAward and never filled from it, so both must be set for a display
     * value to appear.
     */
    public String getHuayAward_Show() {
        return huayAward_Show;
    }

    public void setHuayAward_Show(String huayAward_Show) {
        this.huayAward_Show = huayAward_Show;
    }

    public String getLastUpdate() {
        return LastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        LastUpdate = lastUpdate;
    }
}
