/*
 * Click callback that reports the clicked view and its integer position.
 */
package nws.android.thailottery.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
