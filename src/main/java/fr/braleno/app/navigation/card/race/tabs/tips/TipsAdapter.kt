/*
 * Shows a list of horses, already sorted into tip order, as rows of the tips_cell layout. Each row
 * shows a rank, the horse number, the name and a bet button. The rank comes only from the row
 * position, so the order of the list sets the ranking shown. The bet button appears only when
 * ParameterManager.showBookmakersOffer is set, and a tap opens the bookmaker's Android URL through
 * a view intent.
 */
package fr.braleno.app.navigation.card.race.tabs.tips

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Horse
import fr.braleno.app.R
import fr.braleno.app.manager.BookmakerManager
import fr.braleno.app.manager.ParameterManager

class TipsAdapter(private val mContext: Context?,
                  private val mHorseList: List<Horse>) : BaseAdapter() {

    override fun getCount(): Int {
        return mHorseList.size
    }

    override fun getItem(position: Int): Any = mHorseList[position]

    /**
     * The position doubles as the id, so ids change whenever the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Every call inflates a new row; convertView is never reused.
        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val theView = inflater.inflate(R.layout.tips_cell, null)
        val theHorse = mHorseList[position]

        val theRank = theView.findViewById<TextView>(R.id.pronos_place)
        val theNumber = theView.findViewById<TextView>(R.id.pronos_number)
        val theName = theView.findViewById<TextView>(R.id.pronos_name)
        val theBet = theView.findViewById<TextView>(R.id.pronos_bet)

        // Ranks start at one, so position 0 shows "1" and position 2 shows "3".
        theRank.text = (position + 1).toString()
        theNumber.text = theHorse.number.toString()

        // A null name leaves the text the layout already gives that view.
        if (theHorse.name != null) {
            theName.text = theHorse.name
        }

        // The flag is read on each bind, so a change takes effect only for rows drawn after it.
        if(ParameterManager.showBookmakersOffer) {
            theBet.visibility = View.VISIBLE
        }else {
            theBet.visibility = View.GONE
        }

        theBet.setOnClickListener {

            // Each check must pass in turn: the list is loaded, a bookmaker is found and its URL
            // is not empty. If any check fails, the tap does nothing.
            if (BookmakerManager.instance.bookmakerList != null) {

                val aBookmaker = BookmakerManager.instance.getZeturf()
                if (aBookmaker != null) {

                    if (aBookmaker.urlAndroid != null &&
                        aBookmaker.urlAndroid!!.isNotEmpty()) {

                        // Launch errors, such as no app able to handle the URI, are logged and
                        // swallowed instead of crashing the list.
                        try {
                            val url = aBookmaker.urlAndroid
                            val uri = Uri.parse(url)
                            val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                            mContext.startActivity(browserIntent)
                        } catch (e: Exception) {
                            Log.e("BRALENO", "", e)
                        }

                    }

                }

            }

        }


        return theView

    }

}
