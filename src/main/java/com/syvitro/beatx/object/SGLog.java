/*
 * Static logging front end: printf, err and msg forward to the one LogInterface held in logger,
 * and dump and exception turn arrays and stack traces into text before doing the same. The logger
 * starts as an AndroidLog, whose err writes to the Android log under TAG with a millisecond
 * timestamp. Once setTextChangeLis has run, the logger is a LogView instead, which reduces each
 * message to "ON", "OFF" or an empty string for a listener.
 */
package com.syvitro.beatx.object;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedList;

abstract public class SGLog {

	public static interface OnTextChange{
		void onTextChange(String text);
	}
	
	private static String TAG = "SGBLE";
	
	public static interface LogInterface {
		public void printf(String format, Object... args);
		public void err(String message);
		public void msg(String message);
	}
	
	public static class LogView implements LogInterface{
		
		OnTextChange listener;
		LinkedList<String> logLine = new LinkedList<String>();
		
		public LogView(OnTextChange l){
			this.listener = l;
		}
		
		@Override
		public void printf(String format, Object... args) {
			msg(String.format(format, args));
		}

		@Override
		public void err(String message) {
			msg(message);
		}

		@Override
		public void msg(String message) {
			String title = SGLog.TAG;
			// Only exact matches count, including the trailing space after the last byte, so any
			// other message, such as a shorter dump, sets the listener's text to an empty string.
			if(message.equals("00 00 00 00 80 00 00 00 00 00 00 00 00 00 00 00 "))
			{
				listener.onTextChange("ON");
			}else if(message.equals("00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 ")){
				listener.onTextChange("OFF");
			}else{
				listener.onTextChange("");
			}
			
		}
		
	}
	
	
	public static class AndroidLog implements LogInterface{
		
		private AndroidLog(){
			
		}
		
		@Override
		public void printf(String format, Object... args) {
			String title = SGLog.TAG;
			title += " ";
			title += System.currentTimeMillis();
			title += " ";
			title += String.format(format, args);
		}

		@Override
		public void err(String message) {
			Log.e(SGLog.TAG, "" + System.currentTimeMillis() + " " + message);
		}

		@Override
		public void msg(String message) {
			String title = SGLog.TAG;
			title += " ";
			title += System.currentTimeMillis();
			title += " ";
			title += message;
		}
		
	}
	
	
	private static LogInterface logger = new AndroidLog();
	
	public static void setTextChangeLis(OnTextChange listener){
		// Each call replaces the logger, so only the latest listener receives text and err no
		// longer reaches the Android log.
		logger = new LogView(listener);
	}
	
	public static void printf(String format, Object... args) {
		logger.printf(format, args);
	}
	
	public static void err(String message){
		logger.err(message);
	}
	
	public static void msg(String message){
		logger.msg(message);
	}
	
	public static void dump(short[] buffer, int offset, int size){
		String hex = "";
		try{
			// Each entry is four hex digits and a space, with a newline after every index i
			// divisible by 10. An index past the end of buffer throws, which ends the loop, and
			// the text built so far is still logged.
			for(int i = offset; i < size; i ++){
				hex += String.format("%04x ", buffer[offset + i]);
				if(i % 10 == 0){
					hex += "\n";
				}
			}
		}catch(Exception ex){
		}
		msg(hex);
	}
	public static void dump(byte[] buffer, int offset, int size){
		String hex = "";
		try{
			// Two hex digits and a space per byte, all on one line; this is the form LogView's ON
			// and OFF patterns compare against.
			for(int i = offset; i < size; i ++){
				hex += String.format("%02x ", buffer[offset + i]);
			}
		}catch(Exception ex){
		}
		msg(hex);
	}
	
	public static void exception(Exception ex){
		 
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);

		SGLog.err(writer.toString() + "\n");
	}
}
