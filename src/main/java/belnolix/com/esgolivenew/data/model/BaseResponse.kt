/*
 * Holds a reply as a success flag, a message and untyped data, each null unless set.
 */
package belnolix.com.esgolivenew.data.model

data class BaseResponse(val isSuccessful: Boolean? = null, val message: String? = null, val data: Any? = null)
