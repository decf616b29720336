/*
 * Exposes the print service over HTTP: health, printer-list and version reads, plus POST endpoints
 * that submit print jobs from URLs, text data, structured data forms or uploaded files. Every job
 * handler forwards to PrintApi and then returns a StringData of OK. OK therefore means only that
 * the call returned without throwing; any exception goes to RestappControllerAdvice instead. Many
 * handlers are marked deprecated.
 */
package com.brivomex.print.rest;

import com.brivomex.print.api.ApiException;
import com.brivomex.print.api.PrintApi;
import com.brivomex.print.model.MultipartPrintForm;
import com.brivomex.print.model.PrintStringForm;
import com.brivomex.print.model.PrintStringForms;
import com.brivomex.print.model.StringData;
import com.brivomex.print.model.form.PrintDataForm;
import com.brivomex.print.model.form.PrintMultipartDataForm;
import com.brivomex.print.spring.ApiErrorResponses;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@Api
public class PrintController extends RestappController {

  /**
   * The only collaborator, so every endpoint's behaviour apart from the literal replies lives in
   * PrintApi.
   */
  @Autowired
  private PrintApi api;

  @ApiOperation(value = "Health check", notes = "Health Check")
  @ApiErrorResponses
  @RequestMapping(value = "/health", method = RequestMethod.GET)
  public StringData healthCheck() {
    // Answers without touching PrintApi, so it shows only that the web layer is up, not that any
    // printer is reachable.
    return new StringData("Print App is running.");
  }

  @ApiOperation(value = "Get Printers", notes = "Get All Printers")
  @ApiErrorResponses
  @RequestMapping(value = "/printer", method = RequestMethod.GET)
  public List<String> getPrinters() {
    return api.getPrinters();
  }

  @Deprecated
  @ApiOperation(value = "Print File URL", notes = "Print File from URL")
  @ApiErrorResponses
  @RequestMapping(value = "/job/url", method = RequestMethod.POST)
  public StringData printUrl(@RequestBody PrintStringForm form) throws ApiException, IOException {
    api.printUrl(form);
    return new StringData("OK");
  }

  @Deprecated
  @ApiOperation(value = "Print File URL", notes = "Print File from URL")
  @ApiErrorResponses
  @RequestMapping(value = "/job/url-list", method = RequestMethod.POST)
  public StringData printUrl(@RequestBody PrintStringForms form) throws ApiException, IOException {
    api.printUrl(form);
    return new StringData("OK");
  }

  @Deprecated
  @ApiOperation(value = "Print Data", notes = "Print given data")
  @ApiErrorResponses
  @RequestMapping(value = "/job/data", method = RequestMethod.POST)
  public StringData printString(@RequestBody PrintStringForm form)
      throws ApiException, IOException {
    api.printString(form);
    return new StringData("OK");
  }

  @Deprecated
  @ApiOperation(value = "Print Data", notes = "Print given data")
  @ApiErrorResponses
  @RequestMapping(value = "/job/data-list", method = RequestMethod.POST)
  public StringData printString(@RequestBody @Valid PrintStringForms form)
      throws ApiException, IOException {
    // Only this list variant and the async ones carry @Valid, so bean validation runs on their
    // bodies before the method is entered. The single-form and URL-list endpoints get no such
    // check.
    api.printString(form);
    return new StringData("OK");
  }

  @ApiOperation(value = "Prints the data in the list", notes = "Print given data")
  @ApiErrorResponses
  @RequestMapping(value = "/job", method = RequestMethod.POST)
  public StringData printData(@RequestBody PrintDataForm form) throws ApiException {
    // Non-deprecated JSON job endpoint; the whole PrintDataForm is handed to printDataList in one
    // call.
    api.printDataList(form);
    return new StringData("OK");
  }

  @ApiOperation(value = "Get print-app version")
  @ApiErrorResponses
  @RequestMapping(value = "/version", method = RequestMethod.GET)
  public String getVersion() {
    return api.getVersion();
  }

  @ApiOperation(value = "Prints the file list")
  @ApiErrorResponses
  @RequestMapping(value = "/job/files", method = RequestMethod.POST, consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
  public StringData printMultipartFileList(
      @ModelAttribute PrintMultipartDataForm form,
      @RequestParam("file") List<MultipartFile> fileList)
      throws ApiException {
    // The multipart form fields bind into PrintMultipartDataForm through @ModelAttribute, while
    // every part named file is gathered into fileList. A request with no file part is rejected
    // before this runs.
    api.printFileList(form, fileList);
    return new StringData("OK");
  }

  @Deprecated
  @ApiOperation(value = "Print Data list Asynchronously")
  @ApiErrorResponses
  @RequestMapping(value = "/async/job/data-list", method = RequestMethod.POST)
  public StringData printDataListAsync(@RequestBody @Valid PrintStringForms form)
      throws ApiException {
    // Both async endpoints call printStringFormListAsync with the same form type. Only the flag
    // differs: true here for the data-list route, false for the url-list route.
    api.printStringFormListAsync(form, true);
    return new StringData("OK");
  }

  @Deprecated
  @ApiOperation(value = "Print URL list Asynchronously")
  @ApiErrorResponses
  @RequestMapping(value = "/async/job/url-list", method = RequestMethod.POST)
  public StringData printUrlListAsync(@RequestBody @Valid PrintStringForms form)
      throws ApiException {
    api.printStringFormListAsync(form, false);
    return new StringData("OK");
  }

  @Deprecated
  @ApiOperation(value = "Print Multipart File", notes = "Print given data")
  @ApiErrorResponses
  @RequestMapping(value = "/job/file", method = RequestMethod.POST, consumes = { MediaType.MULTIPART_FORM_DATA_VALUE })
  public StringData printMultipartFile(@ModelAttribute MultipartPrintForm form, @RequestPart("file") MultipartFile file) throws ApiException {
    // Single-file variant: @RequestPart requires a part named file. The /job/file-list overload
    // below accepts any number of parts under that name.
    api.printFile(form, file);
    return new StringData("OK");
  }

  @Deprecated
  @ApiOperation(value = "Print Multipart File", notes = "Print given data")
  @ApiErrorResponses
  @RequestMapping(value = "/job/file-list", method = RequestMethod.POST, consumes = { MediaType.MULTIPART_FORM_DATA_VALUE })
  public StringData printMultipartFile(@ModelAttribute MultipartPrintForm form, @RequestParam("file") List<MultipartFile> files) throws ApiException {
    api.printFile(form, files);
    return new StringData("OK");
  }
}
