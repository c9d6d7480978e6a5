package nws.android.thailottery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class ReadDataURL {
	static StringBuffer M_result1;
	static StringBuffer M_result2;
	public static int Progess_success = 0;
	public static int M_CheckResult = 0;
	public static String SetData_Url(String url) throws Exception{
		Progess_success = 0;
		URL huay_url = null;
		try {
			huay_url = new URL(url);
		} catch (MalformedURLException e) {
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(
		    new InputStreamReader(huay_url.openStream()));
		} catch (IOException e) {
			throw e;
		}
		String inputLine;
		int number = 0;
		M_CheckResult = 0;
		M_result1 = new StringBuffer();
		M_result2 = new StringBuffer();
		try {
			// Keep only lines 8 to 116 of the page
			while ((inputLine = in.readLine()) != null) 
			{
				number++;
			if ((number >= 8) && (number <= 116))
				M_result1.append(inputLine+"\n");
			}
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			in.close();
		} catch (IOException e) {
			
		}
		// The count includes lines outside the kept range, so a 5-line page returns an empty
		// string with M_CheckResult 5.
		M_CheckResult = number;
		Progess_success = 100;
		return M_result1.toString();
	}	
}
