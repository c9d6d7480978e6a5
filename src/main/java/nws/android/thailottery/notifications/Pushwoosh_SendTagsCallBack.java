/*
 * Callback interface with three hooks: a status-code change, a task start and a task end.
 */
package nws.android.thailottery.notifications;

public interface Pushwoosh_SendTagsCallBack
{
    void onStatusChange(int code);
    void onTaskStarts();
    void onTaskEnds();
}
