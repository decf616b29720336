/*
 * Spring service that makes the NAS calls for info, login, video upload and file download through
 * the inherited request helpers. It is built with the default constructor, so it uses the
 * 120-second timeouts. Info and login send no headers, uploads go out as multipart POSTs, and
 * downloads return the raw bytes.
 */
package com.brivomex.print.api.client;

import com.brivomex.commons.spring.client.AppClientException;
import com.brivomex.print.api.ApiException;
import com.brivomex.print.model.NasVideoFileParam;
import com.brivomex.print.model.data.NasDetailData;
import com.brivomex.print.model.data.NasLoginData;
import com.brivomex.print.model.data.NasVideoUploadData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class NasClient extends AbstractClient {

	public NasDetailData getInfo(String url, Map<String, String> requestParams)
			throws ApiException, AppClientException {
		return makeGetRequest(url, new HashMap<String, String>(), requestParams, NasDetailData.class);
	}

	public NasLoginData login(String url, Map<String, String> requestParams)
			throws AppClientException, ApiException {
		return makeGetRequest(url, new HashMap<String, String>(), requestParams, NasLoginData.class);
	}

	/**
	 * params become query parameters and headers become request headers. fileParams are turned
	 * into text form parts sent next to the file part, which is named by the FILE_NAME constant.
	 */
	public NasVideoUploadData uploadVideo(String url, Map<String, String> params,
			Map<String, String> headers, Map<String, String> fileParams, File videoFile) throws AppClientException, ApiException {
		Map<String, String> requestBodyParams = getRequestBodyParamsForVideoUpload(fileParams, videoFile);
		return makeMultipartPostRequest(url, headers, params, requestBodyParams,videoFile,
				NasVideoFileParam.FILE_NAME.getValue(), NasVideoUploadData.class);
	}

	public byte[] downloadFile(String url, Map<String, String> requestParams,
			Map<String, String> headers) throws ApiException, AppClientException {
		return makeGetRequest(url, headers, requestParams, byte[].class);
	}

	/**
	 * The SIZE key is set first from the file's length, and the copy loop skips keys already
	 * present, so a caller's own size is always replaced: a 2048-byte file sent with size 5 goes
	 * out as 2048. The other known keys are copied only when non-null. Then any remaining entry of
	 * fileParams not yet in the map is added as it is.
	 */
	private Map<String, String> getRequestBodyParamsForVideoUpload(Map<String, String> fileParams, File videoFile) {
		Map<String, String> requestBodyParams = new HashMap<>();
		String createParents = fileParams.get(NasVideoFileParam.CREATE_PARENTS.getValue());
		String overwrite = fileParams.get(NasVideoFileParam.OVERWRITE.getValue());
		String path = fileParams.get(NasVideoFileParam.PATH.getValue());
		String size = String.valueOf(videoFile.length());
		String mTime = fileParams.get(NasVideoFileParam.M_TIME.getValue());

		requestBodyParams.put(NasVideoFileParam.SIZE.getValue(), size);
		if (Objects.nonNull(createParents)) {
			requestBodyParams.put(NasVideoFileParam.CREATE_PARENTS.getValue(), createParents);
		}
		if (Objects.nonNull(overwrite)) {
			requestBodyParams.put(NasVideoFileParam.OVERWRITE.getValue(), overwrite);
		}
		if (Objects.nonNull(path)) {
			requestBodyParams.put(NasVideoFileParam.PATH.getValue(), path);
		}
		if (Objects.nonNull(mTime)) {
			requestBodyParams.put(NasVideoFileParam.M_TIME.getValue(), mTime);
		}
		fileParams.forEach( (key, value) -> {
			if (!requestBodyParams.containsKey(key)) {
				requestBodyParams.put(key, value);
			}
		});
		return requestBodyParams;
	}
}
