/*
 * Plain MVC controller, not JSON: GET /dummy returns the view name dummy for Spring's view
 * resolution and puts nothing into the model.
 */
package com.brivomex.print.rest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class WebappController {

  @RequestMapping(value = "/dummy", method = RequestMethod.GET)
  public String dummy(ModelMap model) {
    return "dummy";
  }

}
