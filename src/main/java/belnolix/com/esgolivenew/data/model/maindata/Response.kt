/*
 * Models the app data reply that SetUpTest reads from Constant.mainDataList. Status and message
 * wrap a result holding the stream, category and advertisement lists, a logo, and a message of its
 * own.
 */
package belnolix.com.esgolivenew.data.model.maindata

data class Response(val status: Int? = null, val message: String? = null, val result: Result? = null)

data class Result(
    val stream: List<StreamItem>? = null,
    val category: List<CategoryItem>? = null,
    val advertisement: List<AdvertisementItem>? = null,
    val logo: Logo? = null,
    val message: String? = null
)

/**
 * Unlike the other models, each field here defaults to an empty string, not null.
 */
data class StreamItem(
    val id: String? = "",
    val userId: String? = "",
    val createAt: String? = "",
    val title: String? = "",
    val image: String? = "",
    val streamUrl: String? = "",
    val streamKey: String? = "",
    val status: String? = ""
)

data class CategoryItem(val id: String? = null, val title: String? = null, val image: String? = null,
    val catType: String? = null)

data class AdvertisementItem(val title: String? = null)

data class Logo(val logo: String? = null)
