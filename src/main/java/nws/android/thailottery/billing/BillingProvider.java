/*
 * Lets a component expose its BillingManager and gold monthly subscription status.
 */
package nws.android.thailottery.billing;

public interface BillingProvider {

    BillingManager getBillingManager();

    boolean isGoldMonthlySubscribed();
}
