/*
 * Shows the filter pages of a reader list inside the list fragment that hosts them. The host
 * implements FilterHost and supplies a FilterControls that bundles the filter LiveData with the
 * callbacks that change it. filterPage picks the fragment and layout for a page kind and passes
 * both through arguments, and openFilterPage stacks the page in the host's child manager. Each
 * FilterPage calls bind once to wire its views, then calls show for every non-null filter value.
 * Edits therefore flow out through the callbacks and come back as a new filter.
 */
package com.weldetec.kahvefali.ui.reader.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.google.android.material.slider.RangeSlider
import com.weldetec.kahvefali.R
import com.weldetec.kahvefali.databinding.FragmentFilterCreditBinding
import com.weldetec.kahvefali.databinding.FragmentFilterMenuBinding
import com.weldetec.kahvefali.databinding.FragmentFilterPickerBinding
import com.weldetec.kahvefali.databinding.FragmentFilterSortingBinding
import com.weldetec.kahvefali.databinding.ItemLanguageBinding
import com.weldetec.kahvefali.databinding.ItemMethodBinding
import com.weldetec.kahvefali.domain.reader.ResetFilterUseCase
import com.weldetec.kahvefali.model.Language
import com.weldetec.kahvefali.model.reader.Filter
import com.weldetec.kahvefali.model.reader.SortingType
import com.weldetec.kahvefali.model.reading.ReadingMethod
import com.weldetec.kahvefali.ui.reader.BindingAdapter

/** What the filter pages show and change: the filter of the reader list or of the wellbeing list. */
class FilterControls(
    val filter: LiveData<Filter?>,
    val count: LiveData<out Int?>,
    val languages: List<Language>,
    val maxCredit: Int,
    val creditStep: Int,
    /** Whether the live credit bounds are the ones shown. */
    val live: Boolean,
    val toggleOnline: () -> Unit,
    val toggleDiscounted: () -> Unit,
    val toggleLanguage: (Language, Boolean) -> Unit,
    val setCredit: (Int, Int) -> Unit,
    val setSorting: (Int) -> Unit,
    val reset: () -> Unit,
    /** Shows the readers that the filter lets through. */
    val apply: () -> Unit,
    val toggleLive: (() -> Unit)? = null,
    val toggleMethod: ((ReadingMethod, Boolean) -> Unit)? = null
)

/**
 * LANGUAGES and METHODS open the same picker fragment; a flag in its arguments tells them apart.
 */
enum class FilterPageKind { MENU, LANGUAGES, METHODS, CREDIT, SORTING }

/** A reader list that shows the filter pages over itself, in its `filter_container`. */
interface FilterHost {
    /**
     * Pages read this again on every access, so it must stay usable for as long as the pages live.
     */
    val filterControls: FilterControls

    fun showFilterPage(kind: FilterPageKind)
}

/** Shows [page] in this list's filter container; back returns to the page before. */
internal fun Fragment.openFilterPage(page: Fragment) {
    // Each page goes on the child back stack, so both back and close return to the page
    // underneath. The host's view must contain filter_container.
    childFragmentManager.beginTransaction().replace(R.id.filter_container, page).addToBackStack(null).commit()
}

/** A filter page of the list that holds it, in [layout] or the layout its arguments name. */
abstract class FilterPage<B : ViewDataBinding>(private val layout: Int) : Fragment() {
    protected lateinit var binding: B
    /**
     * The page must be a child of a FilterHost fragment; openFilterPage guarantees this, and the
     * cast throws otherwise.
     */
    protected val host get() = requireParentFragment() as FilterHost
    protected val controls get() = host.filterControls

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A missing LAYOUT argument reads as 0, which takeIf turns into null so the constructor's
        // layout is used. The chosen layout must generate the binding class B.
        binding = DataBindingUtil.inflate(inflater, arguments?.getInt(LAYOUT)?.takeIf { it != 0 } ?: layout, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // bind runs before the observer is added, so views are wired before the first show. Null
        // filters are skipped.
        bind(controls)
        controls.filter.observe(viewLifecycleOwner) { it?.let(::show) }
    }

    protected abstract fun bind(controls: FilterControls)

    protected abstract fun show(filter: Filter)

    /**
     * Pops this page from the host's child back stack.
     */
    protected fun close() = parentFragmentManager.popBackStack()

