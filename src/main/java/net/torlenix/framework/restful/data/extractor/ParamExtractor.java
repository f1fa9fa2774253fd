/*
 * Builds a typed result from a client JSON wrapper it exposes.
 */
package net.torlenix.framework.restful.data.extractor;

import net.torlenix.framework.restful.data.RestJsonWrapperBean;

public interface ParamExtractor<T> {

    RestJsonWrapperBean getJsonWrapper();

    T extract();
}
