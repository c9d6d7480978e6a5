/*
 * Checks the six-digit numbers listed in Check.txt against a downloaded results page and stores
 * one result row per number in the history table, then starts the notification service. setupAlarm
 * schedules a repeating broadcast to this receiver. onReceive reads the numbers and the preference
 * flags, then either starts asynLoadHuay when online or calls checkNumbers at once. The task's
 * onPostExecute or onCancelled then calls checkNumbers, which runs check_huayNUMBER for each
 * number. The static flags carry state between these steps and keep their values across broadcasts
 * for as long as the process lives.
 */
package nws.android.thailottery.broadcast_receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import nws.android.thailottery.DatabaseHandler;
import nws.android.thailottery.MyApp;
import nws.android.thailottery.NetworkUtil;
import nws.android.thailottery.R;
import nws.android.thailottery.Utils;
import nws.android.thailottery.notifications.NotificationIntentService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class NotificationEventReceiver extends WakefulBroadcastReceiver {
	// default interval for the service alarm is 10 minutes
	private static int NOTIFICATIONS_INTERVAL_IN_MINUTE = 10;
	private static final int NOTIFICATIONS_INTERVAL_IN_HOURS = 10;
	private static final String ACTION_START_NOTIFICATION_SERVICE = "ACTION_START_NOTIFICATION_SERVICE";
	private static final String ACTION_DELETE_NOTIFICATION = "ACTION_DELETE_NOTIFICATION";
	/**
	 * In checkNumbers, bUpdate, bDTAuto and bLoadHuay must all be true and bAutoChk false before
	 * any number is checked. bLoadHuay becomes true only after save_file2db finishes.
	 */
	private static boolean bUpdate=false,bLoadHuay=false,bCheckCompleate=false,bAutoChk=false,bDTAuto=false;
	/**
	 * Folder under MyApp.extStorageDirectory that holds Check.txt and Huay.txt.
	 */
	private final String m_imgPaht					= "/netWORKSoft/lottery_result/";
	private static boolean bTookHuay=false;	
	private static String[] dataAutoCheck = null;
	/**
	 * Built in save_file2db from the year, month and day pieces, and written as his_id for every
	 * history row.
	 */
	private String setHUAY_Key = "";
	private String dataContent;
	/**
	 * These are set by onReceive so the async task can reach them later through checkNumbers.
	 */
	private Context mContext =null;
	private String mAction;
	private ArrayList<String> mNumbers;
    private Utils utility;
	public NotificationEventReceiver() {
	}
	/**
	 * Sets a repeating alarm that triggers this receiver
	 * @param context
	 */
	public static void setupAlarm(Context context) {
		// get the refresh interval from the shared preferences
		SharedPreferences SP  =	PreferenceManager.getDefaultSharedPreferences(context);
		// Integer.parseInt throws NumberFormatException on a non-numeric value, and the exception
		// leaves setupAlarm before any alarm is set.
		String miniuteTime    =	SP.getString("updates_interval", "10");
		NOTIFICATIONS_INTERVAL_IN_MINUTE    =	Integer.parseInt(miniuteTime);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// The request code and action are the same ones cancelAlarm rebuilds, so both methods
		// refer to the same PendingIntent.
		PendingIntent alarmIntent = getStartPendingIntent(context);

		Calendar alarmStartTime = Calendar.getInstance();

		alarmStartTime.add(Calendar.MINUTE, NOTIFICATIONS_INTERVAL_IN_MINUTE);

		// RTC_WAKEUP wakes the device. setRepeating replaces any alarm already set for an equal
		// PendingIntent, so calling setupAlarm again reschedules the alarm and does not add a
		// second one.
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime.getTimeInMillis(), getInterval(), alarmIntent);
	} 
	/**
	 * Cancels the service alarm
	 * @param context
	 */
	public static void cancelAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent alarmIntent = getStartPendingIntent(context);
		alarmManager.cancel(alarmIntent);
	}

	private static int getInterval() {
		// For example, "10" gives 10 * 60 * 1000 = 600000 ms. Values above 35791 minutes overflow
		// int.
		int repeatMS = NOTIFICATIONS_INTERVAL_IN_MINUTE * 60 * 1000;

		return repeatMS;
	}

	private static long getTriggerAt(Date date) {
		Calendar now = Calendar.getInstance();
		now.setTime(date);

		return now.getTimeInMillis();
	}

	private static PendingIntent getStartPendingIntent(Context context) {
		Intent alarmIntent = new Intent(context, NotificationEventReceiver.class);
		alarmIntent.setAction(ACTION_START_NOTIFICATION_SERVICE);
		// Both PendingIntents use request code 0, but their actions differ, so Android keeps them
		// as separate PendingIntents.
		return PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static PendingIntent getDeleteIntent(Context context) {
		Intent alarmIntent = new Intent(context, NotificationEventReceiver.class);
		alarmIntent.setAction(ACTION_DELETE_NOTIFICATION);
		return PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ArrayList<String> ArrdataAutoCheck = new ArrayList<String>();
        try {
            ArrdataAutoCheck.clear();
            // Any failure here, such as a missing file, is caught. It leaves the list empty, or
            // holding only the rows read so far.
            File noteFile = new File(MyApp.extStorageDirectory + m_imgPaht, "Check.txt");
            FileInputStream fIn = new FileInputStream(noteFile);
            BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
            String aDataRow = "";
            int vis=0,rl=0;
            while ((aDataRow = myReader.readLine()) != null) {
                rl++;
                // A row is kept only if its trimmed length is 6 and the raw row parses to a
                // positive int. "123456" is kept. "000000" parses to 0 and is dropped. " 123456"
                // throws in parseInt, so it is dropped. "-12345" parses as negative and is
                // dropped.
                if (aDataRow.trim().length()==6){
                    try {
                        vis = Integer.parseInt(aDataRow);
                    } catch (NumberFormatException e) {
                        vis=0;
                    }
                    if (vis>0){
                        ArrdataAutoCheck.add(aDataRow);
                    }
                }
            }
            myReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
		SharedPreferences DefaulSharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		bUpdate    	=	DefaulSharedPrefs.getBoolean("perform_updates", true);
        bAutoChk    = DefaulSharedPrefs.getBoolean("autocheck", false);
        String DTimeAutoCheck = DefaulSharedPrefs.getString("autocheck_dtime", "01-01-2000 15:50:00");

        // When no number was read, the date test is skipped and bDTAuto and bAutoChk keep the
        // values set above or from earlier runs.
        if(ArrdataAutoCheck.size()>0) {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Date serverDate = null;
            try {
                serverDate = sdf.parse(DTimeAutoCheck);
            } catch (ParseException e) {
            }
            Date localDate = null;
            // The current time is formatted and parsed back, so it has the same whole-second
            // precision as the stored value.
            String DTimeNow= sdf.format(new Date());

            try {
                localDate = sdf.parse(DTimeNow);
            } catch (ParseException e) {
            }

            // With the default stored time, the stored time is before now. bDTAuto then becomes
            // true, unless autocheck is already on, in which case it becomes false. A stored time
            // that is not yet past turns autocheck off and saves that.
            if(serverDate.before(localDate)){
                bDTAuto=true;
                if (bAutoChk){
                    bDTAuto=false;
                }
            }else {
                bAutoChk=false;
                DefaulSharedPrefs.edit().putBoolean("autocheck", bAutoChk).commit();
            }
        }
        // mContext must be set before execute(), because onPostExecute passes it to save_file2db.
        // The numbers are checked once the download has ended (onPostExecute), or at once when
        // offline. The setting "app_wsl" points the download at another results server.
        mAction = action;
        mNumbers = ArrdataAutoCheck;
        if (NetworkUtil.isOnline(context)) {
				mContext=context;
				// The file name is appended to the base with no separator, so the base itself has
				// to end with one.
				new asynLoadHuay().execute(new String[] { DefaulSharedPrefs.getString("app_wsl", context.getString(R.string.app_wsl))+"huay.htm" });
   		} else {
			// On the offline path, bLoadHuay keeps whatever value an earlier run in this process
			// left, so numbers may be checked against an older Huay.txt.
			checkNumbers(context);
		}
	}

	private void checkNumbers(Context context) {
		Intent serviceIntent = null;
		String action = mAction;
		ArrayList<String> ArrdataAutoCheck = mNumbers;
		// The single & operators evaluate every operand. An exception for one number is swallowed,
		// so the numbers after it are still checked.
		if (bUpdate&bDTAuto&!bAutoChk&bLoadHuay&ArrdataAutoCheck.size()>0) {
            for (int i=0;i<ArrdataAutoCheck.size();i++){
                    try {
                        check_huayNUMBER(ArrdataAutoCheck.get(i),context);
                    } catch (Exception e) {
                    }
            }
            // No method here sets this back to false, so later start broadcasts start the service
            // even when no check ran.
            bCheckCompleate=true;
		}
		if (ACTION_START_NOTIFICATION_SERVICE.equals(action)&bCheckCompleate) {
			// the alarm fired and the numbers were checked, start the notification service
			Log.i(getClass().getSimpleName(), "onReceive from alarm, starting notification service");
	
			// bTookHuay is true if any number matched in this run or in an earlier one.
			serviceIntent = NotificationIntentService.createIntentStartNotificationService(context,bTookHuay);

		} else if (ACTION_DELETE_NOTIFICATION.equals(action)) {
			Log.i(getClass().getSimpleName(), "onReceive delete notification action, starting notification service to handle delete");

			serviceIntent = NotificationIntentService.createIntentDeleteNotification(context);
		}
		// start the notification service
		if (serviceIntent != null) {
			// startWakefulService holds a wake lock until the service calls completeWakefulIntent.
			startWakefulService(context, serviceIntent);
		}
	}

    /**
     * Replaces Huay.txt with dataContent, reads it back, and builds setHUAY_Key from its seventh
     * line. Any exception propagates before bLoadHuay is set.
     */
    private void save_file2db(Context context) throws  Exception{
        String m_keyName,m_keyDate;
        setHUAY_Key	= "";
        String sDay,sMont,sYear,sHuayID,sKey;

        File myFile = new File(MyApp.extStorageDirectory + m_imgPaht, "Huay.txt");
        // The file is deleted and created again, so no old content stays behind the newly written
        // text.
        if(myFile.exists()){myFile.delete();}

        utility							= new Utils();
        File myFile1 = new File(MyApp.extStorageDirectory + m_imgPaht, "Huay.txt");
        myFile1.createNewFile();
        FileOutputStream fOut = new FileOutputStream(myFile1);
        OutputStreamWriter myOutWriter =new OutputStreamWriter(fOut);
        myOutWriter.append(dataContent); 
        myOutWriter.close();
        fOut.close();
        
        File myFile2 = new File(MyApp.extStorageDirectory + m_imgPaht, "Huay.txt");
        FileInputStream fIn = new FileInputStream(myFile2);
        BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
        String aDataRow = ""; 
        int rl=0;
        while ((aDataRow = myReader.readLine()) != null) {
            rl++;  
            switch (rl) {
            case 7:
            	m_keyName	= utility.RemoveAll_Html_Tag(aDataRow.trim());
			    m_keyDate	= utility.Make_Huay_ID(m_keyName);
            
                sKey		= utility.MakeHuaySearch(m_keyDate);
			    sHuayID		= utility.MakeHuayOrder(m_keyDate);
                // sKey needs at least 6 characters and sHuayID at least 4. For example, sKey
                // "abcdef" and sHuayID "wxyz" give the key "wxyz" + "cd" + "ef" = "wxyzcdef".
                sDay        = sKey.substring(4, 6);
                sMont       = sKey.substring(2,4);
                sYear       = sHuayID.substring(0,4);
                setHUAY_Key	= sYear+sMont+sDay;
                break;
            }
        }
      myReader.close();
      bLoadHuay = true;
    }

	/**
	 * Reads Huay.txt and takes HTML-stripped fields from fixed line positions. It then compares
	 * sNumberCheck, which needs at least 6 characters, against each field and replaces the history
	 * row for this key and number with the collected messages.
	 */
	void check_huayNUMBER(String sNumberCheck,Context context) throws Exception {
		utility			= new Utils();
		String result1	= "";
		String result2	= ""; 
		String result3	= ""; 
		String chk1		= ""; 
		String chk2		= ""; 
		String chk3		= ""; 
		String chk4		= ""; 
		String chk_keyF3= ""; 
		String chk_keyL3= ""; 
		String   result1_1	= "";
	    String   result2_1	= ""; 
	    String   result3_1	= "";
	    String   result4_1	= "";
	    String   result5_1	= "";
		
		File myFile = new File(MyApp.extStorageDirectory + m_imgPaht, "Huay.txt");
	    FileInputStream fIn = new FileInputStream(myFile);
	    BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
	    String aDataRow = "";
	    int rl=0;
	    while ((aDataRow = myReader.readLine()) != null) {

         rl++;
         switch (rl) {
         case 13:
        	result1	= utility.RemoveAll_Html_Tag(aDataRow.trim());
	        break;
        
         case 22:
 	        result2	= utility.RemoveAll_Html_Tag(aDataRow.trim());
 	        // The twelve-character field is split into four groups of three. chk1 and chk2 are
 	        // compared with the first three digits, and chk3 and chk4 with the last three. For
 	        // "123456789012" and the number "456789", chk2 "456" matches the first three and chk3
 	        // "789" matches the last three.
 	        chk1	= result2.substring(0, 3);
 	        chk2	= result2.substring(3, 6);
 	        chk3	= result2.substring(6, 9);
 	        chk4	= result2.substring(9, 12);
 	        chk_keyF3	= sNumberCheck.substring(0, 3);
 	        chk_keyL3	= sNumberCheck.substring(3, 6);
 	        break;
         
         case 32:
 	        result3	= utility.RemoveAll_Html_Tag(aDataRow.trim());
 	        break;
 	        
         case 46:
 	        result1_1	= utility.RemoveAll_Html_Tag(aDataRow.trim());
 	        break;
 	        
         case 48:
 	        result2_1	= utility.RemoveAll_Html_Tag(aDataRow.trim());
 	        break;
 	        
         case 50:
 	        result3_1	= utility.RemoveAll_Html_Tag(aDataRow.trim());
 	        break;
  	    }

         
         if(rl>=68 && rl<=72){
        	result4_1	= result4_1 + utility.RemoveAll_Html_Tag(aDataRow.trim()+" ");
		 }
         if(rl>=90 && rl<=99){
        	result5_1	= result5_1 + utility.RemoveAll_Html_Tag(aDataRow.trim()+" ");
		 }
    	}
        myReader.close();

		String sCorrect="";
		// A number of "000000" skips every comparison, but a row is still written with an empty
		// message.
		if(!sNumberCheck.equals("000000")){
		if(sNumberCheck.equals(result1)){
			sCorrect = sCorrect +"*    "+"\u0e17\u0e48\u0e32\u0e19\u0e16\u0e39\u0e01 \u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e17\u0e35\u0e48    1\n";
            bTookHuay=true;
		}
		
		if((chk1.equals(chk_keyF3))||(chk2.equals(chk_keyF3))){
			sCorrect = sCorrect +"***   "+"ท่านถูก รางวัลเลขหน้า 3 ตัว\n";
            bTookHuay=true;
		}
		
		
		
		if((chk3.equals(chk_keyL3))||(chk4.equals(chk_keyL3))){
			sCorrect = sCorrect +"   ***"+"ท่านถูก รางวัลเลขท้าย 3 ตัว\n";
            bTookHuay=true;
		}
		
		
		// The last two digits are compared, for example "56" of "123456".
		if(result3.equals(sNumberCheck.substring(4, 6))){
			sCorrect = sCorrect +"    **"+"ท่านถูก รางวัลเลขท้าย 2 ตัว\n";
            bTookHuay=true;
		}
		
		// prisze 1;
		if(!result1_1.equals("000000")){
			String str = result1_1; // source string
		    String[] temp = str.split(" ");
			if(sNumberCheck.equals(temp[0].trim())){
				sCorrect = sCorrect +"*    *"+"\u0e17\u0e48\u0e32\u0e19\u0e16\u0e39\u0e01 \u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e02\u0e49\u0e32\u0e07\u0e40\u0e04\u0e35\u0e22\u0e07\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e17\u0e35\u0e48  1\n";
	            bTookHuay=true;
			}else if(sNumberCheck.equals(temp[1].trim())){
				sCorrect = sCorrect +"*    *"+"\u0e17\u0e48\u0e32\u0e19\u0e16\u0e39\u0e01 \u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e02\u0e49\u0e32\u0e07\u0e40\u0e04\u0e35\u0e22\u0e07\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e17\u0e35\u0e48  1\n";
	            bTookHuay=true;
			}
		}
		
		
		// prisze 2;
		if(!result2_1.equals("000000")){
			String str = result2_1; // source string
		     String[] temp = str.split(" ");

		     // The loop stops at the first match, so each prize field adds at most one message.
		     for (int t=0;t<temp.length;t++){
		    	 if(sNumberCheck.equals(temp[t].trim())){
					sCorrect = sCorrect +"**    "+"ท่านถูก รางวัลที่  2\n";
		            bTookHuay=true;
					break;
				}
		     }
		}
		
		
		
		// prisze 3;
		if(!result3_1.equals("000000")){
			String str = result3_1; // source string
			 String[] temp = str.split(" ");

		     for (int t=0;t<temp.length;t++){
				if(sNumberCheck.equals(temp[t].trim())){
					sCorrect = sCorrect +"***   "+"ท่านถูก รางวัลที่  3\n";
					bTookHuay=true;
					break;
				}
		     }
		}
		
		
		
		if(!result4_1.equals("000000")){
			String str = result4_1; // source string
			 String[] temp = str.split(" ");
		     for (int t=0;t<temp.length;t++){
		    	 if(sNumberCheck.equals(temp[t].trim())){
					sCorrect = sCorrect +"****  "+"ท่านถูก รางวัลที่  4\n";
					bTookHuay=true;
					break;
				}
		     }
		}
		
		
		if(!result5_1.equals("000000")){
			String str = result5_1; // source string
			 String[] temp = str.split(" ");
		     for (int t=0;t<temp.length;t++){
		    	 if(sNumberCheck.equals(temp[t].trim())){
		    		sCorrect = sCorrect +"***** "+"ท่านถูก รางวัลที่  5\n";
                    bTookHuay=true;
		    		break;
		    	}
		     }
		}
		
		}
		if(!bTookHuay){
		}
		DatabaseHandler dbHandler	=new DatabaseHandler(context);
		// escape quotes so the values cannot break out of the SQL literals
		String sKeySql = setHUAY_Key.replace("'", "''");
		String sNumberSql = sNumberCheck.replace("'", "''");
		String sCorrectSql = sCorrect.replace("'", "''");
		// delect data 
		String sQuery = "DELETE FROM history WHERE his_id ='"+sKeySql+"' AND his_data ='"+sNumberSql+"'";
		dbHandler.setCursor(sQuery);
		// insert data 
		sQuery = "INSERT INTO history (his_id, his_data, his_value) VALUES ('"+sKeySql+"', '"+sNumberSql+"', '"+sCorrectSql+"')";
		dbHandler.setCursor(sQuery);
	}

	// AsyncTask load Huay
    private class asynLoadHuay extends AsyncTask<String, Void, Void> { 
    	/**
    	 * Each task builds its own client, along with a buffer for the kept response lines.
    	 */
    	StringBuilder str		= new StringBuilder();
    	HttpClient client		= new DefaultHttpClient();
    	private String Content;
    	/**
    	 * Stays null on success. Otherwise it holds "HTTP " plus the status code, or the exception
    	 * message.
    	 */
    	private String Error=null;
    	@Override 
    	protected void onPreExecute() {
    		// Runs on the main thread before the download, so a failed download never leaves
    		// bLoadHuay true from an earlier run.
    		dataContent = "";
    		bLoadHuay = false;
    	}

    	@Override 
    	protected Void doInBackground(String... urls) {
    		try {
    			HttpGet httpGet = new HttpGet(urls[0]);
				httpGet.addHeader("Cache-Control","no-cache");
    			HttpResponse response = client.execute(httpGet);
    			StatusLine statusLine = response.getStatusLine();
    			int statusCode = statusLine.getStatusCode();
    			int rl = 0;
    			if(statusCode == 200){
    				HttpEntity entity = response.getEntity();
    				InputStream content = entity.getContent(); 
    				BufferedReader reader = new BufferedReader(new InputStreamReader(content)); 
    				String line;
    				while((line = reader.readLine()) != null){
    					rl++;
    					if(rl>=8 && rl<=116){
    						str.append(line + "\n");
    					}
    				}
    			} else{
    				Log.e("Log", "Failed to download result..");
    				Error = "HTTP " + statusCode;
    			}
    			Content = str.toString();
    		} catch(ClientProtocolException e) { 
    			Error = e.getMessage();
    			// Cancelling makes AsyncTask call onCancelled instead of onPostExecute. A non-200
    			// status does not cancel, so that case reaches onPostExecute with Error set.
    			cancel(true);
    		} catch(Exception e) {
    			Error = e.getMessage();
    			cancel(true);
    		}
    		return null;
    	}

    	@Override
    	protected void onPostExecute(Void unused) {
			// When Error is set, nothing is saved and checkNumbers still runs with bLoadHuay
			// false. In that case it only starts the service when the action and the flags call
			// for it.
			if (Error !=null){
				bLoadHuay = false;
			} else {
				dataContent=Content;
				try {
					save_file2db(mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			checkNumbers(mContext);
    	}

    	@Override
    	protected void onCancelled() {
			// bLoadHuay is still false here from onPreExecute, so no number is checked.
			checkNumbers(mContext);
    	}
    }

}