    companion object {
        const val LAYOUT = "LAYOUT"
    }
}

/** The filter's parts, each opening its page, with the count of readers it lets through. */
class FilterMenuFragment : FilterPage<FragmentFilterMenuBinding>(R.layout.fragment_filter_menu) {
    override fun bind(controls: FilterControls) = with(binding) {
        onlyOnline.setOnClickListener { controls.toggleOnline() }
        // The live and methods rows are hidden when the host gives no callback for them.
        onlyLive.isVisible = controls.toggleLive != null
        onlyLive.setOnClickListener { controls.toggleLive?.invoke() }
        onlyDiscounted.setOnClickListener { controls.toggleDiscounted() }
        languages.setOnClickListener { host.showFilterPage(FilterPageKind.LANGUAGES) }
        methods.isVisible = controls.toggleMethod != null
        methods.setOnClickListener { host.showFilterPage(FilterPageKind.METHODS) }
        credit.setOnClickListener { host.showFilterPage(FilterPageKind.CREDIT) }
        sorting.setOnClickListener { host.showFilterPage(FilterPageKind.SORTING) }
        resetButton.setOnClickListener { controls.reset() }
        // Applying also closes the menu.
        applyButton.setOnClickListener {
            controls.apply()
            close()
        }
        // A null count shows as 0.
        controls.count.observe(viewLifecycleOwner) { applyButton.text = getString(R.string.filter_show_readers, it ?: 0) }
    }

    override fun show(filter: Filter) = with(binding) {
        onlyOnline.isChecked = filter.onlyOnline
        onlyLive.isChecked = filter.onlyLive
        onlyDiscounted.isChecked = filter.onlyDiscounted
        // An empty selection leaves just the label and the colon.
        languages.text = "${getString(R.string.filter_languages)}: ${filter.languages.joinToString { it.name }}"
        methods.text = "${getString(R.string.filter_methods)}: ${filter.readingMethods.joinToString { getString(ReadingMethod.getName(it)) }}"
        credit.text = creditRange(filter, controls)
        // No sorting shows the filter_all label.
        sorting.text = "${getString(R.string.filter_sorting)}: ${getString(filter.sortingType?.getName() ?: R.string.filter_all)}"
    }
}

/** The credit bounds of [filter] that [controls] show; an open upper bound shows as the maximum with "+". */
private fun Fragment.creditRange(filter: Filter, controls: FilterControls): String {
    // Live lists show the live bounds. A null minimum shows as 0 and a null maximum as the
    // configured maximum with "+". For example, with maxCredit 500 and both bounds null, the range
    // shows "0" to "500+".
    val min = if (controls.live) filter.minCreditLive else filter.minCredit
    val max = if (controls.live) filter.maxCreditLive else filter.maxCredit
    return getString(R.string.filter_credit, (min ?: 0).toString(), max?.toString() ?: "${controls.maxCredit}+")
}

/** The languages, or with [methods] the reading methods, to pick for the filter. */
class FilterPickerFragment : FilterPage<FragmentFilterPickerBinding>(R.layout.fragment_filter_picker) {
    /**
     * Keeps the last filter from show; both adapters read it when they bind their check boxes.
     */
    private var filter: Filter? = null
    private val methods get() = arguments?.getBoolean(METHODS) == true

    private val languageAdapter = BindingAdapter<Language, ItemLanguageBinding>(R.layout.item_language) { item, language ->
        item.check.text = language.name
        // Languages are matched by code rather than by equality.
        item.check.isChecked = filter?.languages.orEmpty().any { it.code == language.code }
        // Passes the check state as it stands when the click listener runs, as the wanted state
        // for that language.
        item.check.setOnClickListener { controls.toggleLanguage(language, item.check.isChecked) }
    }

    private val methodAdapter = BindingAdapter<ReadingMethod, ItemMethodBinding>(R.layout.item_method) { item, method ->
        item.check.setText(ReadingMethod.getName(method))
        item.check.isChecked = method in filter?.readingMethods.orEmpty()
        item.check.setOnClickListener { controls.toggleMethod?.invoke(method, item.check.isChecked) }
    }

