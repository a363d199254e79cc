/*
 * Fills one list row per horse with its number, its name and up to four bookmaker odds cells. A
 * cell shows only when the matching constructor flag is true. getView builds the row and passes
 * each visible cell to updateOdd. updateOdd writes the odd text, applies the highlight style when
 * the horse marks that bookmaker as its best odd and, if ParameterManager allows it, opens the
 * bookmaker's Android URL on tap. The horse list and flags are fixed at construction, so changing
 * which columns appear needs a new adapter.
 */
package fr.braleno.app.navigation.card.race.tabs.odds

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.zalvotix.skorescoreandroid.webServices.braleno.models.Bookmaker
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Horse

import fr.braleno.app.R
import fr.braleno.app.manager.BookmakerManager
import fr.braleno.app.manager.ParameterManager

/**
 * The four flags are nullable. Only an exact true shows a column, so null and false both hide it.
 */
class OddsAdapter(private val mContext: Context?,
                  private val mHorseList: List<Horse>,
                  private val mHasPMUOdds: Boolean?,
                  private val mHasPMUFROdds: Boolean?,
                  private val mHasBetclicOdds: Boolean?,
                  private val mHasZeturfOdds: Boolean?) : BaseAdapter() {

    override fun getCount() = mHorseList.size
    override fun getItem(position: Int): Any = mHorseList[position]
    /**
     * Ids are plain positions, so a row's id changes if the list order changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    /**
     * A fresh odds_cell row is inflated on every call and convertView is not used, so no state
     * carries over between rows.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val vi = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = vi.inflate(R.layout.odds_cell, null)
        val horse: Horse = mHorseList[position]

        val horseName = v.findViewById<TextView>(R.id.cotes_horse_name)
        val pmuValue = v.findViewById<TextView>(R.id.cotes_pmu_value)
        val pmufrValue = v.findViewById<TextView>(R.id.cotes_pmufr_value)
        val betclicValue = v.findViewById<TextView>(R.id.cotes_betclic_value)
        val zeturfValue = v.findViewById<TextView>(R.id.cotes_zeturf_value)

        // A horse numbered 7 and named "Alpha" gives "7 - Alpha". A null name gives just "7".
        var name = "${horse.number}"
        if (horse.name != null) name += " - ${horse.name}"

        horseName.text = name

        // Each column pairs three things: a key to read the odd from the horse, a Horse.Bookmaker
        // value for the best-odd check, and the manager's Bookmaker record for the link. Hidden
        // cells use GONE so the remaining cells take up their space.
        if (mHasPMUOdds == true) {
            pmuValue.visibility = View.VISIBLE
            updateOdd(horse, pmuValue, "cote13h", Horse.Bookmaker.PMU, BookmakerManager.instance.getPMU())
        } else pmuValue.visibility = View.GONE
        if (mHasPMUFROdds == true) {
            pmufrValue.visibility = View.VISIBLE
            updateOdd(horse, pmufrValue, "cote13hWeb", Horse.Bookmaker.PMUFR, BookmakerManager.instance.getPMUFR())
        } else pmufrValue.visibility = View.GONE
        if (mHasBetclicOdds == true) {
            betclicValue.visibility = View.VISIBLE
            updateOdd(horse, betclicValue, "betclic_cote", Horse.Bookmaker.Betclic, BookmakerManager.instance.getBetclic())
        } else betclicValue.visibility = View.GONE
        if (mHasZeturfOdds == true) {
            zeturfValue.visibility = View.VISIBLE
            updateOdd(horse, zeturfValue, "zeturf_cote", Horse.Bookmaker.ZEturf, BookmakerManager.instance.getZeturf())
        } else zeturfValue.visibility = View.GONE

        return v
    }

    /**
     * Styling and the click handler are applied whether or not an odd value exists.
     */
    private fun updateOdd(data: Horse, oddTV: TextView, oddName: String, bookmaker: Horse.Bookmaker, bookmakerData: Bookmaker?) {
        val odd: String? = data.getOdd(oddName)

        // A null or empty odd leaves the cell's text as the layout defines it.
        if (odd != null && odd != "") {
            try {
                oddTV.text = odd
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
                oddTV.text = odd
            }
        }
        // Every call sets both the text colour and the background drawable, so no style from an
        // earlier bind can persist on the cell.
        if (data.isBestCote(bookmaker)) {
            oddTV.setTextColor(Color.parseColor("#92c44c"))
            if (mContext != null) oddTV.background = AppCompatResources.getDrawable(mContext, R.drawable.cote_selected_border)
        } else {
            oddTV.setTextColor(Color.parseColor("#000000"))
            if (mContext != null) oddTV.background = AppCompatResources.getDrawable(mContext, R.drawable.cote_border)
        }

        // The listener is attached only when the setting is on. A tap does nothing if the context
        // is null or the bookmaker has no urlAndroid. Otherwise ACTION_VIEW lets the system choose
        // what opens the URI.
        if (ParameterManager.oddsClickEnabled) {
            oddTV.setOnClickListener {
                if (mContext != null && bookmakerData?.urlAndroid != null) {
                    val uri = Uri.parse(bookmakerData.urlAndroid)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    mContext.startActivity(intent)
                }
            }
        }
    }
}
