/*
 * Bottom sheet that loads every sura from the repository on an IO thread and lists them as "id.
 * name" rows on the main thread. It hands the tapped sura to the caller, then closes. Hilt injects
 * dataRepo during attach, before onViewCreated subscribes. The subscription is disposed in
 * onDestroyView so that a late result cannot touch a destroyed view. A failed load is swallowed
 * and the sheet shows no rows.
 */
package com.renrinex.player.fragments.fahres

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renrinex.core.bean.quran.Sora
import com.renrinex.core.callback.ISelection
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.ui.adaptor.GenericRecyclerViewAdapter
import com.renrinex.player.R
import com.valmebex.tadabor_v1.ui.setting.alarm.fragments.RepeatItemView
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_repeat.*

@AndroidEntryPoint(BottomSheetDialogFragment::class)
class SuraFragment(val iSelection: ISelection) : Hilt_SuraFragment() {
    @Inject
    lateinit var dataRepo: DataReporisitory
    // Kept so onDestroyView can cancel a load that is still running.
    private var loading: Disposable? = null

    override fun getTheme(): Int = R.style.BaseBottomSheetDialog

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_repeat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // subscribeOn moves the query to the IO pool and observeOn brings the result back to the
        // main thread, where the RecyclerView may be touched.
        loading = dataRepo.getAllSuras().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ drawSoras(it) }, {})
    }

    private fun drawSoras(soras: List<Sora>) {
        val selection = object : ISelection {
            override fun onSelect(ob: Any) {
                // The selection is cast to Int and used as an index into soras, matching the
                // position each row is bound with.
                iSelection.onSelect(soras[ob as Int])
                dismiss()
            }
        }
        fgrepeat_rc_list.layoutManager = LinearLayoutManager(requireContext())
        fgrepeat_rc_list.adapter = GenericRecyclerViewAdapter<RepeatItemView>(requireContext(), soras.size,
            object : GenericRecyclerViewAdapter.AdapterDrawData {
                override fun getView(parent: ViewGroup?): RecyclerView.ViewHolder =
                    RepeatItemView(RepeatItemView.getView(requireContext(), parent))

                // Labels a row with the sura id and name, so id 2 shows as "2. " followed by its
                // name.
                override fun bindView(
                    adapter: GenericRecyclerViewAdapter<*>?, holder: RecyclerView.ViewHolder?, item: Any?, position: Int
                ) {
                    (holder as RepeatItemView).bindData("${soras[position].id}. ${soras[position].name}", position, selection)
                }
            })
    }

    override fun onDestroyView() {
        // Disposing before super stops drawSoras from reaching the synthetic view accessors once
        // the view is gone.
        loading?.dispose()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(iSelection: ISelection) = SuraFragment(iSelection)
    }
}
