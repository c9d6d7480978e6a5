/*
 * Mutable holder of one calculation row: a string number, an integer card count, and four floats
 * for rate, unit price, total and deduction.
 */
package nws.android.thailottery.model;

public class JacpCalcItem {
    private String awNo;
    private int cardNum;
    private float deductRate;
    private float priceUnit;
    /**
     * totalJacp and deductAmt are stored as given; nothing here derives them from cardNum,
     * priceUnit or deductRate, so the caller must set them consistently.
     */
    private float totalJacp;
    private float deductAmt;

    public float getDeductAmt() {
        return deductAmt;
    }

    public void setDeductAmt(float deductAmt) {
        this.deductAmt = deductAmt;
    }

    public String getAwNo() {
        return awNo;
    }

    public void setAwNo(String awNo) {
        this.awNo = awNo;
    }

    public int getCardNum() {
        return cardNum;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public float getDeductRate() {
        return deductRate;
    }

    public void setDeductRate(float deductRate) {
        this.deductRate = deductRate;
    }

    public float getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(float priceUnit) {
        this.priceUnit = priceUnit;
    }

    public float getTotalJacp() {
        return totalJacp;
    }

    public void setTotalJacp(float totalJacp) {
        this.totalJacp = totalJacp;
    }
}
