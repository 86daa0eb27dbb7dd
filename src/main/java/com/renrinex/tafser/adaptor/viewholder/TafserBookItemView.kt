/*
 * Binds one TafserBook row. The name is shown in Arabic or English by locale. Tapping the name
 * stores the book as the current choice when its database file is present, then reports the book
 * through ISelection. Two private helpers work on that same database file: downloadBook queues a
 * download into the database path, and deleteDB removes the file and switches the row's buttons
 * back to download.
 */
package com.renrinex.tafser.adaptor.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.api.data.TafserBook
import com.renrinex.core.bean.download.DownloadableFile
import com.renrinex.core.callback.ISelection
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.download.DownloadUsecase
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.utils.Constants
import com.renrinex.tafser.R

import kotlin.random.Random

class TafserBookItemView(itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    companion object {
        fun getView(context: Context, viewGroup: ViewGroup?): View {
            return (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.tafser_book_item, viewGroup, false)
        }
    }

    fun bindView(context: Context, book : TafserBook, iSelection: ISelection) {
        // Only an exact "ar" locale shows book.name; any other value, such as "en" or a longer
        // tag, shows name_en.
        if(LocaleHelper.getLocal(context).contentEquals("ar")) {
            itemView.findViewById<TextView>(R.id.tafserbookitem_txt_bookname).setText(book.name)
        } else {
            itemView.findViewById<TextView>(R.id.tafserbookitem_txt_bookname).setText(book.name_en)
        }

        // The listener is reattached on each bind, so a recycled row acts on its latest book. A
        // book on the device is stored before onSelect runs; a missing one once it is downloaded.
        itemView.findViewById<TextView>(R.id.tafserbookitem_txt_bookname).setOnClickListener() {
            // getDatabasePath resolves the file name inside the app's database directory, which is
            // the same path downloadBook writes to.
            if (context.getDatabasePath(book.fileName).exists()) {
                SharedPrefsData.getInstance(context).changeSetting(Constants.tafserDB, book.fileName)
                SharedPrefsData.getInstance(context).changeSetting(Constants.tafserBookName, book.name)
            }
            iSelection.onSelect(book)
        }
    }

    private fun downloadBook(context: Context, book : TafserBook) {

        val useCase = DownloadUsecase()
        // The second argument is a random number from 1 to 249, because nextInt excludes its upper
        // bound. The destination is the database path the click handler checks.
        useCase.downloadFile(

            DownloadableFile(
                book.fileName,
                Random.nextInt(1, 250),
                book.url,
                context.getDatabasePath(book.fileName).absolutePath,
                Constants.getAppSdCardPath(context)
            )
        )
    }

    private fun deleteDB(context: Context, book: TafserBook) {
        var dbfile = context.getDatabasePath(book.fileName)
        dbfile.delete()
        // delete() removes the file at once; deleteOnExit also asks for removal when the VM
        // terminates.
        dbfile.deleteOnExit()

        itemView.findViewById<ImageButton>(R.id.tafserbookitem_btn_download).visibility=View.VISIBLE
        itemView.findViewById<ImageButton>(R.id.tafserbookitem_btn_delete).visibility=View.GONE
    }


}
