/*
 * Lists membership levels, with a progress header first when the user has a membership.
 * headerCount is 1 or 0, and positions after the header map to membershipInfos by subtracting it.
 * The view type is the layout id itself, so onCreateViewHolder inflates whatever layout
 * getItemViewType chose. onBindViewHolder chooses its work by the binding's class.
 */
package com.weldetec.kahvefali.ui.profile.membership

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.ItemMembershipInfoBinding
import com.weldetec.kahvefali.databinding.ItemMembershipProgressBarBinding
import com.weldetec.kahvefali.model.user.MembershipInfo
import com.weldetec.kahvefali.model.user.User

/** The user's level and progress (when the user has a membership), then every level, the user's marked. */
class MembershipInfoAdapter(
    private val context: Context,
    private val membership: User.UserMembership?,
    private val membershipInfos: List<MembershipInfo>
) : RecyclerView.Adapter<MembershipInfoAdapter.ViewHolder>() {

    class ViewHolder(val binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Fixed at construction. With a membership and 3 levels there are 4 rows, with the header at
     * 0.
     */
    private val headerCount = if (membership != null) 1 else 0

    override fun getItemCount() = headerCount + membershipInfos.size

    /**
     * Returning the layout id lets onCreateViewHolder inflate it directly.
     */
    override fun getItemViewType(position: Int) =
        if (position < headerCount) R.layout.item_membership_progress_bar else R.layout.item_membership_info

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(DataBindingUtil.inflate(LayoutInflater.from(context), viewType, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val binding = holder.binding) {
            is ItemMembershipProgressBarBinding -> membership?.let {
                // Uses the matching level's display name and falls back to the membership value's
                // own name when no level has that id.
                val name = membershipInfos.firstOrNull { info -> info.id == it.membership }?.name ?: it.membership.name
                binding.title.text = context.getString(R.string.membership_current, name)
                binding.progress.progress = it.progress
                binding.description.text = it.expireMembershipText
            }
            is ItemMembershipInfoBinding -> {
                // With a header, row 1 shows level 0; without one, row 0 does.
                val info = membershipInfos[position - headerCount]
                binding.name.text = info.name
                binding.description.text = info.description
                // Marks the level whose id equals the user's membership.
                binding.currentLabel.visibility = if (info.id == membership?.membership) View.VISIBLE else View.GONE
                loadImage(context, info.image, binding.image)
            }
        }
    }

    companion object {
        /** Shows the level's image, or the placeholder when it has none. */
        fun loadImage(context: Context, image: String?, view: ImageView) {
            // Glide shows the placeholder while the image loads.
            Glide.with(context).load(image).placeholder(R.drawable.photo_placeholder).into(view)
        }
    }
}
