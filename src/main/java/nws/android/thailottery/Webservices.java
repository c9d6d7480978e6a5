/*
 * Four methods each build a SOAP 1.1 request with ksoap2: the operation name in a fixed namespace,
 * a "tag" property and, in three of them, one string argument. Each posts the request over HTTP to
 * one of three service endpoints. Any exception during the call becomes the string "ERROR", so
 * callers always get text back and must check for that value. Every method sets Progess_success to
 * 0 on entry and 100 before returning, so a caller can poll it to see when the call is done.
 */
package nws.android.thailottery;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Webservices {
	private static String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
	static String login_tag = "login";
	static String register_tag = "register";
	/**
	 * One field shared by all four methods of an instance; each new call resets it to 0 until that
	 * call returns.
	 */
	public int Progess_success;
	static String SOAP_ACTION = "thaiHUAYNotify";
	private String SOAP_ADDRESS = "http://ws-host.example/Android/ws_huaythai.asmx?wsdl";
	private String GCM_ADDRESS = "http://ws-host.example/Android/ws_gcm.asmx?wsdl";
	private String SOAP_ADDRESS_SQL = "http://ws-host.example/Android/ws_huaythai_sqlserver.asmx?wsdl";
	JSONParser jsonParser = new JSONParser();

	/**
	 * Posts the thaiHUAYNotify operation with the tag "Huay_Notification" to the SOAP_ADDRESS_SQL
	 * endpoint.
	 */
	public String WS_NofifyHuay(String hid) {
		Progess_success = 0;
        SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, "thaiHUAYNotify");
        {
        	PropertyInfo propInfo = new PropertyInfo();
        	propInfo.setName("tag");
        	propInfo.setValue("Huay_Notification");
        	propInfo.setType(String.class);
        	Request.addProperty(propInfo);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet mode lays out the request body the way ASP.NET web services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE ht = new HttpTransportSE(SOAP_ADDRESS_SQL);
        Object resultsRequestSOAP = null;
        try {
        	// The SOAPAction is the namespace followed by the operation name. Sending the request
        	// and reading the reply happen synchronously, so this blocks the calling thread.
        	ht.call(WSDL_TARGET_NAMESPACE + "thaiHUAYNotify", envelope);
        	resultsRequestSOAP = envelope.getResponse();
        } catch (Exception e) {
        	// Network failures, SOAP faults and parse errors all produce the same "ERROR" text.
        	resultsRequestSOAP = "ERROR";
        };
		Progess_success = 100;
        return resultsRequestSOAP.toString();
	}
	/**
	 * Posts thaiLOTTERYload to SOAP_ADDRESS with the tag "Huay_LoadData" and the given huay_id,
	 * and returns the reply's string form.
	 */
	public String WS_LoadHuays(String huay_id) {
		String METHOD_NAME = "thaiLOTTERYload";
		Progess_success = 0;
        SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        {
        	PropertyInfo propInfo = new PropertyInfo();
        	propInfo.setName("tag");
        	propInfo.setValue("Huay_LoadData");
        	propInfo.setType(String.class);
        	Request.addProperty(propInfo);
        }
        {
        	PropertyInfo huay = new PropertyInfo();
        	huay.setName("huay_id");
        	huay.setValue(huay_id);
        	huay.setType(String.class);
        	Request.addProperty(huay);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE ht = new HttpTransportSE(SOAP_ADDRESS);
        Object resultsRequestSOAP = null;
        try {
        	ht.call(WSDL_TARGET_NAMESPACE + METHOD_NAME, envelope);
        	resultsRequestSOAP = envelope.getResponse();
        } catch (Exception e) {
        	resultsRequestSOAP = "ERROR";
        };
		Progess_success = 100;
        return resultsRequestSOAP.toString();
	}
	/**
	 * Follows WS_LoadHuays, using the operation thaiHUAYAuthen, the tag "Huay_Authentication" and
	 * the argument user_id.
	 */
	public String WS_Authentication(String uid) {
		String METHOD_NAME = "thaiHUAYAuthen";
		Progess_success = 0;
        SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        {
        	PropertyInfo propInfo = new PropertyInfo();
        	propInfo.setName("tag");
        	propInfo.setValue("Huay_Authentication");
        	propInfo.setType(String.class);
        	Request.addProperty(propInfo);
        }
        {
        	PropertyInfo huay = new PropertyInfo();
        	huay.setName("user_id");
        	huay.setValue(uid);
        	huay.setType(String.class);
        	Request.addProperty(huay);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE ht = new HttpTransportSE(SOAP_ADDRESS);
        Object resultsRequestSOAP = null;
        try {
        	ht.call(WSDL_TARGET_NAMESPACE + METHOD_NAME, envelope);
        	resultsRequestSOAP = envelope.getResponse();
        } catch (Exception e) {
        	resultsRequestSOAP = "ERROR";
        };
		Progess_success = 100;
        return resultsRequestSOAP.toString();
	}	
	/**
	 * Sends reg_id under the GCMRegister operation to GCM_ADDRESS, the only method that uses that
	 * endpoint.
	 */
	public String WS_GCMregister(String reg_id) {
		String METHOD_NAME = "GCMRegister";
		Progess_success = 0;
        SoapObject Request = new SoapObject(WSDL_TARGET_NAMESPACE, METHOD_NAME);
        {
        	PropertyInfo propInfo = new PropertyInfo();
        	propInfo.setName("tag");
        	propInfo.setValue("gcm_register");
        	propInfo.setType(String.class);
        	Request.addProperty(propInfo);
        }
        {
        	PropertyInfo huay = new PropertyInfo();
        	huay.setName("reg_id");
        	huay.setValue(reg_id);
        	huay.setType(String.class);
        	Request.addProperty(huay);
        }
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(Request);
        HttpTransportSE ht = new HttpTransportSE(GCM_ADDRESS);
        Object resultsRequestSOAP = null;
        try {
        	ht.call(WSDL_TARGET_NAMESPACE + METHOD_NAME, envelope);
        	resultsRequestSOAP = envelope.getResponse();
        } catch (Exception e) {
        	resultsRequestSOAP = "ERROR";
        };
		Progess_success = 100;
        return resultsRequestSOAP.toString();
	}
}
