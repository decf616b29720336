/*
 * Sends HTTP GET and multipart POST requests through one Apache HttpClient and turns the replies
 * into typed objects or raw bytes. Each request method builds the URI from a base URL and query
 * parameters, sets the headers, executes the call and passes the response to getResponse, which
 * decodes it with a shared Jackson mapper. Problems before a response exists surface as
 * ApiException. Error statuses, error bodies and parse failures surface as AppClientException.
 */
package com.brivomex.print.api.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brivomex.commons.spring.client.AppClientException;
import com.brivomex.commons.spring.client.AppClientStatus;
import com.brivomex.commons.spring.common.ErrorData;
import com.brivomex.commons.spring.common.MapperUtil;
import com.brivomex.print.api.ApiException;
import com.brivomex.print.model.ApiStatus;
import com.brivomex.print.model.data.NasDetailData;
import com.brivomex.print.model.data.NasErrorCode;
import com.brivomex.print.util.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AbstractClient {

	private static Integer MILLI_SECONDS = 1000;

	/**
	 * Timeout in seconds; the default constructor multiplies it by MILLI_SECONDS, so the connect,
	 * connection-request and socket timeouts are each 120 * 1000 = 120000 ms.
	 */
	private static Integer TIME_OUT = 120;

	private HttpClient httpClient;

	private ObjectMapper mapper = MapperUtil.getMapper();

	protected static final Logger logger = LogManager.getLogger(AbstractClient.class);

	public AbstractClient() {
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(TIME_OUT * MILLI_SECONDS)
				.setConnectionRequestTimeout(TIME_OUT * MILLI_SECONDS)
				.setSocketTimeout(TIME_OUT * MILLI_SECONDS).build();
		this.httpClient = HttpClientBuilder.create().setDefaultRequestConfig(config).build();
	}

	// allows supplying a preconfigured client
	public AbstractClient(HttpClient httpClient) {
		this.httpClient = httpClient;
	}

	/**
	 * Headers are applied with setHeader, so each header name carries one value. A URI that cannot
	 * be built gives BAD_DATA and a transport failure gives UNKNOWN_ERROR. Once a response exists,
	 * getResponse decides the outcome. Both maps must be non-null, since forEach is called on
	 * them.
	 */
	public <R> R makeGetRequest(String fullUrl, Map<String, String> headers,
			Map<String, String> requestParams, Class<R> received) throws ApiException, AppClientException {
		URIBuilder uriBuilder = getUrlWithParams(fullUrl, requestParams);
		HttpGet httpGet;
		try {
			httpGet = new HttpGet(uriBuilder.build());
		} catch (URISyntaxException ex) {
			throw new ApiException(ApiStatus.BAD_DATA,
					"Unable to create request, invalid parameters");
		}
		headers.forEach(httpGet::setHeader);
		HttpResponse response;
		try {
			response = httpClient.execute(httpGet);
		} catch (ClientProtocolException e) {
			throw new ApiException(ApiStatus.UNKNOWN_ERROR, "Error in sending request");
		} catch (IOException e) {
			throw new ApiException(ApiStatus.UNKNOWN_ERROR, "Error parsing remote response", e);
		}
		return getResponse(response, received);
	}

	public <R> R makeMultipartPostRequest(String fullUrl, Map<String, String> headers,
			Map<String, String> requestParams, Map<String, String> requestBodyParams, File file,
			String fileFieldName, Class<R> received) throws ApiException, AppClientException {
		URIBuilder uriBuilder = getUrlWithParams(fullUrl, requestParams);
		HttpPost httpPost;
		try {
			httpPost = new HttpPost(uriBuilder.build());
		} catch (URISyntaxException ex) {
			throw new ApiException(ApiStatus.BAD_DATA,
					"Unable to create request, invalid parameters");
		}
		headers.forEach(httpPost::setHeader);
		String fileName = file.getName();
		// Each entry of requestBodyParams becomes a plain-text form part, and the file becomes one
		// binary part under fileFieldName that carries the file's own name as its filename.
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
		requestBodyParams.forEach((key, value) -> builder.addTextBody(key, value, ContentType.TEXT_PLAIN));
		// The request runs inside this block because the binary part reads from the stream while
		// the body is sent, and the stream is closed only after the response is decoded. An
		// IOException here, including a file that cannot be opened, is reported as BAD_DATA with
		// its message.
		try (FileInputStream inputStream = new FileInputStream(file)) {
			builder.addBinaryBody(fileFieldName, inputStream, ContentType.MULTIPART_FORM_DATA, fileName);
			HttpEntity entity = builder.build();
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost);
			return getResponse(response, received);
		} catch (ClientProtocolException e) {
			throw new ApiException(ApiStatus.UNKNOWN_ERROR, "Error in sending request");
		} catch (IOException e) {
			logger.error(JsonUtil.serialize(e));
			throw new ApiException(ApiStatus.BAD_DATA,
					"Error parsing remote response: " + e.getMessage());
		}
	}

	/**
	 * Only status 200 counts as success, and any other status has its body read as an error. For a
	 * byte[] request an HTML error body is taken as an invalid path, so a 404 with text/html gives
	 * that message. Otherwise the body is parsed as ErrorData, which is attached to the thrown
	 * exception.
	 */
	private <R> R getResponse(HttpResponse response, Class<R> received) throws AppClientException {
		if (Objects.isNull(response)) {
			throw new AppClientException(AppClientStatus.RESPONSE_ERROR, "No response received from NAS", null);
		}
		int statusCode = response.getStatusLine().getStatusCode();
		try {
			if (statusCode != HttpStatus.SC_OK) {
				HttpEntity errorEntity = response.getEntity();
				String errorBody = EntityUtils.toString(errorEntity);
				ContentType contentType = ContentType.get(errorEntity);
				if (received == byte[].class && contentType.getMimeType().equals("text/html")) {
					logger.error("Unable to download file/folder from NAS - Invalid file/folder path");
					throw new AppClientException(AppClientStatus.RESPONSE_ERROR,
							"Unable to download file/folder from NAS - Invalid file/folder path", null);
				} else {
					ErrorData error = mapper.readValue(errorBody, ErrorData.class);
					AppClientException ace = new AppClientException(AppClientStatus.RESPONSE_ERROR, error.getMessage(), null);
					ace.setError(error);
					throw ace;
				}
			}
			HttpEntity entity = response.getEntity();
			// A 200 reply with no entity yields null rather than an error.
			if (Objects.isNull(entity)) {
				return null;
			}
			if (received == byte[].class) {
				ContentType contentType = ContentType.get(entity);
				// A download can fail even with status 200. A JSON body in place of file bytes is
				// read as NasDetailData, and its error code string is turned into an int and
				// looked up in NasErrorCode. The matching message is appended only when the code
				// is known.
				if (contentType.getMimeType().equals("application/json")) {
					String responseBody = EntityUtils.toString(entity);
					NasDetailData errorData = mapper.readValue(responseBody, NasDetailData.class);
					int code = Integer.valueOf(errorData.getError().getCode());
					NasErrorCode errorCode = NasErrorCode.getEnumByCode(code);
					String errorMessage = "Unable to download file/folder from NAS - ";
					if (!Objects.isNull(errorCode)) {
						errorMessage += errorCode.getErrorMessage();
					}
					logger.error(errorMessage);
					throw new AppClientException(AppClientStatus.RESPONSE_ERROR, errorMessage, null);
				} else {
					return (R) EntityUtils.toByteArray(entity);
				}
			} else {
				String responseBody = EntityUtils.toString(entity);
				return mapper.readValue(responseBody, received);
			}
		} catch (IOException e) {
			// Any read or Jackson failure while decoding, including failures on the error bodies
			// above, becomes PARSE_ERROR.
			throw new AppClientException(AppClientStatus.PARSE_ERROR, "Error parsing remote response", e);
		}
	}

	/**
	 * setParameter replaces a same-named query parameter already present in fullUrl, so a URL
	 * ending in ?a=1 given {a: 2} ends in ?a=2. A malformed base URL gives BAD_DATA.
	 */
	private URIBuilder getUrlWithParams(String fullUrl, Map<String, String> requestParams)
			throws ApiException {
		try {
			URIBuilder uriBuilder = new URIBuilder(fullUrl);
			requestParams.forEach(uriBuilder::setParameter);
			return uriBuilder;
		} catch (URISyntaxException e) {
			throw new ApiException(ApiStatus.BAD_DATA,
					"Unable to create URL, invalid path parameters");
		}
	}
}
