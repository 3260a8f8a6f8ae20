/*
 * Connects the shop screen to ShopViewModel. User actions go straight to view-model methods, and
 * each LiveData is observed for as long as the view exists. Plain values such as loading, credit,
 * products, selection and discount update views directly. One-shot events go through EventObserver
 * and open dialogs, links or activities. The discount label reads the selected product's price, so
 * selection and discount are shared state between observers. Every onResume asks the view model to
 * refresh the store items.
 */
package com.weldetec.kahvefali.ui.shop

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.data.AppContainer
import com.weldetec.kahvefali.data.EventObserver
import com.weldetec.kahvefali.data.repository.AppConfigRepository
import com.weldetec.kahvefali.databinding.DialogInvalidDiscountCodeBinding
import com.weldetec.kahvefali.databinding.FragmentShopBinding
import com.weldetec.kahvefali.model.api.ErrorDialogInfo
import com.weldetec.kahvefali.ui.dialogs.MessageDialogDispatcher
import com.weldetec.kahvefali.ui.dialogs.StoreProductDialogFragment
import com.weldetec.kahvefali.ui.profile.membership.MembershipMessageActivity
import com.weldetec.kahvefali.ui.signin.SignInActivity
import com.weldetec.kahvefali.util.setSafeClickListener
import javax.inject.Inject

/**
 * The shop tab (fragment_shop): the server's packages and banner, the welcome pack, the discount
 * code (web store), buying through the store's billing or the web store's payment page, and the
 * FAQ link. Opened over another screen ([createInstance] with true), it has an up button.
 */
