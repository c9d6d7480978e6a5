/*
 * Drives one subscription row in the SKU list. Binding sets the button label according to whether
 * the monthly subscription is active, and sets the launcher icon. A click first logs a Firebase
 * Analytics event when the user is not subscribed. It then hands the row's SKU and type to the
 * billing manager's purchase flow. The subscription state is read from the billing provider given
 * to the constructor.
 */
package nws.android.thailottery.skulist.row;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import nws.android.thailottery.MyApp;
import nws.android.thailottery.R;
import nws.android.thailottery.billing.BillingProvider;

public class GoldMonthlyDelegate extends UiManagingDelegate {
    /**
     * Obtained once per delegate from the application instance and used only when the button is
     * clicked.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    public static final String SKU_ID = "iab_subscribtion_30d10b.thailottery";

    public GoldMonthlyDelegate(BillingProvider billingProvider) {
        super(billingProvider);
        mFirebaseAnalytics= FirebaseAnalytics.getInstance(MyApp.getInstance());

    }

    @Override
    public void onBindViewHolder(SkuRowData data, RowViewHolder holder) {
        // The superclass binding runs first, so the button text and icon set below are the last
        // values written to this holder.
        super.onBindViewHolder(data, holder);

        // set the current UI state

        if (mBillingProvider.isGoldMonthlySubscribed()) {
            holder.button.setText(R.string.button_reject);

        } else {

            int id = mBillingProvider.isGoldMonthlySubscribed() ?
                    R.string.button_purchase :
                    R.string.button_buy;
            holder.button.setText(id);
        }

        int resId = R.drawable.ic_launcher;
        holder.skuIcon.setImageResource(resId);
    }

    @Override
    public void onButtonClicked(SkuRowData data) {
        // The event and the collection, session and user settings below are sent only for clicks
        // made while not subscribed.
        if(!mBillingProvider.isGoldMonthlySubscribed()) {
            Bundle params = new Bundle();
            params.putString("category", "หน้าหลัก");
            params.putString("action", "คลิ๊ก");
            params.putString("label", "สมัครสมาชิก");
            params.putLong("value", 10);
            mFirebaseAnalytics.logEvent("huay_subscribtion",params);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            mFirebaseAnalytics.setMinimumSessionDuration(20000);
            mFirebaseAnalytics.setSessionTimeoutDuration(500);
            mFirebaseAnalytics.setUserId("huay_subscribtion");
            mFirebaseAnalytics.setUserProperty("huay_subscribtion","สมัครสมาชิก");
        }
            // This runs in both cases, so a click while subscribed also starts the purchase flow
            // for this row's SKU.
            mBillingProvider.getBillingManager().initiatePurchaseFlow(data.getSku(), data.getSkuType());
    }

    @Override
    public String getType() {
        // This is Play Billing's type string for subscription products.
        return "subs";
    }
}
