/*
 * Writes an object as JSON with the shared MapperUtil mapper. If Jackson fails to serialize it,
 * String.valueOf of the object is returned instead.
 */
package com.brivomex.print.util;

import com.brivomex.commons.spring.common.MapperUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

public class JsonUtil {

    public static String serialize(Object obj) {
        try {
            return MapperUtil.getMapper().writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            return String.valueOf(obj);
        }
    }

}
