/*
 * Builds ErrorInfo records and passes them to ErrorRecorder.addOne. addErrorCode picks the error
 * code from the exception's type. addPlatBackErrorCode takes the code and reason from the caller.
 * createError builds the same record as the int-argument addPlatBackErrorCode but only returns it.
 */
package com.evberia.app.lib.business.handler;

import com.evberia.app.lib.business.ErrorRecorder;
import com.evberia.app.lib.data.ErrorInfo;
import com.evberia.app.lib.util.WifiException;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

/***************************************************************************
 * 错误收集，提交错误记录给平台后台
 *****************************************************************************/
public class ErrorReporter {
	
	public static void addErrorCode(Exception e, int errorAction, String custCode, InputStream is, OutputStream os) {
		ErrorInfo err = new ErrorInfo();
		err.errorAction = errorAction;
		// reason is the exception message, which may be null.
		err.reason = e.getMessage();
		err.createAt = new java.util.Date();
		err.custCode = custCode;
		// A timeout with only an output stream set, or with both streams set, matches neither
		// inner branch, so errorCode keeps ErrorInfo's own default.
		if (e instanceof SocketTimeoutException) {
			if (is == null && os == null) {				
				err.errorCode = 810;
			} 
			else if (is != null && os == null) {
				err.errorCode = 811;
			}			
		}
		else if (e instanceof ConnectException) {
			err.errorCode = 802;
		}
		else if (e instanceof WifiException) {
			err.errorCode = 800;
		}
		else {
			err.errorCode = 888;					
		}
		ErrorRecorder.addOne(err);
	}
	
	/**
	 * Nothing is recorded here; the caller must pass the result to addPlatBackErrorCode(ErrorInfo)
	 * for it to reach ErrorRecorder.
	 */
	public static ErrorInfo createError(int errorAction, int errorCode, String reason, String custCode) {
		ErrorInfo err = new ErrorInfo();
		err.errorAction = errorAction;
		err.reason = reason;
		err.createAt = new java.util.Date();
		err.custCode = custCode;
		err.errorCode = errorCode;
        // Only these two builders set osType and sdkVersion; addErrorCode leaves them unset.
        err.osType = "0";
        err.sdkVersion = "cu_1.0.1";
        return err;
	}
	public static void addPlatBackErrorCode(int errorAction, int errorCode, String reason, String custCode) {
		ErrorInfo err = new ErrorInfo();
		err.errorAction = errorAction;
		err.reason = reason;
		err.createAt = new java.util.Date();
		err.custCode = custCode;
		err.errorCode = errorCode;
        err.osType = "0";
        err.sdkVersion = "cu_1.0.1";
		ErrorRecorder.addOne(err);
	}
	
	public static void addPlatBackErrorCode(ErrorInfo err) {
		ErrorRecorder.addOne(err);
	}
	
}
