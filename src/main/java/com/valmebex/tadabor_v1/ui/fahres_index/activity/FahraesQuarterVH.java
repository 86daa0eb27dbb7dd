/*
 * Binds one Quarter to a row of the quarters index list. The row's position decides which of three
 * layouts is shown: a part header, a hezb header or a plain quarter row. fillViews then fills that
 * layout with the sora name, the first aya, its aya number, the page range and an icon for the
 * quarter and night mode. Tapping the row passes the quarter's first aya to the ISelection
 * callback. bindData must run before any view is filled, because it sets the callback and the
 * visible layout.
 */
package com.valmebex.tadabor_v1.ui.fahres_index.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrinex.core.bean.quran.Aya;
import com.renrinex.core.bean.quran.Quarter;
import com.renrinex.core.callback.ISelection;
import com.renrinex.core.utils.AppFont;
import com.renrinex.core.utils.Constants;
import com.renrinex.core.utils.NightModeUtil;
import com.valmebex.tadabor_v1.R;

public class FahraesQuarterVH extends RecyclerView.ViewHolder {
    ImageView layImage = null;
    TextView tvHezbTitle;
    TextView tvQuarterPageNum;
    TextView tvQuarterAyaText;

    ISelection callback;
    Aya mAya;
    Context context;
    View itemView;
    /**
     * Position plus one, taken modulo 8. The code expects eight quarters per part, so 1 marks the
     * start of a part and 5 marks the middle hezb.
     */
    int moduloResult;

    public FahraesQuarterVH(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
    }

    /**
     * The object must be a Quarter, or the cast throws. The callback is replaced on every bind, so
     * a recycled row reports to the latest selection.
     */
    public void bindData(Object object, int position, ISelection selection) {
        Quarter quarter = (Quarter) object;
        callback = selection;
        this.chooseView(quarter, position);
    }

    private void chooseView(Quarter quarter, int position) {
        // For example, position 0 gives 1 (part header), position 4 gives 5 (hezb header) and
        // position 8 gives 1 again.
        moduloResult = modulo(position+1 , 8);
        // All three layouts are hidden first, so a recycled row does not keep the layout of its
        // previous item.
        itemView.findViewById(R.id.fahares_by_quarters_row_main_row_parent).setVisibility(View.GONE);
        itemView.findViewById(R.id.fahares_by_quarters_part_row_main_row_parent).setVisibility(View.GONE);
        itemView.findViewById(R.id.fahares_by_quarters_hezb_row_main_row_parent).setVisibility(View.GONE);

        // col[0]
        if(quarter.getQuarter() == 1) {
            // part
            if ((moduloResult) == 1) {
                itemView.findViewById(R.id.fahares_by_quarters_part_row_main_row_parent).setVisibility(View.VISIBLE);
            }
            // hizb
            else if ((moduloResult) == 5) {
                itemView.findViewById(R.id.fahares_by_quarters_hezb_row_main_row_parent).setVisibility(View.VISIBLE);
            }
        }
        // col[1+]
        else // quarter 2,3,4
        {
            // Quarters 2, 3 and 4 always use the plain row. A first quarter whose modulo is
            // neither 1 nor 5 shows none of the three layouts.
            itemView.findViewById(R.id.fahares_by_quarters_row_main_row_parent).setVisibility(View.VISIBLE);
        }

        // Filling runs after visibility is chosen, because fillViews reads the moduloResult set
        // above.
        initialize(quarter, position);


    }

    private void initialize(Quarter quarter, int position) {
        mAya = quarter.getAyah();
        fillViews(quarter, position);
    }

    /**
     * Inflates the row layout without attaching it, leaving the RecyclerView to add it to the
     * parent.
     */
    public static View getView(Context context, ViewGroup parent) {
        LayoutInflater inflater
                = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.row_fahares_by_quarters_all, parent, false);

