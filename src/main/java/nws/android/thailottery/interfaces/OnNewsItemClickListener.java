/*
 * News click callback that passes the clicked view, its position and an image view.
 */
package nws.android.thailottery.interfaces;

import android.view.View;

public interface OnNewsItemClickListener {
    void onNewsItemClick(View view, int position, View imageView);
}
