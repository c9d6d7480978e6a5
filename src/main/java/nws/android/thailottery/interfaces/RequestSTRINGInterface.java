/*
 * Retrofit service with one GET call that fetches huay.htm as a raw, unparsed ResponseBody
 * Observable.
 */
package nws.android.thailottery.interfaces;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;

public interface RequestSTRINGInterface {
	
	@GET("huay.htm")
	Observable<ResponseBody> gethuaydate();

}
