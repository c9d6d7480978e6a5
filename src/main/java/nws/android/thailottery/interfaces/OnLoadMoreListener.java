/*
 * Callback interface with one no-argument method, onLoadMore.
 */
package nws.android.thailottery.interfaces;

public interface OnLoadMoreListener
{
    void onLoadMore();

}
