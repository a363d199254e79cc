/*
 * Adapter that turns a list of horses into finish-order rows for a list view. Each row gets its
 * place from its list position, the horse's number and name, and one odds value or a not-starting
 * label. Tapping the odds box opens a bookmaker URL when ParameterManager's flag allows it, with
 * failures logged and reported to Crashlytics.
 */
package fr.braleno.app.navigation.card.race.tabs.finish

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Horse
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race

import fr.braleno.app.R
import fr.braleno.app.manager.BookmakerManager
import fr.braleno.app.manager.ParameterManager

class HorseArriveeAdapter(context: Context?, horseList: List<Horse>, race: Race) : BaseAdapter() {

    private val mContext: Context?
    private val mRace: Race
    private val mHorseList: List<Horse>


    init {
        mContext = context
        mHorseList = horseList
        mRace = race
    }

    override fun getCount(): Int {
        return mHorseList.size
    }

    override fun getItem(position: Int): Any {
        return mHorseList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A fresh row is inflated on every call. The place comes from the list position, so position 0
     * shows "1", and the horse list must already be in finish order.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val root = inflater.inflate(R.layout.arrivee_cell, null)

        val horse = mHorseList[position]

        val mPlace = root.findViewById<TextView>(R.id.arrivee_place)
        val mNumber = root.findViewById<TextView>(R.id.arrivee_number)
        val mName = root.findViewById<TextView>(R.id.arrivee_name)
        val mZeturf = root.findViewById<LinearLayout>(R.id.arrivee_zeturf_container)
        val mZeturfCote = root.findViewById<TextView>(R.id.arrivee_zeturf_cote)

        mPlace.text = (position + 1).toString()
        mNumber.text = horse.number.toString()
        mName.text = horse.name

        // The tap does nothing unless the flag is on and the bookmaker's Android URL is non-null.
        // Any exception, such as no activity being able to handle the intent, is logged and
        // reported instead of crashing the app.
        mZeturf.setOnClickListener {
            try {
                if (ParameterManager.oddsClickEnabled) {
                    if (BookmakerManager.instance.getZeturf()?.urlAndroid != null) {
                        val uri: Uri = Uri.parse(BookmakerManager.instance.getZeturf()!!.urlAndroid)
                        val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
                        mContext.startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }

        // Update info if horse not start or display odd
        if (horse.notStarted == true) {
            // notStarted is nullable. Only true shows the label, while null or false fall through
            // to the odds check.
            mZeturfCote.text = mContext.getString(R.string.NOT_STARTING)
        }
        else if (horse.getOdd("zeturf_cote") != null) {
            mZeturfCote.text = horse.getOdd("zeturf_cote")
        }

        return root
    }
}
