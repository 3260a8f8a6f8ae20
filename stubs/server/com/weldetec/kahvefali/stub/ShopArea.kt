package com.weldetec.kahvefali.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.format.DateTimeFormatter

/**
 * The shop: credit packages (some under a header label, some on sale), the welcome pack, discount
 * and promotion codes, the web store's payment page, store purchases verified once (only those a
 * test marked paid; a user's repeated check gets the same answer), bonus credits and the credit history.
 */
class ShopArea(server: StubServer) : StubArea(server) {
    class Package(
        val id: Int,
        val sku: String,
        val credit: Int,
        val price: Double,
        val label: String? = null,
        val salePercent: Int = 0,
        val codeEnabled: Boolean = true
    ) {
        val saleSku get() = if (salePercent > 0) "${sku}_sale" else null
    }

    class DiscountCode(val id: Int, val code: String, val percent: Int)

    var currency = "TRY"
    val packages = mutableListOf(
        Package(1, "credits_50", 50, 49.99),
        Package(2, "credits_100", 100, 89.99, label = "Most popular"),
        Package(3, "credits_250", 250, 199.99, label = "Best value", salePercent = 20)
    )
    /** Offered until the user buys it. */
    val welcomePack = Package(10, "welcome_pack", 120, 29.99, label = "Welcome pack", codeEnabled = false)
    var welcomePackEnabled = true
    var welcomePackIntervalHours = 24
    var faqLink = "binnaz://web?url=${server.baseUrl}faq/promotion-codes"
    val discountCodes = mutableListOf(DiscountCode(1, "SPRING20", 20))
    /** Promotion code to the credits it gives, once per user. */
    val promotionCodes = mutableMapOf("GIFT25" to 25)
    val redeemed = mutableSetOf<Pair<Int, String>>()
    /** The tokens of the store purchases that a test marked paid; the store pays no other. */
    val paid = mutableSetOf<String>()
    /** Verified store purchases: token to (user id, product id); and their order ids. */
    val verified = LinkedHashMap<String, Pair<Int, String>>()
    private val verifiedOrders = mutableSetOf<String>()
    /** The membership screens each verified purchase gave, by token. */
    private val screens = HashMap<String, JsonArray>()
    /** The credits bought in all that reach Bronze, Silver and Gold. */
    val membershipCredits = listOf(250, 500, 1000)
    /** Bonus credits waiting for a user, by user id; given at the next check. */
    val bonusCredits = mutableMapOf<Int, Int>()

    private fun bought(userId: Int?, sku: String) = verified.values.any { it.first == userId && it.second == sku }

    private fun money(amount: Double) = String.format(java.util.Locale.ROOT, "%.2f", amount)

    private fun Package.toJson() = JsonObject().apply {
        val salePrice = price * (100 - salePercent) / 100
        addProperty("package_id", id)
        addProperty("product_id", sku)
        addProperty("credit", credit)
        addProperty("price", money(price))
        addProperty("priceText", "${money(price)} $currency")
        addProperty("text", "$credit credits")
        addProperty("code_enabled", codeEnabled)
        addProperty("package_label", label)
        if (salePercent > 0) {
            addProperty("discounted_price", money(salePrice))
            addProperty("discounted_package_product_id", saleSku)
            addProperty("discount_text", "$salePercent% off")
        }
    }

    private fun packageById(id: Int?) = (packages + welcomePack).firstOrNull { it.id == id }

