/*
 * Spring ResponseEntity whose body, when a body argument is given, is a one-entry map under the
 * key "value" holding that argument converted to String by ConvertUtils. Constructors without a
 * status delegate with HTTP 200 OK, and those without a body leave the body null, so only status
 * and headers are sent.
 */
package net.torlenix.framework.restful.data;

import java.util.Collections;
import java.util.Map;

import net.torlenix.framework.utils.ConvertUtils;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;

public class RestHttpTextEntity extends ResponseEntity<Map<String, String>> {

    public RestHttpTextEntity() {
        super(HttpStatus.OK);
    }

    public RestHttpTextEntity(HttpStatus status) {
        super(status);
    }

    public RestHttpTextEntity(HttpStatus status, Object body) {
        // Collections.singletonMap gives an immutable map, and the "value" entry exists even when
        // the converted value is null.
        super(Collections.singletonMap("value", ConvertUtils.convert(body, String.class)), status);
    }

    public RestHttpTextEntity(HttpStatus status, MultiValueMap<String, String> headers) {
        super(headers, status);
    }

    public RestHttpTextEntity(HttpStatus status, Object body, MultiValueMap<String, String> headers) {
        super(Collections.singletonMap("value", ConvertUtils.convert(body, String.class)), headers, status);
    }

    public RestHttpTextEntity(Object body) {
        this(HttpStatus.OK, body);
    }

    public RestHttpTextEntity(MultiValueMap<String, String> headers) {
        this(HttpStatus.OK, headers);
    }

    public RestHttpTextEntity(Object body, MultiValueMap<String, String> headers) {
        this(HttpStatus.OK, body, headers);
    }
}
