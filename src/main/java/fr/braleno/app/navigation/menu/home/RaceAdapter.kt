/*
 * Backs a list view with a fixed list of Race objects and uses each position as the item id.
 * getView builds a new race_cell on every call and fills in the start time, the meeting and race
 * label, the names, a summary line, the bet-type icons and the star. Any race with a non-empty
 * finishState gets the last-quinte border and colors and no star. The other races get the
 * next-quinte look and a star that toggles the race subscription through UserManager. A row click
 * casts the context to FragmentActivity to open the race details.
 */
package fr.braleno.app.navigation.menu.home

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity

import com.zalvotix.skorescoreandroid.webServices.braleno.models.Race
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError

import fr.braleno.app.R
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.card.race.RaceDetailsFragment
import fr.braleno.app.utils.RecordDialogFragment

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RaceAdapter(private val mContext: Context?, private val mRaceList: List<Race>) : BaseAdapter() {
    override fun getCount(): Int {
        return mRaceList.size
    }

    override fun getItem(position: Int): Any {
        return mRaceList[position]
    }

    override fun getItemId(position: Int): Long {
        // Returns positions rather than race ids, so an item's id changes if the order of the list
        // changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // A new row is inflated on each call and convertView is not reused, so the bet icons added
        // below start from the layout's own children every time.
        val view = inflater.inflate(R.layout.race_cell, null)

        // get view
        val race = mRaceList[position]

        val layout = view.findViewById<LinearLayout>(R.id.race_infos_container)
        val date = view.findViewById<TextView>(R.id.race_date)
        val number = view.findViewById<TextView>(R.id.race_number)
        val title = view.findViewById<TextView>(R.id.race_name)
        val subtitle = view.findViewById<TextView>(R.id.race_prix)
        val type = view.findViewById<TextView>(R.id.race_type)
        val favorite = view.findViewById<ImageView>(R.id.race_favorite)
        val typePariContainer = view.findViewById<LinearLayout>(R.id.race_type_container)

        // Date
        if (race.dateTime != null) {
            try {
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                val dateObj = format.parse(race.dateTime ?: "")
                // Only the hour and minute are shown. A null parse result falls back to the
                // current time, and a parse failure blanks the text.
                date.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(dateObj ?: Date())
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
                date.text = ""
            }
        }

        // Reunion
        var reunionCourse =""
        if (race.meeting != null) {
            reunionCourse = "R" + race.meeting?.meetingNumber
        }
        // Meeting 2 and race 4 give "R2 C4"; with no meeting the text is " C4".
        reunionCourse +=" C" + race.raceNumber
        number?.text = reunionCourse

        if (race.meeting != null && title != null) {
            title.text = race.meeting?.raceName
        }
        if (race.raceName != null && subtitle != null) {
            subtitle.text = race.raceName
        }

        // Discipline + Information sur la course
        var typeText = ""
        if (race.getDisciplineFullName() != "") {
            // The bullet follows only a non-empty discipline name. For discipline D and an
            // official ranking of "3|8|1", the line reads "D • 3 - 8 - 1".
            typeText += race.getDisciplineFullName() + " • "
        }
        // Any non-empty finishState takes this branch. A state other than official, provisional or
        // cancelled adds no text here but still gets the finished styling and hides the star.
        if (race.finishState != null && race.finishState != "") {
            if (race.finishState == Race.RACE_STATE_OFFICIELLE || race.finishState == Race.RACE_STATE_PROVISOIRE) {
                // Rewrites the shared Race held in mRaceList. A later getView for the same row
                // finds no "|" left, so the text stays the same.
                race.ranking = race.ranking?.replace("|", " - ")
                typeText += race.ranking
            } else if (race.finishState == Race.RACE_STATE_ANNULEE) {
                typeText += Race.RACE_STATE_ANNULEE
            }

            layout.background = AppCompatResources.getDrawable(mContext, R.drawable.quinte_last_border)
            date.setBackgroundColor(Color.parseColor("#9B9B9B"))
            number.setTextColor(Color.parseColor("#9B9B9B"))
            favorite.visibility = View.GONE

        } else {
            // A missing count or 0 is left out. Otherwise it gives "<discipline> • 14 <STARTERS>".
            if (race.horsesStartedCount != null && race.horsesStartedCount != 0) {
                typeText += race.horsesStartedCount.toString() + " " +mContext.getString(R.string.STARTERS)
            }

            layout.background = AppCompatResources.getDrawable(mContext, R.drawable.quinte_next_border)
            date.setBackgroundColor(Color.parseColor("#73B616"))
            number.setTextColor(Color.parseColor("#73B616"))
            favorite.visibility = View.VISIBLE
        }
        type?.text = typeText

        // Quint & P5
        if (race.isBetTierceQuarteQuinte == true || race.isBetPick5 == true) {
            if (race.isBetTierceQuarteQuinte == true) {
                addTypePari(typePariContainer!!, R.drawable.quinte)
            }
            if (race.isBetPick5 == true) {
                addTypePari(typePariContainer!!, R.drawable.p5)
            }
        }

        // show detail of Race
        view.setOnClickListener {
            // A null race id opens the details for id 0.
            val raceDetail = RaceDetailsFragment.newInstance(race.id ?: 0L)
            RecordDialogFragment.showFragment((mContext as FragmentActivity).supportFragmentManager, raceDetail)
        }

        // The first icon comes from containsRaceId. On success, the listener below updates this
        // row's own ImageView with the reported state; an error is only logged.
        favorite.setImageResource(favoriteIcon(UserManager.instance.containsRaceId(race.id ?: 0L)))
        favorite.setOnClickListener {
            // Toggles the race subscription, while QuinteCardView toggles the quinte subscription.
            UserManager.instance.updateRaceSubscription(mContext, race.id ?: 0L, object : UserManager.FavoriteListener {
                override fun onSuccessUpdateFavorite(isFavorite: Boolean) {
                    favorite.setImageResource(favoriteIcon(isFavorite))
                }

                override fun onErrorWSUpdateFavorite(error: WSError) {
                    Log.e("ZALVOTIX", error.detail.toString())
                }
            })
        }

        return view
    }

    private fun addTypePari(layout: LinearLayout, icon: Int) {
        if (mContext != null) {
            val img = ImageView(mContext)
            img.setImageDrawable(AppCompatResources.getDrawable(mContext, icon))
            val scale = mContext.resources.displayMetrics.density
            // The icon is a 16 dp square with a 4 dp end margin, so at density 2.0 it is 32 by 32
            // px with an 8 px margin. No icon is added when the context is null.
            val dpWidthInPx = (16 * scale).toInt()
            val dpHeightInPx = (16 * scale).toInt()
            val params = LinearLayout.LayoutParams(dpWidthInPx, dpHeightInPx)
            params.marginEnd = (4 * scale).toInt()
            img.layoutParams = params
            layout.addView(img)
        }
    }

    /**
     * Returns the plain star drawables, while QuinteCardView uses the white ones.
     */
    fun favoriteIcon(isFavorite: Boolean): Int {
        return if (isFavorite) {
            R.drawable.star_full
        } else {
            R.drawable.star_empty
        }
    }
}
