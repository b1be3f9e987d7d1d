/*
 * Models an image list reply; Gson fills the nested images, and any absent field stays null.
 */
package belnolix.com.esgolivenew.data.model.imageData

data class ImageData(val status: Int? = null, val message: String? = null, val result: Result? = null)

data class Result(val images: List<ImagesItem>? = null)

data class ImagesItem(val image: String? = null, val title: String? = null, val catType: String? = null)
