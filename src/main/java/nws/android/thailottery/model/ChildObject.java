/*
 * Plain record whose eight public fields are filled once by the constructor and can then be read
 * or reassigned directly, with no getters or checks.
 */
package nws.android.thailottery.model;

public class ChildObject {

    public String huayDate;
    public String huayNo;
    public String Period;
    public String Series;
    public String hauyAwd;
    public double Deduct;
    public double Amount;
    public int cardCount;

    /**
     * Arguments map to fields in the order given; pHuayAwd lands in hauyAwd.
     */
    public ChildObject(String pHuayDate, String pHuayNo, String pPeriod, String pSeries, String pHuayAwd, double pDeduct, double pAmount, int pCardCount) {
        huayDate = pHuayDate;
        huayNo = pHuayNo;
        Period = pPeriod;
        Series = pSeries;
        hauyAwd = pHuayAwd;
        Deduct = pDeduct;
        Amount = pAmount;
        cardCount = pCardCount;
    }
}
