/*
 * Has the same fields as NasInfoForm, but is its own type for login requests.
 */
package com.brivomex.print.model.form;

public class NasLoginForm extends NasInfoForm {

}
