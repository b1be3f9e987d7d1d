/*
 * Groups the endpoint name strings for login, signup, stream data and image requests.
 */
package belnolix.com.esgolivenew.utils

class Apis {
    companion object{
        const val LOGIN = "Login"
        const val SIGNUP = "UserAdd"
        const val BASIC_DATA = "Streamdata"
        const val IMAGE_DATA = "ImagesByCatID"
    }
}
