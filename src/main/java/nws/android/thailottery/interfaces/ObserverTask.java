/*
 * Callback pair: doInBackground receives an Object payload, then onPostExecute takes nothing.
 */
package nws.android.thailottery.interfaces;

public interface ObserverTask {
    void doInBackground(Object data);
    void onPostExecute();
}
