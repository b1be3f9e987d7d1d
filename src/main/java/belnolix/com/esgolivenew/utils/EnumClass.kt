/*
 * Enumerates the two cases, LOGIN and SIGNUP, which match two Apis endpoint names.
 */
package belnolix.com.esgolivenew.utils

enum class EnumClass {
   LOGIN,
   SIGNUP
}
