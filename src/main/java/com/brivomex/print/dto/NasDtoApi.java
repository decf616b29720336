/*
 * Spring service between the request forms and NasApi: it validates each form, delegates the NAS
 * call and shapes the result. Video uploads arrive as a JSON form string plus a WebM file. They
 * are converted to MP4 at the configured bit rate, sent, and enriched with the converted file's
 * size and duration. Downloads come back as bytes wrapped in a response entity.
 */
package com.brivomex.print.dto;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.brivomex.commons.spring.client.AppClientException;
import com.brivomex.print.api.AbstractDtoApi;
import com.brivomex.print.api.ApiException;
import com.brivomex.print.api.NasApi;
import com.brivomex.print.model.ApiStatus;
import com.brivomex.print.model.data.NasCredentialData;
import com.brivomex.print.model.data.NasInfoData;
import com.brivomex.print.model.data.NasVideoData;
import com.brivomex.print.model.form.NasDownloadForm;
import com.brivomex.print.model.form.NasInfoForm;
import com.brivomex.print.model.form.NasLoginForm;
import com.brivomex.print.model.form.NasVideoUploadForm;
import com.brivomex.print.spring.AppProperties;
import com.brivomex.print.util.VideoConverter;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class NasDtoApi extends AbstractDtoApi {

	@Autowired private NasApi nasApi;
	@Autowired private AppProperties properties;
	@Autowired private ObjectMapper objectMapper;

	public NasInfoData getNasInfo(NasInfoForm form) throws ApiException, AppClientException {
		checkValid(form);
		return nasApi.getNasInfo(form.getUrl(), form.getRequestParams());
	}

	public NasCredentialData login(NasLoginForm form) throws ApiException, AppClientException {
		checkValid(form);
		return nasApi.login(form.getUrl(), form.getRequestParams());
	}

	/**
	 * The form string is parsed by the injected ObjectMapper, and a parse failure gives BAD_DATA.
	 * Conversion runs before validateVideoUploadForm, so the finally block deletes the MP4 whether
	 * validation, upload or measurement fails. For that reason size and duration are read inside
	 * the try, before the file is removed.
	 */
	public NasVideoData uploadVideo(String formReq, MultipartFile videoFile) throws ApiException, AppClientException {
		checkValid(formReq);
		NasVideoUploadForm form;
		try {
			form = objectMapper.readValue(formReq, NasVideoUploadForm.class);
		} catch (IOException ex) {
			throw new ApiException(ApiStatus.BAD_DATA, "Error parsing request form");
		}
		File output = VideoConverter.convertWebMToMp4(videoFile, form.getMetadata(), form.getStartTimeArray(), properties.getBitRate());
		try {
			validateVideoUploadForm(form);
			NasVideoData data = nasApi.uploadVideo(form.getUrl(), form.getRequestParams(), form.getVideoFileParams(), form.getHeaders(), output);
			// Measured on the converted MP4, not on the uploaded WebM.
			data.setSizeInBytes(output.length());
			data.setDurationInSeconds(VideoConverter.getVideoDurationInSeconds(output));
			return data;
		} finally {
			output.delete();
		}
	}

	/**
	 * The bytes are returned with the octet-stream type and a form-data content disposition named
	 * attachment, using whatever filename the byte resource reports.
	 */
	public ResponseEntity<Resource> downloadFile(NasDownloadForm form) throws ApiException,AppClientException {
		validateFileDownloadForm(form);
		byte[] bytes = nasApi.downloadFile(form.getUrl(), form.getRequestParams(), form.getHeaders());
		Resource resource = new ByteArrayResource(bytes);
		HttpHeaders headers = new HttpHeaders();
		headers.setContentType(MediaType.APPLICATION_OCTET_STREAM);
		headers.setContentDispositionFormData("attachment",
		        resource.getFilename());
		return ResponseEntity.ok()
				.headers(headers)
				.body(resource);
	}

	/**
	 * Besides checkValid, every value in the headers, the request parameters and the video file
	 * parameters must be non-null and not blank after trimming. A value of three spaces is
	 * therefore rejected, and each map has its own BAD_DATA message.
	 */
	private void validateVideoUploadForm(NasVideoUploadForm form) throws ApiException {
		checkValid(form);
		if (form.getHeaders().values().stream().anyMatch((value) -> {
			return Objects.isNull(value) || value.trim().isEmpty();
		})) {
			throw new ApiException(ApiStatus.BAD_DATA, "Null or empty value is not allowed for the headers");
		}
		if (form.getRequestParams().values().stream()
				.anyMatch((value) -> (Objects.isNull(value) || value.trim().isEmpty()))) {
			throw new ApiException(ApiStatus.BAD_DATA,
					"Null or empty value is not allowed for the parameters in the request");
		}
		if (form.getVideoFileParams().values().stream()
				.anyMatch((value) -> (Objects.isNull(value) || value.trim().isEmpty()))) {
			throw new ApiException(ApiStatus.BAD_DATA,
					"Null or empty value is not allowed for the video file parameters");
		}
	}

	/**
	 * Applies the same non-blank rule as the upload check, but only to the headers and the request
	 * parameters.
	 */
	private void validateFileDownloadForm(NasDownloadForm form) throws ApiException {
		checkValid(form);
		if (form.getHeaders().values().stream().anyMatch((value) -> {
			return Objects.isNull(value) || value.trim().isEmpty();
		})) {
			throw new ApiException(ApiStatus.BAD_DATA, "Null or empty value is not allowed for the headers");
		}
		if (form.getRequestParams().values().stream()
				.anyMatch((value) -> (Objects.isNull(value) || value.trim().isEmpty()))) {
			throw new ApiException(ApiStatus.BAD_DATA,
					"Null or empty value is not allowed for the request parameters");
		}
	}
}
