/*
 * Exposes the NAS operations as four POST endpoints, using the path prefix and JSON settings
 * inherited from RestappController. Each handler binds the request and returns whatever NasDtoApi
 * produces, with no logic of its own. An AppClientException escaping from the delegate becomes a
 * 400 error body through RestappControllerAdvice.
 */
package com.brivomex.print.rest;

import com.brivomex.commons.spring.client.AppClientException;
import com.brivomex.print.api.ApiException;
import com.brivomex.print.dto.NasDtoApi;
import com.brivomex.print.model.data.NasCredentialData;
import com.brivomex.print.model.data.NasInfoData;
import com.brivomex.print.model.data.NasVideoData;
import com.brivomex.print.model.form.NasDownloadForm;
import com.brivomex.print.model.form.NasInfoForm;
import com.brivomex.print.model.form.NasLoginForm;
import com.brivomex.print.spring.ApiErrorResponses;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@Api
public class NasController extends RestappController {

	/**
	 * Field-injected delegate shared by all four endpoints; no handler here inspects the form
	 * before passing it on.
	 */
	@Autowired
	private NasDtoApi dtoApi;

	@ApiOperation(value = "Get NAS Info", notes = "Get NAS Info")
	@ApiErrorResponses
	@RequestMapping(value = "/nas/info", method = RequestMethod.POST)
	public NasInfoData getNasInfo(@RequestBody NasInfoForm form) throws ApiException, AppClientException {
		return dtoApi.getNasInfo(form);
	}

	@ApiOperation(value = "Login to NAS", notes = "Login to NAS")
	@ApiErrorResponses
	@RequestMapping(value = "/nas/login", method = RequestMethod.POST)
	public NasCredentialData login(@RequestBody NasLoginForm form) throws ApiException, AppClientException {
		return dtoApi.login(form);
	}

	@ApiOperation(value = "Upload Video to NAS", notes = "Upload Video to NAS")
	@ApiErrorResponses
	@RequestMapping(value = "/nas/upload", method = RequestMethod.POST, consumes = { MediaType.MULTIPART_FORM_DATA_VALUE, "multipart/mixed" })
	public NasVideoData uploadVideo(@RequestPart(value = "form") String form, @RequestPart(value = "videoFile") MultipartFile videoFile) throws ApiException, AppClientException {
		// The form part arrives as raw text and is not bound to a form class, so it reaches dtoApi
		// as a plain string. The request must be multipart/form-data or multipart/mixed and carry
		// parts named form and videoFile.
		return dtoApi.uploadVideo(form, videoFile);
	}

	@ApiOperation(value = "Download file from NAS", notes = "Download file from NAS")
	@ApiErrorResponses
	@RequestMapping(value = "/nas/download", method = RequestMethod.POST)
	public ResponseEntity<Resource> downloadFile(@RequestBody NasDownloadForm form) throws ApiException, AppClientException {
		// The delegate's ResponseEntity is returned unchanged, so dtoApi sets the status, headers
		// and file body of the download.
		return dtoApi.downloadFile(form);
	}
}
