/*
 * Downloads text from a URL and returns all of it, or an inclusive 1-based range of its lines,
 * each ending in a newline. Results and progress sit in static fields shared by every caller, and
 * each call resets them.
 */
package nws.android.thailottery;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadAllDataURL {
	
	static StringBuffer M_result1;
	static StringBuffer M_result2;
	/**
	 * Total lines seen by the last finished read, not only those kept; 0 while reading or after a
	 * failure.
	 */
	public static int M_CheckResult=0;
	public static int Progess_success=0;

	public static String SetData_Url(String M_Urlstring, int start_line, int end_line) throws Exception{
		
		URL url = null;
		// This is static, so all callers share it. It reads 0 during the read and after a failed
		// one, and 100 once the whole body is read.
		Progess_success=0;
		try {
			url = new URL(M_Urlstring);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} // set URL
		BufferedReader StrData = null;
		try {
			StrData = new BufferedReader(new InputStreamReader(url.openStream()));
		} catch (IOException e) {
			throw e;
		}
		int index = 0;
		M_CheckResult = 0;
		
		M_result1 = new StringBuffer();
		M_result2 = new StringBuffer();
		
		String inputLine;			   
		try { 
		  while ((inputLine = StrData.readLine()) != null) {
			  index++;
			  if( (start_line == 0) && (end_line == 0) ) { 
				  M_result1.append(inputLine + "\n");
			  } else if( (index >= start_line) && (index <= end_line) ){
				  M_result1.append(inputLine + "\n");
			  }
	      }
		} catch (IOException e) {
			StrData.close();
			throw e;
		}
		try {
		  StrData.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		M_CheckResult = index;
		Progess_success = 100;
		return M_result1.toString();
		
	}
}
