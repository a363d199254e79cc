/*
 * Backs the favourite races ListView in settings. Each RaceFav becomes a row showing its
 * hippodrome, date and race name, with a delete button and a tap that opens the race details. The
 * list passed in is changed in place on delete, so any holder of the same list object sees the
 * removal. A new row is inflated on every getView call.
 */
package fr.braleno.app.navigation.menu.settings.favorite

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.zalvotix.skorescoreandroid.webServices.braleno.models.RaceFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import fr.braleno.app.R
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.card.race.RaceDetailsFragment
import fr.braleno.app.utils.RecordDialogFragment
import android.util.Log

/**
 * Builds one row per favorite race. A deleted favourite leaves mRaceList, so getCount always
 * equals its size.
 */
class SettingsFavoriteRacesAdapter(private val mContext: Context?, private val mRaceList: MutableList<RaceFav>) : BaseAdapter() {
    override fun getCount(): Int {
        return this.mRaceList.size
    }

    override fun getItem(position: Int): Any {
        return this.mRaceList[position]
    }

    /**
     * The position serves as the id, so the ids of later rows shift down by one after a deletion.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // mContext must be non-null here: a null context gives null, and the cast to the
        // non-nullable LayoutInflater then throws.
        val layoutInflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // convertView is ignored and the row is inflated with no parent, so each call builds a new
        // view.
        val raceView = layoutInflater.inflate(R.layout.race_settings_cell, null)

        val item = this.mRaceList[position]

        val nameView = raceView.findViewById<TextView>(R.id.race_settings_name)
        val raceNameView = raceView.findViewById<TextView>(R.id.race_settings_price)
        val deleteView = raceView.findViewById<ImageView>(R.id.race_settings_delete)

        // The first line reads "hippodrome - date". The view with the price id displays
        // race_name.
        nameView.text = "${item.hippodrome} - ${item.date}"
        raceNameView.text = item.race_name

        deleteView.setOnClickListener {
            // A missing id_race is sent as 0. On success the row is hidden and the item leaves
            // mRaceList.
            UserManager.instance.updateRaceSubscription(mContext, item.id_race?.toLong() ?: 0, object : UserManager.FavoriteListener {
                override fun onSuccessUpdateFavorite(isSubscribed: Boolean) {
                    // Hiding the view covers the row already on screen; notifyDataSetChanged then
                    // makes the ListView rebuild its rows from the shorter list.
                    raceView.visibility = View.GONE
                    mRaceList.remove(item)
                    notifyDataSetChanged()
                }
                override fun onErrorWSUpdateFavorite(error: WSError) {
                    Log.e("APP_LOG", error.detail.toString())
                }
            })
        }

        raceView.setOnClickListener {
            // This opens race details with the same id fallback used for delete, 0 when id_race is
            // null. mContext must be a FragmentActivity for the cast to succeed.
            val raceDetailsFragment = RaceDetailsFragment.newInstance(item.id_race?.toLong() ?: 0)
            RecordDialogFragment.showFragment((mContext as FragmentActivity).supportFragmentManager, raceDetailsFragment)
        }
        return raceView
    }
}
