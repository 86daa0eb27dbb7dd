/*
 * Shows one Quran page inside a RecyclerView item: it fills the header labels (page number, hezb
 * quarter, sura, juz) for the current locale, sends label taps and page gestures to an outer
 * IGestureCallback, then decodes the page drawable off the main thread and gives it to the image
 * view at a stored or computed scale. bindData drives the whole flow and must run first, because
 * it sets pageContext and pagePosition, which the later steps read. registerTouchEvents runs
 * before loadImage, so pageGestureListener exists by the time onBitmapReady passes it the scale.
 * highlightAya draws aya rectangles on the image, either from an Rx query or synchronously.
 */
package com.valmebex.tadabor_v1.ui.moshaf.customview.ui

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.renrinex.core.bean.quran.Aya
import com.renrinex.core.bean.rectangle.AyaRectangle
import com.renrinex.core.callback.IGestureCallback
import com.renrinex.core.db.manager.prefs.SharedPrefsData
import com.renrinex.core.locale.LocaleHelper
import com.renrinex.core.reporistory.DataReporisitory
import com.renrinex.core.utils.AppFont
import com.renrinex.core.utils.Constants
import com.renrinex.core.utils.QuranPageGestureListener
import com.valmebex.tadabor_v1.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.quran_page_fragment.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuranViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Page number bound to this holder; loadImage checks it again after decoding to spot a holder
     * that was rebound meanwhile.
     */
    var pagePosition = 0
    private var isScaling = false
    /**
     * Set by bindData; registerTouchEvents and onBitmapReady read it, so neither may run before a
     * bind.
     */
    lateinit var pageContext : Context
    /**
     * One value is given to both the gesture listener and the image view, so the two always work
     * with the same scale.
     */
    var pageScale = 1.0f
    lateinit var gestureDetector : GestureDetector
    lateinit var pageGestureListener : QuranPageGestureListener
    lateinit var folderName : String;


    /**
     * Binds a recycled holder to a page: theme, header labels, click listeners, gestures, image
     * loading, scroll reset and night tint, in that order. The label work and listener setup are
     * posted as coroutines, so they finish after this call returns.
     */
    fun bindData(
        fdName: String,
        position: Int,
        context: Context,
        dataRepo: DataReporisitory,
        pageGestureCallback: IGestureCallback
    ){
        pageContext = context
        pagePosition = position
        folderName = fdName

        // Set Background color
        if (!dataRepo.isNightMode()) {
            // The theme's second element is parsed as a colour string; Color.parseColor throws
            // IllegalArgumentException if the string is malformed.
            val pageTheme = dataRepo.getPageTheme();
            getParentView().setBackgroundColor(Color.parseColor(pageTheme.second))
        }

        itemView.quranpage_txt_sora.typeface = AppFont.getSoraJuzaTypeFace(context)
        itemView.quranpage_txt_juza.typeface = AppFont.getSoraJuzaTypeFace(context)

            // Write Page Numebr in the Page
            if(willDrawPageNumber(dataRepo)){

                // Dispatchers.Main posts this block to the main looper, so the labels are filled
                // after bindData has returned, still on the main thread.
                CoroutineScope(Dispatchers.Main).launch {

                    val quarter =  dataRepo.getQuarterOfPage(position)
                    val pageInfo = dataRepo.getPageInfo(position)

                    // Facing pages are mirrored. Page 2 gets LEFT and LTR, page 3 gets RIGHT and
                    // RTL.
                    if (position % 2 == 0) {
                        itemView.quranpage_lnr_pageno.gravity = Gravity.LEFT
                        itemView.quranpage_lnr_pageno.layoutDirection = View.LAYOUT_DIRECTION_LTR
                    }else{
                        itemView.quranpage_lnr_pageno.gravity = Gravity.RIGHT
                        itemView.quranpage_lnr_pageno.layoutDirection = View.LAYOUT_DIRECTION_RTL
                    }


                    // The Arabic locale writes digits through Constants.getArabicOf and takes
                    // names from the constant tables; other locales use plain numbers and the
                    // repository.
                    if(LocaleHelper.getLocal(context).contentEquals("ar")){

                        itemView.quranpage_txt_pageno.text =" " + Constants.getArabicOf(position) + " "

                        if(quarter != null ){
                            itemView.quranpage_txt_hazbno.text =
                                    (getRubaState(quarter.quarter, context)) + " " +
                                            context.resources.getString(R.string.hazb) + " " + Constants.getArabicOf(quarter.hezb )

                            itemView.quranpage_txt_hazbno.visibility = View.VISIBLE



                        }else{
                            itemView.quranpage_txt_hazbno.visibility = View.GONE
                        }

                        // suraForPageArray is indexed with position - 1, so page positions start
                        // at 1. Its entry is a 1-based sura number, so sura n reads SoraNames[n -
                        // 1].
                        itemView.quranpage_txt_sora.text =
                            Constants.SoraNames[Constants.suraForPageArray[position - 1] - 1]

                        if(pageInfo != null ){
                            // partNum is 1-based: juz 1 reads AjzaNames[0].
                            itemView.quranpage_txt_juza.text = Constants.AjzaNames[pageInfo.partNum - 1]
                        }


                    }else{

                        // The page number is padded with single spaces, so page 5 shows " 5 ".
                        itemView.quranpage_txt_pageno.text =  " " + position + " "

                        if(quarter != null ){

                            itemView.quranpage_txt_hazbno.visibility = View.VISIBLE


                            // The hezb label is the quarter fraction, the word for hezb, then the
                            // number. Quarter 3 of hezb 7 gives "1/2 <hazb> 7"; quarter 1 gives a
                            // leading empty fraction.
                            itemView.quranpage_txt_hazbno.text =
                                (getRubaState(quarter.quarter, context)) + " " +
                                        context.resources.getString(R.string.hazb) + " " + quarter.hezb


                        }else{
                            itemView.quranpage_txt_hazbno.visibility = View.GONE
                        }

                        itemView.quranpage_txt_sora.text =dataRepo.getSoraOfAya(
                            Constants.suraForPageArray[position - 1],
                            context
                        )

                        if(pageInfo != null ){
                            itemView.quranpage_txt_juza.text = "Juz' " + pageInfo.partNum


                        }

                    }

                }

            }else{
                // With page numbers off, the labels are filled with spaces, so a recycled holder
                // doesn't keep the text of the page it showed before.
                CoroutineScope(Dispatchers.Main).launch {
                    itemView.quranpage_txt_pageno.text = "      "
                    itemView.quranpage_txt_sora.text = "          "
                    itemView.quranpage_txt_juza.text = "          "
                }
            }


            // Register Page TextView Event

            CoroutineScope(Dispatchers.Main).launch {
                // Label taps go straight to the outer callback. The wrapper built in
                // registerTouchEvents leaves these requests empty.
                itemView.quranpage_txt_hazbno.setOnClickListener { pageGestureCallback.onRequestHezb() }
                itemView.quranpage_txt_pageno.setOnClickListener { pageGestureCallback.onRequestPage() }
                itemView.quranpage_txt_sora.setOnClickListener { pageGestureCallback.onRequestSura() }
                itemView.quranpage_txt_juza.setOnClickListener { pageGestureCallback.onRequestJuza() }
            }

            // Register Touch Events
            registerTouchEvents(dataRepo,pageGestureCallback)


            // Load Image
            loadImage(dataRepo,pageGestureCallback,context)
            // A recycled holder may still be scrolled from its last page, so it starts again at
            // the top.
            itemView.QuranPage_ScrollQuranView.scrollTo(0,0)



        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            itemView.QuranPage_ScrollQuranView.setScrollingEnabled(false)
        }

        // night mode
        if (dataRepo.isNightMode())
            // Night mode tints the page image with a fixed warm colour; day mode uses the theme
            // background set above.
            itemView.quranpage_img_view.setColorFilter(Color.argb(255, 245, 239, 220));
    }

    /**
     * Turns a quarter number into a fraction label through (rubNum - 1) / 4. The values 1, 2, 3
     * and 4 give "", "1/4", "1/2" and "3/4". Those fractions are exact in binary, so the float
     * equality tests hold. Any other number gives "".
     */
    private fun getRubaState(rubNum: Int, context: Context): String {
        val state = (rubNum - 1) / 4.0f
        var res = ""
        if (state == 0.0f)
            res = ""
        else if (state == 0.25f) {
            if (LocaleHelper.getLocal(context).contentEquals("ar"))
                res = Constants.getArabicOf(1) + "/" + Constants.getArabicOf(4)
            else
                res = "1/4"
        } else if (state == 0.5f) {
            if (LocaleHelper.getLocal(context).contentEquals("ar"))
                res = Constants.getArabicOf(1) + "/" + Constants.getArabicOf(2)
            else
                res = "1/2"
        } else if (state == 0.75f) {
            if (LocaleHelper.getLocal(context).contentEquals("ar"))
                res = Constants.getArabicOf(3) + "/" + Constants.getArabicOf(4)
            else
                res = "3/4"
        }
        return res

    }

    /**
     * Builds a new gesture listener on the repository's rectangle data for each bind. Taps and
     * double taps pass to the outer callback unchanged. A selected aya is highlighted here first
     * and then passed on.
     */
    private fun registerTouchEvents(
        dataRepo: DataReporisitory,
        pageGestureCallback: IGestureCallback
    ) {
         pageGestureListener = QuranPageGestureListener(dataRepo.rectangleDataSource)
         pageGestureListener.setGestureCallback(object : IGestureCallback {
            override fun onSingleTab() {
                pageGestureCallback.onSingleTab()
            }

            override fun onDoubleTab(ayaNo: Int, soraNo: Int) {
                pageGestureCallback.onDoubleTab(ayaNo, soraNo)
            }

            override fun onAyaSelected(aya: Aya) {
                // Highlight Aya
                this@QuranViewHolder.highlightAya(aya, dataRepo)

                pageGestureCallback.onAyaSelected(aya)

            }

            override fun onRequestSura() {

            }

            override fun onRequestJuza() {

            }

            override fun onRequestPage() {

            }

            override fun onRequestHezb() {

            }

        })


        // The position is set before the detector is created, so every gesture sees the page this
        // holder is bound to.
        pageGestureListener.setPagePosition(pagePosition)
         gestureDetector = GestureDetector(pageContext, pageGestureListener)
        // The touch listener returns the detector's result, so the view consumes only the events
        // the detector handled.
        val touchListener = View.OnTouchListener { view, motionEvent ->
            if (gestureDetector != null) {
                gestureDetector.onTouchEvent(motionEvent)
            } else false
        }
        itemView.quranpage_img_view.setOnTouchListener(touchListener)
        // Turning on clickable and long-clickable keeps the view receiving the full touch stream
        // the detector needs.
        itemView.quranpage_img_view.isClickable = true
        itemView.quranpage_img_view.isLongClickable = true

    }


    private  fun loadImage(dataRepo: DataReporisitory, pageGestureCallback: IGestureCallback,context: Context) {
        // The resource name comes from the page number, so page 12 looks up drawable "page12".
        // getIdentifier returns 0 when no such drawable exists, and decodeResource then yields
        // null.
        val pageFileName = "page$pagePosition"
        val imageId = context.resources.getIdentifier(pageFileName, "drawable", context.getPackageName())

        CoroutineScope(Dispatchers.Main).launch {
            async {
                val options = BitmapFactory.Options()
                // ALPHA_8 asks the decoder for one byte per pixel.
                options.inPreferredConfig = Bitmap.Config.ALPHA_8
                // Decoded off the main thread; a holder bound to another page meanwhile drops it.
                val bitmap = withContext(Dispatchers.IO) { BitmapFactory.decodeResource(context.resources, imageId) }

                // The name captured before decoding is compared with the current pagePosition, so
                // a null bitmap or one for a page the holder no longer shows is dropped.
                if (bitmap != null && pageFileName == "page$pagePosition") {
                    onBitmapReady(bitmap, dataRepo, context)
                }


            }
        }
    }



    /**
     * Sets the aya and sura header positions, settles on a scale, then passes the border flag and
     * the bitmap. It reads pageGestureListener, so registerTouchEvents must have run.
     */
    internal fun onBitmapReady(resource: Bitmap, dataRepo: DataReporisitory, context: Context) {

        itemView.quranpage_img_view.setAyatPositions(dataRepo.getAyatPositionsInPage(pagePosition))
        itemView.quranpage_img_view.setSuraHeaderPositions(dataRepo.getSuraPositionsInPage(pagePosition))

        if (pageContext.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A stored value of -1 or any other value ≤ 0 means no scale has been saved yet, so
            // one is computed.
            pageScale = SharedPrefsData.getInstance(pageContext).getSetting(Constants.scalePortrait, -1f);

            if (pageScale <= 0) {
                // The aspect ratios are compared by cross-multiplying, and the larger fit is
                // chosen. A 1000x1600 image in a 1080x1920 view gives 1,920,000 > 1,728,000, so
                // the scale is 1920/1600 = 1.2, and the image is 1200 wide and fills the height.
                // If the view has not been laid out, its width and height are 0, which gives a
                // scale of 0.
                pageScale = if (resource.width * itemView.quranpage_img_view.height > itemView.quranpage_img_view.width * resource.height)
                    itemView.quranpage_img_view.height.toFloat() / resource.height
                else
                    itemView.quranpage_img_view.width.toFloat() / resource.width

                // Only a positive scale is saved, so a zero from a view without layout is worked
                // out again on a later bind.
                if (pageScale > 0)
                    SharedPrefsData.getInstance(pageContext).changeSetting(
                        Constants.scalePortrait,
                        pageScale
                    );

                itemView.quranpage_img_view.setScale( pageScale)
            }
            pageGestureListener.setPageScale(pageScale)
            itemView.quranpage_img_view.setScale(pageScale)
        } else {
            pageScale = SharedPrefsData.getInstance(pageContext).getSetting(Constants.scaleLandscape, -1f)
            if (pageScale <= 0) {
                // Landscape fits the width only: a 1920-wide view and a 1000-wide image give 1.92.
                pageScale = itemView.quranpage_img_view.width.toFloat() / resource.width
                if (pageScale > 0)
                    SharedPrefsData.getInstance(pageContext).changeSetting(
                        Constants.scaleLandscape,
                        pageScale
                    )
            }
            pageGestureListener.setPageScale(pageScale)
            itemView.quranpage_img_view.setScale( pageScale)
        }

        itemView.quranpage_img_view.setPageInfo(pagePosition, willDrawBorderInPage(dataRepo))
        itemView.quranpage_img_view.setImageBitmap(resource)

    }

    fun willDrawBorderInPage(dataRepo: DataReporisitory): Boolean {
        return dataRepo.willDrawBorderInPage()
    }


    fun willDrawPageNumber(dataRepo: DataReporisitory): Boolean {
        return dataRepo.willWritePageNumber()
    }

    /**
     * Looks up the aya's rectangles on the io scheduler and draws them on the main thread; an
     * empty result draws nothing. No error consumer is given, so an error from the source goes to
     * RxJavaPlugins' error handler.
     */
    fun highlightAya(aya: Aya, dataRepo: DataReporisitory) {
        dataRepo.getRectanglesOfAya(aya.ayaNum, aya.soraNum)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<List<AyaRectangle>> {
                @Throws(Exception::class)
                override fun accept(ayaRectangles: List<AyaRectangle>) {
                    if (ayaRectangles != null && ayaRectangles.size > 0) {
                        itemView.quranpage_img_view.drawRectangles(ayaRectangles)
                    }
                }
            })
    }


    /**
     * Synchronous overload that also narrows the lookup to a page. It runs on the caller's thread
     * and draws whatever the repository returns.
     */
    fun highlightAya(ayaNo: Int, soraNo: Int, pageNo: Int, dataRepo: DataReporisitory) {

        val rectangles = dataRepo.getRectanglesOfAya(ayaNo, soraNo, pageNo)
        itemView.quranpage_img_view.drawRectangles(rectangles)

    }

    /**
     * These accessors give callers the header labels, the page image and the root layout of the
     * bound item view.
     */
    fun getSoraView(): View {
        return itemView.quranpage_txt_sora;
    }

    fun getJuzaView(): View {
        return itemView.quranpage_txt_juza;
    }

    fun getPageView(): View {
        return itemView.quranpage_txt_pageno;
    }

    fun getHazbView(): View {
        return itemView.quranpage_txt_hazbno;
    }

    fun getQuranPageView(): View {
        return itemView.quranpage_img_view;
    }

    fun getParentView(): LinearLayout {
        return itemView.QuranPage_parentLay;
    }




    companion object{
        /**
         * Picks the bordered centred layout only when the drawBorder setting is exactly 1; a
         * missing setting reads as 0 and picks the layout without a border. bindData reaches views
         * through the quran_page_fragment accessors, so both layouts need the same view ids.
         */
        fun getViewWithoutSpace(context: Context, container: ViewGroup?): View{
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val pageView: View
            if (SharedPrefsData.getInstance(context).getSetting(Constants.drawBorder, 0) == 1)
                pageView = inflater.inflate(
                    R.layout.quran_page_centerd,
                    container, false
                )
            else
                pageView = inflater.inflate(
                    R.layout.quran_page_centered_without_border,
                    container, false
                )
  return pageView
        }
    /**
     * Always inflates the same layout whose synthetic accessors bindData uses; it is not attached
     * to the container.
     */
    fun getViewWithSpace(context: Context, container: ViewGroup?): View{
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        return inflater.inflate(R.layout.quran_page_fragment, container, false)

    }
    }

 }
