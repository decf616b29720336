/*
 * Calls a NAS service through NasClient and unwraps its response envelopes. The info, login and
 * upload methods each return the envelope's data only when the success flag is set and the data is
 * non-null. Any other response goes to throwNasError, which always throws, so callers get either a
 * payload or an ApiException. File download returns the client's bytes with no envelope check.
 */
package com.brivomex.print.api;

import com.brivomex.commons.spring.client.AppClientException;
import com.brivomex.print.api.client.NasClient;
import com.brivomex.print.model.ApiStatus;
import com.brivomex.print.model.data.NasCredentialData;
import com.brivomex.print.model.data.NasDetailData;
import com.brivomex.print.model.data.NasErrorCode;
import com.brivomex.print.model.data.NasErrorData;
import com.brivomex.print.model.data.NasInfoData;
import com.brivomex.print.model.data.NasLoginData;
import com.brivomex.print.model.data.NasVideoData;
import com.brivomex.print.model.data.NasVideoUploadData;

import java.io.File;
import java.util.Map;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NasApi {

    @Autowired
    private NasClient nasClient;
    
    public NasInfoData getNasInfo(String url, Map<String, String> requestParams)
	    throws ApiException, AppClientException {
	
	NasDetailData nasResponse = nasClient.getInfo(url, requestParams);
	
	NasInfoData data = nasResponse.getData();
	// Both checks are needed, so a successful envelope that carries no data is also treated as an
	// error.
	if(nasResponse.getSuccess() && Objects.nonNull(nasResponse.getData())) {
	    return data;
	} else {
	    throwNasError(nasResponse.getError());
	}
	
	return data;
    }
    
    public NasCredentialData login(String url, Map<String, String> requestParams)
	    throws ApiException, AppClientException {
	
	NasLoginData nasResponse = nasClient.login(url, requestParams);
	
	NasCredentialData data = nasResponse.getData();
	if(nasResponse.getSuccess() && Objects.nonNull(nasResponse.getData())) {
	    return data;
	} else {
	    throwNasError(nasResponse.getError());
	}
	
	return data;
    }
    
    public NasVideoData uploadVideo(String url, Map<String, String> requestParams, 
	    			   Map<String, String> fileParams, 
	    			   Map<String, String> headers, 
	    			   File videoFile) throws ApiException, AppClientException {
	
	// NasClient.uploadVideo takes headers before fileParams, unlike this method's own parameter
	// order.
	NasVideoUploadData nasResponse = nasClient.uploadVideo(url, requestParams, headers, fileParams, videoFile);
	
	NasVideoData data = nasResponse.getData();
	if(nasResponse.getSuccess() && Objects.nonNull(nasResponse.getData())) {
	    return data;
	} else {
	    throwNasError(nasResponse.getError());
	}
	
	return data;
    }
    
    public byte[] downloadFile(String url,
	    		       Map<String, String> requestParams,
	    		       Map<String, String> headers)
	    			throws ApiException, AppClientException {
	
	return nasClient.downloadFile(url, requestParams, headers);
    }
    
    /**
     * Maps a NAS error envelope to BAD_DATA. A missing error object gives UNKNOWN_ERROR instead.
     */
    private void throwNasError(NasErrorData errorData) throws ApiException {
	if(Objects.isNull(errorData)) {
	    throw new ApiException(ApiStatus.UNKNOWN_ERROR, "Unknown error from NAS");
	}
	// The NAS code must be a numeric string. Non-numeric text makes parseInt throw
	// NumberFormatException before any ApiException is built.
	Integer errorCode = Integer.parseInt(errorData.getCode());
	NasErrorCode nasErrorCode = NasErrorCode.getEnumByCode(errorCode);
	// A known code gives "<enum name>:<message>", and an unlisted code gives the generic text.
	String errorMsg = Objects.nonNull(nasErrorCode) ? nasErrorCode + ":" + nasErrorCode.getErrorMessage() : "Unknown Error from NAS";
	throw new ApiException(ApiStatus.BAD_DATA, errorMsg);
    }
      
}
