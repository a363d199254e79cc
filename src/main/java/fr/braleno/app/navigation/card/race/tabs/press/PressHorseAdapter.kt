/*
 * Turns the ranked horses from PressFragment into list rows showing number, name and citation
 * count, taking the count from a second list at the same position.
 */
package fr.braleno.app.navigation.card.race.tabs.press

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zalvotix.skorescoreandroid.webServices.braleno.models.Horse
import fr.braleno.app.R

/**
 * mNbCitationsList must be at least as long as mHorseList, since getView reads both with the same
 * position.
 */
class PressHorseAdapter(private val mContext: Context?,
                        private val mHorseList: List<Horse>,
                        private val mNbCitationsList: List<Int>) : BaseAdapter() {

    override fun getCount(): Int {
        return mHorseList.size
    }

    override fun getItem(position: Int): Any {
        return mHorseList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val inflater: LayoutInflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val pressHorseCell = inflater.inflate(R.layout.press_horse_cell, null)

        val horse: Horse = mHorseList[position]

        val horseNumber: TextView = pressHorseCell.findViewById(R.id.press_horse_number)
        val horseName: TextView = pressHorseCell.findViewById(R.id.press_horse_name)
        val horseCitations: TextView = pressHorseCell.findViewById(R.id.press_horse_citations)

        horseNumber.text = horse.number.toString()
        // A null name leaves the layout's default text in place.
        if (horse.name != null) { horseName.text = horse.name }

        // The count is followed by a space and the TIMES string, e.g. a count of 2 shows as 2, a
        // space, then that text.
        horseCitations.text = mNbCitationsList.get(position).toString() + " " + mContext.getString(R.string.TIMES)

        return pressHorseCell
    }

}