class ShopFragment : Fragment() {
    /**
     * Both fields are filled by AppContainer in onCreate, and onCreateView uses them when events
     * arrive.
     */
    @Inject lateinit var messageDialogDispatcher: MessageDialogDispatcher
    @Inject lateinit var appConfigRepository: AppConfigRepository
    /**
     * Scoped to this fragment and built by the app container's factory, so the state survives view
     * recreation but not the fragment's removal.
     */
    private val viewModel: ShopViewModel by viewModels { AppContainer.get().viewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection has to happen before the view is created, because observers there reach the
        // injected fields.
        AppContainer.get().inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DataBindingUtil.inflate<FragmentShopBinding>(inflater, R.layout.fragment_shop, container, false)
        // The adapter marks the selection in its own list, then reports the tapped product so the
        // view model can track it.
        val adapter = StoreProductAdapter(viewModel::selectProduct)
        binding.products.layoutManager = LinearLayoutManager(requireContext())
        binding.products.adapter = adapter
        // A missing argument bundle or a false flag both hide the up button.
        binding.up.isVisible = arguments?.getBoolean(ARG_SHOW_UP) == true
        // Goes through the activity's back dispatcher, so up behaves exactly like the system back
        // action.
        binding.up.setOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        // Sends whatever code is typed. The same button later reads as remove once a discount is
        // active, and the view model decides what a tap means.
        binding.applyDiscount.setOnClickListener { viewModel.applyDiscount(binding.discountCode.text.toString()) }
        binding.buyButton.setSafeClickListener { viewModel.onStoreProductClick() }
        binding.faq.setOnClickListener { viewModel.loadFaqDeepLink() }

        viewModel.loading.observe(viewLifecycleOwner) { binding.loading.isVisible = it }
        // With no user the credit text is cleared (set to null).
        viewModel.user.observe(viewLifecycleOwner) { user -> binding.credit.text = user?.let { getString(R.string.shop_credit, it.credit) } }
        viewModel.storeProducts.observe(viewLifecycleOwner) { adapter.products = it }
        // The banner stays hidden until the first image event arrives. It is then shown, loaded
        // with Glide and linked to the image's deep link.
        viewModel.feedImage.observe(viewLifecycleOwner, EventObserver { image ->
            binding.banner.isVisible = true
            Glide.with(binding.banner).load(image.image).into(binding.banner)
            binding.banner.setOnClickListener { openLink(image.deepLink) }
        })
        viewModel.productEvent.observe(viewLifecycleOwner, EventObserver {
            StoreProductDialogFragment.newInstance(it).show(childFragmentManager, "dialog_store_product")
        })
        // Buying needs a selected product, and a null selection disables the button.
        viewModel.selectedProduct.observe(viewLifecycleOwner) { binding.buyButton.isEnabled = it != null }
        viewModel.codeEnabled.observe(viewLifecycleOwner) { binding.discountLayout.isVisible = it == true }
        // Formats the discounted price next to the selected product's original price, for example
        // "49" with "79". The discount row appears only while a discount exists, and the apply
        // button toggles its label.
        viewModel.discount.observe(viewLifecycleOwner) { discount ->
            binding.discountPrice.isVisible = discount != null
            binding.discountPrice.text = discount?.let {
                getString(R.string.store_product_discount, it.discountedPrice, viewModel.selectedProduct.value?.priceText)
            }
            binding.applyDiscount.setText(if (discount == null) R.string.shop_apply_code else R.string.shop_remove_code)
        }
        // Error details with a title and description get the custom invalid-code dialog, while
        // plain errors use the shared message dialog below.
        viewModel.errorDialog.observe(viewLifecycleOwner, EventObserver(::showInvalidCode))
        viewModel.errorMessageRes.observe(viewLifecycleOwner, EventObserver { messageDialogDispatcher.show(requireContext(), getString(it)) })
        viewModel.errorText.observe(viewLifecycleOwner, EventObserver { messageDialogDispatcher.show(requireContext(), it) })
        viewModel.faq.observe(viewLifecycleOwner, EventObserver(::openLink))
        // The hosting activity is handed to launchPurchase together with the event's value, so the
        // view model can start the purchase flow from it.
        viewModel.submit.observe(viewLifecycleOwner, EventObserver { viewModel.launchPurchase(requireActivity(), it) })
        // Products bought through the web store open PurchaseActivity with the package id, code
        // and SKU.
        viewModel.productClick.observe(viewLifecycleOwner, EventObserver { product ->
            startActivity(PurchaseActivity.createIntent(requireContext(), product.packageId, product.code, product.sku))
        })
        // The event's value becomes the dialog's click action, so the view model decides what
        // happens when the user agrees to sign in.
        viewModel.signInPrompt.observe(viewLifecycleOwner, EventObserver { signIn ->
            messageDialogDispatcher.show(requireContext(), getString(R.string.shop_sign_in_to_buy), onClick = signIn)
        })
        viewModel.signInEvent.observe(viewLifecycleOwner, EventObserver { startActivity(SignInActivity.createIntent(requireContext())) })
        // Membership screens open only when the result carries at least one purchase screen and
        // the app config has membership infos, which may be empty but not null. Any other case,
        // such as a result with no screens, shows the plain success dialog.
        viewModel.purchaseResult.observe(viewLifecycleOwner, EventObserver { result ->
            val purchaseScreens = result.purchaseScreens?.toTypedArray()
            val membershipInfos = appConfigRepository.membershipInfos?.toTypedArray()
            if (!purchaseScreens.isNullOrEmpty() && membershipInfos != null) {
                startActivity(MembershipMessageActivity.createIntent(requireContext(), purchaseScreens, membershipInfos))
            } else {
                showPurchaseStatus(true)
            }
        })
        // The event's Boolean picks between the success and failure texts of the status dialog.
        viewModel.purchaseSuccess.observe(viewLifecycleOwner, EventObserver(::showPurchaseStatus))
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every return to the screen, for example after PurchaseActivity or the
        // membership screens close, so credit and packages reflect the purchase.
        viewModel.updateStoreItems()
    }

    /** The app's links open through its own deep link entry, whichever screen shows the shop. */
    private fun openLink(link: String) {
        startActivity(Intent(Intent.ACTION_VIEW, link.toUri()).setPackage(requireContext().packageName))
    }

    private fun showPurchaseStatus(success: Boolean) {
        // The dialog is attached to this fragment's child manager, so it belongs to the shop
        // screen.
        PurchaseStatusDialog.newInstance(success).show(childFragmentManager, "dialog_purchase_status_dialog")
    }

    private fun showInvalidCode(info: ErrorDialogInfo) {
        // Inflated without a parent because the dialog takes the view through setContentView.
        val binding = DataBindingUtil.inflate<DialogInvalidDiscountCodeBinding>(
            layoutInflater, R.layout.dialog_invalid_discount_code, null, false
        )
        // Each call builds a new plain dialog; it is not a DialogFragment, so the fragment manager
        // does not track it.
        val dialog = AppCompatDialog(requireContext())
        binding.title.text = info.title
        binding.description.text = info.description
        binding.closeButton.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(binding.root)
        dialog.show()
    }

    companion object {
        /**
         * Key read in onCreateView to decide whether the up button shows.
         */
        private const val ARG_SHOW_UP = "show_up"

        /** The shop opened over another screen when [showUp] is true. */
        fun createInstance(showUp: Boolean) = ShopFragment().apply { arguments = bundleOf(ARG_SHOW_UP to showUp) }
    }
}
