package com.valmebex.tadabor_v1.ui.fahres_index.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.bean.sora_names.Swarnames
import com.renrinex.core.callback.ISelection
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.renrinex.core.utils.Constants
import com.valmebex.tadabor.databinding.ActivityFahresBinding
import com.valmebex.tadabor_v1.R
import com.valmebex.tadabor_v1.ui.fahres_index.activity.FahraesQuarterVH
import com.valmebex.tadabor_v1.ui.fahres_index.viewholder.FahresType
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

@AndroidEntryPoint(DialogFragment::class)
class FahresFragment : Hilt_FahresFragment() {
    @Inject
    lateinit var dataRepo: DataReporisitory
    private var iSelection: ISelection? = null
    private var loading: Disposable? = null

    private val selection = object : ISelection {
        override fun onSelect(ob: Any) {
            iSelection?.onSelect(ob)
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.activity_fahres, container, false)

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = ActivityFahresBinding.bind(view)
        val type = requireArguments().getSerializable(TYPE) as FahresType
        binding.fahresviewBtnClose.setOnClickListener { dismiss() }
        binding.fahresviewRcItems.layoutManager = LinearLayoutManager(requireContext())
        if (type == FahresType.SoraSelection) {
            binding.fahresTbTabs.visibility = View.GONE
        } else {
            for (title in arrayOf(R.string.fahres_sora, R.string.fahres_juza, R.string.fahres_quarter))
                binding.fahresTbTabs.addTab(binding.fahresTbTabs.newTab().setText(title))
            binding.fahresTbTabs.getTabAt(type.ordinal)?.select()
            binding.fahresTbTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) = showList(binding, FahresType.values()[tab.position])
                override fun onTabUnselected(tab: TabLayout.Tab) {}
                override fun onTabReselected(tab: TabLayout.Tab) {}
            })
        }
        showList(binding, type)
    }

    override fun onDestroyView() {
        loading?.dispose()
        super.onDestroyView()
    }

    private fun showList(binding: ActivityFahresBinding, listType: FahresType) {
        loading?.dispose()
        val source: Observable<out List<Any>> = when (listType) {
            FahresType.Sora -> dataRepo.getAllSuras()
            FahresType.Juza -> dataRepo.getAllAjza()
            FahresType.Quarter -> Observable.fromCallable { dataRepo.GetAllQuarters() }
            FahresType.SoraSelection -> dataRepo.getAllSorasTranslated()
        }
        loading = source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { items ->
            binding.fahresviewRcItems.adapter = GenericRecyclerViewAdapter<Any>(requireContext(), items.size, object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(viewGroup: ViewGroup?): RecyclerView.ViewHolder =
                    if (listType == FahresType.Quarter) FahraesQuarterVH(requireContext(), FahraesQuarterVH.getView(requireContext(), viewGroup))
                    else object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.row_fahres_item, viewGroup, false)) {}

                override fun bindView(adapter: GenericRecyclerViewAdapter<*>?, holder: RecyclerView.ViewHolder?, item: Any?, position: Int) {
                    val entry = items[position]
                    if (holder is FahraesQuarterVH) {
                        holder.bindData(entry, position, selection)
                    } else {
                        (holder!!.itemView as TextView).text = nameOf(entry, position)
                        holder.itemView.setOnClickListener { selection.onSelect(entry) }
                    }
                }
            })
        }
    }

    private fun nameOf(entry: Any, position: Int): String {
        val arabic = LocaleHelper.getLocal(requireContext()).contentEquals("ar")
        return when (entry) {
            is Sora -> if (arabic) entry.name else dataRepo.getSoraOfAya(entry.id, requireContext())
            is Swarnames -> if (arabic) entry.ar else entry.en
            else -> if (arabic) Constants.AjzaNames[position] else "Juz' " + (position + 1)
        }
    }

    companion object {
        private const val TYPE = "FahresType"

        fun newInstance(type: FahresType, iSelection: ISelection) = FahresFragment().apply {
            arguments = bundleOf(TYPE to type)
            this.iSelection = iSelection
        }
    }
}
