/*
 * Holds one app-wide mutable data holder beside fixed key strings and server base addresses.
 */
package belnolix.com.esgolivenew.utils

import belnolix.com.esgolivenew.data.model.maindata.Response

class Constant {
    companion object{
       /**
        * A mutable companion var, so every reader shares this one Response, and any code can
        * replace it; it starts as a freshly constructed Response().
        */
       var mainDataList = Response()
       const val ID = "user_id"
       const val USER_NAME = "user_name"
       const val NAME = "name"
       const val CREATED_AT = "create_at"
       const val SUBSCRIPTION = "subscription"
       const val SUBSCRIPTION_DATE = "subscription_date"
       const val SUBSCRIPTION_DURATION = "subscription_duration"
       const val ISLOGIN = "login"
       const val URL_ARRAY = "url_array"
       const val STREAMING_NAME = "stream_name"
       const val STREAMING_URL = "stream_url"
       const val STREAMING_NAME2 = "stream_name2"
       const val STREAMING_URL2 = "stream_url2"
        // My streams
       const val My_Streams = "my_stream_lists"
       /**
        * This base has no trailing slash, so joining it with an Apis name needs a separator, while
        * the image base below ends with one.
        */
       const val BASE_URL= "https://203.0.113.10/esgolive/apis"
       const val BASE_URL_IMAGE= "http://203.0.113.10/esgolive/"
    }
}
