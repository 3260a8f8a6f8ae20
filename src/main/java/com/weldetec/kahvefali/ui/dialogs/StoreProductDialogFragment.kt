/*
 * Shows one store product's label, credit text, price and remaining offer time, and turns a tap on
 * buy into a store purchase. The product arrives only through the arguments Bundle that
 * newInstance fills. On buy, the fragment starts waiting for one purchase update from the shop
 * repository, then opens the store's payment sheet, then closes itself. The update it receives
 * goes to the verify-and-save use case.
 */
package com.weldetec.kahvefali.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.repository.ShopRepository
import com.weldetec.kahvefali.databinding.DialogStoreProductBinding
import com.weldetec.kahvefali.domain.user.PurchaseVerifyAndSaveUseCase
import com.weldetec.kahvefali.model.shop.StoreProduct
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Offers one store product (dialog_store_product); buying it opens the store's payment, and the
 * server verifies a paid purchase and adds its credits.
 */
class StoreProductDialogFragment : DialogFragment() {
    @Inject lateinit var shopRepository: ShopRepository
    @Inject lateinit var purchaseVerifyAndSaveUseCase: PurchaseVerifyAndSaveUseCase

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so both injected fields are set before any later
        // lifecycle step reads them.
        AppContainer.get().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<DialogStoreProductBinding>(inflater, R.layout.dialog_store_product, container, false)
        // The fragment must be created through newInstance: without arguments, requireArguments
        // throws, and a missing or different value fails the cast.
        val product = requireArguments().getSerializable(ARG_PRODUCT) as StoreProduct
        binding.label.text = product.packageLabel
        binding.text.text = product.text ?: getString(R.string.store_product_credits, product.credit)
        // With a discount, both prices go into the discount string, for example discountPrice
        // 19.99 and priceText 29.99; without one, priceText is shown alone.
        binding.price.text = product.discountPrice?.let { getString(R.string.store_product_discount, it, product.priceText) } ?: product.priceText
        // The countdown view is hidden when remainingTime is null, but its text is filled either
        // way from the product's day, hour and minute getters.
        binding.remainingTime.visibility = if (product.remainingTime == null) View.GONE else View.VISIBLE
        binding.remainingTime.text = getString(
            R.string.store_product_remaining, product.getRemainingDays(), product.getRemainingHours(), product.getRemainingMinutes()
        )
        binding.closeButton.setOnClickListener { dismiss() }
        binding.buyButton.setOnClickListener {
            val activity = requireActivity()
            // Listens before the payment opens, and in the screen's scope, as this dialog closes now.
            activity.lifecycleScope.launch {
                // first() suspends until the repository emits, takes that single value and stops
                // collecting; a null update verifies nothing. The coroutine ends with the
                // activity's lifecycle, not with this dialog.
                shopRepository.purchaseUpdates().first()?.let { purchaseVerifyAndSaveUseCase(it) }
            }
            // The sku picks the product that the store's payment sheet offers.
            shopRepository.launchBillingFlow(activity, product.sku)
            dismiss()
        }
        return binding.root
    }

    companion object {
        private const val ARG_PRODUCT = "product"

        fun newInstance(product: StoreProduct) =
            StoreProductDialogFragment().apply { arguments = bundleOf(ARG_PRODUCT to product) }
    }
}
