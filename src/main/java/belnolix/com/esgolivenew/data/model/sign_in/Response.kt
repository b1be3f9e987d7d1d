/*
 * Models the sign-in and sign-up reply. LoginTest's replies carry the user under result.userdata,
 * and its id and name end up stored in prefs.
 */
package belnolix.com.esgolivenew.data.model.sign_in

data class Response(val status: Int? = null, val message: String? = null, val result: Result? = null)

data class Result(val userdata: Userdata? = null)

data class Userdata(
    val id: String? = null,
    val name: String? = null,
    val username: String? = null,
    val createAt: String? = null,
    val subscription: String? = null,
    val subscriptionDate: String? = null,
    val subscriptionDuration: String? = null
)
