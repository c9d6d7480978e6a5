/*
 * Retrofit service with one GET call that fetches lottery_stat/lotterystat.json and delivers it as
 * an RxJava Observable of a HuayDateItem list.
 */
package nws.android.thailottery.interfaces;

import io.reactivex.Observable;

import java.util.List;

import nws.android.thailottery.model.HuayDateItem;

import retrofit2.http.GET;

public interface RequestLISTInterface {
	
	@GET("lottery_stat/lotterystat.json")
	Observable<List<HuayDateItem>> gethuaydate();

}
