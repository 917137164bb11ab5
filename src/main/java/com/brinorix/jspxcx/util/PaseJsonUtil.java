/*
 * Turns JSON response text from the server into the values the app reads. getKaotidg builds a
 * Kaotimlbean from a question-list payload, and each other method pulls one field from a top-level
 * object. Every single-field parser follows the same steps: reject null or empty text, check that
 * the key text appears, parse with JSONTokener, then read the field. Parse errors are printed and
 * swallowed, so callers get a default value instead of an exception.
 */
package com.brinorix.jspxcx.util;

import com.brinorix.jspxcx.bean.Kaotimlbean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析返回参数工具类
 *
 */
public class PaseJsonUtil {

	private static PaseJsonUtil pase;

	public static synchronized PaseJsonUtil getInstence() {
		if (pase == null) {
			pase = new PaseJsonUtil();
		}
		return pase;
	}


	/**
	 * Expects string fields totalProperty, root and answer, plus a subjects array. root and answer
	 * arrive as bracketed comma lists: a root of "[12,15,20]" loses its brackets in replaceChar
	 * and splits into "12", "15" and "20". A missing key makes its getter throw, which is caught,
	 * so the method returns null, as it does for null input.
	 */
	public Kaotimlbean getKaotidg(String json) {
		Kaotimlbean ml=null;
		if (json != null) {
			try {
				JSONTokener jsonParser = new JSONTokener(json);
				// The cast assumes the top-level value is an object; an array or bare value fails
				// with ClassCastException, which the JSONException catch does not handle.
				JSONObject obj = (JSONObject) jsonParser.nextValue();
				String totalNumber = obj.getString("totalProperty");

				String idListStr = obj.getString("root");
				String answerStr = obj.getString("answer");
				idListStr = Tools.getInstance().replaceChar(idListStr);
				answerStr = Tools.getInstance().replaceChar(answerStr);
				String[] ids = idListStr.split(",");
				String[] answers = answerStr.split(",");
				ArrayList<String> idList = Tools.getInstance().arrayToList(ids);
				List<String> answerList = Tools.getInstance().arrayToList(answers);
				JSONArray array = obj.getJSONArray("subjects");
				// Every subjects entry must be a JSON string, because arrayToList casts each
				// element to String.
				List<String> kaotiStrList = Tools.getInstance().arrayToList(array);
				ml=new Kaotimlbean(totalNumber, idList, answerList, kaotiStrList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ml;
	}


	public  String parseState(String json){
		String strState="";
		if(json!=null&&!json.equals("")){
			try {
				// The substring test is a quick gate: text without "Value" returns "" and is never
				// parsed.
				if(json.contains("Value")){
					JSONTokener jsonParser=new JSONTokener(json);
					JSONObject obj=(JSONObject)jsonParser.nextValue();
					strState=obj.opt("Value")==null? "":obj.optString("Value");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strState;
	}

	public  String parseSessionId(String json){
		String sessionId="";
		if(json!=null&&!json.equals("")){
			try {
				// The gate looks for "Value" while the field read is "SessionID", so both must
				// appear to get a non-empty result.
				if(json.contains("Value")){
					JSONTokener jsonParser=new JSONTokener(json);
					JSONObject obj=(JSONObject)jsonParser.nextValue();
					sessionId=obj.opt("SessionID")==null? "":obj.optString("SessionID");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return sessionId;
	}

	public  String parseIsSign(String strResult){
		String strState="";
		if(strResult!=null&&!strResult.equals("")){
			try {
				if(strResult.contains("IsSignOut")){
					JSONTokener jsonParser=new JSONTokener(strResult);
					JSONObject obj=(JSONObject)jsonParser.nextValue();
					strState=obj.opt("IsSignOut")==null? "":obj.optString("IsSignOut");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strState;
	}

	public String parseMSg(String json) {
		String Msg="";
		if(json!=null&&!json.equals("")){
			try {
				// Key matching is case-sensitive: this reads lowercase "msg", while parseMessage
				// reads "Msg".
				if(json.contains("msg")){
					JSONTokener jsonParser=new JSONTokener(json);
					JSONObject obj=(JSONObject)jsonParser.nextValue();
					Msg=obj.opt("msg")==null? "":obj.optString("msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return Msg;
	}


	public int parseScore(String json){
		int js=0;
		if(json!=null&&!json.equals("")){
			try {
				if(json.contains("Js")){
					JSONTokener jsonParser=new JSONTokener(json);
					JSONObject obj=(JSONObject)jsonParser.nextValue();
					// getInt throws when Js is absent or not numeric, and the catch then leaves
					// the result at 0.
					js=obj.getInt("Js");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return js;
	}

	public String parseTime(String json){
		// Null or empty input yields "0", but non-empty input that lacks Time or fails to parse
		// yields "", so callers can tell the two cases apart.
		String time="0";
		if(json!=null&&!json.equals("")){
			time="";
			try {
				if(json.contains("Time")){
					JSONTokener jsonParser=new JSONTokener(json);
					JSONObject obj=(JSONObject)jsonParser.nextValue();
					time=obj.opt("Time")==null? "":obj.optString("Time");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return time;
	}

	public String parseCode(String json) {
		String code="";
		if(json!=null&&!json.equals("")){
			try {
				if(json.contains("Code")){
					JSONTokener jsonParser=new JSONTokener(json);
					JSONObject obj=(JSONObject)jsonParser.nextValue();
					code=obj.opt("Code")==null? "":obj.optString("Code");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return code;
	}

	public String parseMessage(String json) {
		String Message="";
		if(json!=null&&!json.equals("")){
			try {
				if(json.contains("Msg")){
					JSONTokener jsonParser=new JSONTokener(json);
					JSONObject obj=(JSONObject)jsonParser.nextValue();
					Message=obj.opt("Msg")==null? "":obj.optString("Msg");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return Message;
	}


}
