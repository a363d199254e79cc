/*
 * Feeds a list of meetings to a list view, one row per meeting, showing its number, name, start
 * time, race count and discipline, plus a favourite star. Tapping a row shows MeetingFragment for
 * that meeting through the activity's support fragment manager. Tapping the star asks UserManager
 * to update the meeting's subscription and redraws the star from the result.
 */
package fr.braleno.app.navigation.menu.home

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
import com.zalvotix.skorescoreandroid.webServices.braleno.models.WSError
import fr.braleno.app.R
import fr.braleno.app.manager.UserManager
import fr.braleno.app.navigation.card.meeting.MeetingFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MeetingAdapter(private val mContext: Context?, private val mMeetingList: List<Meeting>) : BaseAdapter() {

    override fun getCount(): Int {
        return mMeetingList.size
    }

    override fun getItem(position: Int): Any? {
        return mMeetingList[position]
    }

    /**
     * The row position is used as the id, so ids follow list order rather than meeting ids.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A new row is inflated on every call and convertView is never reused. Each row's click
     * listeners capture that row's meeting and star view.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // This requires a non-null context, because the cast fails when mContext is null.
        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.meeting_cell, null)

        val meeting = mMeetingList[position]

        val numberTV = view.findViewById<TextView>(R.id.reunion_number)
        val nameTV = view.findViewById<TextView>(R.id.reunion_name)
        val infosTV = view.findViewById<TextView>(R.id.reunion_infos)

        val meetingFavoriteImage = view.findViewById<ImageView>(R.id.reunion_favorite)

        // For example, meetingNumber 3 shows "R3".
        numberTV.text = "R" + meeting.meetingNumber
        if (meeting.raceName != null) {
            nameTV.text = meeting.raceName
        }
        if (meeting.datetime != null) {
            try {
                val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                // A null parse result falls back to the current time. With raceCount 8, the text
                // reads "14:05 • 8 courses • " followed by disciplineName.
                val date = dateFormat.parse(meeting.datetime ?: "") ?: Date()

                infosTV.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date) +
                        " • " + meeting.raceCount + " courses • " + meeting.disciplineName
            } catch (e: Exception) {
                Log.e("BRALENO", "", e)
                // This fallback text leaves out the time.
                infosTV.text = meeting.raceCount.toString() + " courses" + meeting.disciplineName
            }

        }

        view.setOnClickListener {
            // The full meeting list is passed along with the selected id, which is 0 when the
            // meeting has no id. The cast requires the context to be a FragmentActivity.
            val meetingFragment = MeetingFragment.newInstance(meeting.id ?: 0L, mMeetingList)
            meetingFragment.show((mContext as FragmentActivity).supportFragmentManager, MeetingFragment.TAG)
        }

        // set favorite//
        meetingFavoriteImage.setImageResource(favoriteIcon(UserManager.instance.containsMeetingId(meeting.id ?: 0L)))
        meetingFavoriteImage.setOnClickListener {
            UserManager.instance.updateMeetingSubscription(mContext, meeting.id ?: 0L, object : UserManager.FavoriteListener {
                override fun onSuccessUpdateFavorite(isFavorite: Boolean) {
                    // The star is redrawn from the state UserManager reports back, not by flipping
                    // the current icon.
                    meetingFavoriteImage.setImageResource(favoriteIcon(isFavorite))
                }

                override fun onErrorWSUpdateFavorite(error: WSError) {
                    Log.e("ZALVOTIX", error.detail.toString())
                }
            })
        }

        return view
    }

    fun favoriteIcon(isFavorite: Boolean): Int {
        return if (isFavorite) R.drawable.star_full else R.drawable.star_empty
    }

}
