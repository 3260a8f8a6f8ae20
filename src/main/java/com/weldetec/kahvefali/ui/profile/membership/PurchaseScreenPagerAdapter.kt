/*
 * Fills a pager with one page per purchase screen, pairing each screen with the membership info
 * whose id matches its membership field. Values carried on the screen itself always win, and the
 * matching info only supplies the title and image when the screen leaves them null. Images go
 * through MembershipInfoAdapter.loadImage with the holder's context.
 */
package com.weldetec.kahvefali.ui.profile.membership

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemMembershipUpgradedBinding
import com.weldetec.kahvefali.model.shop.PurchaseScreen
import com.weldetec.kahvefali.model.user.MembershipInfo

/** The pages of the membership message, one for each screen the purchase gave. */
class PurchaseScreenPagerAdapter(
    private val purchaseScreens: Array<out PurchaseScreen>,
    private val membershipInfos: Array<MembershipInfo>
) : RecyclerView.Adapter<PurchaseScreenPagerAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemMembershipUpgradedBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount() = purchaseScreens.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.item_membership_upgraded, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val screen = purchaseScreens[position]
        // Linear search by id. When no info matches, info is null and the title and image fall
        // back to null as well.
        val info = membershipInfos.firstOrNull { it.id == screen.membership }
        with(holder.binding) {
            title.text = screen.title ?: info?.name
            // The text written for after the purchase is preferred; the plain description is used
            // only when it is null.
            description.text = screen.purchasedDescription ?: screen.description
            // A null progress hides the bar, but the value below is still reset to 0 so a reused
            // holder never keeps the previous page's progress.
            progress.visibility = if (screen.progress != null) View.VISIBLE else View.GONE
            progress.progress = screen.progress ?: 0
            credit.text = screen.purchasedCredit
            MembershipInfoAdapter.loadImage(root.context, screen.image ?: info?.image, image)
        }
    }
}