    override fun bind(controls: FilterControls) {
        binding.title.setText(if (methods) R.string.filter_methods else R.string.filter_languages)
        // Both adapters are filled, but only the one matching the METHODS flag is attached.
        languageAdapter.rows = controls.languages
        methodAdapter.rows = ResetFilterUseCase.allReadingMethods.toList()
        binding.items.adapter = if (methods) methodAdapter else languageAdapter
    }

    override fun show(filter: Filter) {
        this.filter = filter
        // Rebinds the attached list so every check reflects the new filter.
        binding.items.adapter?.notifyDataSetChanged()
    }

    companion object {
        const val METHODS = "METHODS"
    }
}

/** The credit range of the filter, on a slider from 0 to the configured maximum. */
class FilterCreditFragment : FilterPage<FragmentFilterCreditBinding>(R.layout.fragment_filter_credit) {
    override fun bind(controls: FilterControls) = with(binding.slider) {
        // The slider runs from its default start to maxCredit in creditStep steps and starts at
        // the full range.
        stepSize = controls.creditStep.toFloat()
        valueTo = controls.maxCredit.toFloat()
        values = listOf(0f, valueTo)
        addOnSliderTouchListener(object : RangeSlider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: RangeSlider) {}

            // The credit range is reported only when a touch ends, not on every move of the
            // thumbs.
            override fun onStopTrackingTouch(slider: RangeSlider) = controls.setCredit(values[0].toInt(), values[1].toInt())
        })
    }

    override fun show(filter: Filter) {
        val min = if (controls.live) filter.minCreditLive else filter.minCredit
        val max = if (controls.live) filter.maxCreditLive else filter.maxCredit
        val step = controls.creditStep
        // Both bounds are rounded down to a multiple of the step so they land on valid slider
        // steps. A null maximum uses maxCredit. For example, with step 10, a minimum of 25 becomes
        // 20 and a maximum of 137 becomes 130.
        binding.slider.values = listOf((min ?: 0) / step * step, (max ?: controls.maxCredit) / step * step).map(Int::toFloat)
        binding.range.text = creditRange(filter, controls)
    }
}

/** The sortings to choose from; choosing one closes the page. */
class FilterSortingFragment : FilterPage<FragmentFilterSortingBinding>(R.layout.fragment_filter_sorting) {
    /**
     * Each button's view id is what setSorting receives. A choice applies at once and closes the
     * page.
     */
    override fun bind(controls: FilterControls) = binding.group.children.forEach { button ->
        button.setOnClickListener {
            controls.setSorting(button.id)
            close()
        }
    }

    /**
     * No sorting clears the selection.
     */
    override fun show(filter: Filter) = when (filter.sortingType) {
        SortingType.RATING -> binding.group.check(R.id.sorting_rating)
        SortingType.CREDIT_ASCENDING -> binding.group.check(R.id.sorting_credit_ascending)
        SortingType.CREDIT_DESCENDING -> binding.group.check(R.id.sorting_credit_descending)
        null -> binding.group.clearCheck()
    }
}

/** The page of [kind], in the reader list's layouts or, with [tag], in the wellbeing list's. */
fun filterPage(kind: FilterPageKind, tag: Boolean): Fragment {
    // Each kind maps to its fragment, its reader-list layout and its wellbeing-list layout.
    val (page, layout, tagLayout) = when (kind) {
        FilterPageKind.MENU -> Triple(FilterMenuFragment(), R.layout.fragment_filter_menu, R.layout.fragment_tag_filter_menu)
        FilterPageKind.LANGUAGES, FilterPageKind.METHODS ->
            Triple(FilterPickerFragment(), R.layout.fragment_filter_picker, R.layout.fragment_tag_filter_picker)
        FilterPageKind.CREDIT -> Triple(FilterCreditFragment(), R.layout.fragment_filter_credit, R.layout.fragment_tag_filter_credit)
        FilterPageKind.SORTING -> Triple(FilterSortingFragment(), R.layout.fragment_filter_sorting, R.layout.fragment_tag_filter_sorting)
    }
    return page.apply {
        // Every page gets the METHODS flag, but only the picker reads it, and it is true only for
        // METHODS.
        arguments = bundleOf(FilterPage.LAYOUT to if (tag) tagLayout else layout, FilterPickerFragment.METHODS to (kind == FilterPageKind.METHODS))
    }
}
