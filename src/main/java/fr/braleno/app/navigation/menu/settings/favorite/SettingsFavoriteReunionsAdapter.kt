/*
 * Shows the user's favourite meetings as list rows labelled with hippodrome and date, each with a
 * delete icon and a tap action. getView builds every row from mMeetingList, which is shared with
 * the delete callback: on a successful subscription update that callback removes the entry and
 * refreshes the list, so getCount and later getView calls see the shorter list. Tapping a row
 * opens a MeetingFragment dialog for that meeting.
 */
package fr.braleno.app.navigation.menu.settings.favorite

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.zalvotix.skorescoreandroid.webServices.braleno.models.Meeting
import com.zalvotix.skorescoreandroid.webServices.braleno.models.MeetingFav
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError

import fr.braleno.app.R
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.card.meeting.MeetingFragment

/** Adapter de la liste des réunions favorites dans les réglages. */
class SettingsFavoriteReunionsAdapter(
        private val mContext: Context?,
        private val mMeetingList: MutableList<MeetingFav>): BaseAdapter() {

    // region ================================= ATTRIBUTS PUBLICS ====================================

    override fun getCount(): Int {
        return mMeetingList.size
    }

    override fun getItem(position: Int): Any {
        return mMeetingList[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is only the position, so a row's id shifts once an earlier favourite is removed.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        @Suppress("NAME_SHADOWING") var convertView: View? = convertView
        // mContext must be non-null here, since a null result cannot be cast to LayoutInflater.
        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        convertView = inflater.inflate(R.layout.reunion_settings_cell, null)
        val meetingFav = mMeetingList[position]
        val name = convertView?.findViewById<TextView>(R.id.reunion_settings_name)
        val delete = convertView?.findViewById<ImageView>(R.id.reunion_settings_delete)

        // A hippodrome A with date D is labelled "A - D".
        val racename = meetingFav.hippodrome + " - " + meetingFav.date
        name!!.text = racename

        delete!!.setOnClickListener {
            // A missing id_meeting is sent as 0. Only the success callback changes the list; on
            // error the row stays as it is.
            UserManager.instance.updateMeetingSubscription(mContext, meetingFav.id_meeting?.toLong() ?: 0L, object:
                    UserManager.FavoriteListener {
                override fun onSuccessUpdateFavorite(isFavorite: Boolean) {
                    // The row is hidden and the favourite leaves mMeetingList, so getCount no
                    // longer counts it.
                    convertView!!.visibility = View.GONE
                    // Removal goes by the captured meetingFav rather than by position, so it still
                    // finds the right entry if other rows were deleted after this view was built;
                    // with equal duplicates the first match is removed.
                    mMeetingList.remove(meetingFav)
                    // Makes the list call getCount and getView again, so the remaining rows are
                    // rebuilt from the updated list.
                    notifyDataSetChanged()
                }

                override fun onErrorWSUpdateFavorite(error: WSError) {
                    // Errors are only logged, with no message to the user.
                    Log.e("ZALVOTIX", error.detail.toString())
                }

            })
        }

        convertView!!.setOnClickListener {
            // MeetingFragment receives a one-element list whose Meeting carries only the name and
            // id, plus the same id on its own; a null id_meeting becomes 0 in both places.
            val meetingList= ArrayList<Meeting>()
            val meeting = Meeting()
            meeting.raceName = meetingFav.hippodrome
            meeting.id = meetingFav.id_meeting?.toLong() ?: 0L
            meetingList.add(meeting)

            val meetingDialogFragment = MeetingFragment.newInstance(meetingFav.id_meeting?.toLong() ?: 0L, meetingList)
            // mContext must be a FragmentActivity, or this cast fails when the row is tapped.
            meetingDialogFragment.show((mContext as FragmentActivity).supportFragmentManager, MeetingFragment.TAG)
        }

        return convertView
    }

    // endregion
}
