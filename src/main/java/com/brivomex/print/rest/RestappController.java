/*
 * Base class for the REST controllers. Subclasses inherit its cross-origin permission, shared path
 * prefix and JSON response type. They also get unimplemented(), which always throws a
 * RuntimeException that the advice's Throwable handler reports as a 500.
 */
package com.brivomex.print.rest;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@CrossOrigin
@RestController
@RequestMapping(value = RestappController.REST_PATH, produces = MediaType.APPLICATION_JSON_VALUE)
public abstract class RestappController {

	public static final String REST_PATH = "";

	public void unimplemented() {
		throw new RuntimeException("This method is unimplemented");
	}

}
