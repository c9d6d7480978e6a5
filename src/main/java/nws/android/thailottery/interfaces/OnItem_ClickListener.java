/*
 * Click callback that hands back both the clicked view and a TextView.
 */
package nws.android.thailottery.interfaces;

import android.view.View;
import android.widget.TextView;

public interface OnItem_ClickListener {
    void onItemClick(View view, TextView textView);
}