        return row;
    }

    /**
     * A remainder that is never negative. For example, modulo(-3, 8) is 5, while for a >= 0 it
     * equals a % b.
     */
    private int modulo(int a, int b) {
        int result = a % b;
        return result < 0 ? result + b : result;
    }

    private void fillViews(Quarter quarter, int position) {
        String arabicPageNum;
        // These plain-row views are the defaults. The part and hezb branches below replace them
        // with their own views.
        layImage = (ImageView) itemView.findViewById(R.id.FaharesQuartersRow_Layimage);
        tvQuarterPageNum = (TextView) itemView.findViewById(R.id.FaharesQuartersRow_PageNum);
        arabicPageNum = Constants.Companion.getArabicOf(mAya.getPageNum());
        // The page-to-sora table is indexed from zero by page, and its values are sora numbers
        // starting at 1, hence both minus-ones. For example, page 1 reads entry 0, and sora 1 is
        // SoraNames[0].
        String soraName = Constants.SoraNames[Constants.Companion.getSuraForPageArray()[quarter.getAyah().getPageNum() - 1] - 1];
        String ayaText = mAya.getAyaDiac();
        if (quarter.getQuarter() == 1) {
            if ((moduloResult) == 1)// part
            {
                // Part numbers start at 1, while AjzaNames starts at index 0.
                int partNum = quarter.getPart() - 1;
                String partNameAtIndex = Constants.AjzaNames[partNum];


                layImage = (ImageView) itemView.findViewById(R.id.FaharesQuartersRow_Layimage_part);
                tvQuarterPageNum = (TextView) itemView.findViewById(R.id.FaharesQuartersRow_PageNum_part);
                tvQuarterAyaText = (TextView) itemView.findViewById(R.id.FaharesQuartersRow_AyaText_part);

                ((TextView) itemView.findViewById(R.id.FaharesQuartersPartRow_Part))
                        .setTypeface(AppFont.getSoraJuzaTypeFace(context));
                ((TextView) itemView.findViewById(R.id.FaharesQuartersPartRow_Part))
                        .setText(partNameAtIndex);

                ((TextView) itemView.findViewById(R.id.FaharesQuartersRow_Aya2))
                        .setText(" : " + context.getResources().getString(R.string.al_aya) + " " + Constants.Companion.getArabicOf(mAya.getAyaNum()));

                ((TextView) itemView.findViewById(R.id.FaharesQuartersRow_SuraName2))
                        .setTypeface(AppFont.getSoraJuzaTypeFace(context));
                ((TextView) itemView.findViewById(R.id.FaharesQuartersRow_SuraName2))
                        .setText(soraName);

                int hezab = quarter.getHezb();
                tvHezbTitle = (TextView) itemView.findViewById(R.id.FaharesQuartersPartRow_Hezb);
                tvHezbTitle.setText(context.getResources().getString(R.string.al_hezb)+" "+Constants.Companion.getArabicOf(hezab));
            } else if ((moduloResult) == 5) // hezb
            {
                int hezab = quarter.getHezb();

                ((TextView) itemView.findViewById(R.id.FaharesQuartersRow_Aya3))
                        .setText(" : " + context.getResources().getString(R.string.al_aya) + " " + Constants.Companion.getArabicOf(mAya.getAyaNum()));

                ((TextView) itemView.findViewById(R.id.FaharesQuartersRow_SuraName3))
                        .setTypeface(AppFont.getSoraJuzaTypeFace(context));
                ((TextView) itemView.findViewById(R.id.FaharesQuartersRow_SuraName3))
                        .setText(soraName);

                layImage = (ImageView) itemView.findViewById(R.id.FaharesQuartersRow_Layimage_hezb);
                tvQuarterPageNum = (TextView) itemView.findViewById(R.id.FaharesQuartersRow_PageNum_hezb);
                tvQuarterAyaText = (TextView) itemView.findViewById(R.id.FaharesQuartersRow_AyaText_hezb);
                tvHezbTitle = (TextView) itemView.findViewById(R.id.FaharesQuartersHezbRow_Hezb);
                tvHezbTitle.setText(context.getResources().getString(R.string.al_hezb) +" "+Constants.Companion.getArabicOf(hezab));

            }

            // Both header layouts use the same whole-hezb icon, chosen by the night-mode state.
            if (NightModeUtil.isNightMode(context)) {
                layImage.setImageResource(R.drawable.ic_hz0_night);
            } else
                layImage.setImageResource(R.drawable.ic_hz0);

        } else
        {
            ((TextView) itemView.findViewById(R.id.FaharesQuartersRow_Aya1))
                    .setText(" : " + context.getResources().getString(R.string.al_aya) + " " + Constants.Companion.getArabicOf(mAya.getAyaNum()));

            ((TextView) itemView.findViewById(R.id.FaharesQuartersRow_SuraName1))
                    .setTypeface(AppFont.getSoraJuzaTypeFace(context));
            ((TextView) itemView.findViewById(R.id.FaharesQuartersRow_SuraName1))
                    .setText(soraName);

            layImage = (ImageView) itemView.findViewById(R.id.FaharesQuartersRow_Layimage);
            tvQuarterPageNum = (TextView) itemView.findViewById(R.id.FaharesQuartersRow_PageNum);
            tvQuarterAyaText = (TextView) itemView.findViewById(R.id.FaharesQuartersRow_AyaText);

            // The icon shows which quarter of the hezb this is, with a separate drawable for night
            // mode.
            if (NightModeUtil.isNightMode(context)) {
                if (quarter.getQuarter() == 2) {
                    layImage.setImageResource(R.drawable.ic_hz2_night);
                } else if (quarter.getQuarter() == 3) {
                    layImage.setImageResource(R.drawable.ic_hz3_night);
                } else if (quarter.getQuarter() == 4) {
                    layImage.setImageResource(R.drawable.ic_hz04_night);
                }
            } else {
                if (quarter.getQuarter() == 2) {
                    layImage.setImageResource(R.drawable.ic_hz2);
                } else if (quarter.getQuarter() == 3) {
                    layImage.setImageResource(R.drawable.ic_hz3);
                } else if (quarter.getQuarter() == 4) {
                    layImage.setImageResource(R.drawable.ic_hz04);
                }

            }
        }

        // Prints the range from the first aya's page to the quarter's end page, both written with
        // Arabic digits.
        tvQuarterPageNum.setText(context.getString(R.string.pages) + ": " + context.getString(R.string.from) + " " + arabicPageNum + " " + context.getString(R.string.to) + " " + Constants.Companion.getArabicOf(quarter.getEndPageNo()));
        tvQuarterAyaText.setText(ayaText);
        tvQuarterAyaText.setTypeface(AppFont.getAyatFont(context));
        // A new listener is set on each bind. It reads mAya when clicked, so it always reports the
        // aya bound last.
        itemView.findViewById(R.id.fahares_by_quarters_row_all_main).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onSelect(mAya);
                    }
                }
        );

    }


    /**
     * Appends the Arabic name of a number, using value directly as a zero-based index into the
     * arabic_names_of_numbers array.
     */
    private String setRowTitle(String text, int value) {
        String result = text + " " + (context.getResources().getStringArray(R.array.arabic_names_of_numbers)[value]);
        return result;
    }
}
