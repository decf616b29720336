/*
 * Checks a request object before it is used: a null input and any Bean Validation violations each
 * become an ApiException with status BAD_DATA.
 */
package com.brivomex.print.api;

import com.brivomex.print.model.ApiStatus;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

public abstract class AbstractDtoApi {

	private static final Validator validator = Validation.buildDefaultValidatorFactory().getValidator();

	protected void checkValid(Object obj) throws ApiException {
		if (Objects.isNull(obj)) {
			throw new ApiException(ApiStatus.BAD_DATA, "Input must not be null");
		}
		Set<ConstraintViolation<Object>> violations = validator.validate(obj);
		if (!violations.isEmpty()) {
			// Each violation reads as its property path, a space and its message, for example
			// "data size must be between 1 ...". Sorting makes the joined text come out the same
			// on every run, whatever order the validator returns.
			throw new ApiException(ApiStatus.BAD_DATA, violations.stream()
					.map(v -> v.getPropertyPath() + " " + v.getMessage())
					.sorted()
					.collect(Collectors.joining(", ")));
		}
	}
}
