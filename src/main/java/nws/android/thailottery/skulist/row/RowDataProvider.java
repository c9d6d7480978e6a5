/*
 * Supplies the SKU row data for a given list position.
 */
package nws.android.thailottery.skulist.row;

public interface RowDataProvider {
    SkuRowData getData(int position);
}