    override fun register() {
        server.route("GET", "store/items") { request ->
            val user = request.user
            val items = packages + listOfNotNull(welcomePack.takeIf { welcomePackEnabled && !bought(user?.id, it.sku) })
            val banner = JsonObject().apply {
                addProperty("id", 1)
                addProperty("type", 5)
                addProperty("deep_link", faqLink)
                add("cards", JsonArray().apply {
                    add(JsonObject().apply {
                        addProperty("image", "${server.baseUrl}images/shop_banner.png")
                        addProperty("deep_link", "binnaz://incode")
                    })
                })
            }
            StubReply.ok(JsonObject().apply {
                add("containers", JsonArray().apply { add(banner) })
                add("items", JsonArray().apply { items.forEach { add(it.toJson()) } })
                add("user", user?.toJson())
                addProperty("currency", currency)
            })
        }
        server.route("GET", "store/welcome-pack") { request ->
            StubReply.ok(JsonObject().apply {
                addProperty("interval", welcomePackIntervalHours)
                addProperty("product_id", welcomePack.sku)
                addProperty("enabled", welcomePackEnabled && !bought(request.user?.id, welcomePack.sku))
            })
        }
        server.route("GET", "store/product-url") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            // A discount's package id is 1000 x the code's id + the package's id.
            val codeId = request.query["code_id"]?.toIntOrNull()
            val pkg = packageById(request.query["package_id"]?.toIntOrNull()?.minus(1000 * (codeId ?: 0)))
                ?: return@route StubReply.error(404, "Package not found.")
            val url = "${server.baseUrl}wstore/checkout?package_id=${pkg.id}&user_id=${user.id}" +
                (codeId?.let { "&code_id=$it" } ?: "")
            StubReply.ok(JsonObject().apply { addProperty("url", url) })
        }
        server.route("GET", "faq/{page}") { request -> StubReply.page("Frequently asked questions: ${request.params["page"]}") }
        server.route("GET", "wstore/checkout") { request ->
            val pkg = packageById(request.query["package_id"]?.toIntOrNull()) ?: return@route StubReply.error(404, "Package not found.")
            val percent = discountCodes.firstOrNull { it.id == request.query["code_id"]?.toIntOrNull() }?.percent ?: 0
            StubReply.page("${pkg.credit} credits for ${money(pkg.price * (100 - percent) / 100)} $currency")
        }
        server.route("POST", "store/discount") { request ->
            val pkg = packageById(request.field("package_id")?.toIntOrNull()) ?: return@route StubReply.error(404, "Package not found.")
            val text = request.field("code").orEmpty()
            val code = discountCodes.firstOrNull { it.code.equals(text, ignoreCase = true) }.takeIf { pkg.codeEnabled }
                ?: return@route StubReply.error(400, "Invalid code", dialog = JsonObject().apply {
                    addProperty("title", "Invalid code")
                    addProperty("description", "The code $text cannot be used for this package.")
                })
            StubReply.ok(JsonObject().apply {
                addProperty("discounted_price", money(pkg.price * (100 - code.percent) / 100))
                addProperty("discount_percent", code.percent.toString())
                addProperty("discount_package_id", 1000 * code.id + pkg.id)
                addProperty("code_id", code.id)
            })
        }
        server.route("POST", "promotion/code") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val text = request.field("code").orEmpty().trim().uppercase()
            val credits = promotionCodes[text]
            when {
                text.isEmpty() -> StubReply.error(400, "Please enter a code.")
                credits == null -> StubReply.error(400, "This code is not valid.")
                !redeemed.add(user.id to text) -> StubReply.error(400, "You have already used this code.")
                else -> {
                    user.changeCredit(credits, "Promotion code $text")
                    StubReply.ok(JsonObject().apply {
                        addProperty("total", user.credit)
                        addProperty("message", "$credits credits were added to your account.")
                    })
                }
            }
        }
        server.route("POST", "purchase/verify") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val token = request.field("purchaseToken") ?: request.field("purchase_token")
                ?: return@route StubReply.error(400, "The purchase token is missing.")
            val order = request.field("orderId") ?: request.field("order_id")
            val sku = request.field("productId") ?: request.field("product_id")
                ?: request.json.getAsJsonArray("productIds")?.firstOrNull()?.asString
            val pkg = (packages + welcomePack).firstOrNull { it.sku == sku || it.saleSku == sku }
                ?: return@route StubReply.error(404, "Unknown product.")
            val owner = verified[token]?.first
            if (owner != null && owner != user.id || owner == null && order in verifiedOrders) {
                return@route StubReply.error(409, "This purchase was already verified.")
            }
            if (token !in paid) return@route StubReply.error(400, "The store has no payment for this purchase.")
            if (owner == null) {
                verified[token] = user.id to pkg.sku
                order?.let { verifiedOrders += it }
                user.changeCredit(pkg.credit, "Purchase of ${pkg.credit} credits")
                val bought = verified.values.filter { it.first == user.id }.sumOf { (_, sku) -> (packages + welcomePack).first { it.sku == sku }.credit }
                val level = 1 + membershipCredits.count { bought >= it }
                screens[token] = JsonArray().apply {
                    if (level > user.membership) add(JsonObject().apply {
                        addProperty("type", 1)
                        addProperty("membership", level.toString())
                        addProperty("purchased_credit", pkg.credit.toString())
                    })
                }
                user.membership = maxOf(user.membership, level)
            }
            StubReply.ok(JsonObject().apply {
                add("user", user.toJson())
                add("purchase_screens", screens[token])
            })
        }
        server.route("POST", "user/bonus-credits") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val bonus = bonusCredits.remove(user.id)?.also { user.changeCredit(it, "Bonus credits") }
            StubReply.ok(JsonObject().apply {
                add("user", user.toJson())
                bonus?.let { addProperty("message", "You received $it bonus credits.") }
            })
        }
        server.route("GET", "user/credit-history") { request ->
            val user = request.user ?: return@route StubReply.unauthorized
            val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
            StubReply.ok(JsonObject().apply {
                add("credithistory", JsonArray().apply {
                    user.creditHistory.forEach { movement ->
                        add(JsonObject().apply {
                            addProperty("type", if (movement.amount >= 0) 1 else 2)
                            addProperty("tarih", movement.time.format(format))
                            addProperty("puan", movement.amount)
                            addProperty("bakiye", movement.balance)
                            addProperty("description", movement.description)
                            addProperty("sebep", movement.description)
                        })
                    }
                })
            })
        }
    }
}
