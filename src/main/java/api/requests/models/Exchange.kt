package api.requests.models

import kotlinx.serialization.Serializable

/**
 * Only id is in the constructor, so equals, hashCode and copy see id alone and ignore every body
 * field.
 */
@Serializable
data class Exchange(
    val id: Int
) {
    /**
     * Private setters block outside writes, but decoding still fills these fields.
     */
    var user_id: Int = 0
        private set
    var coin_price: Int = 0
        private set
    val coin: String = ""
    val coin_fa: String = ""
    val min_amount: String = "0.0"
    var exchange_amount: Int = 0
        private set
    val target_wallet: String = ""
    val created_at: String = ""
    val expires_at: String = ""
    val desc: String = ""
    val title: String = ""
    val sub_title: String = ""
    val page_sub_title: String = ""
    val link: String = ""
    val links: ArrayList<Link> = arrayListOf()
    val link_title: String = ""
    val extra: HashMap<String, String> = hashMapOf()
    var completed: Int = 0
        private set
    var expired: Int = 0
        private set
    var remaining_time: Int = 0
        private set
}
